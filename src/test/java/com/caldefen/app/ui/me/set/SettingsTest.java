/*
 * Tests the settings area: the settings rows and logout, password change by SMS code, push
 * settings, feedback with pictures, and the terms and version pages. The tests drive the screens
 * through the stub server and check the server's stored user, settings and feedback objects. A
 * class-level route echoes back the token header that a request carried. That route lets the
 * logout test prove that later requests go out without a token. Tests that break the upload
 * address restore it in finally.
 */
package com.caldefen.app.ui.me.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;

import cn.jpush.android.api.JPushInterface;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseDataObject;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.MeApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Path of a test-only stub route; the leading slash is dropped when it is appended to the base
     * address.
     */
    static final String ECHO = "/api/v1/test_echo_token";

    @BeforeClass
    public static void echoRoute() {
        // route throws IllegalArgumentException for a path already registered, and the stub server
        // outlives a single test class in the same JVM.
        try {
            // Answers with the token header the request carried ("null" without one).
            StubServer.route(ECHO, r -> StubServer.ok(new JsonPrimitive(String.valueOf(r.token))));
        } catch (IllegalArgumentException alreadyThere) {
            // another test class of this JVM registered it
        }
    }

    static SystemSetActivity openSettings() {
        return Robolectric.buildActivity(SystemSetActivity.class).setup().get();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndPushSettingsAreHiddenForRole1() {
        login("tid", newUser("张三", 2));
        SystemSetActivity settings = openSettings();
        // The rows and the screens are parallel arrays: the row at index i must open the screen at
        // index i.
        int[] rows = {R.id.rl_edit_password, R.id.rl_push_set, R.id.rl_feedback, R.id.rl_software_licensing, R.id.rl_version_info};
        Class<?>[] screens = {EditCheckPhoneActivity.class, NoticeSetActivity.class, FeedbackActivity.class,
                SoftwareLicensingActivity.class, VersionInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(settings));
        }
        // The same name with role 1 gets a fresh settings screen, where the push row is gone.
        login("tid", newUser("张三", 1));
        assertEquals(View.GONE, openSettings().findViewById(R.id.rl_push_set).getVisibility());
    }

    @Test
    public void passwordIsChangedWithTheSmsCodeSentToThePhone() throws Exception {
        // login returns the server's own user object, so the password change below can be read
        // from it.
        JsonObject user = login("tid", newUser("张三", 1));
        String phone = user.get("phone").getAsString();
        EditCheckPhoneActivity check = Robolectric.buildActivity(EditCheckPhoneActivity.class).setup().get();
        assertEquals("设置密码", check.navbar.mTitleTextView.getText().toString());
        check.phoneInput.setText(phone);
        check.sendCodeView.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is the one the stub server recorded for this phone when it sent the SMS.
        check.verifyCodeInput.setText(AccountApi.codes.get(phone));
        assertTrue(check.nextButton.isEnabled());
        check.nextButton.performClick();
        // The started intent carries the phone and code on to the password screen.
        Intent next = shadowOf(check).getNextStartedActivity();
        assertTrue(check.isFinishing());

        EditPwdActivity pwd = Robolectric.buildActivity(EditPwdActivity.class, next).setup().get();
        pwd.newPasswordInput.setText("12345");
        pwd.confirmPasswordInput.setText("12345");
        // Five characters keep the button disabled, so the submit method is called directly to
        // reach its length check of 6 to 15.
        assertFalse(pwd.submitButton.isEnabled());
        pwd.submitNewPassword();
        waitFor(() -> "新密码长度必须为6-15个字符".equals(ShadowToast.getTextOfLatestToast()));
        pwd.newPasswordInput.setText("newpass1");
        pwd.confirmPasswordInput.setText("newpass9");
        pwd.submitButton.performClick();
        // Unequal passwords are refused before any request, and the screen stays open.
        toast("两次密码不一致");
        assertFalse(pwd.isFinishing());
        pwd.confirmPasswordInput.setText("newpass1");
        pwd.submitButton.performClick();
        waitFor(pwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", user.get("password").getAsString());
    }

    @Test
    public void passwordIsNotChangedWithAWrongCode() throws Exception {
        JsonObject user = login("tid", newUser("张三", 1));
        // Sends a code the server never issued for this phone, without going through the SMS step.
        Intent next = new Intent().putExtra("phone", user.get("phone").getAsString()).putExtra("verify_code", "000000");
        EditPwdActivity pwd = Robolectric.buildActivity(EditPwdActivity.class,
                next.setClass(BaseApplication.getInstance(), EditPwdActivity.class)).setup().get();
        pwd.newPasswordInput.setText("newpass2");
        pwd.confirmPasswordInput.setText("newpass2");
        pwd.submitButton.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());
        // The server refused the code, so the stored password must differ from the new one.
        assertFalse("newpass2".equals(user.get("password").getAsString()));
    }

    @Test
    public void pushSettingsShowTheServersValuesAndSaveAToggle() throws Exception {
        JsonObject user = login("tid", newUser("张三", 2));
        JsonObject settings = new JsonObject();
        settings.addProperty("friend_notify", 1);
        settings.addProperty("friend_private_letter", 0);
        settings.addProperty("coin_notify_set", 0);
        // The stub keeps push settings per user tid, and the screen loads them when it opens.
        MeApi.notifySettings.put(user.get("tid").getAsString(), settings);
        NoticeSetActivity notice = Robolectric.buildActivity(NoticeSetActivity.class).setup().get();
        // friend_notify is 1, so its switch turns on once the load completes; the other two stay
        // off.
        waitFor(() -> notice.switchFriendNotify.isChecked());
        assertFalse(notice.switchPrivateLetter.isChecked());
        assertFalse(notice.switchCoinNotify.isChecked());
        notice.switchCoinNotify.performClick();
        // Saving a toggle changes only that key on the server and leaves friend_private_letter at
        // 0.
        waitFor(() -> settings.get("coin_notify_set").getAsInt() == 1);
        assertEquals(0, settings.get("friend_private_letter").getAsInt());
    }

    @Test
    public void feedbackWithOnePictureSendsItsUploadedAddress() throws Exception {
        JsonObject user = login("tid", newUser("张三", 1));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.professionRatingBar.setRating(3);
        // Cell 0 of the image grid is the add cell while no picture is chosen.
        feedback.imageGridView.getAdapter().getView(0, null, feedback.imageGridView).findViewById(R.id.add_button).performClick();
        pickPhoto(feedback, feedback.popupWindow);
        waitFor(() -> feedback.selectedImages.size() == 1);
        // Sent once without text, refused, then again with it: the picture goes once.
        feedback.navbar.mRightTextView.performClick();
        toast("请填写反馈内容");
        feedback.contentInput.setText("希望增加夜间模式");
        feedback.navbar.mRightTextView.performClick();
        waitFor(feedback::isFinishing);
        // The newest feedback is the last element of the stub's list.
        JsonObject sent = MeApi.feedbacks.get(MeApi.feedbacks.size() - 1).getAsJsonObject();
        assertEquals(user.get("tid").getAsString(), sent.get("user_id").getAsString());
        assertEquals("希望增加夜间模式", sent.get("content").getAsString());
        // easy_use is never set, so 5 is the value the screen sends for that untouched rating.
        assertEquals(5f, sent.get("easy_use").getAsFloat(), 0);
        assertEquals(3f, sent.get("profession").getAsFloat(), 0);
        // A single address with no comma: the refused first send did not upload the picture a
        // second time.
        assertTrue(sent.get("imgs").getAsString().matches("http://127\\.0\\.0\\.1:\\d+/api/admin/files/[^,]+"));
    }

    @Test
    public void feedbackIsSentWithoutAPictureWhoseUploadFails() throws Exception {
        login("tid", newUser("张三", 1));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.contentInput.setText("上传失败也能提交");
        feedback.imageGridView.getAdapter().getView(0, null, feedback.imageGridView).findViewById(R.id.add_button).performClick();
        pickPhoto(feedback, feedback.popupWindow);
        waitFor(() -> feedback.selectedImages.size() == 1);
        String upload = ApiUrls.uploadUrl;
        // A dead local port makes the picture upload fail, while the feedback itself still goes to
        // the stub server.
        ApiUrls.uploadUrl = "http://127.0.0.1:1/api/admin/upload";
        try {
            feedback.navbar.mRightTextView.performClick();
            waitFor(feedback::isFinishing);
        } finally {
            ApiUrls.uploadUrl = upload;
        }
        JsonObject sent = MeApi.feedbacks.get(MeApi.feedbacks.size() - 1).getAsJsonObject();
        assertEquals("上传失败也能提交", sent.get("content").getAsString());
        // The failed upload leaves the picture out, and the feedback is sent with an empty imgs
        // value.
        assertEquals("", sent.get("imgs").getAsString());
    }

    @Test
    public void aRemovedPictureGivesItsPlaceBackToThePicker() throws Exception {
        login("tid", newUser("张三", 1));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        for (int i = 1; i <= 2; i++) {
            int picked = i;
            // After i - 1 pictures are chosen, the add cell sits at index i - 1.
            feedback.imageGridView.getAdapter().getView(i - 1, null, feedback.imageGridView).findViewById(R.id.add_button).performClick();
            pickPhoto(feedback, feedback.popupWindow);
            waitFor(() -> feedback.selectedImages.size() == picked);
        }
        // Cell 0 now holds the first picture, whose delete button removes it.
        feedback.imageGridView.getAdapter().getView(0, null, feedback.imageGridView).findViewById(R.id.delete_button).performClick();
        assertEquals(1, feedback.selectedImages.size());
        // Six places: two taken, one given back.
        assertEquals(5, feedback.takeMode);
    }

    @Test
    public void termsPageAndVersionAreShown() {
        SoftwareLicensingActivity terms = Robolectric.buildActivity(SoftwareLicensingActivity.class).setup().get();
        // The terms page loads the license address into its web view.
        assertEquals(ApiUrls.licenseUrl, shadowOf(terms.webView).getLastLoadedUrl());
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals("鲸平台 V1.0", version.versionText.getText().toString());
    }

    @Test
    public void logoutAfterConfirmClearsTheSessionAndLaterRequestsCarryNoToken() throws Exception {
        login("tid", newUser("张三", 2));
        String token = BaseApplication.session.getToken();
        // Sets an alias first so that clearing it on logout can be seen.
        JPushInterface.setAlias(BaseApplication.getInstance(), 1, "alias");
        SystemSetActivity settings = openSettings();
        settings.findViewById(R.id.btn_exit_account).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Logout happens only after the positive button of the confirm dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(settings::isFinishing);
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(TabHostFragmentActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started as a fresh task, with the back stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertNull(JPushInterface.alias);
        assertEquals("", BaseApplication.session.getToken());
        // The session falls back to an empty token and role 1, and the server drops the old
        // session.
        assertEquals(1, BaseApplication.session.getUserRole());
        assertFalse(StubServer.sessions.containsKey(token));

        // A one-element array lets the callback hand its result out of the anonymous class.
        String[] carried = new String[1];
        RequestHelper.sendGet(ApiUrls.baseUrl + ECHO.substring(1), new HashMap<>(), new JsonResultHandler<BaseDataObject>() {
            @Override
            public void onHttpSuccess(BaseDataObject result) {
                carried[0] = result.data;
            }

            @Override
            public void onHttpFailure(int errorCode, String message) {
            }

            @Override
            public Type getDataType() {
                return BaseDataObject.class;
            }
        });
        // Only success fills the slot; on failure it stays null and the wait does not end.
        waitFor(() -> carried[0] != null);
        assertEquals("null", carried[0]);
    }
}
