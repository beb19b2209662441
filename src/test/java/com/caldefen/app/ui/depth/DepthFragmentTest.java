/*
 * Robolectric tests drive the in-depth tab of the main tab activity, and each test starts from
 * openDepthTab. That method builds the activity, clicks the tab, drains the main looper and waits
 * until the first category page has its list and banner. page reads a category's NewsListFragment
 * by index from the tab's fragment list. openedId checks that the last started activity is the
 * news detail screen and returns the id extra it was given. The tests cover taps on the banner,
 * top group and list rows, paging up and down, switching category tabs and rebuilding the tab's
 * view.
 */
package com.caldefen.app.ui.depth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepthFragmentTest extends AppTestSupport {

    /**
     * Set by openDepthTab and read by openedId, so openedId works only after openDepthTab has run
     * in the same test.
     */
    TabHostFragmentActivity main;

    /** The main screen with its in-depth tab tapped, once the tab's first page has loaded. */
    DepthFragment openDepthTab() throws InterruptedException {
        main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_depth).performClick();
        // Runs the main-looper work queued by the click before the tab's fragment is read from the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of the activity's fragments array is the in-depth tab; the cast fails if another
        // fragment sits there.
        DepthFragment depth = (DepthFragment) main.fragments[1];
        NewsListFragment page = page(depth, 0);
        // The first page counts as loaded only when both hold: 10 articles in the list adapter and
        // 2 banner pages.
        waitFor(() -> page.deepNewsAdapter.getCount() == 10 && page.banner.pages.size() == 2);
        return depth;
    }

    static NewsListFragment page(DepthFragment depth, int index) {
        return (NewsListFragment) depth.fragments.get(index);
    }

    String openedId() {
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so a test that
        // taps several times calls openedId once per tap, in order.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("id");
    }

    @Test
    public void theTabShowsBannerTopGroupsAndListAndEachOpensItsArticle() throws Exception {
        NewsListFragment page = page(openDepthTab(), 0);
        // The first category page has newsType 1.
        assertEquals(1, page.newsType);
        assertEquals(View.VISIBLE, page.bannerContainer.getVisibility());
        assertEquals(1, page.topNewsAdapter.getCount());
        assertEquals(View.VISIBLE, page.topDivider.getVisibility());

        // Banner page 1 opens entry 1 of bannerList, so banner pages and bannerList share one
        // index.
        page.banner.pages.get(1).performClick();
        assertEquals(page.bannerList.get(1).getNews_id(), openedId());

        page.topNewsListView.performItemClick(null, 0, 0);
        assertEquals("dn-1", openedId());
        // getView builds a fresh row for group 0 outside the list. The title under the second
        // image in that row's image strip opens the group's second news item.
        View group = page.topNewsAdapter.getView(0, null, page.topNewsListView);
        ((LinearLayout) group.findViewById(R.id.ll_images)).getChildAt(1).findViewById(R.id.tv_imgtitle).performClick();
        assertEquals(page.topList.get(0).getNews_list().get(1).getTid(), openedId());

        // A tapped row opens the article shown in that row, past the header.
        for (int position : new int[]{1, 4}) {
            // Positions 1 and 4 count the header row, so the expected article is read with
            // getItemAtPosition rather than by indexing deepNewsList.
            page.listView.performItemClick(null, position, 0);
            assertEquals(((ArticleBean) page.listView.getItemAtPosition(position)).getTid(), openedId());
        }
        page.listView.performItemClick(null, 1, 0);
        // The intent from a tap on position 1 is used to build the real detail screen. Because of
        // the one header row, that screen should show deepNewsList index 0.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // detail stays null until the article has loaded, so title and tid are read only after it
        // is set.
        waitFor(() -> detail.detail != null);
        assertEquals(page.deepNewsList.get(0).getTitle(), detail.titleText.getText().toString());
        assertEquals(page.deepNewsList.get(0).getTid(), detail.detail.getTid());
    }

    @Test
    public void eachCategoryPagesItsOwnArticlesUntilAnEmptyPageAndPullDownStartsOver() throws Exception {
        DepthFragment depth = openDepthTab();
        NewsListFragment first = page(depth, 0);
        // A pull with false asks for the next page, taking the list from 10 to 13 articles while
        // both pull directions stay on.
        pull(first.pullToRefreshListView, false);
        waitFor(() -> first.deepNewsAdapter.getCount() == 13);
        assertEquals(PullToRefreshBase.Mode.BOTH, first.pullToRefreshListView.getMode());
        pull(first.pullToRefreshListView, false);
        // The next page is empty. The end footer appears, the mode narrows to PULL_FROM_START so
        // only pull-down is left, and the count stays at 13.
        waitFor(() -> first.listView.getFooterViewsCount() == 1);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, first.pullToRefreshListView.getMode());
        assertEquals(13, first.deepNewsAdapter.getCount());

        // A pull with true starts over. The list drops back to the 10-article first page, the
        // footer goes, both directions return and pageNum is back to 1.
        pull(first.pullToRefreshListView, true);
        waitFor(() -> first.deepNewsAdapter.getCount() == 10);
        waitFor(() -> first.listView.getFooterViewsCount() == 0);
        assertEquals(PullToRefreshBase.Mode.BOTH, first.pullToRefreshListView.getMode());
        assertEquals(1, first.pageNum);

        // The third category tab shows the third page with only its own articles.
        depth.getView().findViewById(R.id.rl_news_type3).performClick();
        // The third tab selects pager item 2. Its indicator is shown and the first tab's indicator
        // is hidden.
        assertEquals(2, depth.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, depth.indicator3.getVisibility());
        assertEquals(View.INVISIBLE, depth.indicator1.getVisibility());
        NewsListFragment third = page(depth, 2);
        // The third page loads on its own, with 4 articles and 2 banner pages.
        waitFor(() -> third.deepNewsAdapter.getCount() == 4 && third.banner.pages.size() == 2);
        for (ArticleBean article : third.deepNewsList) {
            assertEquals(3, article.getType());
        }
        // Comparing first tids shows the third page did not reuse the first page's list.
        assertFalse(third.deepNewsList.get(0).getTid().equals(first.deepNewsList.get(0).getTid()));
    }

    @Test
    public void theEndFooterIsNoRowAndTheShownTopGroupStillOpensAfterARefreshWithoutOne() throws Exception {
        NewsListFragment page = page(openDepthTab(), 0);
        pull(page.pullToRefreshListView, false);
        waitFor(() -> page.deepNewsAdapter.getCount() == 13);
        pull(page.pullToRefreshListView, false);
        waitFor(() -> page.listView.getFooterViewsCount() == 1);
        // The footer takes the last position of the list's wrapping adapter. isEnabled false there
        // means the footer is not a tappable article row.
        assertFalse(page.listView.getAdapter().isEnabled(page.listView.getCount() - 1));

        JsonObject head = seeded("deepNews", "dn-1");
        // Without it the server sends no top group.
        JsonElement top = head.remove("top_news");
        // The finally block puts top_news back on the same seeded object, so later tests see the
        // full data even if the wait fails.
        try {
            pull(page.pullToRefreshListView, true);
            waitFor(() -> page.listView.getFooterViewsCount() == 0);
        } finally {
            head.add("top_news", top);
        }
        // The refresh brought no top group, yet row 0 of the top list still opens dn-1: the group
        // shown before the refresh stays usable.
        page.topNewsListView.performItemClick(null, 0, 0);
        assertEquals("dn-1", openedId());
    }

    @Test
    public void theTabsViewBuiltAgainKeepsItsFourPages() throws Exception {
        DepthFragment depth = openDepthTab();
        // The view is built again, as when the tab comes back from the back stack.
        main.getSupportFragmentManager().beginTransaction().detach(depth).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(depth).commitNow();
        // After the detach and attach the pager adapter still has four pages. The fourth category
        // tab selects item 3 and shows its own indicator.
        assertEquals(4, depth.pagerAdapter.getCount());
        depth.getView().findViewById(R.id.rl_news_type4).performClick();
        assertEquals(3, depth.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, depth.indicator4.getVisibility());
    }
}
