/*
 * Tests StudyFragment, reached by tapping the study tab on the main activity. It checks that
 * banners and paged articles load, that banner and row taps start StudyDeatilActivity, and that
 * pulling adds pages until an end footer appears. It also checks that a refresh resets the list
 * and that a page that failed to load is asked for again.
 */
package com.caldefen.app.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest extends AppTestSupport {

    @Test
    public void theTabShowsBannersAndPagedArticlesAndOpensTheTappedOne() throws Exception {
        TabHostFragmentActivity main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StudyFragment study = (StudyFragment) main.fragments[2];
        // The first load gives 10 rows and 3 banner pages.
        waitFor(() -> study.adapter.getCount() == 10 && study.banner.pages.size() == 3);

        study.banner.pages.get(2).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(StudyDeatilActivity.class.getName(), banner.getComponent().getClassName());
        // A banner passes its news_id under "id".
        assertEquals(study.bannerArticles.get(2).getNews_id(), banner.getStringExtra("id"));

        // List position 3 is articleList index 2, because position 0 is the banner header row.
        study.listView.performItemClick(null, 3, 0);
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals(((ArticleBean) study.listView.getItemAtPosition(3)).getId(), row.getStringExtra("id"));
        assertEquals(study.articleList.get(2).getTitle(), row.getStringExtra("title"));

        pull(study.refreshList, false);
        // The second page adds two articles, giving 12.
        waitFor(() -> study.adapter.getCount() == 12);
        pull(study.refreshList, false);
        // A third pull finds nothing more, so the end footer is added and pulling from the end is
        // turned off.
        waitFor(() -> study.listView.getFooterViewsCount() == 1);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, study.refreshList.getMode());
        pull(study.refreshList, true);
        // A pull from the start reloads only the first page, removes the footer and turns pulling
        // from both ends back on.
        waitFor(() -> study.adapter.getCount() == 10 && study.listView.getFooterViewsCount() == 0);
        assertEquals(PullToRefreshBase.Mode.BOTH, study.refreshList.getMode());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndNeitherTheBannerRowNorTheEndFooterIsARow() throws Exception {
        TabHostFragmentActivity main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StudyFragment study = (StudyFragment) main.fragments[2];
        waitFor(() -> study.adapter.getCount() == 10);
        // Position 0 is the banner header and must not act as a row.
        assertFalse(study.listView.getAdapter().isEnabled(0));

        JsonArray articles = StubServer.data.getAsJsonArray("studyNews");
        // The server fails while its article list is missing.
        StubServer.data.add("studyNews", JsonNull.INSTANCE);
        try {
            pull(study.refreshList, false);
            // The test waits for the failed refresh to end before the seeded data is put back.
            waitFor(() -> !study.refreshList.isRefreshing());
        } finally {
            StubServer.data.add("studyNews", articles);
        }
        pull(study.refreshList, false);
        // The next pull still brings page two, 12 rows, so the failed page was not counted as
        // loaded.
        waitFor(() -> study.adapter.getCount() == 12);
        pull(study.refreshList, false);
        waitFor(() -> study.listView.getFooterViewsCount() == 1);
        // The last position is the end footer, and it must not act as a row.
        assertFalse(study.listView.getAdapter().isEnabled(study.listView.getCount() - 1));
    }
}
