/*
 * Robolectric tests for the article detail screen. open builds NewsDetailActivity with id and
 * title extras and waits until its detail has loaded. imageViewer looks through the activity's
 * fragments for an added ShowImageDialogFragment and returns null when none is shown. tapImage
 * calls the JavaScript bridge from a separate thread, as the page script would, and joins it. The
 * tests cover the rendered article, topic, experts and related news, the image viewer, following a
 * topic with and without a valid login, writing a comment and sharing, and commenting when the
 * detail request fails.
 */
package com.caldefen.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.ui.comment.CommentListActivity;
import com.caldefen.app.ui.image.ShowImageDialogFragment;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.util.JsImageBridge;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.NewsFlashApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest extends AppTestSupport {

    /** The article as the in-depth list opens it: its id and title. */
    static NewsDetailActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", "标题");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // detail is null until the detail response has been applied, so returning after this wait
        // lets callers read the loaded article.
        waitFor(() -> activity.detail != null);
        return activity;
    }

    static ShowImageDialogFragment imageViewer(NewsDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only an added viewer counts. Once it has been closed the method returns null, which
            // is what the waits for its closing check.
            if (f instanceof ShowImageDialogFragment && f.isAdded()) return (ShowImageDialogFragment) f;
        }
        return null;
    }

    static void tapImage(JsImageBridge bridge, int pos) throws InterruptedException {
        // The page's script calls the bridge on a thread of its own.
        Thread script = new Thread(() -> bridge.openImage(bridge.images.get(pos), pos));
        script.start();
        // join returns once openImage has returned on the script thread. Callers still wait for
        // the viewer afterwards instead of expecting it at once.
        script.join();
    }

    @Test
    public void showsTheArticleWithTopicExpertsAndRelatedNewsAndItsImagesOpenInTheViewer() throws Exception {
        NewsDetailActivity activity = open("dn-2");
        JsonObject article = seeded("deepNews", "dn-2");
        // The reporter line is the article's creator from the seed data followed by a fixed
        // separator and label.
        assertEquals(article.get("creator").getAsString() + " | 深度研报", activity.reporterText.getText().toString());
        assertEquals(View.VISIBLE, activity.topicLayout.getVisibility());
        assertEquals("数字货币", activity.topicName.getText().toString());
        assertEquals(2, activity.expertAdapter.getCount());
        assertTrue(activity.articleAdapter.getCount() > 0);
        assertEquals(View.VISIBLE, activity.relatedLayout.getVisibility());

        // This is the HTML the activity built and loaded into the WebView. It is checked for the
        // title paragraph and for how the image tags are rewritten.
        String html = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>" + activity.detail.getTitle()));
        // dn-2 carries two images. Their URLs are collected in page order, so index 1 is the
        // second image.
        assertEquals(2, activity.imageUrls.size());
        assertTrue(activity.imageUrls.get(1).endsWith("/images/deep_2_b.png"));
        // Images fill the width.
        assertTrue(html.contains("<img width=\"100%\" src=\"" + activity.imageUrls.get(1) + "\""));
        // The script injected once the page has loaded calls the bridge registered under its name.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, null);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("window.jsCallJavaObj.openImage(this.src,this.pos)"));
        // The object registered under jsCallJavaObj is the bridge the injected script calls, taken
        // here so the test can call it directly.
        JsImageBridge bridge = (JsImageBridge) shadowOf(activity.webView).getJavascriptInterface("jsCallJavaObj");

        tapImage(bridge, 1);
        waitFor(() -> imageViewer(activity) != null);
        ShowImageDialogFragment viewer = imageViewer(activity);
        // The viewer gets the same URL list as the page and opens on the tapped position, 1.
        assertEquals(activity.imageUrls, viewer.getImages());
        assertEquals(1, viewer.viewPager.getCurrentItem());
        viewer.closeButton.performClick();
        waitFor(() -> imageViewer(activity) == null);

        // A second tap opens the viewer again; its count follows a swipe.
        tapImage(bridge, 0);
        waitFor(() -> imageViewer(activity) != null);
        // The counter is one-based over the image count: position 0 shows 1/2, and after
        // setCurrentItem(1) it shows 2/2.
        assertEquals("1/2", imageViewer(activity).pageText.getText().toString());
        imageViewer(activity).viewPager.setCurrentItem(1);
        waitFor(() -> "2/2".equals(imageViewer(activity).pageText.getText().toString()));
    }

    @Test
    public void followingTheTopicNeedsALoginAndIsKeptOnTheServerAndInTheLabelSet() throws Exception {
        JsonObject user = StubServer.findUser("phone", "13800000001");
        // With focus_topics removed, the user starts with no followed topics. The server's array
        // is read again after the follow.
        user.remove("focus_topics");
        JsonObject topic = seeded("topics", "t-104");
        // The follower count is read before the follow, so an increase of exactly one can be
        // checked.
        int followers = topic.get("focus_num").getAsInt();
        UserPrefs prefs = BaseApplication.session;

        NewsDetailActivity activity = open("dn-15");
        assertEquals("人工智能", activity.topicName.getText().toString());
        // With no login, a tap on follow opens the reporter login screen instead of sending a
        // follow.
        activity.followButton.performClick();
        assertEquals(ReporterLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A token the server doesn't know is refused: the user is logged out and nothing is followed.
        prefs.setToken("expired");
        activity.followButton.performClick();
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is still enabled, no label is stored and the saved token
        // has been cleared.
        assertTrue(activity.followButton.isEnabled());
        assertFalse(prefs.hasLabel("t-104"));
        assertEquals("", prefs.getToken());

        login("phone", "13800000001");
        activity.followButton.performClick();
        // Disabling the button marks the follow as done. It is then checked in three places: the
        // label set in prefs, the user's focus_topics on the server and the topic's focus_num,
        // which is up by one.
        waitFor(() -> !activity.followButton.isEnabled());
        assertEquals("已关注", activity.followButton.getText().toString());
        assertTrue(prefs.hasLabel("t-104"));
        assertTrue(user.getAsJsonArray("focus_topics").toString().contains("t-104"));
        assertEquals(followers + 1, topic.get("focus_num").getAsInt());

        // Another article on the followed topic shows it followed at once.
        NewsDetailActivity other = open("dn-17");
        // other is opened after prefs gained t-104. Its labelId is that topic, and its follow
        // button is already disabled with the followed text.
        assertEquals("t-104", other.labelId);
        assertFalse(other.followButton.isEnabled());
        assertEquals("已关注", other.followButton.getText().toString());
    }

    @Test
    public void aCommentIsWrittenAndCountedAndTheListAndAShareAreReached() throws Exception {
        NewsDetailActivity activity = open("dn-20");
        // Before login, a tap on the comment box opens the login screen rather than the dialog.
        activity.bottomCommentView.commentText.performClick();
        assertEquals(ReporterLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("phone", "13800000001");
        activity.bottomCommentView.commentText.performClick();
        // Idling the main looper lets the comment dialog be shown before its fields are used.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's type 2 is the same type used to read the server's comments and passed to
        // the comment list screen.
        assertEquals(2, activity.commentDialog.type);
        activity.commentDialog.inputEditText.setText("观点很有启发");
        activity.commentDialog.sendButton.performClick();
        // Sending the comment raises the article's comment_num from 0 to 1, and the bottom bar's
        // count shows 1.
        waitFor(() -> activity.detail.getComment_num() == 1);
        assertEquals("1", activity.bottomCommentView.commentCountView.getText().toString());
        assertEquals("观点很有启发",
                NewsFlashApi.comments(2, "dn-20").get(0).getAsJsonObject().get("content").getAsString());

        // The comment list link starts CommentListActivity with the article id and type 2.
        activity.bottomCommentView.commentListLayout.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("dn-20", list.getStringExtra("id"));
        assertEquals(2, list.getIntExtra("type", 0));

        JsonObject article = seeded("deepNews", "dn-20");
        int shares = article.get("share_num").getAsInt();
        // The share button raises the article's share_num on the server by one.
        activity.findViewById(R.id.iv_wx).performClick();
        waitFor(() -> article.get("share_num").getAsInt() == shares + 1);
    }

    @Test
    public void aCommentIsTakenAndClosesTheBoxWhenTheArticleFailedToLoad() throws Exception {
        JsonObject article = seeded("deepNews", "dn-5");
        // Without its read count the server fails the article's detail request.
        JsonElement views = article.remove("view_num");
        try {
            login("phone", "13800000001");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
            intent.putExtra("id", "dn-5");
            intent.putExtra("title", "标题");
            // Built directly rather than through open, because open would wait for a detail that
            // never arrives here.
            NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
            activity.bottomCommentView.commentText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.commentDialog.inputEditText.setText("先说两句");
            activity.commentDialog.sendButton.performClick();
            // The comment is accepted, with a success toast, even though the article never loaded.
            toast("success");
            // An empty fragment list means the comment box has been dismissed. detail is checked
            // afterwards to confirm the load did fail.
            waitFor(() -> activity.getSupportFragmentManager().getFragments().isEmpty());
            assertNull(activity.detail);
            assertEquals("先说两句", NewsFlashApi.comments(2, "dn-5").get(0).getAsJsonObject().get("content").getAsString());
        } finally {
            // view_num goes back on the same object, so the article loads normally for later
            // tests.
            article.add("view_num", views);
        }
    }
}
