package com.caldefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.prefs.UserPrefs;

import com.caldefen.app.ui.login.ReporterLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StaticBroadcastReceiverTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aCallRefusedWith401ClearsTheUserAndOpensTheLogin() throws Exception {
        UserPrefs prefs = BaseApplication.session;
        prefs.setAppPrivacy(true);
        ReporterLoginActivity login = Robolectric.buildActivity(ReporterLoginActivity.class).setup().get();
        prefs.setToken("expired-token");
        prefs.setUid("u-1001");
        prefs.setUserRole(2);

        login.loadUserDetails();
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ReporterLoginActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", prefs.getToken());
        assertEquals("", prefs.getUid());
        assertEquals(1, prefs.getUserRole());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
