/*
 * Tests TelegraphDetailActivity, opened either from a feed row's view count or as a push with type
 * 1 and a tid. It checks the header, images, labels, related flashes, experts and comments. For
 * commenting it checks the login requirement, the send button enabled only by text, the count
 * update, the stored author, closing the box before the reply, and an expired token clearing the
 * session. It also checks share counting and commenting when the flash itself failed to load.
 * Stored comments are read from the stub with NewsFlashApi.comments(1, tid), and a logout after
 * each test keeps a login from carrying over.
 */
package com.caldefen.app.ui.telegraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.comment.CommentListActivity;
import com.caldefen.app.ui.image.ShowImageDialogFragment;
import com.caldefen.app.ui.view.CommentDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.NewsFlashApi;

@RunWith(RobolectricTestRunner.class)
public class TelegraphDetailActivityTest extends AppTestSupport {

    @After
    public void loggedOut() {
        logout();
    }

    /** The detail as a push opens it: {type, tid}. */
    static TelegraphDetailActivity open(String tid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelegraphDetailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("tid", tid);
        TelegraphDetailActivity detail = Robolectric.buildActivity(TelegraphDetailActivity.class, intent).setup().get();
        // A non-null commentList marks that the comment response has been handled.
        waitFor(() -> detail.commentList != null);
        return detail;
    }

    @Test
    public void aFeedRowsCountOpensTheFlashWithItsImagesLabelsRelatedExpertsAndComments() throws Exception {
        // The feed is built with TelegraphFragmentTest's helpers, and feed.main is the activity
        // that starts the detail.
        TelegraphFragmentTest feed = new TelegraphFragmentTest();
        TelegraphFragment page = feed.page(0);
        ArticleBean row = TelegraphFragmentTest.adapter(page).getItem(1).getData();
        // A fresh row view is built so that its view_count button can be clicked.
        View view = TelegraphFragmentTest.adapter(page).getView(1, null, TelegraphFragmentTest.list(page).getRefreshableView());
        view.findViewById(R.id.view_count).performClick();
        Intent intent = shadowOf(feed.main).getNextStartedActivity();
        assertEquals(TelegraphDetailActivity.class.getName(), intent.getComponent().getClassName());

        TelegraphDetailActivity detail = Robolectric.buildActivity(TelegraphDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.commentList != null);
        assertEquals("nf-1", row.getTid());
        // The time view shows the row's hour followed by its title in brackets.
        assertEquals(row.getHour() + "【" + row.getTitle() + "】", detail.timeView.getText().toString());
        // The read count shown is the seeded view_num followed by a suffix.
        assertEquals(seeded("newsFlashs", "nf-1").get("view_num").getAsInt() + "阅读", detail.viewCountView.getText().toString());
        assertEquals(row.getdate(), detail.dateView.getText().toString());
        assertEquals(1, detail.imageGridLayout.getChildCount());
        assertEquals(2, detail.labelContainer.getChildCount());
        assertEquals(View.VISIBLE, detail.newsContainer.getVisibility());
        // The related container has one child ahead of the related flashes, so the first related
        // flash is child 1.
        assertEquals(1 + detail.newsList.size(), detail.newsContainer.getChildCount());
        detail.newsContainer.getChildAt(1).performClick();
        Intent related = shadowOf(detail).getNextStartedActivity();
        assertEquals(TelegraphDetailActivity.class.getName(), related.getComponent().getClassName());
        // A related flash is passed on as a whole ArticleBean under "detailinfo".
        assertEquals(detail.newsList.get(0).getTid(), ((ArticleBean) related.getSerializableExtra("detailinfo")).getTid());
        assertEquals(1, detail.expertAdapter.getCount());
        assertEquals(10, detail.commentAdapter.getCount());
        assertEquals(View.VISIBLE, detail.commentListView.getVisibility());

        detail.imageGridLayout.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping an image shows a ShowImageDialogFragment as the first fragment.
        assertTrue(detail.getSupportFragmentManager().getFragments().get(0) instanceof ShowImageDialogFragment);
    }

    @Test
    public void writingACommentNeedsALoginAndTheStoredCommentShowsInTheList() throws Exception {
        TelegraphDetailActivity detail = open("nf-2");
        detail.bottomCommentView.commentText.performClick();
        // Without a login, tapping the comment box starts the login screen and creates no dialog.
        assertEquals("com.caldefen.app.ui.login.ReporterLoginActivity",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(detail.commentDialog);

        login("phone", "13800000001");
        detail.bottomCommentView.commentText.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CommentDialogFragment dialog = detail.commentDialog;
        assertNotNull(dialog.getView());
        // The send button stays disabled while the input is empty.
        assertTrue(!dialog.sendButton.isEnabled());
        dialog.inputEditText.setText("利好消息");
        assertTrue(dialog.sendButton.isEnabled());
        int before = detail.article.getComment_num();
        dialog.sendButton.performClick();
        waitFor(() -> detail.article.getComment_num() == before + 1);
        // nf-2 starts with no comments, so the bar shows "1" after the post.
        assertEquals("1", detail.bottomCommentView.commentCountView.getText().toString());
        assertTrue(detail.getSupportFragmentManager().getFragments().isEmpty());
        JsonObject stored = NewsFlashApi.comments(1, "nf-2").get(0).getAsJsonObject();
        assertEquals("利好消息", stored.get("content").getAsString());
        // The stored comment carries the logged-in account's user name.
        assertEquals("王小明", stored.get("user_name").getAsString());

        detail.bottomCommentView.commentListLayout.performClick();
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, list).setup().get();
        waitFor(() -> comments.adapter.getCount() == 1);
        // The comment list screen loads the same stored comment from the stub.
        assertEquals("利好消息", comments.adapter.getItem(0).getContent());
    }

    @Test
    public void closingTheCommentBoxBeforeThePostIsAnsweredLeavesTheScreenAsItIs() throws Exception {
        login("phone", "13800000001");
        TelegraphDetailActivity detail = open("nf-5");
        detail.bottomCommentView.commentText.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int before = NewsFlashApi.comments(1, "nf-5").size();
        detail.commentDialog.inputEditText.setText("先发后关");
        detail.commentDialog.sendButton.performClick();
        // Pressing back right after send closes the box before the post is answered.
        detail.onBackPressed();
        waitFor(() -> NewsFlashApi.comments(1, "nf-5").size() == before + 1);
        // The main looper is idled 20 times with 25 ms pauses, about 500 ms, so that a late answer
        // gets handled before the checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The late answer must neither finish the activity nor bring the box back.
        assertTrue(!detail.isFinishing());
        assertTrue(detail.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aCommentWithAnExpiredTokenIsRefusedAndTheSessionCleared() throws Exception {
        TelegraphDetailActivity detail = open("nf-4");
        // The token is replaced after loading, so only the comment post carries a token the stub
        // refuses.
        BaseApplication.session.setToken("expired");
        detail.bottomCommentView.commentText.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.commentDialog.inputEditText.setText("过期的评论");
        detail.commentDialog.sendButton.performClick();
        // The refused post clears the session key, stores nothing and leaves the count at 0.
        waitFor(() -> BaseApplication.getSessionKey().isEmpty());
        assertEquals(0, NewsFlashApi.comments(1, "nf-4").size());
        assertEquals(0, detail.article.getComment_num());
    }

    @Test
    public void theShareButtonsShareTheCapturedFlashAndCountTheShare() throws Exception {
        TelegraphDetailActivity detail = open("nf-3");
        int before = seeded("newsFlashs", "nf-3").get("share_num").getAsInt();
        detail.findViewById(R.id.fenxiang_weixin).performClick();
        // Each share adds 1 to the seeded share_num.
        waitFor(() -> seeded("newsFlashs", "nf-3").get("share_num").getAsInt() == before + 1);

        detail.navbar.findViewById(R.id.navbar_right_text).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The navbar button opens a share board, and choosing item 1 counts a second share.
        shadowOf(board).clickOnItem(1);
        waitFor(() -> seeded("newsFlashs", "nf-3").get("share_num").getAsInt() == before + 2);
    }

    @Test
    public void aCommentOnAPushedFlashIsTakenWhenTheFlashFailedToLoad() throws Exception {
        JsonObject flash = seeded("newsFlashs", "nf-5");
        // Without its read count the server fails the flash's detail request.
        JsonElement views = flash.remove("view_num");
        try {
            login("phone", "13800000001");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelegraphDetailActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("tid", "nf-5");
            TelegraphDetailActivity detail = Robolectric.buildActivity(TelegraphDetailActivity.class, intent).setup().get();
            detail.bottomCommentView.commentText.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            detail.commentDialog.inputEditText.setText("快讯先评");
            detail.commentDialog.sendButton.performClick();
            toast("success");
            waitFor(() -> detail.getSupportFragmentManager().getFragments().isEmpty());
            // The article never loaded, so the comment is stored under the tid taken from the
            // intent.
            assertNull(detail.article);
            assertEquals("快讯先评", NewsFlashApi.comments(1, "nf-5").get(0).getAsJsonObject().get("content").getAsString());
        } finally {
            flash.add("view_num", views);
        }
    }
}
