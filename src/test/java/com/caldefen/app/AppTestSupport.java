package com.caldefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.api.RequestHelper;
import app.prefs.UserPrefs;

import com.alibaba.fastjson.JSON;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.ui.hongan.HonganTabHostFragmentActivity;
import com.caldefen.app.util.ActivityNavigator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * What the test classes share: the stub server started before each class that extends this one,
 * waiting for replies, logging in, and the steps the tests of several screens take.
 */
public abstract class AppTestSupport {

    /**
     * newUser phones are "137000000" plus n, which is 11 digits only while n stays between 10 and
     * 99, as PhoneUtils requires.
     */
    static int nextUser = 81;

    /** Requests of the shared HTTP client that are sent and not yet answered. */
    static final AtomicInteger requestsOut = new AtomicInteger();

    /**
     * Starts the stub server (once per JVM) before the test class, and lets the shared HTTP client
     * count its requests on a pool like its own.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // Core size 0, no maximum and a SynchronousQueue: each request gets a thread at once and
        // is never queued.
        RequestHelper.client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable request) {
                // The count goes up before the request is handed over, so it is out from the
                // moment it is sent.
                requestsOut.incrementAndGet();
                super.execute(request);
            }

            @Override
            protected void afterExecute(Runnable request, Throwable error) {
                // afterExecute runs on the worker after run() returns, also when run() threw.
                requestsOut.decrementAndGet();
            }
        });
    }

    /** Every request sent so far is answered: its reply waits on the main thread, ahead of any later one. */
    public static boolean requestsAnswered() {
        return requestsOut.get() == 0;
    }

    /**
     * Waits for the test's last requests, so that no reply is posted while the next test sets up
     * and runs before its application exists.
     */
    @After
    public void awaitRequests() throws InterruptedException {
        waitFor(AppTestSupport::requestsAnswered);
    }

    /** Runs main-thread work until the condition holds: HTTP callbacks come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s, before the assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // This runs what is queued on the main looper, where the HTTP replies are posted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The activity the given one started last, as the class it names, or null. */
    public static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so a second call gives the one after it or
        // null.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The screen as the app opens it with an intent that names only the screen. */
    public static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the screen through create, start and resume, so its views exist and it is
        // visible.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The intent of the next activity started from the activity or the application, once one is. */
    public static Intent started(ContextWrapper from) throws InterruptedException {
        // Works for an activity and for the application alike.
        ShadowContextWrapper shadow = Shadow.extract(from);
        Intent[] next = new Intent[1];
        // The intent is kept once found: without the guard, a later check would consume the next
        // intent and lose this one.
        waitFor(() -> next[0] != null || (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen the activity starts next (once it has), built from the intent it used. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = started(from);
        // The wrong screen fails here, before any activity is built.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the real intent so that its extras reach it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs the user with this value in the field in on the stub server, as the login screen leaves the session. */
    public static JsonObject login(String key, String value) {
        JsonObject user = StubServer.findUser(key, value);
        UserPrefs session = BaseApplication.session;
        session.setToken(StubServer.login(user));
        // The session takes tid as the user id and role as an int.
        session.setUid(user.get("tid").getAsString());
        session.setUserRole(user.get("role").getAsInt());
        // fastjson parses the Gson object's JSON text, so the two libraries meet only through the
        // string.
        session.setUserInfo(JSON.parseObject(user.toString(), UserInfoBean.class));
        return user;
    }

    /** No session, and no token header left over on the shared HTTP client. */
    public static void logout() {
        BaseApplication.session.clearUserData();
        RequestHelper.client.removeHeader("token");
    }

    /** A new user on the stub server, so the seeded ones stay as they are: its tid. */
    public static synchronized String newUser(String name, int role) {
        // The method is synchronized, so two threads never get the same number.
        int n = nextUser++;
        JsonObject user = new JsonObject();
        user.addProperty("tid", "u-new-" + n);
        user.addProperty("phone", "137000000" + n);
        user.addProperty("password", "secret" + n);
        user.addProperty("role", role);
        user.addProperty("user_name", name);
        user.addProperty("company_name", "东方证券");
        user.addProperty("position", "研究员");
        user.addProperty("head_img", "");
        // auth is 1 only for role 2.
        user.addProperty("auth", role == 2 ? 1 : 0);
        user.addProperty("status", 1);
        // The users array is changed under the lock of the data object.
        synchronized (StubServer.data) {
            StubServer.data.getAsJsonArray("users").add(user);
        }
        return user.get("tid").getAsString();
    }

    /** What a pull does: the spinner shows and the list's listener is called (down reloads, up pages). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase list, boolean down) {
        // The listener is read from the private field, so the list must have been given an
        // OnRefreshListener2. Otherwise listener is null here.
        PullToRefreshBase.OnRefreshListener2 listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        // The argument is doScroll. false enters the refreshing state without the scroll
        // animation.
        list.setRefreshing(false);
        if (down) listener.onPullDownToRefresh(list);
        else listener.onPullUpToRefresh(list);
    }

    /** Types the text into the screen's field. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast shows the text. */
    public static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks a small photo from the gallery through the screen's photo popup. */
    public static void pickPhoto(Activity activity, PopupWindow popup) throws Exception {
        assertTrue(popup.isShowing());
        // nanoTime keeps the photo files of several calls apart.
        File photo = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60 x 40 JPEG at quality 90 keeps the upload small.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        popup.getContentView().findViewById(R.id.photo_gallery).performClick();
        // The result is matched to its request by this intent, so it is passed back as it was
        // received.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo comes back as a file Uri in the result's data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** A friend link on the server; status 1: from's request waits for to, 2: friends. */
    public static void link(String from, String to, int status) {
        JsonObject link = new JsonObject();
        link.addProperty("user_id", from);
        link.addProperty("friend_id", to);
        link.addProperty("status", status);
        StubServer.data.getAsJsonArray("friendships").add(link);
    }

    /** An unread letter on the server. */
    public static void letter(String from, String to, String content, long time) {
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.addProperty("type", 1);
        message.addProperty("content", content);
        // time is in seconds, as every r_time is.
        message.addProperty("r_time", time);
        message.addProperty("is_read", 0);
        StubServer.data.getAsJsonArray("messages").add(message);
    }

    /** An unread coin log on the server; type 1 income, 2 spending. */
    public static void coinLog(String tid, int type, int coin, String remark, long time) {
        JsonObject log = new JsonObject();
        // The tid is built from the user and the time, so two logs of one user need different
        // times to get different tids.
        log.addProperty("tid", "cl-" + tid + "-" + time);
        log.addProperty("user_id", tid);
        log.addProperty("type", type);
        log.addProperty("coin", coin);
        log.addProperty("remark", remark);
        log.addProperty("r_time", time);
        log.addProperty("is_read", 0);
        StubServer.data.getAsJsonArray("coinLogs").add(log);
    }

    /** The stub server's item with this tid in the list under the key. */
    public static JsonObject seeded(String key, String tid) {
        for (JsonElement e : StubServer.data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) return e.getAsJsonObject();
        }
        // No match fails the test, naming the key and the tid.
        throw new AssertionError(key + " " + tid);
    }

    /** Resets a user's company watch list or search history on the server to these party ids. */
    public static void seed(String key, String tid, Integer... partyIds) {
        JsonArray ids = new JsonArray();
        for (Integer id : partyIds) ids.add(id);
        // add replaces the user's earlier list. No ids gives an empty list.
        StubServer.data.getAsJsonObject(key).add(tid, ids);
    }

    /** A user's company watch list or search history on the server. */
    public static List<Integer> stored(String key, String tid) {
        List<Integer> ids = new ArrayList<>();
        JsonArray stored = StubServer.data.getAsJsonObject(key).getAsJsonArray(tid);
        // An unknown tid gives an empty list, not null.
        if (stored != null) for (JsonElement e : stored) ids.add(e.getAsInt());
        return ids;
    }

    /** The seeded company of the company risk section. */
    public static JsonObject company(int partyId) {
        for (JsonElement c : StubServer.data.getAsJsonArray("honganCompanies")) {
            if (c.getAsJsonObject().get("party_id").getAsInt() == partyId) return c.getAsJsonObject();
        }
        // null when no seeded company has that party id.
        return null;
    }

    /** The company risk section's host, opened with the intent ActivityNavigator builds (as the workstation menu does). */
    public static HonganTabHostFragmentActivity openHost() throws InterruptedException {
        // A bare Activity starts the host, so the test uses the intent ActivityNavigator builds.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startActivity(menu, HonganTabHostFragmentActivity.class);
        HonganTabHostFragmentActivity host = next(menu, HonganTabHostFragmentActivity.class);
        // The block picker lists the trading blocks the host fetches.
        waitFor(() -> new UserPrefs(host).getTradingBlocks().size() == StubServer.data.getAsJsonArray("tradingBlocks").size());
        return host;
    }
}
