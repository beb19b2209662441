/*
 * Tests registration through its chain of screens: phone and SMS code, password, optional reporter
 * credentials, profile, and finish. Each step is reached by clicking and then taking the next
 * started activity. Codes come from the stub server's record of sent SMS codes. Ordinary users
 * land on the main screen after the password step. Reporters upload three credential photos and a
 * profile before the server user is checked. Some tests start a screen directly with the register
 * info put into the session, so that the server's refusal of a bad code can be shown.
 */
package com.caldefen.app.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserRegisterInfoBean;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity1;
import com.google.gson.JsonObject;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    /** The login screen's register link, then the phone and its SMS code. */
    static RegisterPwdActivity phoneAndCode(Activity login, int registerId, String phone) throws Exception {
        // registerId lets the same steps start from either login screen.
        login.findViewById(registerId).performClick();
        RegisterCodeActivity code = next(login, RegisterCodeActivity.class);
        type(code, R.id.phoneEdit, phone);
        code.findViewById(R.id.codeView).performClick();
        // Waits for the send to succeed, so the code below is already recorded for this phone.
        toast("发送成功");
        type(code, R.id.codeEdit, AccountApi.codes.get(phone));
        ((CheckBox) code.findViewById(R.id.agreeCheckBox)).setChecked(true);
        code.findViewById(R.id.nextButton).performClick();
        return next(code, RegisterPwdActivity.class);
    }

    static Activity openLogin(Class<? extends Activity> cls) {
        // Set before the activity is built, so that its creation already sees the privacy setting
        // as accepted.
        BaseApplication.session.setAppPrivacy(true);
        return Robolectric.buildActivity(cls).setup().get();
    }

    @Test
    public void ordinaryUserRegistersWithPhoneCodeAndPasswordAndLandsOnTheMainScreen() throws Exception {
        UserPrefs prefs = BaseApplication.session;
        RegisterPwdActivity pwd = phoneAndCode(openLogin(ReporterLoginActivity.class), R.id.register_btn, "13700000003");
        type(pwd, R.id.passwordEdit, "abc123");
        type(pwd, R.id.confirmEdit, "abc123");
        pwd.findViewById(R.id.nextButton).performClick();
        next(pwd, TabHostFragmentActivity.class);
        // Waits until the stored uid matches the new server user, which means the login after
        // registration has finished.
        waitFor(() -> prefs.getUid().equals(StubServer.findUser("phone", "13700000003").get("tid").getAsString()));
        assertFalse(prefs.getToken().isEmpty());
        assertEquals(1, prefs.getUserRole());
        assertEquals("abc123", StubServer.findUser("phone", "13700000003").get("password").getAsString());
    }

    @Test
    public void wrongCodeShortOrUnequalPasswordsAreRefused() throws Exception {
        RegisterCodeActivity code = Robolectric.buildActivity(RegisterCodeActivity.class).setup().get();
        type(code, R.id.phoneEdit, "13700000004");
        code.findViewById(R.id.codeView).performClick();
        toast("发送成功");
        // A four-digit code that does not match the one the server sent.
        type(code, R.id.codeEdit, "0000");
        ((CheckBox) code.findViewById(R.id.agreeCheckBox)).setChecked(true);
        code.findViewById(R.id.nextButton).performClick();
        toast("验证码错误");
        // Refused steps start no activity.
        assertEquals(null, shadowOf(code).getNextStartedActivity());

        RegisterPwdActivity pwd = Robolectric.buildActivity(RegisterPwdActivity.class).setup().get();
        type(pwd, R.id.passwordEdit, "abc12");
        type(pwd, R.id.confirmEdit, "abc12");
        pwd.findViewById(R.id.nextButton).performClick();
        // Five characters are refused before the passwords are compared.
        toast("密码不能少于6位！");
        type(pwd, R.id.confirmEdit, "abc124");
        // The confirm field is typed first, so the two passwords differ by a single character when
        // the check runs.
        type(pwd, R.id.passwordEdit, "abc123");
        pwd.findViewById(R.id.nextButton).performClick();
        toast("两次密码不一致");
        assertEquals(null, shadowOf(pwd).getNextStartedActivity());
    }

    @Test
    public void aRefusedRegistrationShowsTheServersReason() throws Exception {
        UserRegisterInfoBean info = new UserRegisterInfoBean();
        info.setPhone("13700000007");
        // A code the server never sent, so registration is refused with the server's own message.
        info.setVerify_code("000000");
        info.setType(2);
        BaseApplication.session.setUserRegisterInfo(info);
        RegisterEditInfoActivity edit = Robolectric.buildActivity(RegisterEditInfoActivity.class).setup().get();
        type(edit, R.id.nameEdit, "张记者");
        type(edit, R.id.companyEdit, "财经日报");
        type(edit, R.id.positionEdit, "记者");
        type(edit, R.id.cityEdit, "上海");
        type(edit, R.id.labelsEdit, "宏观");
        edit.findViewById(R.id.nextButton).performClick();
        toast("验证码错误");
        assertFalse(edit.isFinishing());

        // Clears the earlier toast, so that the second check cannot pass on the first refusal's
        // message.
        ShadowToast.reset();
        // Type 1 goes through the password screen rather than the profile screen.
        info.setType(1);
        BaseApplication.session.setUserRegisterInfo(info);
        RegisterPwdActivity pwd = Robolectric.buildActivity(RegisterPwdActivity.class).setup().get();
        type(pwd, R.id.passwordEdit, "abc123");
        type(pwd, R.id.confirmEdit, "abc123");
        pwd.findViewById(R.id.nextButton).performClick();
        toast("验证码错误");
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void reporterRegistersWithThreeUploadedCredentialsAndProfile() throws Exception {
        UserPrefs prefs = BaseApplication.session;
        RegisterPwdActivity pwd = phoneAndCode(openLogin(ReporterLoginActivity1.class), R.id.register_btn, "13700000005");
        type(pwd, R.id.passwordEdit, "abc123");
        type(pwd, R.id.confirmEdit, "abc123");
        pwd.findViewById(R.id.nextButton).performClick();
        RegisterReporterActivity reporter = next(pwd, RegisterReporterActivity.class);

        reporter.findViewById(R.id.submitBtn).performClick();
        // Submitting with no credential photo is refused.
        toast("请上传记者证");
        File photo = File.createTempFile("card", ".jpg");
        // Four known bytes let the test check that the uploaded file is served back whole.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        ArrayList<TImage> images = new ArrayList<>();
        images.add(new TImage(photo.getPath()));
        // photoType picks the slot that takeSuccess fills: 0 the reporter card, 1 the front of the
        // business card, 2 its back.
        reporter.photoType = 0;
        reporter.takeSuccess(new TResult(images));
        waitFor(() -> !reporter.reporterUrl.isEmpty());
        reporter.photoType = 1;
        reporter.takeSuccess(new TResult(images));
        waitFor(() -> !reporter.businessFrontUrl.isEmpty());
        reporter.photoType = 2;
        reporter.takeSuccess(new TResult(images));
        waitFor(() -> !reporter.businessBackUrl.isEmpty());
        assertTrue(reporter.findViewById(R.id.businessBackDel).isShown());
        try (InputStream in = new URL(reporter.businessBackUrl).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the served file byte by byte; its size must match the four bytes written.
            for (int b; (b = in.read()) != -1; ) out.write(b);
            assertEquals(4, out.size());
        }
        reporter.findViewById(R.id.submitBtn).performClick();

        RegisterEditInfoActivity info = next(reporter, RegisterEditInfoActivity.class);
        type(info, R.id.nameEdit, "张记者");
        type(info, R.id.companyEdit, "财经日报");
        type(info, R.id.positionEdit, "记者");
        type(info, R.id.cityEdit, "上海");
        info.findViewById(R.id.nextButton).performClick();
        // A blank report-line field is refused, even with the other fields filled in.
        toast("请输入报道条线");
        type(info, R.id.labelsEdit, "宏观");
        info.findViewById(R.id.nextButton).performClick();
        RegisterFinishActivity finish = next(info, RegisterFinishActivity.class);
        waitFor(() -> "张记者".equals(prefs.getUserInfo().getUser_name()));
        JsonObject user = StubServer.findUser("phone", "13700000005");
        // The server stores the user as type 2, with the uploaded reporter card address.
        assertEquals(2, user.get("type").getAsInt());
        assertEquals(reporter.reporterUrl, user.get("reporter_img").getAsString());

        finish.findViewById(R.id.homeButton).performClick();
        next(finish, TabHostFragmentActivity.class);
    }

    @Test
    public void skippingTheCredentialsRegistersAnOrdinaryUser() throws Exception {
        RegisterPwdActivity pwd = phoneAndCode(openLogin(ReporterLoginActivity1.class), R.id.register_btn, "13700000006");
        type(pwd, R.id.passwordEdit, "abc123");
        type(pwd, R.id.confirmEdit, "abc123");
        pwd.findViewById(R.id.nextButton).performClick();
        RegisterReporterActivity reporter = next(pwd, RegisterReporterActivity.class);
        // The navbar's right button skips the credentials step and goes straight to the main
        // screen.
        reporter.navbar.mRightTextView.performClick();
        next(reporter, TabHostFragmentActivity.class);
        // Skipping leaves the server user at type 1, already logged in with a token.
        assertEquals(1, StubServer.findUser("phone", "13700000006").get("type").getAsInt());
        assertFalse(BaseApplication.session.getToken().isEmpty());
    }
}
