/*
 * Tests the login screens against the stub account API, reading the results back from
 * BaseApplication.session. One test covers first-launch privacy consent followed by a code login
 * that stores the token, uid, role, profile and followed topics. Another covers the toasts shown
 * when a login is refused: a short phone number, an unticked agreement, a wrong code, a wrong
 * password. A third covers the reporter login screen and the older phone-and-password screen.
 */
package com.caldefen.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.ui.PrivacyDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /**
     * Marking privacy as accepted first stops the login screen from starting the privacy dialog,
     * so tests go straight to the form.
     */
    static ReporterLoginActivity openLogin() {
        BaseApplication.session.setAppPrivacy(true);
        return Robolectric.buildActivity(ReporterLoginActivity.class).setup().get();
    }

    @Test
    public void consentThenCodeLoginStoresTokenRoleDetailsAndTopics() throws Exception {
        UserPrefs prefs = BaseApplication.session;
        JsonObject reporter = StubServer.findUser("phone", "13900000002");
        // Giving the reporter followed topic t-101 on the server makes the login also bring in
        // topics; the array is created if the record has none.
        if (!reporter.has("focus_topics")) reporter.add("focus_topics", new JsonArray());
        reporter.getAsJsonArray("focus_topics").add("t-101");
        // This screen is built without openLogin on purpose: consent has not been recorded yet, so
        // it starts the privacy dialog.
        ReporterLoginActivity login = Robolectric.buildActivity(ReporterLoginActivity.class).setup().get();
        // Without consent the privacy dialog opens; agreeing records it.
        Intent dialog = shadowOf(login).getNextStartedActivity();
        assertEquals(PrivacyDialog.class.getName(), dialog.getComponent().getClassName());
        // The privacy dialog is an activity, built from the intent the login screen started.
        PrivacyDialog privacy = Robolectric.buildActivity(PrivacyDialog.class, dialog).setup().get();
        privacy.findViewById(R.id.privacy_agree_btn).performClick();
        assertTrue(prefs.isAppPrivacyAccepted());
        assertTrue(privacy.isFinishing());

        type(login, R.id.account, "13900000002");
        login.findViewById(R.id.send_code_btn).performClick();
        toast("发送成功");
        // Right after a successful send the send button stays disabled.
        assertFalse(login.findViewById(R.id.send_code_btn).isEnabled());
        // AccountApi.codes holds the code the stub issued for each phone number, so this types the
        // correct code.
        type(login, R.id.verify_code, AccountApi.codes.get("13900000002"));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        ((CheckBox) login.findViewById(R.id.agreement_check_box)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();

        // The wait covers both the uid and the followed topic, since either may be stored later
        // than the other.
        waitFor(() -> "u-2001".equals(prefs.getUid()) && prefs.hasLabel("t-101"));
        assertFalse(prefs.getToken().isEmpty());
        // Role 2 is the role of this seeded reporter account; the phone account in the last test
        // logs in with role 1.
        assertEquals(2, prefs.getUserRole());
        assertEquals("李记者", prefs.getUserInfo().getUser_name());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginIsRefusedForABadPhoneUntickedAgreementWrongCodeOrPassword() throws Exception {
        ReporterLoginActivity login = openLogin();
        // Seven digits is not a valid phone number, so no code is sent and a toast asks for a
        // correct one.
        type(login, R.id.account, "1380000");
        login.findViewById(R.id.send_code_btn).performClick();
        toast("请输入正确手机号！");

        type(login, R.id.account, "13800000001");
        // The agreement is still unticked, so the login is refused before the code "000000" is
        // ever checked.
        type(login, R.id.verify_code, "000000");
        login.findViewById(R.id.login_btn).performClick();
        toast("请先同意《用户隐私协议》！");

        ((CheckBox) login.findViewById(R.id.agreement_check_box)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        toast("验证码错误");

        // The toggle switches the form to password login, and the button then offers the way back
        // to code login.
        login.findViewById(R.id.login_toggle_button).performClick();
        assertEquals("验证码登录", ((TextView) login.findViewById(R.id.login_toggle_button)).getText().toString());
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.login_btn).performClick();
        toast("手机号或密码错误");
        // After every refusal the session token is still empty, and the screen stays open.
        assertEquals("", BaseApplication.session.getToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void reporterCodeLoginAndTheOlderPhoneLoginStoreTheSession() throws Exception {
        UserPrefs prefs = BaseApplication.session;
        ReporterLoginActivity login = openLogin();
        // The reporter link opens ReporterLoginActivity1, which logs in with an account number, a
        // name and a password.
        login.findViewById(R.id.reporter_login_text_view).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ReporterLoginActivity1.class.getName(), next.getComponent().getClassName());

        ReporterLoginActivity1 reporter = Robolectric.buildActivity(ReporterLoginActivity1.class, next).setup().get();
        type(reporter, R.id.account, "R2001");
        type(reporter, R.id.username, "李记者");
        type(reporter, R.id.password, "secret2");
        reporter.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "u-2001".equals(prefs.getUid()));
        assertEquals(2, prefs.getUserRole());
        assertTrue(reporter.isFinishing());

        // Clearing the session here means the second login starts from a logged-out state.
        prefs.clearUserData();
        reporter.findViewById(R.id.go_login_text_view).performClick();
        next = shadowOf(reporter).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity older = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The older screen starts nothing by itself when it opens.
        assertNull(shadowOf(older).getNextStartedActivity());
        // This toggle switches the older screen to password entry, so the password is typed into
        // the code field.
        older.findViewById(R.id.iv_login_toggle).performClick();
        type(older, R.id.et_login_phone, "13800000001");
        type(older, R.id.et_login_password_code, "secret1");
        older.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "u-1001".equals(prefs.getUid()));
        assertEquals(1, prefs.getUserRole());
        assertTrue(older.isFinishing());
    }
}
