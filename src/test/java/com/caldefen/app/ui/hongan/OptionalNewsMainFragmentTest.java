/*
 * Robolectric tests for the alarm news pages under the tab host's monitoring tab and under the
 * reporters' tab. Each host holds five OptionalNewsFragment pages, among them an ALL page and a
 * NEWS page, and a trading block chosen through BlockPickerDialog. expected computes from the stub
 * server's seeded data what a page should list, and titles reads what a page shows, so every wait
 * compares the two. The monitoring tab limits all its pages to followed companies; the reporters'
 * tab limits only its ALL page. The tests also check that the five pages survive the parent's view
 * being rebuilt and go away with the parent.
 */
package com.caldefen.app.ui.hongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.dialog.BlockPickerDialog;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.HonganMainNewsBean;
import com.caldefen.app.ui.telegraph.OptionalHomeFragment;
import com.caldefen.app.ui.workstation.WebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OptionalNewsMainFragmentTest extends AppTestSupport {

    /** The seeded alarms of the type (or ALL) in the block, of the given companies (or all), newest first. */
    static List<String> expected(String type, String block, List<Integer> partyIds) {
        List<JsonObject> alarms = new ArrayList<>();
        // Keeps each seeded alarm whose type matches (or the type is ALL), whose company is in the
        // given set (null means any) and whose company belongs to the block.
        for (JsonElement a : StubServer.data.getAsJsonArray("honganAlarms")) {
            JsonObject alarm = a.getAsJsonObject();
            int partyId = alarm.get("party_id").getAsInt();
            if ((type.equals("ALL") || type.equals(alarm.get("alarm_type").getAsString()))
                    && (partyIds == null || partyIds.contains(partyId))
                    && company(partyId).getAsJsonArray("blocks").toString().contains("\"" + block + "\"")) alarms.add(alarm);
        }
        // Comparing y before x sorts the date strings newest first; this equals date order only
        // while every date has the same format.
        alarms.sort((x, y) -> y.get("alarm_date").getAsString().compareTo(x.get("alarm_date").getAsString()));
        List<String> titles = new ArrayList<>();
        // Only the first ten are kept, one page of the list.
        for (JsonObject a : alarms.subList(0, Math.min(10, alarms.size()))) titles.add(a.get("alarm_title").getAsString());
        return titles;
    }

    static List<String> titles(OptionalNewsFragment page) {
        List<String> titles = new ArrayList<>();
        // A page is created when the pager first lays out.
        if (page.newsList == null) return titles;
        for (HonganMainNewsBean n : page.newsList) titles.add(n.getAlarm_title());
        return titles;
    }

    static void pickBlock(int row) {
        // The picker is the latest dialog shown; a row click selects a block and the confirm
        // button applies it.
        BlockPickerDialog picker = (BlockPickerDialog) ShadowDialog.getLatestDialog();
        picker.blockList.performItemClick(null, row, row);
        picker.confirmButton.performClick();
    }

    @Test
    public void monitoringTabShowsFollowedCompaniesPerTypeAndTheBlockPickerAppliesToAllPages() throws Exception {
        login("tid", "u-2001");
        List<Integer> followed = Arrays.asList(1002, 1015, 1017);
        seed("honganFollows", "u-2001", followed.toArray(new Integer[0]));
        HonganTabHostFragmentActivity host = openHost();
        host.findViewById(R.id.act_hongan_main_news).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        OptionalNewsMainFragment news = host.newsFragment;
        // Page 0 of the monitoring tab is the ALL page, limited to the followed companies.
        OptionalNewsFragment all = (OptionalNewsFragment) news.fragments.get(0);
        waitFor(() -> titles(all).equals(expected("ALL", "XSHGEA", followed)));
        // A row tap opens a web view with that alarm's URL as the "url" extra.
        all.listView.performItemClick(null, 1, 1);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(all.newsList.get(1).getAlarm_url(), web.getStringExtra("url"));
        // At the end of the list a tap on the "no more" footer opens nothing.
        pull(all.refreshListView, false);
        // The second page adds the remaining five, giving 15.
        waitFor(() -> all.newsList.size() == 15);
        pull(all.refreshListView, false);
        // A further pull finds nothing and adds the end footer, which sits at position 15.
        waitFor(() -> all.listView.getFooterViewsCount() == 1);
        all.listView.performItemClick(null, 15, 15);
        assertNull(shadowOf(host).getNextStartedActivity());

        // Page 1 is the NEWS page, reached through its tab.
        host.findViewById(R.id.flash_bar_tab_news).performClick();
        OptionalNewsFragment newsPage = (OptionalNewsFragment) news.fragments.get(1);
        // The tab's own reload is answered too, so its reply can't come after the block's below.
        waitFor(() -> titles(newsPage).equals(expected("NEWS", "XSHGEA", followed)) && requestsAnswered());

        // The area tab opens the block picker; row 7 selects block 801780, as the expectation that
        // follows shows.
        host.findViewById(R.id.flash_bar_tab_area).performClick();
        pickBlock(7);
        waitFor(() -> titles(newsPage).equals(expected("NEWS", "801780", followed)));
        // The ALL page, not on screen, is marked needReload, and page 4 already holds the new
        // block, so the pick reaches every page.
        assertTrue(all.needReload);
        assertEquals("801780", ((OptionalNewsFragment) news.fragments.get(4)).tradingBlock);
        host.findViewById(R.id.flash_bar_tab_all).performClick();
        // Showing the ALL tab again brings its list to block 801780.
        waitFor(() -> titles(all).equals(expected("ALL", "801780", followed)));
    }

    @Test
    public void theTabsPagesStayFiveWhenItsViewIsRebuiltAndGoWithIt() throws Exception {
        HonganTabHostFragmentActivity host = openHost();
        host.findViewById(R.id.act_hongan_main_news).performClick();
        FragmentManager manager = host.getSupportFragmentManager();
        manager.executePendingTransactions();
        OptionalNewsMainFragment news = host.newsFragment;
        // The page becomes visible only after the pager lays it out.
        waitFor(() -> news.fragments.get(0).isVisible());
        // Detach and attach rebuild the parent's view while keeping the fragment; the pager must
        // still count five pages, not add a second set.
        manager.beginTransaction().detach(news).commitNow();
        manager.beginTransaction().attach(news).commitNow();
        assertEquals(5, news.rollViewPager.getAdapter().getCount());
        waitFor(() -> news.fragments.get(0).isVisible());

        // Removing the parent must take its child pages with it, leaving no OptionalNewsFragment
        // in the activity's manager.
        manager.beginTransaction().remove(news).commitNow();
        for (Fragment f : manager.getFragments()) assertFalse(f instanceof OptionalNewsFragment);
    }

    @Test
    public void reportersTabShowsEveryCompanyPerTypeAndOnlyFollowedOnesUnderAll() throws Exception {
        login("tid", "u-2001");
        List<Integer> followed = Arrays.asList(1002, 1015, 1017);
        seed("honganFollows", "u-2001", followed.toArray(new Integer[0]));
        OptionalHomeFragment home = reportersTab();
        // In the reporters' tab page 0 is NEWS and lists alarms of every company, hence the null
        // set.
        OptionalNewsFragment newsPage = (OptionalNewsFragment) home.fragments.get(0);
        waitFor(() -> titles(newsPage).equals(expected("NEWS", "XSHGEA", null)));

        home.getView().findViewById(R.id.ll_tab_5).performClick();
        // ll_tab_5 selects page 4, the ALL page, which still lists only followed companies.
        OptionalNewsFragment all = (OptionalNewsFragment) home.fragments.get(4);
        waitFor(() -> titles(all).equals(expected("ALL", "XSHGEA", followed)));

        home.getView().findViewById(R.id.ll_tab_1).performClick();
        // The tab's reload is answered first, so its reply can't come after the block's.
        waitFor(AppTestSupport::requestsAnswered);
        // ll_tab_6 opens the block picker in this tab.
        home.getView().findViewById(R.id.ll_tab_6).performClick();
        pickBlock(7);
        waitFor(() -> titles(newsPage).equals(expected("NEWS", "801780", null)));
        // Unlike in the monitoring tab, page 4 still holds the default block right after the pick.
        assertEquals("XSHGEA", all.tradingBlock);
    }

    @Test
    public void theReportersTabBuiltAgainKeepsItsFivePages() throws Exception {
        login("tid", "u-2001");
        OptionalHomeFragment home = reportersTab();
        // The view is built again, as when the pager it sits in swaps it out and back in.
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        home.getParentFragmentManager().beginTransaction().attach(home).commitNow();
        // Five pages after the rebuild, and ll_tab_5 still selects pager item 4, so the tabs drive
        // the rebuilt pager.
        assertEquals(5, home.pagerAdapter.getCount());
        home.getView().findViewById(R.id.ll_tab_5).performClick();
        assertEquals(4, home.viewPager.getCurrentItem());
    }

    /** The reporters' tab, hosted as TelegraphMainFragment adds it for role 2. */
    static OptionalHomeFragment reportersTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OptionalHomeFragment home = new OptionalHomeFragment();
        Bundle args = new Bundle();
        // The role goes in as the integer argument "type"; commitNow adds the fragment and builds
        // its view before returning.
        args.putInt("type", 2);
        home.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }
}
