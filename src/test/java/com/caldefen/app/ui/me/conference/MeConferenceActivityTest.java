/*
 * Tests the reporter's uploaded conferences list. Uploads show newest first, each row with its
 * review status and any coin reward. The list loads ten uploads per page, and a next page that
 * failed to load is requested again. With no uploads, the empty image shows.
 */
package com.caldefen.app.ui.me.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.api.ApiUrls;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeConferenceActivityTest extends AppTestSupport {

    static String status(MeConferenceActivity conferences, int row) {
        // A fresh row is built for the position inside a throwaway parent.
        View view = conferences.adapter.getView(row, null, new FrameLayout(conferences));
        // Status and coin text are joined with a space, so a row with no reward ends in a trailing
        // space, as in "审核中 ".
        return ((TextView) view.findViewById(R.id.text_status)).getText() + " "
                + ((TextView) view.findViewById(R.id.text_coin)).getText();
    }

    @Test
    public void myUploadsShowNewestFirstWithTheirReview() throws Exception {
        login("tid", "u-2001");
        MeConferenceActivity conferences = open(MeConferenceActivity.class);
        // u-2001 is seeded with three uploads.
        waitFor(() -> conferences.adapter.getCount() == 3);
        assertEquals("科技企业年度业绩说明会", conferences.adapter.getItem(0).getTitle());
        assertEquals("未通过 ", status(conferences, 0));
        assertEquals("审核中 ", status(conferences, 1));
        assertEquals("审核通过 星海币+20", status(conferences, 2));
        assertEquals(View.GONE, conferences.emptyImage.getVisibility());
    }

    @Test
    public void aNextPageThatFailedToLoadIsAskedForAgain() throws Exception {
        String reporter = newUser("邓记者", 2);
        // Eleven uploads is one more than a page of ten, so the second page holds a single upload.
        for (int i = 0; i < 11; i++) {
            JsonObject upload = new JsonObject();
            upload.addProperty("tid", "rc-" + reporter + "-" + i);
            upload.addProperty("user_id", reporter);
            upload.addProperty("title", "发布会" + i);
            // r_time grows with i, so "发布会0" is the oldest and comes last when the list is sorted
            // newest first.
            upload.addProperty("r_time", 1716000000 + i);
            upload.addProperty("status", 0);
            upload.addProperty("coin", 0);
            StubServer.data.getAsJsonArray("reportConferences").add(upload);
        }
        login("tid", reporter);
        MeConferenceActivity conferences = open(MeConferenceActivity.class);
        waitFor(() -> conferences.adapter.getCount() == 10);
        String mine = ApiUrls.reportNewsConferencesUrl;
        // Nothing listens on port 1 of localhost, so the next-page request fails; the finally
        // block puts the real URL back.
        ApiUrls.reportNewsConferencesUrl = "http://127.0.0.1:1/api/v1/report_news_conferences";
        try {
            // Pulling with false loads the next page rather than refreshing from the start.
            pull(conferences.pullToRefreshList, false);
            // Waiting for the failed load to end before restoring the URL keeps the retry from
            // overlapping with it.
            waitFor(() -> !conferences.pullToRefreshList.isRefreshing());
        } finally {
            ApiUrls.reportNewsConferencesUrl = mine;
        }
        // The retry must ask for page two again; if the failed attempt had already moved the page
        // on, the eleventh upload would never appear.
        pull(conferences.pullToRefreshList, false);
        waitFor(() -> conferences.adapter.getCount() == 11);
        assertEquals("发布会0", conferences.adapter.getItem(10).getTitle());
    }

    @Test
    public void noUploadsShowTheEmptyImage() throws Exception {
        login("tid", newUser("秦记者", 1));
        MeConferenceActivity conferences = open(MeConferenceActivity.class);
        waitFor(() -> conferences.emptyImage.getVisibility() == View.VISIBLE);
        // getCreatedFromResId confirms that the empty image is the conference placeholder
        // resource.
        assertEquals(R.mipmap.mine_conference, shadowOf(conferences.emptyImage.getDrawable()).getCreatedFromResId());
        assertEquals(0, conferences.adapter.getCount());
    }
}
