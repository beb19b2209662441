/*
 * Tests the friend-request notice screen, which splits the server's directed friendship links into
 * two lists. Requests made to the logged-in user go to friendAdapter, and requests the user made
 * go to userAdapter. Tapping the action cell of an incoming request accepts it on the server. The
 * tests read the stub server's friendships array directly to check the stored link status. Each
 * section hides when it is empty, and a shared placeholder image shows only when both are empty.
 */
package com.caldefen.app.ui.me.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriendNoticeListActivityTest extends AppTestSupport {

    /** The status of from's friend link to to on the server (0 without one). */
    static int linkStatus(String from, String to) {
        // Links are directed, so from and to must match user_id and friend_id in that order; the
        // first match wins.
        for (JsonElement e : StubServer.data.getAsJsonArray("friendships")) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("user_id").getAsString().equals(from) && link.get("friend_id").getAsString().equals(to)) {
                return link.get("status").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void acceptingARequestMakesTheTwoFriendsAndASecondAcceptIsRefused() throws Exception {
        String me = newUser("郑记者", 1);
        String asker = newUser("钱分析师", 1);
        String asked = newUser("孙经理", 1);
        // Status 1 is a pending request: here the other user asked the logged-in user.
        link(asker, me, 1);
        // Status 1 in the other direction is a request the logged-in user made, which shows as
        // waiting for verification.
        link(me, asked, 1);
        login("tid", me);
        FriendNoticeListActivity notices = open(FriendNoticeListActivity.class);
        waitFor(() -> notices.friendAdapter.getCount() == 1 && notices.userAdapter.getCount() == 1);
        assertEquals("钱分析师", notices.friendAdapter.getItem(0).getUser_name());
        assertEquals("孙经理", notices.userAdapter.getItem(0).getUser_name());
        // The action views exist only once the list views have laid out their child rows, so the
        // test waits for them.
        waitFor(() -> notices.friendListView.getChildCount() == 1 && notices.userListView.getChildCount() == 1);
        assertEquals("等待验证", ((TextView) notices.userListView.getChildAt(0).findViewById(R.id.action)).getText().toString());
        assertEquals(View.GONE, notices.emptyImageView.getVisibility());

        TextView accept = notices.friendListView.getChildAt(0).findViewById(R.id.action);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        waitFor(() -> "已经添加".equals(accept.getText().toString()));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Accepting moves only the incoming link to status 2 and leaves the outgoing request at 1.
        assertEquals(2, linkStatus(asker, me));
        assertEquals(1, linkStatus(me, asked));

        // The same view is tapped again; the server refuses because the link is already accepted,
        // and the screen shows that reason as a toast.
        accept.performClick();
        waitFor(() -> "你们已经是好友".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptySectionHidesAndBothEmptyShowThePlaceholder() throws Exception {
        String me = newUser("冯记者", 1);
        link(newUser("蒋编辑", 1), me, 1);
        login("tid", me);
        FriendNoticeListActivity one = open(FriendNoticeListActivity.class);
        // Only an incoming request exists, so the outgoing section hides while the incoming one
        // stays visible.
        waitFor(() -> one.userEmptyLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, one.friendEmptyLayout.getVisibility());
        assertEquals(View.GONE, one.emptyImageView.getVisibility());

        login("tid", newUser("韩编辑", 1));
        FriendNoticeListActivity none = open(FriendNoticeListActivity.class);
        // With no links at all both sections hide and the placeholder image shows instead.
        waitFor(() -> none.emptyImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.friendEmptyLayout.getVisibility());
        assertEquals(View.GONE, none.userEmptyLayout.getVisibility());
    }
}
