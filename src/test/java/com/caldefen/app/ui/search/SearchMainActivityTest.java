/*
 * Tests SearchMainActivity by opening it from the main screen's search button and then driving its
 * package-visible fields. The first test checks the layout of the hot tags. It then runs a keyword
 * search and checks the five result sections, their counts, keyword colouring in flash titles, a
 * row tap, a "view all" tap, and the keyword being saved as history in UserPrefs. The second test
 * checks that an empty keyword is refused with a toast, and that history is cleared only after the
 * confirm dialog's positive button. Both tests go through openSearch, search and tags.
 */
package com.caldefen.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest extends AppTestSupport {

    static SearchMainActivity openSearch() {
        TabHostFragmentActivity main = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
        // A non-null resolveActivity shows that the manifest declares the search screen, so the
        // intent would also start on a device.
        assertNotNull(main.getPackageManager().resolveActivity(next, 0));
        // The screen is built from the very intent the main screen started, so it gets the same
        // extras.
        return Robolectric.buildActivity(SearchMainActivity.class, next).setup().get();
    }

    static void search(SearchMainActivity search, String keyword) {
        search.searchEdit.setText(keyword);
        // The search is started by clicking btn_search, so only that click path is exercised here.
        search.findViewById(R.id.btn_search).performClick();
    }

    /** The words of the tags in a tag container (one flow group of tags). */
    static HashSet<String> tags(ViewGroup container) {
        HashSet<String> words = new HashSet<>();
        // Only the first child of the container is read. When the container is empty, group is
        // null, the loop never runs and the set is empty. Duplicate words collapse in the set.
        ViewGroup group = (ViewGroup) container.getChildAt(0);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            words.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void searchFromTheMainScreenShowsEachKindWithTheKeywordAndViewAllOpensItsList() throws Exception {
        SearchMainActivity search = openSearch();
        waitFor(() -> tags(search.hotTagContainer).size() == 6);
        assertTrue(tags(search.hotTagContainer).contains("光伏"));
        // The tags lie side by side, each past the one before or on a row below, within the section.
        ViewGroup hot = (ViewGroup) search.hotTagContainer.getChildAt(0);
        // The test waits until the sixth tag has a width, which means layout has run. Before
        // layout every edge is zero, so the position checks below would prove nothing.
        waitFor(() -> hot.getChildAt(5).getWidth() > 0);
        for (int i = 1; i < hot.getChildCount(); i++) {
            View tag = hot.getChildAt(i), before = hot.getChildAt(i - 1);
            // Each tag must either start at or after the previous tag's right edge on the same
            // row, or wrap so that its top is at or below the previous tag's bottom.
            assertTrue(tag.getLeft() >= before.getRight() || tag.getTop() >= before.getBottom());
            // No tag may stick out past the right edge of its group.
            assertTrue(tag.getRight() <= hot.getWidth());
        }

        search(search, "央行");
        // A non-null flashList marks that the search response has been handled.
        waitFor(() -> search.flashList != null);
        assertEquals(View.VISIBLE, search.resultScroll.getVisibility());
        assertEquals(View.GONE, search.defaultLayout.getVisibility());
        int[] sections = {R.id.flash_section, R.id.draft_section, R.id.deep_section, R.id.study_section, R.id.label_section};
        for (int id : sections) {
            assertEquals(View.VISIBLE, search.findViewById(id).getVisibility());
        }
        // The expected counts are 3 flash, 2 draft, 1 study and 1 label. The deep section stays
        // visible even though its total is 0.
        assertEquals(3, search.flashAdapter.getCount());
        assertEquals(2, search.draftAdapter.getCount());
        assertEquals(1, search.studyAdapter.getCount());
        assertEquals(1, search.labelAdapter.getCount());
        // Each "view all" label carries its section's total: 3 for flash, matching the adapter,
        // and 0 for deep.
        assertEquals("查看全部3篇相关电报", search.flashButton.getText().toString());
        assertEquals("查看全部0篇相关深度", search.deepButton.getText().toString());

        for (int i = 0; i < 3; i++) {
            ArticleBean article = search.flashList.get(i);
            // A flash matches when the keyword is in its title or its content, so a matching row
            // can still have an unmarked title.
            assertTrue(article.getTitle().contains("央行") || article.getContent().contains("央行"));
            // The keyword is coloured where it appears in the row's title.
            View row = search.flashAdapter.getView(i, null, search.flashListView);
            Spanned title = (Spanned) ((TextView) row.findViewById(R.id.tvTitle)).getText();
            ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
            // The expected span count is 1 when the title holds the keyword and 0 when only the
            // content does. Each span must cover exactly the keyword.
            assertEquals(article.getTitle().contains("央行") ? 1 : 0, marks.length);
            for (ForegroundColorSpan mark : marks) {
                assertEquals("央行", title.subSequence(title.getSpanStart(mark), title.getSpanEnd(mark)).toString());
            }
        }
        // Every occurrence is coloured, not only the first.
        search.flashList.get(0).setTitle("央行与央行");
        // Passing a null convertView forces a fresh row built from the edited flashList entry.
        View twice = search.flashAdapter.getView(0, null, search.flashListView);
        Spanned marked = (Spanned) ((TextView) twice.findViewById(R.id.tvTitle)).getText();
        assertEquals(2, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);

        search.flashListView.performItemClick(null, 1, 1);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(TelegraphDetailActivity.class.getName(), next.getComponent().getClassName());
        // Flash rows pass the whole ArticleBean as "detailinfo", not an id string.
        assertEquals(search.flashList.get(1).getTid(), ((ArticleBean) next.getSerializableExtra("detailinfo")).getTid());

        search.draftButton.performClick();
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
        // The draft section's "view all" opens the list with type 5 and the same keyword as
        // "search_key".
        assertEquals(5, next.getIntExtra("type", 0));
        assertEquals("央行", next.getStringExtra("search_key"));
        // History is a set and holds only the one keyword that was searched.
        assertEquals(new HashSet<>(Arrays.asList("央行")), new UserPrefs(search).getHistoryKeys());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndHistoryIsClearedOnlyAfterTheConfirm() throws Exception {
        SearchMainActivity search = openSearch();
        // With no saved history, the history section starts hidden.
        assertEquals(View.GONE, search.historySection.getVisibility());
        search(search, "");
        // Idling the main looper lets the posted toast show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.resultScroll.getVisibility());
        assertTrue(new UserPrefs(search).getHistoryKeys().isEmpty());

        search(search, "光伏");
        search(search, "黄金");
        // Emptying the search box switches the screen back to the default layout, which now shows
        // the saved history.
        search.searchEdit.setText("");
        assertEquals(View.VISIBLE, search.defaultLayout.getVisibility());
        assertEquals(View.VISIBLE, search.historySection.getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("光伏", "黄金")), tags(search.historyTagContainer));

        search.findViewById(R.id.btn_delete_history).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the negative button must leave both saved keywords in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new UserPrefs(search).getHistoryKeys().size());

        search.findViewById(R.id.btn_delete_history).performClick();
        dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new UserPrefs(search).getHistoryKeys().isEmpty());
        assertEquals(View.GONE, search.historySection.getVisibility());
        // Once history is cleared, the tag container has no children left.
        assertNull(search.historyTagContainer.getChildAt(0));
    }
}
