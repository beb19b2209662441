/*
 * Robolectric test of the all-topics screen: paging to its end, keyword search submitted with the
 * Enter key, following a topic and opening it. The user's followed topics are removed in the stub
 * before login, so no row starts followed. The last part taps a row's follow button while another
 * search loads, to check that the follow counts for the topic that row showed and that the new
 * search result stays as it is.
 */
package com.caldefen.app.ui.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.LabelsBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LabelAllActivityTest extends AppTestSupport {

    static void search(LabelAllActivity all, String keyword) {
        all.searchInput.setText(keyword);
        // The search runs on the Enter key going down, not on each change of text.
        all.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void allTopicsPageToTheEndSearchByKeywordAndFollow() throws Exception {
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        // With no followed topics, every follow button starts enabled.
        StubServer.findUser("tid", "u-2001").remove("focus_topics");
        login("tid", "u-2001");
        LabelAllActivity all = Robolectric.buildActivity(LabelAllActivity.class).setup().get();
        waitFor(() -> all.labels.size() == 10);

        pull(all.refreshListView, false);
        waitFor(() -> all.labels.size() == 12);
        pull(all.refreshListView, false);
        // 10 + 2 rows, then an empty page adds the end footer and leaves only pull-from-start.
        waitFor(() -> all.listView.getFooterViewsCount() == 1);
        assertEquals(12, all.adapter.getCount());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, all.refreshListView.getMode());
        // The end footer is not a row.
        assertFalse(all.listView.getAdapter().isEnabled(12));

        search(all, "能源");
        waitFor(() -> all.labels.size() == 1);
        LabelsBean found = all.labels.get(0);
        assertEquals("新能源汽车", found.getName());
        // A search result shows no end footer.
        assertEquals(0, all.listView.getFooterViewsCount());

        int followers = found.getFocus_num();
        all.adapter.getView(0, null, all.listView).findViewById(R.id.button_follow).performClick();
        waitFor(() -> prefs.hasLabel(found.getTid()));
        // The follow raises the bean's count in place by one.
        assertEquals(followers + 1, found.getFocus_num());
        assertFalse(all.adapter.getView(0, null, all.listView).findViewById(R.id.button_follow).isEnabled());

        all.listView.performItemClick(null, 0, 0);
        // The whole LabelsBean is passed as the serializable extra "labelinfo".
        assertEquals(found.getTid(), ((LabelsBean) shadowOf(all).getNextStartedActivity()
                .getSerializableExtra("labelinfo")).getTid());

        // An empty keyword lists every topic again.
        search(all, "");
        waitFor(() -> all.labels.size() == 10);

        // A follow tapped while a new search loads (its list comes back first) counts for the topic tapped.
        LabelsBean tapped = all.labels.get(2);
        int tappedFollowers = tapped.getFocus_num();
        // The row view is taken before the search, so its button still belongs to the tapped
        // topic.
        View row = all.adapter.getView(2, null, all.listView);
        search(all, "黄金");
        // A fixed pause lets the new result list arrive before the tap.
        Thread.sleep(300);
        row.findViewById(R.id.button_follow).performClick();
        waitFor(() -> prefs.hasLabel(tapped.getTid()));
        assertEquals(tappedFollowers + 1, tapped.getFocus_num());
        // The follow does not disturb the search result: one topic.
        assertEquals(1, all.labels.size());
    }
}
