package com.caldefen.app.ui.workstation.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.ui.chat.FriendChatActivity;
import com.caldefen.app.ui.reporterdata.ReporterListActivity1;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReporterDetailsActivityTest extends AppTestSupport {

    /** The details as the friends list opens them: the row's bean under "reporterinfo". */
    static ReporterDetailsActivity open(String tid, String name) {
        UserInfoBean reporter = new UserInfoBean();
        reporter.setTid(tid);
        reporter.setUser_name(name);
        reporter.setCompany_name("财经日报");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterDetailsActivity.class);
        intent.putExtra("reporterinfo", reporter);
        return Robolectric.buildActivity(ReporterDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void aFriendRequestWaitsUntilBothAskThenTheChatOpens() throws Exception {
        // The reporter starts with no friend links; the others' links come back afterwards.
        JsonArray friendships = StubServer.data.getAsJsonArray("friendships");
        JsonArray saved = friendships.deepCopy();
        for (int i = friendships.size() - 1; i >= 0; i--) {
            if (friendships.get(i).toString().contains("\"u-2001\"")) friendships.remove(i);
        }
        try {
            requestThenChat();
        } finally {
            while (friendships.size() > 0) friendships.remove(0);
            friendships.addAll(saved);
        }
    }

    static void requestThenChat() throws Exception {
        login("tid", "u-1001");
        ReporterDetailsActivity details = open("u-2001", "李记者");
        waitFor(() -> details.addFriendButton.getVisibility() == View.VISIBLE);
        assertEquals("李记者", details.nameView.getText().toString());
        assertEquals("财经日报", details.companyView.getText().toString());
        assertEquals("0", details.friendCountView.getText().toString());
        assertEquals(View.GONE, details.chatView.getVisibility());

        details.addFriendButton.performClick();
        waitFor(() -> details.chatView.getVisibility() == View.VISIBLE);
        assertEquals("等待验证", details.chatView.getText().toString());
        assertFalse(details.chatView.isEnabled());
        assertEquals(View.GONE, details.addFriendButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());

        // Reopened, the request still waits.
        ReporterDetailsActivity waiting = open("u-2001", "李记者");
        waitFor(() -> "等待验证".equals(waiting.chatView.getText().toString()));
        assertFalse(waiting.chatView.isEnabled());

        // The other side asks back, which makes them friends.
        login("tid", "u-2001");
        ReporterDetailsActivity other = open("u-1001", "王小明");
        waitFor(() -> other.addFriendButton.getVisibility() == View.VISIBLE);
        other.addFriendButton.performClick();
        waitFor(() -> other.chatView.getVisibility() == View.VISIBLE);

        login("tid", "u-1001");
        ReporterDetailsActivity friends = open("u-2001", "李记者");
        waitFor(() -> "发送消息".equals(friends.chatView.getText().toString()));
        waitFor(() -> "1".equals(friends.friendCountView.getText().toString()));
        friends.chatView.performClick();
        Intent chat = shadowOf(friends).getNextStartedActivity();
        assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u-2001", chat.getStringExtra("friend_id"));
        assertEquals("李记者", chat.getStringExtra("user_name"));
    }

    /** More reporters than one page holds, the last one, 安记者, sorting first: how many there are. */
    static int moreThanAPageOfReporters() {
        while (reporters() < 10) newUser("张记者", 2);
        newUser("安记者", 2);
        return reporters();
    }

    static int reporters() {
        int n = 0;
        for (JsonElement u : StubServer.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("role").getAsInt() == 2) n++;
        }
        return n;
    }

    static void search(ReporterListActivity list, String keyword) {
        list.searchEdit.setText(keyword);
        list.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void theReporterListPagesOnSearchesWhatItHoldsAndOpensTheTappedReporter() throws Exception {
        int total = moreThanAPageOfReporters();
        // The seeded reporter has no company here: a search still looks past it.
        JsonObject li = StubServer.findUser("tid", "u-2001");
        JsonElement company = li.remove("company_name");
        try {
            ReporterListActivity list = open(ReporterListActivity.class);
            waitFor(() -> list.adapter.getCount() == 10);
            pull(list.refreshListView, false);
            waitFor(() -> list.adapter.getCount() == total);
            // Each letter points at its first reporter in the list as it is now.
            Map<String, Integer> first = new HashMap<>();
            for (int i = 0; i < total; i++) first.putIfAbsent(list.reporterList.get(i).getZm(), i);
            assertEquals(first, list.letterPositions);

            search(list, "无此人");
            assertEquals(0, list.adapter.getCount());
            search(list, "李记者");
            assertEquals(1, list.adapter.getCount());
            list.listView.performItemClick(null, 0, 0);
            Intent details = shadowOf(list).getNextStartedActivity();
            assertEquals("u-2001", ((UserInfoBean) details.getSerializableExtra("reporterinfo")).getTid());
        } finally {
            li.add("company_name", company);
        }
    }

    @Test
    public void theOtherReporterListAlsoKeepsEarlierPages() throws Exception {
        int total = moreThanAPageOfReporters();
        ReporterListActivity1 list = open(ReporterListActivity1.class);
        waitFor(() -> list.adapter.getCount() == 10);
        pull(list.refreshListView, false);
        waitFor(() -> list.adapter.getCount() == total);
    }

    @Test
    public void onTheirOwnProfileAReporterSeesNoChatOrFriendButton() throws Exception {
        login("tid", "u-2001");
        ReporterDetailsActivity own = open("u-2001", "李记者");
        waitFor(() -> own.friendCountView.length() > 0);
        assertEquals(View.GONE, own.chatView.getVisibility());
        assertEquals(View.GONE, own.addFriendButton.getVisibility());
    }
}
