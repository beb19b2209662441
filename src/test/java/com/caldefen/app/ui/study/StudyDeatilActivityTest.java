/*
 * Tests StudyDeatilActivity by starting it with the "id" and "title" extras the study list sends,
 * and checks video playback across the activity lifecycle, the article's web content and JS
 * bridge, and posting comments through commentDialog to the stub server. The open helper returns
 * only after the article and its comments have been handled. The last test removes a field from
 * the seeded article so the detail request fails, then checks that a comment is still taken. Its
 * finally block puts the field back so later tests see the full seed.
 */
package com.caldefen.app.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.util.JsImageBridge;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.NewsFlashApi;

@RunWith(RobolectricTestRunner.class)
public class StudyDeatilActivityTest extends AppTestSupport {

    /** The article as the study list opens it: its id and title. */
    static ActivityController<StudyDeatilActivity> open(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyDeatilActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", "标题");
        ActivityController<StudyDeatilActivity> controller =
                Robolectric.buildActivity(StudyDeatilActivity.class, intent).setup();
        StudyDeatilActivity activity = controller.get();
        // The comments are asked for once the article has come.
        waitFor(() -> activity.commentAdapter.getCount() > 0 || activity.emptyView.getVisibility() == View.VISIBLE);
        return controller;
    }

    @Test
    public void playsTheVideoAndKeepsItsPositionAcrossPauseAndResume() throws Exception {
        ActivityController<StudyDeatilActivity> controller = open("sn-1");
        StudyDeatilActivity activity = controller.get();
        // The title shown comes from the loaded article, not from the "title" extra.
        assertEquals("读懂资产负债表", activity.titleTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.video_container.getVisibility());
        assertTrue(activity.video_title.getText().toString().startsWith("视频讲解"));
        ShadowVideoView video = shadowOf(activity.videoView);
        // The player is given the loaded article's video_url.
        assertEquals(activity.newsDetail.getVideo_url(), video.getVideoURIString());
        assertTrue(activity.videoView.isPlaying());
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains(activity.newsDetail.getTitle()));
        // The web view registers a JsImageBridge under the name "jsCallJavaObj".
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("jsCallJavaObj") instanceof JsImageBridge);

        activity.videoView.seekTo(4000);
        // Pausing and stopping must save the 4000 ms position into seekPosition.
        controller.pause().stop();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(4000, activity.seekPosition);
        // The player lets go of its place while the screen is away.
        activity.videoView.seekTo(0);
        controller.restart().start().resume();
        assertTrue(activity.videoView.isPlaying());
        // The player was reset to 0, so getting back to 4000 on resume proves the position is
        // restored from seekPosition.
        assertEquals(4000, activity.videoView.getCurrentPosition());
    }

    @Test
    public void anArticleWithoutVideoShowsItsCommentsAndTakesNewOnes() throws Exception {
        // The test logs in first so that tapping the comment box opens the dialog.
        login("phone", "13900000002");
        StudyDeatilActivity activity = open("sn-5").get();
        assertEquals(View.GONE, activity.video_container.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());

        activity.bottomCommentView.commentText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Type 3 is the same key that NewsFlashApi.comments uses to find study comments in the
        // stub.
        assertEquals(3, activity.commentDialog.type);
        activity.commentDialog.inputEditText.setText("讲得清楚");
        activity.commentDialog.sendButton.performClick();
        // For sn-5 the comment count goes from 0 to 1.
        waitFor(() -> activity.newsDetail.getComment_num() == 1);
        assertEquals("讲得清楚",
                NewsFlashApi.comments(3, "sn-5").get(0).getAsJsonObject().get("content").getAsString());

        StudyDeatilActivity again = open("sn-5").get();
        // Reopening the article fetches its comments again, so the new comment is listed and the
        // list is shown.
        assertEquals(1, again.commentAdapter.getCount());
        assertEquals(View.VISIBLE, again.list_comments.getVisibility());
    }

    @Test
    public void aCommentIsTakenWhenTheArticleFailedToLoad() throws Exception {
        JsonObject article = seeded("studyNews", "sn-6");
        // Without its read count the server fails the article's detail request.
        JsonElement views = article.remove("view_num");
        try {
            login("phone", "13900000002");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyDeatilActivity.class);
            intent.putExtra("id", "sn-6");
            intent.putExtra("title", "标题");
            StudyDeatilActivity activity = Robolectric.buildActivity(StudyDeatilActivity.class, intent).setup().get();
            activity.bottomCommentView.commentText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.commentDialog.inputEditText.setText("学习先评");
            activity.commentDialog.sendButton.performClick();
            // A "success" toast is expected even though the article never loaded.
            toast("success");
            // The comment dialog fragment is gone once the post is answered.
            waitFor(() -> activity.getSupportFragmentManager().getFragments().isEmpty());
            assertEquals("学习先评", NewsFlashApi.comments(3, "sn-6").get(0).getAsJsonObject().get("content").getAsString());
        } finally {
            article.add("view_num", views);
        }
    }
}
