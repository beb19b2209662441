/*
 * Tests the my pages. The main screen's "me" tab opens login when there is no token, and otherwise
 * the my page for the user's role. MeActivity replaces a cached profile with the server's and
 * offers share and settings buttons. The edit screen uploads an avatar, saves its fields to the
 * server and prefs, and refuses to save with a required field empty. The reporter hub opens its
 * screens and changes the avatar in place. loginNew sets only a token and a role, so each page has
 * to load the profile itself.
 */
package com.caldefen.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.chat.FriendChatActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.me.conference.MeConferenceActivity;
import com.caldefen.app.ui.me.message.CurrencyDetailActivity;
import com.caldefen.app.ui.me.message.MessageMainActivity;
import com.caldefen.app.ui.me.set.SystemSetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the mode the app starts in (StartApp): photo picks decode files
public class MeTest extends AppTestSupport {

    /** A new user of the role, logged in with only its token and role: the my pages load the profile themselves. */
    static JsonObject loginNew(int role) {
        // newUser returns the new user's tid, and findUser returns that user's record on the stub
        // server, which later tests read for changes.
        JsonObject user = StubServer.findUser("tid", newUser("张三", role));
        BaseApplication.session.setToken(StubServer.login(user));
        BaseApplication.session.setUserRole(role);
        return user;
    }

    static String name(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainScreenOpensLoginWithoutATokenElseTheMyPageOfTheRole() {
        TabHostFragmentActivity main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_me).performClick();
        assertEquals(ReporterLoginActivity.class.getName(), nextStarted(main));
        // The same main screen is reused, so each click reads whatever token and role the session
        // holds at that moment.
        loginNew(1);
        main.findViewById(R.id.main_me).performClick();
        assertEquals(MeActivity.class.getName(), nextStarted(main));
        loginNew(2);
        main.findViewById(R.id.main_me).performClick();
        assertEquals(MeReporterActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void myPageReplacesTheCachedProfileWithTheServersAndShares() throws Exception {
        JsonObject user = loginNew(1);
        UserInfoBean cached = new UserInfoBean();
        // A stale cached name is stored so that the wait below can show it being replaced by the
        // server's name.
        cached.user_name = "旧名字";
        BaseApplication.session.setUserInfo(cached);
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        waitFor(() -> name(me, R.id.account_name).equals(user.get("user_name").getAsString()));
        // Company and position are joined with two spaces; "东方证券" and "研究员" are the values a new
        // user gets on the server.
        assertEquals("东方证券  研究员", name(me, R.id.account_company));
        assertEquals(user.get("tid").getAsString(), BaseApplication.session.getUid());
        // The share buttons are only clicked; the test asserts nothing about them beyond not
        // throwing.
        for (int id : new int[]{R.id.share_btn_wechat, R.id.share_btn_wechat_moments, R.id.share_btn_qq, R.id.share_btn_sina}) {
            me.findViewById(id).performClick();
        }
        me.findViewById(R.id.set_up).performClick();
        assertEquals(SystemSetActivity.class.getName(), nextStarted(me));
    }

    /** Opens the edit screen from the my page, as its profile row does, once the server's profile is in. */
    static EditUserInfoActivity openEdit(MeActivity me, JsonObject user) throws Exception {
        // The my page puts the server's uid into the session once the profile arrives, so the wait
        // makes sure the edit screen gets the server's profile.
        waitFor(() -> user.get("tid").getAsString().equals(BaseApplication.session.getUid()));
        me.findViewById(R.id.me_info_layoutContainer).performClick();
        Intent edit = shadowOf(me).getNextStartedActivity();
        return Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();
    }

    @Test
    public void editedProfileWithANewAvatarIsSavedAndShownOnTheMyPage() throws Exception {
        JsonObject user = loginNew(1);
        ActivityController<MeActivity> meController = Robolectric.buildActivity(MeActivity.class).setup();
        EditUserInfoActivity edit = openEdit(meController.get(), user);
        assertEquals(user.get("user_name").getAsString(), ((EditText) edit.findViewById(R.id.me_info_name)).getText().toString());

        edit.findViewById(R.id.user_head_image).performClick();
        pickPhoto(edit, edit.popupWindow);
        // Saving waits for the upload toast so that the saved profile carries the new avatar URL.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.me_info_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.me_info_company)).setText("西部证券");
        ((EditText) edit.findViewById(R.id.me_info_position)).setText("总监");
        // The navbar's right text is the save action.
        edit.navbar.mRightTextView.performClick();

        waitFor(edit::isFinishing);
        UserPrefs prefs = BaseApplication.session;
        assertEquals("李四", prefs.getUserInfo().getUser_name());
        assertTrue(prefs.getUserInfo().getHead_img().contains("/api/admin/files/"));
        assertEquals("西部证券", user.get("company_name").getAsString());
        // Pausing and resuming makes the my page show the saved name and company again.
        meController.pause().resume();
        assertEquals("李四", name(meController.get(), R.id.account_name));
        assertEquals("西部证券  总监", name(meController.get(), R.id.account_company));
    }

    @Test
    public void profileIsNotSavedWithAnEmptyRequiredField() throws Exception {
        JsonObject user = loginNew(1);
        EditUserInfoActivity edit = openEdit(Robolectric.buildActivity(MeActivity.class).setup().get(), user);
        ((EditText) edit.findViewById(R.id.me_info_company)).setText("");
        ((EditText) edit.findViewById(R.id.me_info_name)).setText("新名字");
        edit.navbar.mRightTextView.performClick();
        waitFor(() -> "请填写单位".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("东方证券", user.get("company_name").getAsString());
        assertFalse(user.get("user_name").getAsString().equals("新名字"));
    }

    @Test
    public void reporterHubOpensItsScreensAndChangesTheAvatarInPlace() throws Exception {
        JsonObject user = loginNew(2);
        MeReporterActivity hub = Robolectric.buildActivity(MeReporterActivity.class).setup().get();
        waitFor(() -> name(hub, R.id.name).equals(user.get("user_name").getAsString()));
        // The two arrays run in parallel: links[i] must open screens[i].
        int[] links = {R.id.confLayout, R.id.friendLayout, R.id.messageLayout, R.id.currencyLayout, R.id.settingLayout};
        Class<?>[] screens = {MeConferenceActivity.class, MeFriendActivity.class, MessageMainActivity.class,
                CurrencyDetailActivity.class, SystemSetActivity.class};
        for (int i = 0; i < links.length; i++) {
            hub.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(hub));
        }
        hub.findViewById(R.id.secretaryLayout).performClick();
        Intent chat = shadowOf(hub).getNextStartedActivity();
        assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
        // The secretary row opens a chat with friend id "1".
        assertEquals("1", chat.getStringExtra("friend_id"));
        hub.findViewById(R.id.editLayout).performClick();
        Intent edit = shadowOf(hub).getNextStartedActivity();
        // The edit row passes the loaded profile under "userdetail".
        assertEquals(user.get("tid").getAsString(), ((UserInfoBean) edit.getSerializableExtra("userdetail")).getTid());

        hub.findViewById(R.id.headImage).performClick();
        pickPhoto(hub, hub.popupWindow);
        // head_img may still be null before the profile loads, hence the null check before
        // contains.
        waitFor(() -> BaseApplication.session.getUserInfo().getHead_img() != null
                && BaseApplication.session.getUserInfo().getHead_img().contains("/api/admin/files/"));
        // The new avatar reaches the server record, and the name is left as it was.
        assertEquals(BaseApplication.session.getUserInfo().getHead_img(), user.get("head_img").getAsString());
        assertEquals(user.get("user_name").getAsString(), BaseApplication.session.getUserInfo().getUser_name());
    }
}
