package com.caldefen.app.ui.workstation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.api.RequestHelper;

import com.caldefen.app.BaseApplication;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The workstation tests' shared steps: logging in on the stub server and waiting for replies. */
public class WorksTestSupport {

    /** Logs the seeded user in, as the login screen would: the token and uid in the session. */
    public static void login(String tid) {
        BaseApplication.session.setToken(StubServer.login(StubServer.findUser("tid", tid)));
        BaseApplication.session.setUid(tid);
    }

    /** No session, and no token header left over on the shared HTTP client. */
    public static void logout() {
        BaseApplication.session.setToken("");
        RequestHelper.client.removeHeader("token");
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
}
