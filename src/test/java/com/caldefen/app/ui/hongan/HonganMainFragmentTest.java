/*
 * Robolectric tests for the home risk feed: ranking rows, news rows, the banner, cursor paging and
 * the block filter. alarmTitles builds the expected titles for a block from the stub server's seed
 * data. It keeps alarms whose company lists that block and sorts them by alarm_date, newest first.
 * titles maps loaded beans to their titles so the two lists can be compared. openHome waits until
 * the feed shows 7 ranking rows and 10 news rows.
 */
package com.caldefen.app.ui.hongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import app.ui.dialog.BlockPickerDialog;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.HonganMainNewsBean;
import com.caldefen.app.ui.workstation.WebViewActivity;
import com.core.app.ui.popup.FilterPopup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HonganMainFragmentTest extends AppTestSupport {

    /** The seeded alarms of a block, newest first, as the feed must page through them. */
    static List<String> alarmTitles(String block) {
        List<JsonObject> alarms = new ArrayList<>();
        for (JsonElement a : StubServer.data.getAsJsonArray("honganAlarms")) {
            JsonObject alarm = a.getAsJsonObject();
            // The block code is matched with its quotes inside the JSON array text, so only a
            // whole element matches, not part of a longer code.
            if (company(alarm.get("party_id").getAsInt()).getAsJsonArray("blocks").toString().contains("\"" + block + "\"")) alarms.add(alarm);
        }
        // The comparator takes y before x, so later alarm_date strings come first.
        alarms.sort((x, y) -> y.get("alarm_date").getAsString().compareTo(x.get("alarm_date").getAsString()));
        List<String> titles = new ArrayList<>();
        for (JsonObject a : alarms) titles.add(a.get("alarm_title").getAsString());
        return titles;
    }

    static List<String> titles(List<HonganMainNewsBean> news) {
        List<String> titles = new ArrayList<>();
        for (HonganMainNewsBean n : news) titles.add(n.getAlarm_title());
        return titles;
    }

    HonganMainFragment openHome() throws InterruptedException {
        HonganMainFragment home = openHost().homeFragment;
        waitFor(() -> home.topAdapter.getCount() == 7 && home.newsAdapter.getCount() == 10);
        return home;
    }

    @Test
    public void rankingRowsNewsRowsAndTheBannerOpenTheirScreens() throws Exception {
        HonganMainFragment home = openHome();
        home.topListView.performItemClick(null, 1, 1);
        Intent ranking = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(RiskListActivity.class.getName(), ranking.getComponent().getClassName());
        // Ranking row 1 passes its risk type code and its title as extras to the ranking screen.
        assertEquals("ZTWY", ranking.getStringExtra("Fina_Risk_Type"));
        assertEquals("主体违约风险", ranking.getStringExtra("title"));

        // Row 0 of the list is the header, and a tap on its blank area opens nothing; news item 2
        // is row 3.
        ListView list = home.listView;
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
        // A tap on news row 3 starts the web view with the URL of news item 2.
        list.performItemClick(null, 3, 3);
        Intent web = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(home.newsList.get(2).getAlarm_url(), web.getStringExtra("url"));

        android.view.View row = home.newsAdapter.getView(2, null, list);
        // The detail bar passes the item's party_id and short name to the company screen.
        row.findViewById(R.id.detail_layout).performClick();
        Bundle company = shadowOf(home.getActivity()).getNextStartedActivity().getExtras();
        assertEquals(home.newsList.get(2).getParty_id(), company.getString("party_id"));
        assertEquals(home.newsList.get(2).getSec_short_name(), company.getString("Sec_Short_Name"));

        // The banner image opens a FilterPopup dialog that is showing.
        home.bannerImage.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FilterPopup);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedPagesByCursorAndTheBlockFilterStartsTheChosenBlockAfresh() throws Exception {
        HonganMainFragment home = openHome();
        List<String> expected = alarmTitles("XSHGEA");
        assertEquals(expected.subList(0, 10), titles(home.newsList));
        // With the cursor left at the last loaded item, loadNews appends the next page: 10 become
        // 20, in the expected order.
        home.loadNews();
        waitFor(() -> home.newsList.size() == 20);
        assertEquals(expected.subList(0, 20), titles(home.newsList));
        // A pull down clears the cursor: the first page replaces the list.
        home.lastId = "";
        // With the cursor empty, the first 10 replace the list instead of being appended.
        home.loadNews();
        waitFor(() -> home.newsList.size() == 10);
        assertEquals(expected.subList(0, 10), titles(home.newsList));

        home.filterButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BlockPickerDialog);
        BlockPickerDialog picker = (BlockPickerDialog) dialog;
        // Confirm with no block tapped asks for one and keeps the picker open.
        picker.confirmButton.performClick();
        toast("请选择板块");
        assertTrue(picker.isShowing());
        // Row 7 of the picker's block list selects the code 801780.
        picker.blockList.performItemClick(null, 7, 7);
        assertEquals("801780", picker.selectedCode);
        picker.confirmButton.performClick();
        // With a block chosen, confirm closes the picker.
        assertTrue(!picker.isShowing());
        List<String> banks = alarmTitles("801780");
        // The feed restarts on the chosen block. Math.min allows a block with fewer than 10 alarms
        // to fill less than a page.
        waitFor(() -> titles(home.newsList).equals(banks.subList(0, Math.min(10, banks.size()))));
        // The chosen code is kept as the fragment's trading block for later requests.
        assertEquals("801780", home.tradingBlock);
    }
}
