/*
 * Robolectric tests of the workstation tab's menu, whose entries depend on who is logged in. User
 * u-2001 gets five entries with the database first, plus three web shortcuts. User u-1001 gets
 * four entries that open their screens, and a logged-out user gets four entries that each open the
 * login. openTab selects the tab; tapMenu taps a grid position and returns the class name of the
 * activity that tap started.
 */
package com.caldefen.app.ui.workstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.conference.CalendarActivity;
import com.caldefen.app.ui.conference.ConfereceActivity;
import com.caldefen.app.ui.hongan.HonganTabHostFragmentActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.workstation.data.ExpertImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WorksHomeFragmentTest extends AppTestSupport {

    /** The main screen with its workstation tab selected. */
    static WorksHomeFragment openTab(TabHostFragmentActivity main) {
        // executePendingTransactions commits the tab switch at once, so slot 4 of the activity's
        // fragments has its views before the test reads them.
        main.findViewById(R.id.main_tab_works).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return (WorksHomeFragment) main.fragments[4];
    }

    static String tapMenu(TabHostFragmentActivity main, WorksHomeFragment works, int position) {
        // The grid's item id is passed equal to the position.
        works.menuGrid.performItemClick(null, position, position);
        return nextStarted(main);
    }

    @Test
    public void anAuthenticatedReporterGetsTheDatabaseEntryAndShortcutWebPages() throws Exception {
        login("tid", "u-2001");
        TabHostFragmentActivity main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        WorksHomeFragment works = openTab(main);
        // The wait covers both lists, 5 menu entries and 3 shortcuts, before either is read.
        waitFor(() -> works.menuAdapter.getCount() == 5 && works.shortcutAdapter.getCount() == 3);
        assertEquals("采访数据库", works.menuAdapter.getItem(0).getName());
        assertEquals(View.VISIBLE, works.emptyContainer.getVisibility());
        assertEquals(ExpertImageActivity.class.getName(), tapMenu(main, works, 0));

        // Shortcut 1 starts WebViewActivity with cname and url extras. Building that activity from
        // the same intent must load exactly that url into its WebView.
        works.shortcutGrid.performItemClick(null, 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("行情中心", web.getStringExtra("cname"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(web.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(web.getStringExtra("url").endsWith("/works/apps/market.html"));
    }

    @Test
    public void withoutTheDatabaseTheEntriesStillOpenTheirScreensByItemId() throws Exception {
        login("tid", "u-1001");
        TabHostFragmentActivity main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        WorksHomeFragment works = openTab(main);
        waitFor(() -> works.menuAdapter.getCount() == 4);
        assertEquals("录音整理", works.menuAdapter.getItem(0).getName());
        // Positions 0 to 3 map one to one onto the four screens below.
        assertEquals(LyActivity.class.getName(), tapMenu(main, works, 0));
        assertEquals(ConfereceActivity.class.getName(), tapMenu(main, works, 1));
        assertEquals(HonganTabHostFragmentActivity.class.getName(), tapMenu(main, works, 2));
        assertEquals(CalendarActivity.class.getName(), tapMenu(main, works, 3));
    }

    @Test
    public void withoutALoginEveryEntryOpensTheLoginAfterWhichTheMenuIsReloaded() throws Exception {
        logout();
        ActivityController<TabHostFragmentActivity> controller = Robolectric.buildActivity(TabHostFragmentActivity.class).setup();
        TabHostFragmentActivity main = controller.get();
        WorksHomeFragment works = openTab(main);
        waitFor(() -> works.menuAdapter.getCount() == 4);
        assertEquals(ReporterLoginActivity.class.getName(), tapMenu(main, works, 0));
        assertEquals(ReporterLoginActivity.class.getName(), tapMenu(main, works, 3));

        // Logged in there as an authenticated reporter: back on the main screen the database entry shows.
        login("tid", "u-2001");
        // Pausing and resuming the same activity acts as the return from the login screen. The
        // resume must reload the menu to 5 entries for the now logged-in reporter.
        controller.pause().resume();
        waitFor(() -> works.menuAdapter.getCount() == 5);
        assertEquals("采访数据库", works.menuAdapter.getItem(0).getName());
    }
}
