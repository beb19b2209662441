package com.caldefen.app.ui.me;

import static com.caldefen.app.ui.me.message.MsgTestSupport.link;
import static com.caldefen.app.ui.me.message.MsgTestSupport.login;
import static com.caldefen.app.ui.me.message.MsgTestSupport.user;
import static com.caldefen.app.ui.me.message.MsgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.ui.workstation.reporter.ReporterDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeFriendActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static MeFriendActivity open() {
        return Robolectric.buildActivity(MeFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeFriendActivity.class)).setup().get();
    }

    @Test
    public void friendsOnlyAreListedAndATapOpensThatFriendsDetails() throws Exception {
        String me = user("何记者");
        String first = user("许总");
        String second = user("吕编辑");
        link(first, me, 2);
        link(me, second, 2);
        link(user("施经理"), me, 1);
        login(me);
        MeFriendActivity friends = open();
        waitFor(() -> MeFriendActivity.getAdapter(friends).getCount() == 2);

        MeFriendActivity.getListView(friends).performItemClick(null, 2, 0);
        Intent details = shadowOf(friends).getNextStartedActivity();
        assertEquals(ReporterDetailsActivity.class.getName(), details.getComponent().getClassName());
        UserInfoBean tapped = (UserInfoBean) details.getSerializableExtra("reporterinfo");
        assertEquals(second, tapped.getTid());
        assertEquals("吕编辑", tapped.getUser_name());
    }

    @Test
    public void noFriendsShowsTheEndOfTheListAndStopsLoadingMore() throws Exception {
        login(user("施记者"));
        MeFriendActivity friends = open();
        waitFor(() -> MeFriendActivity.getRefreshListView(friends).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(0, MeFriendActivity.getAdapter(friends).getCount());
        // The "no more" footer follows the pull-to-refresh list's own footer.
        assertEquals(2, MeFriendActivity.getListView(friends).getFooterViewsCount());
    }
}
