/*
 * Tests SearchListActivity by starting it with a type and keyword in the intent, the way a search
 * section's "view all" button starts it, and then reading its list through reflection. The
 * deep-results test pulls from the end until the end footer appears and then taps the last article
 * row. The study and topic test checks that each kind of row starts its own screen with its own
 * extra. The helpers are used as open, then list, then tapRow.
 */
package com.caldefen.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.label.LabelDeatilActivity;
import com.caldefen.app.ui.study.StudyDeatilActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest extends AppTestSupport {

    /** The full list as a section's "view all" opens it. */
    static SearchListActivity open(int type, String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra("type", type).putExtra("search_key", keyword);
        return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
    }

    static ListView list(SearchListActivity activity) {
        // The pull-to-refresh view is read from the activity's field "pullToRefreshListView" by
        // reflection, so renaming that field breaks every test here. Positions in the inner
        // ListView's adapter include footer rows.
        return ReflectionHelpers.<PullToRefreshBase<ListView>>getField(activity, "pullToRefreshListView").getRefreshableView();
    }

    static Intent tapRow(SearchListActivity activity, int row) {
        // The clicked position is also passed as the id. Robolectric's getNextStartedActivity
        // removes the intent from its queue and returns null when nothing was started.
        list(activity).performItemClick(null, row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deepResultsPageToTheEndAndARowOpensItsArticle() throws Exception {
        SearchListActivity deep = open(2, "展望");
        ListView list = list(deep);
        // The first page holds 10 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        PullToRefreshBase<ListView> refreshView = ReflectionHelpers.getField(deep, "pullToRefreshListView");
        pull(refreshView, false);
        pull(refreshView, false);
        // Two pulls from the end take the list from 10 rows to 24.
        waitFor(() -> list.getAdapter().getCount() == 24);
        // A third pull finds no more results, so the end footer is added and the mode drops to
        // pulling from the start only.
        pull(refreshView, false);
        waitFor(() -> list.getFooterViewsCount() == 1);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refreshView.getMode());
        // Position 24 is the footer, one past the last article at 23, and it must not act as a
        // row.
        assertFalse(list.getAdapter().isEnabled(24));

        Intent next = tapRow(deep, 23);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // Deep rows pass the article's tid under "id".
        assertEquals(((com.caldefen.app.model.bean.ArticleBean) list.getAdapter().getItem(23)).getTid(), next.getStringExtra("id"));
    }

    @Test
    public void studyAndTopicRowsOpenTheirOwnScreens() throws Exception {
        SearchListActivity study = open(3, "学习");
        waitFor(() -> list(study).getAdapter().getCount() == 10);
        Intent next = tapRow(study, 0);
        assertEquals(StudyDeatilActivity.class.getName(), next.getComponent().getClassName());
        // Study rows pass getId, not getTid, under "id".
        assertEquals(((com.caldefen.app.model.bean.ArticleBean) list(study).getAdapter().getItem(0)).getId(), next.getStringExtra("id"));

        SearchListActivity topics = open(4, "光");
        waitFor(() -> list(topics).getAdapter().getCount() == 1);
        next = tapRow(topics, 0);
        assertEquals(LabelDeatilActivity.class.getName(), next.getComponent().getClassName());
        // The topic row passes its whole LabelsBean as a serializable "labelinfo" extra.
        assertEquals("光伏", ((LabelsBean) next.getSerializableExtra("labelinfo")).getName());
    }
}
