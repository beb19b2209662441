/*
 * Robolectric tests for the company detail screen, reached from a row of the home feed.
 * openFromNewsRow opens the host and waits for 10 feed rows. It walks to the first row whose
 * party_id matches, clicks that row's detail bar and waits for the company name, the alarm area
 * and the bond list adapter. One test checks the rating, today's risk labels, the newest alarm
 * date, the bond table, the chart tabs, following, the more dialog and the disclaimer link. The
 * other checks that bond rows scroll together and that the company's alarm list pages, survives a
 * failed page and ends with a footer.
 */
package com.caldefen.app.ui.hongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.api.ApiUrls;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.ui.view.CHScrollView;
import com.caldefen.app.ui.workstation.WebViewActivity;
import com.google.gson.JsonObject;

import core.common.app.widget.dialog.LineBarChartSelectDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HonganDetailActivityTest extends AppTestSupport {

    /**
     * Party id of the company the tests open. It is used both to find the feed row and to read the
     * company's seed record.
     */
    static final int BANK = 1002;

    /** A company page as a news row's detail bar opens it. */
    static HonganDetailActivity openFromNewsRow(int partyId) throws InterruptedException {
        HonganMainFragment home = openHost().homeFragment;
        waitFor(() -> home.newsAdapter.getCount() == 10);
        // row moves forward until a news item's party_id string equals partyId. The loop relies on
        // a matching item being in the first 10 loaded.
        int row = 0;
        while (!home.newsList.get(row).getParty_id().equals(String.valueOf(partyId))) row++;
        // getView builds a detached row for that item. Clicking its detail bar starts the company
        // screen.
        home.newsAdapter.getView(row, null, home.listView).findViewById(R.id.detail_layout).performClick();
        HonganDetailActivity detail = next(home.getActivity(), HonganDetailActivity.class);
        waitFor(() -> detail.compNameView.getText().length() > 0 && detail.alarmLayout.getVisibility() == View.VISIBLE
                && detail.bondListView.getAdapter() != null);
        return detail;
    }

    @Test
    public void companyPageShowsRatingAlarmBondsAndTabsAndFollows() throws Exception {
        // Logging in as u-2001 and seeding that user's follows ties the later follow to that
        // user's stored list.
        login("tid", "u-2001");
        seed("honganFollows", "u-2001");
        HonganDetailActivity detail = openFromNewsRow(BANK);
        JsonObject bank = company(BANK);
        assertEquals("江南银行", detail.compNameView.getText().toString());
        // The rating bar for this company shows one star.
        assertEquals(1, RiskListActivityTest.stars(detail.ratingBar));
        ViewGroup labels = (ViewGroup) detail.todayRiskContainer.getChildAt(0);
        // There is one label view for each entry in the company's today_risk_point array.
        assertEquals(bank.getAsJsonArray("today_risk_point").size(), labels.getChildCount());
        // newest starts empty and keeps the greatest alarm_date string among this company's
        // alarms, so any date replaces the empty start value.
        String newest = "";
        for (com.google.gson.JsonElement a : StubServer.data.getAsJsonArray("honganAlarms")) {
            JsonObject alarm = a.getAsJsonObject();
            if (alarm.get("party_id").getAsInt() == BANK && alarm.get("alarm_date").getAsString().compareTo(newest) > 0) newest = alarm.get("alarm_date").getAsString();
        }
        assertEquals(newest, detail.alarmDateView.getText().toString());
        assertEquals(View.VISIBLE, detail.moreView.getVisibility());
        // The header row and one row per bond.
        assertEquals(bank.getAsJsonArray("bonds").size() + 1, detail.bondListView.getAdapter().getCount());

        // Tabs: abnormal items, then the crisis chart and the cash chart.
        CompFinaAbnormalFragment abnormal = (CompFinaAbnormalFragment) detail.fragments.get(0);
        // The first tab's abnormal-items fragment lists 3 items.
        waitFor(() -> abnormal.adapter.getCount() == 3);
        detail.findViewById(R.id.tab_2).performClick();
        // tab_2 selects pager item 1 and swaps which indicator is visible.
        assertEquals(1, detail.contentPager.getCurrentItem());
        assertEquals(View.VISIBLE, detail.secondTabIndicator.getVisibility());
        assertEquals(View.INVISIBLE, detail.firstTabIndicator.getVisibility());
        BarChartFragment crisis = (BarChartFragment) detail.fragments.get(1);
        waitFor(() -> crisis.barChart != null && crisis.barChart.data != null);
        assertEquals(5, crisis.chartBeans.size());
        // The first bar's colour is the chartcolor of the first chart bean, so colours follow the
        // bean order.
        assertEquals(crisis.chartBeans.get(0).getChartcolor(), (int) crisis.colors.get(0));
        detail.findViewById(R.id.tab_4).performClick();
        // tab_4 maps to fragments index 3, the cash chart, whose custom title is shown.
        BarChartFragment cash = (BarChartFragment) detail.fragments.get(3);
        waitFor(() -> cash.barChart != null && cash.barChart.data != null);
        assertEquals(View.VISIBLE, cash.rootView.findViewById(R.id.barCumstomTitle).getVisibility());

        detail.addButton.performClick();
        // The follow disables the add button and stores BANK as the first entry of the user's
        // follows.
        waitFor(() -> !detail.addButton.isEnabled());
        assertEquals(BANK, (int) stored("honganFollows", "u-2001").get(0));

        detail.moreButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LineBarChartSelectDialog);
        detail.disclaimerView.performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiUrls.disclaimerUrl, web.getStringExtra("url"));
    }

    @Test
    public void bondRowsScrollTogetherAndMoreNewsPagesThroughTheCompanysAlarms() throws Exception {
        HonganDetailActivity detail = openFromNewsRow(BANK);
        ListView bonds = detail.bondListView;
        // Measuring at an exact 320-pixel width and laying the list out makes it create child
        // views. Child 1 is then the first bond row, after the header row.
        bonds.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bonds.layout(0, 0, 320, bonds.getMeasuredHeight());
        CHScrollView row = bonds.getChildAt(1).findViewById(R.id.item_scroll);
        CHScrollView header = detail.scrollViews.get(0);
        // A down event reaches the row before it is scrolled, as with a finger touch.
        row.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.scrollTo(60, 0);
        // The header follows with a smooth scroll: run its animation frames.
        for (int i = 0; i < 40 && header.getScrollX() != 60; i++) {
            // The loop stops once the header reaches 60 or after 40 steps of 50 ms each, which is
            // 2 seconds of animation time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            header.computeScroll();
        }
        assertEquals(60, row.getScrollX());
        assertEquals(60, header.getScrollX());

        detail.moreView.performClick();
        // The more link opens the alarm list for the same company, titled with its name.
        HonganNewsListActivity more = next(detail, HonganNewsListActivity.class);
        assertEquals("江南银行", ((android.widget.TextView) more.findViewById(R.id.navbar_title_text)).getText().toString());
        waitFor(() -> more.newsList.size() == 10);
        // A failed pull up leaves the next one asking for the same page.
        String url = ApiUrls.queryPubSentimentRiskUrl;
        // The static URL is swapped for one that cannot be reached, so the next-page request
        // fails. The finally block restores it for the rest of the run.
        ApiUrls.queryPubSentimentRiskUrl = ApiUrls.hasUrl + "unreachable";
        try {
            pull(more.pullRefreshList, false);
            waitFor(() -> !more.pullRefreshList.isRefreshing());
        } finally {
            ApiUrls.queryPubSentimentRiskUrl = url;
        }
        // Paging is driven by hand from here. The first page's 10 plus the next page's 5 make 15,
        // then the following empty page adds the end footer and leaves 15.
        more.pageNo++;
        more.loadNews();
        waitFor(() -> more.newsList.size() == 15);
        more.pageNo++;
        more.loadNews();
        waitFor(() -> more.listView.getFooterViewsCount() > 0);
        assertEquals(15, more.newsList.size());
        // Position 15 is the footer, so tapping it starts nothing. Position 14, the last alarm,
        // opens its alarm_url.
        more.listView.performItemClick(null, 15, 15);
        assertNull(shadowOf(more).getNextStartedActivity());
        more.listView.performItemClick(null, 14, 14);
        assertEquals(more.newsList.get(14).getAlarm_url(), shadowOf(more).getNextStartedActivity().getStringExtra("url"));
        // Rows in this company list hide the detail bar, since they already belong to one company.
        assertEquals(View.GONE, more.newsAdapter.getView(0, null, more.listView).findViewById(R.id.detail_layout).getVisibility());
    }
}
