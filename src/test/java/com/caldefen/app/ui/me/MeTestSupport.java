package com.caldefen.app.ui.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The me and settings tests' shared steps: a user of their own on the stub server, logged in. */
public class MeTestSupport {

    static int next = 81;

    /** A new user on the stub server (so other tests' users stay as seeded), logged in as the login screen leaves it. */
    public static JsonObject login(int role) {
        JsonObject user = new JsonObject();
        int n;
        synchronized (MeTestSupport.class) {
            n = next++;
        }
        user.addProperty("tid", "u-me-" + n);
        user.addProperty("phone", "137000000" + n);
        user.addProperty("password", "secret" + n);
        user.addProperty("role", role);
        user.addProperty("user_name", "张三" + n);
        user.addProperty("company_name", "东方证券");
        user.addProperty("position", "研究员");
        user.addProperty("head_img", "");
        user.addProperty("auth", role == 2 ? 1 : 0);
        user.addProperty("status", 1);
        synchronized (StubServer.data) {
            StubServer.data.getAsJsonArray("users").add(user);
        }
        BaseApplication.session.setToken(StubServer.login(user));
        BaseApplication.session.setUserRole(role);
        return user;
    }

    /** Runs main-thread work until the condition holds: HTTP callbacks arrive from the client's threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The activity the given one started last, as the class it names. */
    public static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Picks a small photo from the gallery through the screen's photo popup. */
    public static void pickPhoto(Activity activity, PopupWindow popup) throws Exception {
        assertTrue(popup.isShowing());
        File photo = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        popup.getContentView().findViewById(R.id.photo_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
