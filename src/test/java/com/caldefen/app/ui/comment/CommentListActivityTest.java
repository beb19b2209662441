/*
 * Tests paging of a comment list opened with an item id and type. Pulling from the end fetches the
 * next page, and pulling from the start reloads page one. An empty page turns off pulling from the
 * end and adds an end-of-list footer. A refused page stops the spinner without moving on to the
 * next page.
 */
package com.caldefen.app.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.caldefen.app.AppTestSupport;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest extends AppTestSupport {

    /** The list as the detail screens open it: {id, type}. */
    static CommentListActivity open(String id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
    }

    @Test
    public void pagesThroughAFlashsCommentsUntilAnEmptyPage() throws Exception {
        CommentListActivity activity = open("nf-1", 1);
        // The first page holds ten comments and the second two, so counts of 10 and 12 mark each
        // loaded page.
        waitFor(() -> activity.adapter.getCount() == 10);
        assertEquals("评论内容 1", activity.adapter.getItem(0).getContent());

        pull(activity.refreshListView, false);
        waitFor(() -> activity.adapter.getCount() == 12);
        int footers = activity.listView.getFooterViewsCount();
        assertEquals(PullToRefreshBase.Mode.BOTH, activity.refreshListView.getMode());

        pull(activity.refreshListView, false);
        // The empty third page leaves only pulling from the start and adds one footer; the
        // comments already shown stay.
        waitFor(() -> activity.refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(footers + 1, activity.listView.getFooterViewsCount());
        assertFalse(activity.refreshListView.isRefreshing());
        assertEquals(12, activity.adapter.getCount());
    }

    @Test
    public void aRefusedReplyStopsTheSpinner() throws Exception {
        CommentListActivity activity = open("no-such-item", 1);
        // Pulling from the start on an unknown id shows the spinner at once. The spinner stops
        // when the refusal comes back, and the list stays empty.
        pull(activity.refreshListView, true);
        assertTrue(activity.refreshListView.isRefreshing());
        waitFor(() -> !activity.refreshListView.isRefreshing());
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void refreshingAnItemWithoutCommentsKeepsOneNoMoreFooter() throws Exception {
        CommentListActivity activity = open("nf-25", 1);
        // An item without comments gets an empty first page, so its end footer is already there
        // before the refresh.
        waitFor(() -> activity.refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        int footers = activity.listView.getFooterViewsCount();
        pull(activity.refreshListView, true);
        waitFor(() -> !activity.refreshListView.isRefreshing());
        // Getting the empty page again on refresh adds no second footer.
        assertEquals(footers, activity.listView.getFooterViewsCount());
    }

    @Test
    public void aRefusedNextPageIsAskedForAgain() throws Exception {
        CommentListActivity activity = open("nf-1", 1);
        waitFor(() -> activity.adapter.getCount() == 10);
        // seeded returns the record the server answers from, so renaming its tid changes the
        // server's reply; finally restores the tid for the later steps.
        JsonObject flash = seeded("newsFlashs", "nf-1");
        // While the flash is withdrawn the server refuses its comments.
        flash.addProperty("tid", "nf-1-withdrawn");
        try {
            pull(activity.refreshListView, false);
            waitFor(() -> !activity.refreshListView.isRefreshing());
        } finally {
            flash.addProperty("tid", "nf-1");
        }
        pull(activity.refreshListView, false);
        // Reaching 12 shows that the failed pull did not advance the page: page two is asked for
        // again.
        waitFor(() -> activity.adapter.getCount() == 12);
    }
}
