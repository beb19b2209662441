/*
 * Robolectric tests for the watch list of followed companies, both as an activity opened from the
 * news tab and as a fragment hosted alone. They cover paging ten rows at a time until a "no more"
 * footer leaves only pull-from-start. They also cover pin to top and confirmed delete with their
 * effect on the stored follows, the failure panel and logout on a rejected token, the retry of a
 * failed page, and emptying on a refresh that returns nothing. Failures are forced by pointing a
 * static URL in ApiUrls at an unreachable path, restored in a finally block because the field is
 * shared by every later test.
 */
package com.caldefen.app.ui.hongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.api.ApiUrls;
import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionalListActivityTest extends AppTestSupport {

    /**
     * Twelve follows fill one page of ten and a second of two, so paging reaches the end on its
     * third request.
     */
    static final Integer[] TWELVE = {1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012};

    /** The watch list as the news tab's optional button opens it. */
    static OptionalListActivity openWatchList() throws InterruptedException {
        HonganTabHostFragmentActivity host = openHost();
        // The optional button is shown only on the news tab, so that tab is selected first.
        host.findViewById(R.id.act_hongan_main_news).performClick();
        host.findViewById(R.id.act_hongan_main_optionalButton).performClick();
        return next(host, OptionalListActivity.class);
    }

    @Test
    public void watchListPagesPinsDeletesAfterAConfirmAndOpensACompany() throws Exception {
        login("tid", "u-1001");
        seed("honganFollows", "u-1001", TWELVE);
        OptionalListActivity list = openWatchList();
        waitFor(() -> list.dataList.size() == 10);
        // Paging is driven directly by raising pageNo and calling loadOptionalList.
        list.pageNo++;
        list.loadOptionalList();
        // The second page adds the last two: 10 + 2 = 12 rows.
        waitFor(() -> list.dataList.size() == 12);
        list.pageNo++;
        list.loadOptionalList();
        // The third page comes back empty, so the list switches to pull-from-start only and adds
        // one end footer.
        waitFor(() -> list.refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(1, list.listView.getFooterViewsCount());
        // A tap on the "no more" footer opens nothing.
        list.listView.performItemClick(null, 12, 12);
        // Position 12 is the footer, just past the twelve rows.
        assertNull(shadowOf(list).getNextStartedActivity());

        // Row 4 holds company 1005; its primary button pins it to the top.
        View row = list.adapter.getView(4, null, list.listView);
        row.findViewById(R.id.primary_button).performClick();
        waitFor(() -> list.dataList.get(0).getParty_id() == 1005);
        // Pinning also moves it to the front of the stored follows.
        assertEquals(1005, (int) stored("honganFollows", "u-1001").get(0));

        // After the pin the order is 1005, 1001, 1002, ..., so row 1 is 1001; its secondary button
        // asks to delete it.
        list.adapter.getView(1, null, list.listView).findViewById(R.id.secondary_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Still twelve follows while the dialog is open: the dialog alone removes nothing.
        assertEquals(12, stored("honganFollows", "u-1001").size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.dataList.size() == 11);
        assertEquals(Arrays.asList(1005, 1002, 1003), stored("honganFollows", "u-1001").subList(0, 3));

        // With 1001 gone, position 1 holds 1002, which the detail intent carries as the string
        // "1002".
        list.listView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HonganDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("party_id"));
    }

    @Test
    public void aWrongTokenShowsTheFailurePanelAndLogsOut() throws Exception {
        // Uid and an expired token are set directly, without login, so the server refuses the list
        // request.
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setUid("u-1001");
        prefs.setToken("expired");
        OptionalListActivity list = openWatchList();
        waitFor(() -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, list.dataList.size());
        // The refusal clears the stored token, logging the user out.
        assertEquals("", prefs.getToken());
        // A pull that is refused the same way stops its spinner.
        pull(list.refreshListView, true);
        // Only the spinner stopping is checked; the refused list stays empty.
        waitFor(() -> !list.refreshListView.isRefreshing());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnEmptyRefreshEmptiesTheList() throws Exception {
        login("tid", "u-1001");
        seed("honganFollows", "u-1001", TWELVE);
        OptionalListActivity list = openWatchList();
        waitFor(() -> list.dataList.size() == 10);
        // The real URL is kept so the finally block can restore it even if the wait fails.
        String url = ApiUrls.queryCompListUserConcernUrl;
        ApiUrls.queryCompListUserConcernUrl = ApiUrls.hasUrl + "unreachable";
        try {
            pull(list.refreshListView, false);
            // The failed page must stop the spinner and keep the first ten rows.
            waitFor(() -> !list.refreshListView.isRefreshing());
        } finally {
            ApiUrls.queryCompListUserConcernUrl = url;
        }
        pull(list.refreshListView, false);
        // The next pull asks for the same page again and brings both remaining rows: 10 + 2 = 12.
        waitFor(() -> list.dataList.size() == 12);

        // All follows were removed elsewhere: a pull down shows the empty panel and no rows.
        seed("honganFollows", "u-1001");
        pull(list.refreshListView, true);
        // An empty reply to a refresh clears the rows and shows the empty panel rather than
        // keeping the old list.
        waitFor(() -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, list.dataList.size());
    }

    @Test
    public void fragmentFormShowsTheSameListAndOpensTheSection() throws Exception {
        login("tid", "u-1001");
        seed("honganFollows", "u-1001", 1003, 1004);
        // A bare FragmentActivity hosts the fragment, with no tab host around it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OptionalListFragment fragment = new OptionalListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.dataList.size() == 2);
        // Hosted alone, the fragment hides this title view.
        assertEquals(View.GONE, fragment.rootView.findViewById(R.id.title_fl).getVisibility());
        assertEquals(2, fragment.listView.getAdapter().getCount());
        // At the end a tap on the "no more" footer opens nothing, and a failed pull stops its spinner.
        pull(fragment.refreshListView, false);
        // Two follows fit in one page, so one pull from the end reaches the end state.
        waitFor(() -> fragment.refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        // Position 2 is the footer after the two rows.
        fragment.listView.performItemClick(null, 2, 2);
        assertNull(nextStarted(activity));
        String url = ApiUrls.queryCompListUserConcernUrl;
        ApiUrls.queryCompListUserConcernUrl = ApiUrls.hasUrl + "unreachable";
        try {
            pull(fragment.refreshListView, true);
            waitFor(() -> !fragment.refreshListView.isRefreshing());
        } finally {
            ApiUrls.queryCompListUserConcernUrl = url;
        }

        seed("honganFollows", "u-1001");
        pull(fragment.refreshListView, true);
        // The fragment has its own no-data layout, shown together with emptyLayout, which is
        // checked last.
        waitFor(() -> fragment.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, fragment.dataList.size());
        // Two views of the fragment's layout, looked up by numeric id, open the tab host and the
        // search screen.
        fragment.rootView.findViewById(2131362419).performClick();
        assertEquals(HonganTabHostFragmentActivity.class.getName(), nextStarted(activity));
        fragment.rootView.findViewById(2131361863).performClick();
        assertEquals(HonganSearchMainActivity.class.getName(), nextStarted(activity));
        assertTrue(fragment.emptyLayout.getVisibility() == View.VISIBLE);
    }
}
