/*
 * Tests the news-draft detail screen, opened either with a row's article or with just a tid and
 * type. The tests compare the screen's title, view count, images, labels and comments with the
 * seeded draft on the stub server. Comments are posted through the comment dialog fragment and
 * stored under type 4. The last test makes the draft detail request fail by removing a field, and
 * it still expects a comment to be taken. Each test logs out afterwards, so a login done inside
 * one test does not carry into the next.
 */
package com.caldefen.app.ui.newsdrafts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.comment.CommentListActivity;
import com.caldefen.app.ui.view.CommentDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.NewsFlashApi;

@RunWith(RobolectricTestRunner.class)
public class NewsdraftsDetailActivityTest extends AppTestSupport {

    @After
    public void loggedOut() {
        // Some tests log in partway through, and the session would otherwise leak into the next
        // test.
        logout();
    }

    /** The draft as the drafts feed opens it: with the row's article. */
    static NewsdraftsDetailActivity open(String tid) throws Exception {
        // Only the tid is set; the screen must load the rest of the draft from the server.
        ArticleBean row = new ArticleBean();
        row.setTid(tid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsdraftsDetailActivity.class);
        intent.putExtra("detailinfo", row);
        NewsdraftsDetailActivity detail = Robolectric.buildActivity(NewsdraftsDetailActivity.class, intent).setup().get();
        // commentList is filled once the comments have loaded, so the returned screen is ready to
        // read.
        waitFor(() -> detail.commentList != null);
        return detail;
    }

    @Test
    public void aDraftShowsItsDetailAndTakesCommentsOfTypeFour() throws Exception {
        NewsdraftsDetailActivity detail = open("nd-1");
        JsonObject seeded = seeded("newsDrafts", "nd-1");
        // The title line joins the draft's hour and its title, with the title in corner brackets.
        assertEquals(detail.article.getHour() + "【" + seeded.get("title").getAsString() + "】", detail.hourTitleText.getText().toString());
        assertEquals(seeded.get("view_num").getAsInt() + "阅读", detail.viewCountText.getText().toString());
        assertEquals(1, detail.imageGrid.getChildCount());
        assertEquals(2, detail.labelContainer.getChildCount());
        assertEquals(1, detail.commentAdapter.getCount());
        assertEquals(View.VISIBLE, detail.commentListView.getVisibility());

        login("phone", "13900000002");
        detail.bottomCommentView.commentText.performClick();
        // Idling the main looper lets the dialog fragment be shown before its views are used.
        shadowOf(Looper.getMainLooper()).idle();
        CommentDialogFragment dialog = detail.commentDialog;
        dialog.inputEditText.setText("稿件评论");
        dialog.sendButton.performClick();
        // The draft was seeded with one comment, so the count reaches 2 once the new one is
        // stored.
        waitFor(() -> detail.article.getComment_num() == 2);
        assertEquals("稿件评论", NewsFlashApi.comments(4, "nd-1").get(0).getAsJsonObject().get("content").getAsString());

        detail.bottomCommentView.commentListLayout.performClick();
        Intent list = shadowOf(detail).getNextStartedActivity();
        // The comment list is opened with type 4, the type the drafts' comments are stored under.
        assertEquals(4, list.getIntExtra("type", 0));
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, list).setup().get();
        waitFor(() -> comments.adapter.getCount() == 2);
        // Row 0 is the seeded commenter, not the comment just sent.
        assertEquals("李记者", comments.adapter.getItem(0).getUser_name());
    }

    @Test
    public void aDraftsShareIsCountedAsADraftShare() throws Exception {
        NewsdraftsDetailActivity detail = open("nd-2");
        int before = seeded("newsDrafts", "nd-2").get("share_num").getAsInt();
        detail.findViewById(R.id.share_qq).performClick();
        // The share is counted on the draft's own seeded record, one more than before.
        waitFor(() -> seeded("newsDrafts", "nd-2").get("share_num").getAsInt() == before + 1);
    }

    @Test
    public void aCommentOnADraftOpenedByItsTidIsTakenWhenTheDraftFailedToLoad() throws Exception {
        JsonObject draft = seeded("newsDrafts", "nd-5");
        // Without its read count the server fails the draft's detail request.
        JsonElement views = draft.remove("view_num");
        try {
            login("phone", "13900000002");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsdraftsDetailActivity.class);
            // Opened by tid and type, without an article, so the screen depends on the detail
            // request that fails.
            intent.putExtra("type", 2);
            intent.putExtra("tid", "nd-5");
            NewsdraftsDetailActivity detail = Robolectric.buildActivity(NewsdraftsDetailActivity.class, intent).setup().get();
            detail.bottomCommentView.commentText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            detail.commentDialog.inputEditText.setText("稿件先评");
            detail.commentDialog.sendButton.performClick();
            toast("success");
            // The dialog fragment is dismissed after the send, which leaves no fragments on the
            // screen.
            waitFor(() -> detail.getSupportFragmentManager().getFragments().isEmpty());
            // The comment is still stored under type 4 for this tid, even though the draft never
            // loaded.
            assertEquals("稿件先评", NewsFlashApi.comments(4, "nd-5").get(0).getAsJsonObject().get("content").getAsString());
        } finally {
            draft.add("view_num", views);
        }
    }
}
