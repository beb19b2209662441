package com.caldefen.app.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theTabShowsBannersAndPagedArticlesAndOpensTheTappedOne() throws Exception {
        TabHostFragmentActivity main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StudyFragment study = (StudyFragment) main.fragments[2];
        waitFor(() -> study.adapter.getCount() == 10 && study.banner.pages.size() == 3);

        study.banner.pages.get(2).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(StudyDeatilActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(study.bannerArticles.get(2).getNews_id(), banner.getStringExtra("id"));

        study.listView.performItemClick(null, 3, 0);
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals(((ArticleBean) study.listView.getItemAtPosition(3)).getId(), row.getStringExtra("id"));
        assertEquals(study.articleList.get(2).getTitle(), row.getStringExtra("title"));

        PullToRefreshBase.OnRefreshListener2<ListView> refresher =
                ReflectionHelpers.getField(study.refreshList, "mOnRefreshListener2");
        refresher.onPullUpToRefresh(study.refreshList);
        waitFor(() -> study.adapter.getCount() == 12);
        refresher.onPullUpToRefresh(study.refreshList);
        waitFor(() -> study.listView.getFooterViewsCount() == 1);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, study.refreshList.getMode());
        refresher.onPullDownToRefresh(study.refreshList);
        waitFor(() -> study.adapter.getCount() == 10 && study.listView.getFooterViewsCount() == 0);
        assertEquals(PullToRefreshBase.Mode.BOTH, study.refreshList.getMode());
    }
}
