/*
 * Robolectric tests drive the topic page against the stub server. The page is opened the way a
 * label chip opens it, and the tests wait for its ten articles. They then check several things:
 * the header takes the server's follower count; each article kind opens its own detail screen;
 * following and unfollowing update both the local prefs and the server's topic record; sharing
 * raises the share count on the page and on the server. setUp clears the user's followed topics on
 * the server so every test starts from "not followed", and reads topic t-104's record for later
 * comparisons.
 */
package com.caldefen.app.ui.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.prefs.UserPrefs;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LabelDeatilActivityTest extends AppTestSupport {

    UserPrefs prefs;
    JsonObject topic;

    @Before
    public void setUp() {
        prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        // The stub server's user record is static state shared across tests, so a follow left by
        // an earlier test would otherwise show up here.
        StubServer.findUser("tid", "u-1001").remove("focus_topics");
        // This is the server's own record of t-104: follow and unfollow change its focus_num in
        // place, which the follow test reads back.
        topic = seeded("topics", "t-104");
    }

    /** The topic page as a label chip opens it: the chip's label, whose follower count is old. */
    LabelDeatilActivity openTopic() throws InterruptedException {
        LabelsBean chip = new LabelsBean();
        chip.setId("104");
        chip.setTid("t-104");
        chip.setName("人工智能");
        // The header test expects the server's focus_num, so the page must replace this 1 with the
        // count it loads.
        chip.setFocus_num(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelDeatilActivity.class)
                .putExtra("labelinfo", chip);
        LabelDeatilActivity page = Robolectric.buildActivity(LabelDeatilActivity.class, intent).setup().get();
        // Ten is the number of articles the page loads for this topic; every test relies on the
        // list being filled before it looks at rows.
        waitFor(() -> page.articles.size() == 10);
        return page;
    }

    String followers(LabelDeatilActivity page) {
        // The follower line is a single string such as "12人关注", so tests compare the whole text,
        // count included.
        return ((TextView) page.headerView.findViewById(R.id.attentionnumber)).getText().toString();
    }

    @Test
    public void topicPageListsItsArticlesOpensEachByKindAndFollowsThenUnfollows() throws Exception {
        login("tid", "u-1001");
        LabelDeatilActivity page = openTopic();
        int count = topic.get("focus_num").getAsInt();
        assertEquals(count + "人关注", followers(page));
        assertEquals("人工智能", ((TextView) page.headerView.findViewById(R.id.topic)).getText().toString());
        for (ArticleBean article : page.articles) {
            assertTrue(article.getLabels().stream().anyMatch(l -> "t-104".equals(l.getTid())));
        }

        // Slot 0 is null so that screens[kind] lines up with the belong values 1 to 3.
        Class<?>[] screens = {null, TelegraphDetailActivity.class, NewsDetailActivity.class, NewsdraftsDetailActivity.class};
        for (int kind = 1; kind <= 3; kind++) {
            int row = 0;
            while (page.articles.get(row).getBelong() != kind) row++;
            // The list position is row + 1, which matches the header view taking position 0 ahead
            // of the articles.
            page.listView.performItemClick(null, row + 1, row + 1);
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(screens[kind].getName(), next.getComponent().getClassName());
            // Kind 2 (NewsDetailActivity) receives only the article id as a string; the other
            // kinds receive the whole ArticleBean under "detailinfo".
            if (kind == 2) {
                assertEquals(page.articles.get(row).getTid(), next.getStringExtra("id"));
            } else {
                assertEquals(page.articles.get(row).getTid(), ((ArticleBean) next.getSerializableExtra("detailinfo")).getTid());
            }
        }

        page.followButton.performClick();
        // The follow request runs asynchronously, so the flag is polled before checking prefs,
        // button text and both counts.
        waitFor(() -> page.isFollowed);
        assertTrue(prefs.hasLabel("t-104"));
        assertEquals("已关注", page.followButton.getText().toString());
        assertEquals((count + 1) + "人关注", followers(page));
        assertEquals(count + 1, topic.get("focus_num").getAsInt());

        page.followButton.performClick();
        waitFor(() -> !page.isFollowed);
        assertFalse(prefs.hasLabel("t-104"));
        assertEquals("+ 关注", page.followButton.getText().toString());
        assertEquals(count + "人关注", followers(page));
        assertEquals(count, topic.get("focus_num").getAsInt());
    }

    /** Shares the page's first article of the kind, picks a platform and checks the share is counted. */
    void share(LabelDeatilActivity page, int belong, String seedKey) throws InterruptedException {
        int row = 0;
        while (page.articles.get(row).getBelong() != belong) row++;
        ArticleBean article = page.articles.get(row);
        JsonObject seededArticle = seeded(seedKey, article.getTid());
        int shown = article.getShare_num();
        int shares = seededArticle.get("share_num").getAsInt();
        // Keeping the previous dialog lets the wait below spot a new one, even when an earlier
        // share already left a dialog behind.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        // Adapter positions leave out the list header, so here the plain row index is used, unlike
        // the +1 for item clicks.
        page.adapter.getView(row, null, page.listView).findViewById(R.id.text_share_count).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Item 0 is the first platform in the share dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The page's own count rises at once, while the server's count is polled because its
        // request is asynchronous.
        assertEquals(shown + 1, article.getShare_num());
        waitFor(() -> seededArticle.get("share_num").getAsInt() == shares + 1);
    }

    @Test
    public void sharingADeepArticleAsALinkOrAFlashAsAnImageCountsTheShare() throws Exception {
        LabelDeatilActivity page = openTopic();
        // belong 2 is the deep-news kind and belong 1 the flash kind, each checked against its own
        // seeded collection.
        share(page, 2, "deepNews");
        share(page, 1, "newsFlashs");
        assertEquals(View.GONE, page.scrollView.getVisibility());
    }

    @Test
    public void followingWithoutLoginOpensTheLoginScreen() throws Exception {
        LabelDeatilActivity page = openTopic();
        page.followButton.performClick();
        assertEquals(ReporterLoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFollowed);
    }

    @Test
    public void aFlashWhoseImageFailsToLoadIsStillShared() throws Exception {
        // Swapping nf-4's image list for an address the stub server cannot serve makes the flash
        // image fail to load.
        JsonObject flash = seeded("newsFlashs", "nf-4");
        JsonElement images = flash.get("img_list");
        JsonArray missing = new JsonArray();
        missing.add(StubServer.address("/missing/topic.png"));
        flash.add("img_list", missing);
        try {
            LabelDeatilActivity page = openTopic();
            share(page, 1, "newsFlashs");
            assertEquals(View.GONE, page.scrollView.getVisibility());
        } finally {
            // Putting the original list back keeps the shared seed data intact for the tests that
            // follow.
            flash.add("img_list", images);
        }
    }
}
