/*
 * Checks that a request refused with HTTP 401 logs the user out. The login screen asks for user
 * details with a token the server refuses. Afterwards the stored token and uid are empty, the role
 * falls back to 1, a re-login toast is shown and the login screen is started again.
 */
package com.caldefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.prefs.UserPrefs;

import com.caldefen.app.ui.login.ReporterLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaticBroadcastReceiverTest extends AppTestSupport {

    @Test
    public void aCallRefusedWith401ClearsTheUserAndOpensTheLogin() throws Exception {
        UserPrefs prefs = BaseApplication.session;
        prefs.setAppPrivacy(true);
        ReporterLoginActivity login = Robolectric.buildActivity(ReporterLoginActivity.class).setup().get();
        prefs.setToken("expired-token");
        prefs.setUid("u-1001");
        prefs.setUserRole(2);

        login.loadUserDetails();
        Intent opened = started(RuntimeEnvironment.getApplication());
        assertEquals(ReporterLoginActivity.class.getName(), opened.getComponent().getClassName());
        // The login screen is taken from the application's queue of started activities, not an
        // activity's, and carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", prefs.getToken());
        assertEquals("", prefs.getUid());
        assertEquals(1, prefs.getUserRole());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
