/*
 * Tests the topics tab of the main screen. A grid of five hot topics sits in the list header, and
 * below it is the list of topics the user follows. Following from the grid adds the topic to both
 * the list and the local prefs. Grid cells and list rows open the topic page with that label, and
 * the header link opens the all-topics screen. A logout empties the list on resume, and without a
 * login the follow button leads to the login screen. A recycled grid cell must drop the previous
 * topic's picture.
 */
package com.caldefen.app.ui.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LabelFragmentTest extends AppTestSupport {

    UserPrefs prefs;
    ActivityController<TabHostFragmentActivity> controller;

    @Before
    public void setUp() {
        prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        // The user starts with no followed topics on the server.
        StubServer.findUser("tid", "u-1001").remove("focus_topics");
    }

    /**
     * This opens the main screen, switches to the topics tab and returns the fragment held in slot
     * 3, waiting until its grid holds the five hot topics.
     */
    LabelFragment openTopicsTab() throws InterruptedException {
        controller = Robolectric.buildActivity(TabHostFragmentActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_label).performClick();
        // Idling the main looper lets the tab switch finish on the main thread before the
        // fragment's fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        LabelFragment tab = (LabelFragment) controller.get().fragments[3];
        waitFor(() -> tab.gridAdapter != null && tab.gridAdapter.getCount() == 5);
        return tab;
    }

    View followButton(LabelFragment tab, int position) {
        // Each call builds a fresh cell for the position and returns its follow button.
        return tab.gridAdapter.getView(position, null, tab.gridView).findViewById(R.id.button_follow);
    }

    @Test
    public void followingAHotTopicAddsItToMyTopicsWhichOpenTheTopicPage() throws Exception {
        login("tid", "u-1001");
        LabelFragment tab = openTopicsTab();
        waitFor(() -> tab.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, tab.adapter.getCount());
        // The header is not a row: a tap on it opens nothing.
        assertFalse(tab.listView.getAdapter().isEnabled(0));

        // The topic is read before the click so that its tid can be matched against the list and
        // the prefs afterwards.
        LabelsBean hot = tab.topLabels.get(1);
        followButton(tab, 1).performClick();
        waitFor(() -> tab.adapter.getCount() == 1);
        assertEquals(hot.getTid(), tab.adapter.getItem(0).getTid());
        assertTrue(prefs.hasLabel(hot.getTid()));
        assertEquals(View.GONE, tab.emptyView.getVisibility());

        // Position 1 is the first followed topic, because the header counts as position 0.
        tab.listView.performItemClick(null, 1, 1);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LabelDeatilActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(hot.getTid(), ((LabelsBean) next.getSerializableExtra("labelinfo")).getTid());

        // The grid has no header, so position 0 is the first hot topic.
        tab.gridView.performItemClick(null, 0, 0);
        next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(tab.topLabels.get(0).getTid(), ((LabelsBean) next.getSerializableExtra("labelinfo")).getTid());

        tab.headerView.findViewById(R.id.rl_follow_look).performClick();
        assertEquals(LabelAllActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // After a logout the followed list is emptied when the screen comes back.
        prefs.setToken("");
        // Pausing and resuming the activity is what makes the tab notice the empty token and clear
        // its list.
        controller.pause().resume();
        assertEquals(0, tab.adapter.getCount());
    }

    @Test
    public void withoutLoginOnlyHotTopicsShowAndFollowingAsksForLogin() throws Exception {
        // Blanking t-105's picture gives a topic with no avatar; t-105 is the fifth hot topic, as
        // checked below.
        seeded("topics", "t-105").addProperty("head_img", "");
        LabelFragment tab = openTopicsTab();
        // A cell that showed a topic's picture, drawn again for the topic without one, drops that picture.
        Drawable.ConstantState standard = tab.getResources().getDrawable(R.drawable.default_label_avatar).getConstantState();
        View cell = tab.gridAdapter.getView(0, null, tab.gridView);
        ImageView avatar = cell.findViewById(R.id.image_avatar);
        // The wait ensures cell 0 shows a real downloaded picture before it is reused, so the
        // reset below is a real test.
        waitFor(() -> avatar.getDrawable().getConstantState() != standard);
        assertEquals("t-105", tab.topLabels.get(4).getTid());
        // Passing the old cell as convertView rebinds it to the topic without a picture.
        tab.gridAdapter.getView(4, cell, tab.gridView);
        assertSame(standard, avatar.getDrawable().getConstantState());
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        followButton(tab, 0).performClick();
        assertEquals(ReporterLoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // A follow that was refused must not leave the topic in the local prefs.
        assertFalse(prefs.hasLabel(tab.topLabels.get(0).getTid()));
    }
}
