package com.caldefen.app.ui.telegraph;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.model.bean.UserInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** What the news-flash tests share: waiting for replies, pulling a list, logging in. */
public class FlashTestSupport {

    /** Runs main-thread work (and frames) until the condition holds: HTTP callbacks come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What a pull does: the spinner shows and the list's listener is called (down reloads, up pages). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase list, boolean down) {
        PullToRefreshBase.OnRefreshListener2 listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        list.setRefreshing(false);
        if (down) listener.onPullDownToRefresh(list);
        else listener.onPullUpToRefresh(list);
    }

    /** Logs the seeded user with this phone in on the stub server and keeps the session as a login does. */
    public static void login(String phone) {
        com.google.gson.JsonObject user = StubServer.findUser("phone", phone);
        BaseApplication.session.setToken(StubServer.login(user));
        BaseApplication.session.setUserRole(user.get("role").getAsInt());
        BaseApplication.session.setUserInfo(JSON.parseObject(user.toString(), UserInfoBean.class));
    }

    public static void logout() {
        BaseApplication.session.clearUserData();
    }
}
