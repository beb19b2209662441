package com.caldefen.app.ui.workstation.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExpertListTest extends AppTestSupport {

    static ExpertBaseActivity openDatabase() {
        ExpertImageActivity image = Robolectric.buildActivity(ExpertImageActivity.class).setup().get();
        image.findViewById(R.id.tv_enter).performClick();
        Intent next = shadowOf(image).getNextStartedActivity();
        assertEquals(ExpertBaseActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ExpertBaseActivity.class, next).setup().get();
    }

    static UserInfoBean tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        Intent detail = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), detail.getComponent().getClassName());
        return (UserInfoBean) detail.getSerializableExtra("expertinfo");
    }

    @Test
    public void theDatabaseListsHotExpertsAndATapOpensTheTappedOne() throws Exception {
        login("tid", "u-2001");
        ExpertBaseActivity base = openDatabase();
        assertEquals(3, base.tabLayout.getTabCount());
        assertEquals("热门专家", base.tabLayout.getTabAt(0).getText());
        ExpertListFragment hot = (ExpertListFragment) base.fragments.get(0);
        waitFor(() -> hot.adapter.getCount() == 5);
        assertEquals("张伟", hot.adapter.getItem(0).getUser_name());
        assertEquals("iu-2", tap(hot.listView, 1).getTid());
    }

    @Test
    public void theAllListPagesOnAndAnEmptyPageEndsIt() throws Exception {
        login("tid", "u-2001");
        ExpertBaseActivity base = openDatabase();
        base.viewPager.setCurrentItem(1);
        ExpertListFragment all = (ExpertListFragment) base.fragments.get(1);
        waitFor(() -> all.adapter.getCount() == 10);
        // Pull-up moves to the next page and appends it.
        pull(all.refreshListView, false);
        // 14 seeded, plus any that another test added.
        int total = StubServer.data.getAsJsonArray("interviewUsers").size();
        waitFor(() -> all.adapter.getCount() == total);
        pull(all.refreshListView, false);
        waitFor(() -> all.page == 3 && all.listView.getFooterViewsCount() == 1);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, all.refreshListView.getMode());
        assertEquals(total, all.adapter.getCount());
        // A tap on the end footer, after the last row, opens nothing.
        all.listView.performItemClick(null, total, total);
        assertNull(shadowOf(base).getNextStartedActivity());
        // Another empty page keeps the one footer (its reply sets the mode back).
        all.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pull(all.refreshListView, false);
        waitFor(() -> all.refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(1, all.listView.getFooterViewsCount());
        // Pull-down reloads page one in place of the list.
        pull(all.refreshListView, true);
        waitFor(() -> all.page == 1 && all.listView.getFooterViewsCount() == 0);
        assertEquals(10, all.adapter.getCount());
    }

    @Test
    public void aRefreshRefusedForAnEndedLoginStillStopsTheSpinner() throws Exception {
        login("tid", "u-2001");
        ExpertBaseActivity base = openDatabase();
        base.viewPager.setCurrentItem(2);
        ExpertListFragment mine = (ExpertListFragment) base.fragments.get(2);
        waitFor(() -> mine.adapter != null && mine.adapter.getCount() > 0);
        logout();
        pull(mine.refreshListView, true);
        waitFor(() -> !mine.refreshListView.isRefreshing());
    }

    @Test
    public void searchFiltersByKeywordAndAnEmptyKeywordSendsNothing() throws Exception {
        login("tid", "u-2001");
        ExpertBaseActivity base = openDatabase();
        base.findViewById(R.id.id_search).performClick();
        Intent next = shadowOf(base).getNextStartedActivity();
        ExpertSearchActivity search = Robolectric.buildActivity(ExpertSearchActivity.class, next).setup().get();

        search.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "请输入搜索关键字".equals(ShadowToast.getTextOfLatestToast()));

        search.searchEdit.setText("证券");
        search.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> search.adapter.getCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(true, search.adapter.getItem(i).getCompany_name().contains("证券"));
        }
        assertEquals(search.adapter.getItem(2).getTid(), tap(search.listView, 2).getTid());
        // Pulling down runs the search again, and the spinner stops with its reply.
        pull(search.refreshListView, true);
        waitFor(() -> !search.refreshListView.isRefreshing());
        assertEquals(4, search.adapter.getCount());
    }
}
