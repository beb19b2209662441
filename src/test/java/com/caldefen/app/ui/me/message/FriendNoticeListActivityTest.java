package com.caldefen.app.ui.me.message;

import static com.caldefen.app.ui.me.message.MsgTestSupport.link;
import static com.caldefen.app.ui.me.message.MsgTestSupport.linkStatus;
import static com.caldefen.app.ui.me.message.MsgTestSupport.login;
import static com.caldefen.app.ui.me.message.MsgTestSupport.user;
import static com.caldefen.app.ui.me.message.MsgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldefen.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriendNoticeListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static FriendNoticeListActivity open() {
        return Robolectric.buildActivity(FriendNoticeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendNoticeListActivity.class)).setup().get();
    }

    @Test
    public void acceptingARequestMakesTheTwoFriendsAndASecondAcceptIsRefused() throws Exception {
        String me = user("郑记者");
        String asker = user("钱分析师");
        String asked = user("孙经理");
        link(asker, me, 1);
        link(me, asked, 1);
        login(me);
        FriendNoticeListActivity notices = open();
        waitFor(() -> notices.friendAdapter.getCount() == 1 && notices.userAdapter.getCount() == 1);
        assertEquals("钱分析师", notices.friendAdapter.getItem(0).getUser_name());
        assertEquals("孙经理", notices.userAdapter.getItem(0).getUser_name());
        waitFor(() -> notices.friendListView.getChildCount() == 1 && notices.userListView.getChildCount() == 1);
        assertEquals("等待验证", ((TextView) notices.userListView.getChildAt(0).findViewById(R.id.action)).getText().toString());
        assertEquals(View.GONE, notices.emptyImageView.getVisibility());

        TextView accept = notices.friendListView.getChildAt(0).findViewById(R.id.action);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        waitFor(() -> "已经添加".equals(accept.getText().toString()));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, linkStatus(asker, me));
        assertEquals(1, linkStatus(me, asked));

        accept.performClick();
        waitFor(() -> "你们已经是好友".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptySectionHidesAndBothEmptyShowThePlaceholder() throws Exception {
        String me = user("冯记者");
        link(user("蒋编辑"), me, 1);
        login(me);
        FriendNoticeListActivity one = open();
        waitFor(() -> one.userEmptyLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, one.friendEmptyLayout.getVisibility());
        assertEquals(View.GONE, one.emptyImageView.getVisibility());

        login(user("韩编辑"));
        FriendNoticeListActivity none = open();
        waitFor(() -> none.emptyImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.friendEmptyLayout.getVisibility());
        assertEquals(View.GONE, none.userEmptyLayout.getVisibility());
    }
}
