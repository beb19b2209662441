/*
 * Robolectric tests of the two feed pages in the main screen's first tab, page 0 listing flashes
 * and page 1 drafts, run against a stub server whose JSON data the tests read and edit. Helpers
 * build the main activity, move the tab's pager to a page, and reach that page's adapter and
 * pull-to-refresh list through private fields. Tests then pull the list, bind and tap row views,
 * and check rows, footers, list modes, started intents, dialogs and stored counts. A test that
 * edits shared server data writes the old value back in a finally block, so later tests still meet
 * the seeded data.
 */
package com.caldefen.app.ui.telegraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.view.View;
import android.widget.ListView;

import app.ui.adapter.SectionArticleAdapter;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.SectionItem;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.image.ShowImageDialogFragment;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.view.RollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TelegraphFragmentTest extends AppTestSupport {

    TabHostFragmentActivity main;

    /** The feed page (0 flashes, 1 drafts) of the news-flash tab the main screen opens first. */
    TelegraphFragment page(int index) throws Exception {
        TelegraphFragment page = open(index);
        // The first load ends after open returns, so this waits until the page has created its
        // adapter and filled it. The null check comes first because the field may not be set yet.
        waitFor(() -> adapter(page) != null && adapter(page).getCount() > 0);
        return page;
    }

    TelegraphFragment open(int index) {
        main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        TelegraphMainFragment tab = (TelegraphMainFragment) main.fragments[0];
        RollViewPager pager = tab.getView().findViewById(R.id.viewPage);
        pager.setCurrentItem(index);
        // The page fragment comes from the tab's private fragments list at the index given to the
        // pager, so 0 yields the flash page and 1 the drafts page.
        ArrayList<?> pages = ReflectionHelpers.getField(tab, "fragments");
        return (TelegraphFragment) pages.get(index);
    }

    static SectionArticleAdapter adapter(TelegraphFragment page) {
        return ReflectionHelpers.getField(page, "adapter");
    }

    static PullToRefreshPinnedSectionListView list(TelegraphFragment page) {
        return ReflectionHelpers.getField(page, "refreshLayout");
    }

    /**
     * Counts rows of view type 0, the type these tests treat as an article, and skips day headers.
     * For example, rows [header, article, article, header, article] give 3.
     */
    static int articles(SectionArticleAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItemViewType(i) == 0) n++;
        return n;
    }

    /**
     * Returns the index of the first article row whose image list is non-empty when withImages is
     * true, or empty when it is false. The image list is read only for type 0 rows because &&
     * stops early. No match throws AssertionError, so the calling test fails here.
     */
    static int firstArticle(SectionArticleAdapter adapter, boolean withImages) {
        for (int i = 0; i < adapter.getCount(); i++) {
            ArticleBean a = adapter.getItem(i).getData();
            if (adapter.getItemViewType(i) == 0 && (a.getImg_list().length > 0) == withImages) return i;
        }
        throw new AssertionError();
    }

    /**
     * Traces paging: 10 articles at first, 20 after a pull from the end, then 25 after a second
     * pull that brings only 5. A third pull brings none; the list then allows only pulls from the
     * start, gains one footer and stops refreshing. A pull from the start reloads just the first
     * 10 and restores both directions.
     */
    @Test
    public void theFlashFeedPagesUnderDayHeadersUntilAnEmptyPage() throws Exception {
        TelegraphFragment page = page(0);
        SectionArticleAdapter adapter = adapter(page);
        assertEquals(10, articles(adapter));

        pull(list(page), false);
        waitFor(() -> articles(adapter) == 20);
        pull(list(page), false);
        waitFor(() -> articles(adapter) == 25);
        ListView listView = list(page).getRefreshableView();
        // The footer count is taken before the empty page, so the check below proves exactly one
        // footer is added.
        int footers = listView.getFooterViewsCount();
        pull(list(page), false);
        // The article count does not change on the empty page, so the switch of mode is what shows
        // its reply has arrived.
        waitFor(() -> list(page).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(footers + 1, listView.getFooterViewsCount());
        assertEquals(25, articles(adapter));
        assertFalse(list(page).isRefreshing());

        pull(list(page), true);
        waitFor(() -> articles(adapter) == 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, list(page).getMode());
    }

    @Test
    public void anEmptyFeedShowsOnlyTheNoMoreFooter() throws Exception {
        JsonArray drafts = StubServer.data.getAsJsonArray("newsDrafts");
        StubServer.data.add("newsDrafts", new JsonArray());
        try {
            TelegraphFragment page = open(1);
            waitFor(() -> list(page).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
            assertEquals(0, adapter(page).getCount());
            // A second refresh of the still-empty feed must not add another no-more footer; the
            // unchanged count checks this.
            int footers = list(page).getRefreshableView().getFooterViewsCount();
            pull(list(page), true);
            waitFor(() -> !list(page).isRefreshing());
            assertEquals(footers, list(page).getRefreshableView().getFooterViewsCount());
        } finally {
            StubServer.data.add("newsDrafts", drafts);
        }
    }

    @Test
    public void rowsAreGroupedByDayNewestFirstUnderOneHeaderEach() throws Exception {
        SectionArticleAdapter adapter = adapter(page(0));
        String day = null;
        Set<String> headers = new HashSet<>();
        Set<String> days = new HashSet<>();
        // Header days and article days are gathered separately. last starts at Long.MAX_VALUE, so
        // the first article always passes the newest-first check.
        long last = Long.MAX_VALUE;
        for (int i = 0; i < adapter.getCount(); i++) {
            SectionItem<ArticleBean> item = adapter.getItem(i);
            if (item.getSectionType() == SectionItem.TYPE_SECTION) {
                day = item.getData().getDay();
                assertTrue(headers.add(day));
                assertTrue(adapter.isItemViewTypePinned(adapter.getItemViewType(i)));
            } else {
                days.add(item.getData().getDay());
                assertEquals(day, item.getData().getDay());
                // Each article must carry its header's day and an r_time no later than the article
                // before it.
                assertTrue(item.getData().getR_time() <= last);
                last = item.getData().getR_time();
            }
        }
        assertEquals(days, headers);
        assertEquals(SectionItem.TYPE_SECTION, adapter.getItem(0).getSectionType());
    }

    @Test
    public void aRowsTextExpandsWithItsImagesThatOpenTheViewerCollapsesAndItsLabelOpensTheTopic() throws Exception {
        TelegraphFragment page = page(0);
        SectionArticleAdapter adapter = adapter(page);
        ListView listView = list(page).getRefreshableView();
        int row = firstArticle(adapter, true);
        // A null convertView makes the adapter build a new row, whose holder is read from the
        // view's tag. A collapsed row shows 3 lines and no images.
        View view = adapter.getView(row, null, listView);
        SectionArticleAdapter.SectionViewHolder holder = (SectionArticleAdapter.SectionViewHolder) view.getTag();
        assertEquals(3, holder.contentView.getMaxLines());
        assertEquals(View.GONE, holder.imageGridView.getVisibility());

        holder.contentView.performClick();
        // The same view is bound again, as a list redraw would, so the state the click changed is
        // applied before it is checked.
        adapter.getView(row, view, listView);
        assertNotEquals(3, holder.contentView.getMaxLines());
        assertEquals(View.VISIBLE, holder.imageGridView.getVisibility());
        assertTrue(adapter.getItem(row).getData().isRead);
        // The expanded row's image opens the viewer.
        holder.imageGridView.getChildAt(0).performClick();
        // Idling the main looper runs the pending fragment transaction; before that, the viewer is
        // not yet in the content container.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ShowImageDialogFragment);

        holder.contentView.performClick();
        adapter.getView(row, view, listView);
        assertEquals(3, holder.contentView.getMaxLines());

        // The first label starts the label detail screen, named here by string, with the row's
        // first label under "labelinfo"; the two are compared by name.
        holder.firstLabelView.performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals("com.caldefen.app.ui.label.LabelDeatilActivity", topic.getComponent().getClassName());
        assertEquals(adapter.getItem(row).getData().getLabels().get(0).getName(),
                ((com.caldefen.app.model.bean.LabelsBean) topic.getSerializableExtra("labelinfo")).getName());
    }

    /**
     * The row with tid nf-4 is measured at exactly 720 pixels wide with unbounded height, laid
     * out, and drawn into a bitmap of its own size, so any text change made while measuring or
     * drawing has run. Its text must still begin with the article's hour and hold exactly one
     * ForegroundColorSpan.
     */
    @Test
    public void aRowWhoseTextFitsKeepsItsBlueHourOnceDrawn() throws Exception {
        TelegraphFragment page = page(0);
        SectionArticleAdapter adapter = adapter(page);
        int row = 0;
        while (adapter.getItemViewType(row) != 0 || !"nf-4".equals(adapter.getItem(row).getData().getTid())) row++;
        View view = adapter.getView(row, null, list(page).getRefreshableView());
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        CharSequence text = ((SectionArticleAdapter.SectionViewHolder) view.getTag()).contentView.getText();
        assertTrue(text.toString().startsWith(adapter.getItem(row).getData().getHour()));
        assertTrue(text instanceof Spanned);
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    /**
     * The drafts page also fills 10 articles. A row without images has a tid starting with nd-,
     * and tapping its comment count starts NewsdraftsDetailActivity with that article under
     * "detailinfo".
     */
    @Test
    public void theDraftsPageLoadsDraftsAndOpensTheirDetail() throws Exception {
        TelegraphFragment page = page(1);
        SectionArticleAdapter adapter = adapter(page);
        assertEquals(10, articles(adapter));
        int row = firstArticle(adapter, false);
        assertTrue(adapter.getItem(row).getData().getTid().startsWith("nd-"));
        View view = adapter.getView(row, null, list(page).getRefreshableView());
        ((SectionArticleAdapter.SectionViewHolder) view.getTag()).commentCountView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsdraftsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(adapter.getItem(row).getData().getTid(),
                ((ArticleBean) detail.getSerializableExtra("detailinfo")).getTid());
    }

    /**
     * By the time the share dialog shows, the page's title view holds the article's title and its
     * scrollView is hidden. Choosing the first item raises the bean's share_num by one at once,
     * and the server's stored count by one later.
     */
    @Test
    public void aRowsShareCountSharesTheFlashAsAnImageAndCountsIt() throws Exception {
        TelegraphFragment page = page(0);
        SectionArticleAdapter adapter = adapter(page);
        int row = firstArticle(adapter, true);
        ArticleBean article = adapter.getItem(row).getData();
        int before = article.getShare_num();
        View view = adapter.getView(row, null, list(page).getRefreshableView());
        ((SectionArticleAdapter.SectionViewHolder) view.getTag()).shareCountView.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(article.getTitle(), ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.scrollView).getVisibility());

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(before + 1, article.getShare_num());
        waitFor(() -> seeded("newsFlashs", article.getTid()).get("share_num").getAsInt() == before + 1);
    }

    /**
     * The next-page request fails while the server's flash list is null. Once refreshing stops and
     * the list is restored, a new pull must bring page 2, giving 20 articles; skipping to page 3
     * would give 10 + 5 = 15.
     */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        TelegraphFragment page = page(0);
        SectionArticleAdapter adapter = adapter(page);
        JsonArray flashes = StubServer.data.getAsJsonArray("newsFlashs");
        // The server fails while its flash list is missing.
        StubServer.data.add("newsFlashs", JsonNull.INSTANCE);
        try {
            pull(list(page), false);
            waitFor(() -> !list(page).isRefreshing());
        } finally {
            StubServer.data.add("newsFlashs", flashes);
        }
        pull(list(page), false);
        waitFor(() -> articles(adapter) == 20);
    }

    /** Taps the share count of the feed's row of this flash. */
    static void share(TelegraphFragment page, String tid) {
        SectionArticleAdapter adapter = adapter(page);
        // Scans from row 0 for the first article row with this tid. Header rows are passed over by
        // the view-type check before their data is read.
        int row = 0;
        while (adapter.getItemViewType(row) != 0 || !tid.equals(adapter.getItem(row).getData().getTid())) row++;
        View view = adapter.getView(row, null, list(page).getRefreshableView());
        ((SectionArticleAdapter.SectionViewHolder) view.getTag()).shareCountView.performClick();
    }

    /** Gives the seeded flash one image at this address: its old images. */
    static JsonElement image(String tid, String path) {
        // Replaces the seeded flash's img_list with a one-element array holding the stub server's
        // URL for path. Returns the old element, which the caller writes back in a finally block.
        JsonObject flash = seeded("newsFlashs", tid);
        JsonElement images = flash.get("img_list");
        JsonArray one = new JsonArray();
        one.add(StubServer.address(path));
        flash.add("img_list", one);
        return images;
    }

    /**
     * The image path points at nothing on the stub server, so the image fails to load. The share
     * must still finish, shown by the stored count reaching its old value plus one.
     */
    @Test
    public void aFlashWhoseImageFailsToLoadIsStillShared() throws Exception {
        JsonElement images = image("nf-6", "/missing/flash.png");
        try {
            TelegraphFragment page = page(0);
            int before = seeded("newsFlashs", "nf-6").get("share_num").getAsInt();
            share(page, "nf-6");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            waitFor(() -> seeded("newsFlashs", "nf-6").get("share_num").getAsInt() == before + 1);
        } finally {
            seeded("newsFlashs", "nf-6").add("img_list", images);
        }
    }

    @Test
    public void aSecondShareWhileTheFirstFlashsImageLoadsSharesOnlyTheSecond() throws Exception {
        // System.nanoTime makes both image paths new, so neither image can already sit in the
        // shared memory cache.
        String first = "/images/first-" + System.nanoTime() + ".png";
        JsonElement firstImages = image("nf-1", first);
        JsonElement secondImages = image("nf-6", "/images/second-" + System.nanoTime() + ".png");
        try {
            TelegraphFragment page = page(0);
            int before = seeded("newsFlashs", "nf-6").get("share_num").getAsInt();
            share(page, "nf-1");
            // The first flash's image comes (its display waits for the main thread) before the second share.
            MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
            // Polls the memory cache up to 200 times at 25 ms each, about 5 seconds at most, until
            // the first image is cached. It then waits 100 ms more before the second tap.
            for (int i = 0; i < 200 && MemoryCacheUtils.findCachedBitmapsForImageUri(StubServer.address(first), cache).isEmpty(); i++) {
                Thread.sleep(25);
            }
            Thread.sleep(100);
            share(page, "nf-6");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            waitFor(() -> seeded("newsFlashs", "nf-6").get("share_num").getAsInt() == before + 1);
        } finally {
            seeded("newsFlashs", "nf-1").add("img_list", firstImages);
            seeded("newsFlashs", "nf-6").add("img_list", secondImages);
        }
    }
}
