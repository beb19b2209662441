/*
 * Robolectric tests for the company search screen that the host's search button opens. Each test
 * logs a user in, seeds that user's search history and follows into the stub backend, and opens
 * the screen through openSearch. Asynchronous loads are awaited with waitFor before any assertion.
 * The first test covers the history list with its follow icons, search on each keystroke and the
 * detail launch. The second covers recording an opened company into history and clearing the
 * history behind a confirm dialog, reading the stored lists back through stored to check what the
 * screen wrote, not only what it shows.
 */
package com.caldefen.app.ui.hongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HonganSearchMainActivityTest extends AppTestSupport {

    /**
     * Opens the screen the way a user does: start the tab host, click its search button and take
     * the next started activity of the expected class, so the screen gets the same intent as in
     * the app.
     */
    static HonganSearchMainActivity openSearch() throws InterruptedException {
        HonganTabHostFragmentActivity host = openHost();
        host.findViewById(R.id.act_hongan_main_searchButton).performClick();
        return next(host, HonganSearchMainActivity.class);
    }

    @Test
    public void historySearchPerKeystrokeAndFollowFromARow() throws Exception {
        login("tid", "u-2001");
        // Three history entries, of which 1002 is also followed below; row 0 shows 1013 and row 1
        // shows 1002.
        seed("honganSearchHistory", "u-2001", 1013, 1002, 1020);
        seed("honganFollows", "u-2001", 1002);
        HonganSearchMainActivity search = openSearch();
        waitFor(() -> search.optionalAdapter.getCount() == 3);
        assertEquals("明远电子", search.optionalItems.get(0).getComp_name());
        // Row 1 is company 1002, already followed, so its follow icon starts disabled.
        assertFalse(search.optionalAdapter.getView(1, null, search.optionalListView).findViewById(R.id.follow_icon).isEnabled());

        // Row 0 (1013) is not yet followed; a click must store the follow and then disable the
        // icon.
        ImageView follow = search.optionalAdapter.getView(0, null, search.optionalListView).findViewById(R.id.follow_icon);
        follow.performClick();
        waitFor(() -> !follow.isEnabled());
        // The row drawn again (scrolled away and back) still shows the company followed.
        assertFalse(search.optionalAdapter.getView(0, null, search.optionalListView).findViewById(R.id.follow_icon).isEnabled());
        // The new follow is stored at the front, ahead of the seeded 1002.
        assertEquals(Arrays.asList(1013, 1002), stored("honganFollows", "u-2001"));

        // Setting text starts a search with no submit; the match list replaces the history, which
        // the visibility swap confirms.
        search.searchEditText.setText("银");
        waitFor(() -> search.searchAdapter.getCount() == 3);
        assertEquals(View.VISIBLE, search.searchListView.getVisibility());
        assertEquals(View.GONE, search.emptyLayout.getVisibility());
        search.searchEditText.append("行");
        // Waiting on the first name containing both characters makes sure the two-character reply,
        // not the one-character one, is on screen.
        waitFor(() -> search.searchItems.get(0).getParty_full_name().contains("银行"));
        search.searchListView.performItemClick(null, 2, 2);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(HonganDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Search_Flag 1 marks a launch from search, and the party id travels as a string.
        assertEquals(1, detail.getIntExtra("Search_Flag", 0));
        assertEquals(String.valueOf(search.searchItems.get(2).getParty_id()), detail.getStringExtra("party_id"));

        // The clear button empties the field, which brings the history back.
        search.clearButton.performClick();
        // These checks run without waitFor, so clearing must switch back to the history at once.
        assertEquals("", search.searchEditText.getText().toString());
        assertEquals(View.GONE, search.searchListView.getVisibility());
        assertEquals(View.VISIBLE, search.emptyLayout.getVisibility());
    }

    @Test
    public void openingACompanyFromSearchRecordsItAndDeleteClearsTheHistoryAfterAConfirm() throws Exception {
        login("tid", "u-2001");
        // One seeded entry, so a second one after opening a company proves the open was recorded.
        seed("honganSearchHistory", "u-2001", 1013);
        HonganSearchMainActivity search = openSearch();
        search.searchEditText.setText("钢铁");
        waitFor(() -> search.searchAdapter.getCount() == 2);
        search.searchListView.performItemClick(null, 1, 1);
        // next returns the launched detail activity itself, so its fields can be read.
        HonganDetailActivity detail = next(search, HonganDetailActivity.class);
        // The ticker symbol the company page sends when it follows the company.
        assertEquals(search.searchItems.get(1).getTicker_symbol(), detail.tickerSymbol);
        // Recording is asynchronous; the new entry is placed at index 0, in front of 1013.
        waitFor(() -> stored("honganSearchHistory", "u-2001").size() == 2);
        assertEquals(search.searchItems.get(1).getParty_id(), (int) stored("honganSearchHistory", "u-2001").get(0));
        // Lets the detail page's own load finish before the test goes on.
        waitFor(() -> detail.compNameView.getText().toString().contains("钢"));

        search.findViewById(R.id.act_search_main_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除所有历史记录", shadowOf(confirm).getMessage().toString());
        // Still two entries while the dialog is open: nothing is removed until the positive button
        // is pressed.
        assertEquals(2, stored("honganSearchHistory", "u-2001").size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored("honganSearchHistory", "u-2001").isEmpty());
        // Once the stored history is empty, the history list on screen empties too.
        waitFor(() -> search.optionalAdapter.getCount() == 0);
    }
}
