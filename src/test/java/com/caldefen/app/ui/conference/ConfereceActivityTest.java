/*
 * Tests the conference home and detail screens against the server kept in StubServer. The home
 * test checks the banner, the online and upcoming lists, and the history paged ten at a time,
 * including which list positions open which conference. The history sits in a pull-to-refresh
 * ListView behind header rows, so row positions are offset by the header count, and the end footer
 * opens nothing. tid() checks that a tap started the detail screen and returns the tid of the
 * ArticleBean it carries. The detail tests tell a live conference, with its news, scroll-driven
 * title and image viewer, apart from an upcoming one that shows only its start time.
 */
package com.caldefen.app.ui.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiUrls;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.chat.FriendChatActivity;
import com.caldefen.app.ui.view.NonScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfereceActivityTest extends AppTestSupport {

    static String tid(Intent intent) {
        assertEquals(ConfereceDetailActivity.class.getName(), intent.getComponent().getClassName());
        return ((ArticleBean) intent.getSerializableExtra("detailinfo")).getTid();
    }

    @Test
    public void homeShowsBannerSectionsAndPagedHistoryAndOpensEachItem() throws Exception {
        ConfereceActivity home = open(ConfereceActivity.class);
        PullToRefreshListView refresh = home.findViewById(R.id.pulllistview);
        ListView list = refresh.getRefreshableView();
        // The history list's adapter is a HeaderViewListAdapter wrapping the screen's own adapter,
        // so item counts are read from the wrapped one.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        waitFor(() -> adapter.getWrappedAdapter().getCount() == 10);
        NonScrollListView online = home.findViewById(R.id.listview_online);
        NonScrollListView soon = home.findViewById(R.id.listview_soon);
        XBanner banner = home.findViewById(R.id.xBanner);
        waitFor(() -> banner.pages.size() == 3);
        assertEquals(1, online.getAdapter().getCount());
        assertEquals(2, soon.getAdapter().getCount());
        // Covers are addresses the server serves pictures at.
        String cover = ((ArticleBean) online.getAdapter().getItem(0)).getCover_img();
        // Opens a real connection to the cover address and checks that the server answers with a
        // PNG.
        assertEquals("image/png", new java.net.URL(cover).openConnection().getContentType());
        assertEquals(View.VISIBLE, home.findViewById(R.id.soon_layout).getVisibility());
        assertEquals("一季度国民经济运行新闻发布会",
                ((TextView) banner.pages.get(1).findViewById(R.id.banner_title)).getText().toString());

        banner.pages.get(1).performClick();
        assertEquals("nc-2", tid(shadowOf(home).getNextStartedActivity()));
        online.performItemClick(null, 0, 0);
        assertEquals("nc-1", tid(shadowOf(home).getNextStartedActivity()));
        // Position 1 of the upcoming list opens the second upcoming conference.
        soon.performItemClick(null, 1, 1);
        assertEquals("nc-3", tid(shadowOf(home).getNextStartedActivity()));

        // History: newest first, ten a page; an empty page ends the paging with the footer.
        pull(refresh, false);
        waitFor(() -> adapter.getWrappedAdapter().getCount() == 12);
        pull(refresh, false);
        waitFor(() -> list.getFooterViewsCount() == 2); // the list's own loading footer, then the end footer
        // After the empty page, only pulling from the start is left.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());
        // Taps land on the row tapped, after the list's header rows; the footer opens nothing.
        int first = list.getHeaderViewsCount();
        // The first row after the headers is the newest history item. Position first + 11 is the
        // twelfth, the last item of page two.
        list.performItemClick(null, first, 0);
        assertEquals("nc-4", tid(shadowOf(home).getNextStartedActivity()));
        list.performItemClick(null, first + 11, 11);
        assertEquals("nc-15", tid(shadowOf(home).getNextStartedActivity()));
        // A tap on the header's own space, above the history, opens nothing either.
        list.performItemClick(null, first - 1, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The last list position, the end footer, is disabled, so tapping it opens nothing.
        assertTrue(!adapter.isEnabled(list.getCount() - 1));
        // Pulling down reloads page one and takes the footer away.
        pull(refresh, true);
        // After the reload, only the list's loading footer remains and the history is back to page
        // one's ten items.
        waitFor(() -> list.getFooterViewsCount() == 1 && adapter.getWrappedAdapter().getCount() == 10);

        home.findViewById(R.id.calendar_button).performClick();
        assertEquals(CalendarActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.secretary).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
        // The secretary button opens the chat with friend id 1.
        assertEquals("1", chat.getStringExtra("friend_id"));
        home.findViewById(R.id.down).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aHistoryPageThatFailsIsAskedForAgainByTheNextPull() throws Exception {
        ConfereceActivity home = open(ConfereceActivity.class);
        PullToRefreshListView refresh = home.findViewById(R.id.pulllistview);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) refresh.getRefreshableView().getAdapter();
        waitFor(() -> adapter.getWrappedAdapter().getCount() == 10);
        String history = ApiUrls.historyNewsConferencesUrl;
        // The static URL points at an unreachable path for one pull, and finally restores it so
        // later steps and tests get the real one.
        ApiUrls.historyNewsConferencesUrl = ApiUrls.baseUrl + "unreachable";
        try {
            pull(refresh, false);
            waitFor(() -> !refresh.isRefreshing());
        } finally {
            ApiUrls.historyNewsConferencesUrl = history;
        }
        pull(refresh, false);
        waitFor(() -> !refresh.isRefreshing());
        // Reaching 12 shows that the failed page was not skipped: the next pull asked for page two
        // again.
        assertEquals(12, adapter.getWrappedAdapter().getCount());
    }

    @Test
    public void liveConferenceShowsItsNewsWithTheImageViewerAndTheSecretary() throws Exception {
        ArticleBean item = new ArticleBean();
        item.setTid("nc-1");
        item.setTitle("新能源汽车产业发展新闻发布会");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfereceDetailActivity.class);
        intent.putExtra("detailinfo", item);
        ConfereceDetailActivity detail = Robolectric.buildActivity(ConfereceDetailActivity.class, intent).setup().get();
        // The live conference nc-1 has three news items. Its remark is shown, and the live layout
        // takes the place of the start time.
        waitFor(() -> detail.adapter.getCount() == 3);
        assertEquals("工信部介绍新能源汽车产业发展情况及下一步工作安排", detail.remarkView.getText().toString());
        assertEquals(View.VISIBLE, detail.liveLayout.getVisibility());
        assertEquals(View.GONE, detail.startTimeLayout.getVisibility());

        // The live bar and the conference title take over only once the header row scrolls away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A 5-pixel scroll switches the title to the live caption and hides the bottom bar while
        // the header row is still on screen.
        detail.listView.scrollListBy(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("新闻发布会直播", detail.navbar.mTitleTextView.getText().toString());
        assertEquals(View.GONE, detail.bottomLayout.getVisibility());
        // A late layout can still change the header's height: scroll on until the header row is gone.
        waitFor(() -> {
            // Each pass scrolls by the header's current height, and the wait repeats until the
            // first visible position is past the header rows.
            detail.listView.scrollListBy(detail.headerView.getHeight());
            return detail.listView.getFirstVisiblePosition() >= detail.listView.getHeaderViewsCount();
        });
        assertEquals("新能源汽车产业发展新闻发布会", detail.navbar.mTitleTextView.getText().toString());
        assertEquals(View.VISIBLE, detail.bottomLayout.getVisibility());

        View row = detail.adapter.getView(0, null, detail.listView);
        ViewGroup images = row.findViewById(R.id.article_content_image_container);
        // The first news item carries two images; tapping the second one opens the image dialog,
        // which is added once the looper runs.
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).findViewById(R.id.article_content_image).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(detail.imageDialog);
        assertTrue(detail.imageDialog.isAdded());

        // The title bar's right control opens the chat with the secretary, passed by name.
        detail.navbar.mRightContainer.performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("小秘书", chat.getStringExtra("user_name"));
    }

    @Test
    public void upcomingConferenceShowsItsStartTimeAndNoNews() throws Exception {
        ArticleBean item = new ArticleBean();
        item.setTid("nc-3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfereceDetailActivity.class);
        intent.putExtra("detailinfo", item);
        ConfereceDetailActivity detail = Robolectric.buildActivity(ConfereceDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.startTimeLayout.getVisibility() == View.VISIBLE);
        assertEquals("稳外贸稳外资政策新闻发布会", detail.titleView.getText().toString());
        // The start time shows a date with hours and minutes; the seeded upcoming conference
        // starts at 15:00.
        assertTrue(detail.startTimeView.getText().toString().matches("开始时间：\\d{4}-\\d\\d-\\d\\d 15:00"));
        assertEquals(View.GONE, detail.liveLayout.getVisibility());
        // An upcoming conference lists no news.
        assertEquals(0, detail.adapter.getCount());
    }
}
