/*
 * Robolectric tests for the tab host that switches between the home and news fragments. The first
 * test checks the start-up loads (trading blocks saved to user prefs, the static rating map, the
 * home lists). It then checks that a tab click shows one fragment, hides the other and toggles the
 * optional button, which is visible only on the news tab. The second test recreates the host with
 * the news tab selected and checks that the restored host has a single home fragment and shows
 * home, not news.
 */
package com.caldefen.app.ui.hongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HonganTabHostFragmentActivityTest extends AppTestSupport {

    @Test
    public void hostShowsHomeLoadsBlocksAndRatingsAndSwitchesToTheNewsTab() throws Exception {
        HonganTabHostFragmentActivity host = openHost();
        // The block list is saved to prefs asynchronously; the wait ends once all eight are there.
        waitFor(() -> new UserPrefs(host).getTradingBlocks().size() == 8);
        // The static rating map is filled during start-up; the ranking tests read it to choose how
        // a row shows its rating.
        assertEquals(Integer.valueOf(1), HonganTabHostFragmentActivity.ratingMap.get("B-"));
        HonganMainFragment home = host.homeFragment;
        assertTrue(home.isVisible());
        waitFor(() -> home.topAdapter.getCount() == 7 && home.newsAdapter.getCount() == 10);
        View optional = host.findViewById(R.id.act_hongan_main_optionalButton);
        assertEquals(View.GONE, optional.getVisibility());

        host.findViewById(R.id.act_hongan_main_news).performClick();
        // Tab clicks commit fragment transactions that run later; executing them now makes
        // isVisible reliable.
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(host.newsFragment.isVisible());
        assertFalse(home.isVisible());
        assertEquals(View.VISIBLE, optional.getVisibility());
        optional.performClick();
        // nextStarted gives the class name of the activity the click launched.
        assertEquals(OptionalListActivity.class.getName(), nextStarted(host));
        host.findViewById(R.id.act_hongan_main_searchButton).performClick();
        assertEquals(HonganSearchMainActivity.class.getName(), nextStarted(host));

        host.findViewById(R.id.act_hongan_main_home).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.isVisible());
        assertEquals(View.GONE, optional.getVisibility());
    }

    @Test
    public void aRotatedHostKeepsOneFragmentPerTabAndShowsHome() throws Exception {
        ActivityController<HonganTabHostFragmentActivity> controller = Robolectric.buildActivity(HonganTabHostFragmentActivity.class).setup();
        controller.get().findViewById(R.id.act_hongan_main_news).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // recreate runs the destroy and re-create path with saved state, as a rotation does.
        controller.recreate();
        HonganTabHostFragmentActivity host = controller.get();
        host.getSupportFragmentManager().executePendingTransactions();
        int homes = 0;
        // Counts the home fragments after the restore; a host that added a fresh one on top of the
        // restored one would give two.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (f instanceof HonganMainFragment) homes++;
        assertEquals(1, homes);
        assertTrue(host.homeFragment.isVisible());
        assertFalse(host.newsFragment.isVisible());
    }
}
