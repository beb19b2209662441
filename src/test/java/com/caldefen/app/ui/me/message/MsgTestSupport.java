package com.caldefen.app.ui.me.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldefen.app.BaseApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The message tests' shared steps: users, friend links, letters and coin logs of their own on the stub server. */
public class MsgTestSupport {

    static int next = 1;

    /** A new user on the stub server, so the seeded ones stay as they are. */
    public static synchronized String user(String name) {
        JsonObject user = new JsonObject();
        user.addProperty("tid", "u-msg-" + next++);
        user.addProperty("role", 1);
        user.addProperty("user_name", name);
        user.addProperty("company_name", "财经日报");
        user.addProperty("position", "编辑");
        user.addProperty("head_img", "");
        StubServer.data.getAsJsonArray("users").add(user);
        return user.get("tid").getAsString();
    }

    /** Logs the user in, as the login screen leaves the session. */
    public static void login(String tid) {
        BaseApplication.session.setToken(StubServer.login(StubServer.findUser("tid", tid)));
        BaseApplication.session.setUid(tid);
    }

    /** status 1: from's request waits for to; 2: friends. */
    public static void link(String from, String to, int status) {
        JsonObject link = new JsonObject();
        link.addProperty("user_id", from);
        link.addProperty("friend_id", to);
        link.addProperty("status", status);
        StubServer.data.getAsJsonArray("friendships").add(link);
    }

    public static int linkStatus(String from, String to) {
        for (int i = 0; i < StubServer.data.getAsJsonArray("friendships").size(); i++) {
            JsonObject link = StubServer.data.getAsJsonArray("friendships").get(i).getAsJsonObject();
            if (link.get("user_id").getAsString().equals(from) && link.get("friend_id").getAsString().equals(to)) {
                return link.get("status").getAsInt();
            }
        }
        return 0;
    }

    public static void letter(String from, String to, String content, long time) {
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.addProperty("type", 1);
        message.addProperty("content", content);
        message.addProperty("r_time", time);
        message.addProperty("is_read", 0);
        StubServer.data.getAsJsonArray("messages").add(message);
    }

    /** The letters between the two on the server. */
    public static JsonArray letters(String a, String b) {
        JsonArray found = new JsonArray();
        for (int i = 0; i < StubServer.data.getAsJsonArray("messages").size(); i++) {
            JsonObject m = StubServer.data.getAsJsonArray("messages").get(i).getAsJsonObject();
            String from = m.get("from").getAsString();
            String to = m.get("to").getAsString();
            if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) found.add(m);
        }
        return found;
    }

    public static void coinLog(String tid, int type, int coin, String remark, long time) {
        JsonObject log = new JsonObject();
        log.addProperty("tid", "cl-" + tid + "-" + time);
        log.addProperty("user_id", tid);
        log.addProperty("type", type);
        log.addProperty("coin", coin);
        log.addProperty("remark", remark);
        log.addProperty("r_time", time);
        log.addProperty("is_read", 0);
        StubServer.data.getAsJsonArray("coinLogs").add(log);
    }

    /** Runs main-thread work until the condition holds: HTTP callbacks arrive from the client's threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
