/*
 * Tests the friends list of the my pages. Only links of kind 2 count as friendship, whichever user
 * started them; a kind-1 link leaves the user out. A tap on a row opens the reporter details
 * screen with that friend's UserInfoBean. With no friends, the list shows its "no more" footer and
 * turns loading more off.
 */
package com.caldefen.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.ui.workstation.reporter.ReporterDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeFriendActivityTest extends AppTestSupport {

    @Test
    public void friendsOnlyAreListedAndATapOpensThatFriendsDetails() throws Exception {
        String me = newUser("何记者", 1);
        String first = newUser("许总", 1);
        String second = newUser("吕编辑", 1);
        // Both kind-2 links count whichever way they point, and the kind-1 link that follows does
        // not, so two friends are expected.
        link(first, me, 2);
        link(me, second, 2);
        link(newUser("施经理", 1), me, 1);
        login("tid", me);
        MeFriendActivity friends = open(MeFriendActivity.class);
        waitFor(() -> MeFriendActivity.getAdapter(friends).getCount() == 2);

        // Position 2 is expected to hold the second friend, with the list's header at position 0.
        MeFriendActivity.getListView(friends).performItemClick(null, 2, 0);
        Intent details = shadowOf(friends).getNextStartedActivity();
        assertEquals(ReporterDetailsActivity.class.getName(), details.getComponent().getClassName());
        UserInfoBean tapped = (UserInfoBean) details.getSerializableExtra("reporterinfo");
        assertEquals(second, tapped.getTid());
        assertEquals("吕编辑", tapped.getUser_name());
    }

    @Test
    public void noFriendsShowsTheEndOfTheListAndStopsLoadingMore() throws Exception {
        login("tid", newUser("施记者", 1));
        MeFriendActivity friends = open(MeFriendActivity.class);
        // The mode dropping to PULL_FROM_START means pull-up loading is off, which is the sign
        // that the empty load has ended.
        waitFor(() -> MeFriendActivity.getRefreshListView(friends).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(0, MeFriendActivity.getAdapter(friends).getCount());
        // The "no more" footer follows the pull-to-refresh list's own footer.
        assertEquals(2, MeFriendActivity.getListView(friends).getFooterViewsCount());
        // A tap on the "no more" footer opens nobody.
        ListView list = MeFriendActivity.getListView(friends);
        // The last position is the "no more" footer.
        list.performItemClick(friends.getContentView(), list.getCount() - 1, 0);
        assertNull(shadowOf(friends).getNextStartedActivity());
    }
}
