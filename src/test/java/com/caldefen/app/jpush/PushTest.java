/*
 * Exercises the push receiver by calling MyReceiver.onReceive directly with intents shaped like
 * JPush's, then reads the app's queue of started activities to see where each push leads. Whether
 * the app counts as in front is set through the shadowed ActivityManager's task list, so inFront
 * must run before push. In front, a push first opens PushDialog with its tid, and confirming the
 * dialog opens the target screen. Opened from the background, both the main tab screen and the
 * target screen are started. Reporter-review dialogs come from logging in and setting up the main
 * screen.
 */
package com.caldefen.app.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.me.message.FriendNoticeListActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's task on top (in front), or another app's (in the background). */
    static void inFront(boolean front) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Each call replaces the task list with this single task; only the package of its top
        // activity differs between the two cases.
        task.topActivity = new ComponentName(front ? "com.caldefen.app" : "com.android.launcher", "Top");
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Sends a notification broadcast as the JPush client does. */
    static void push(String action, String extra) {
        Intent intent = new Intent(action);
        intent.putExtra("cn.jpush.android.ALERT", "新快讯");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        // Calling onReceive directly skips broadcast dispatch, and the receiver gets the
        // application as its context.
        new MyReceiver().onReceive(app(), intent);
    }

    static String clicked(Intent dialogIntent) throws InterruptedException {
        PushDialog dialog = Robolectric.buildActivity(PushDialog.class, dialogIntent).setup().get();
        // The clicked view is looked up by a raw resource id, and the class of the screen its
        // click starts is returned.
        dialog.findViewById(2131362423).performClick();
        return started(dialog).getComponent().getClassName();
    }

    @Test
    public void aPushInFrontAsksFirstThenOpensTheFlash() throws Exception {
        inFront(true);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"1\",\"tid\":\"nf-1\"}");
        Intent dialog = shadowOf(app()).getNextStartedActivity();
        assertEquals(PushDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("nf-1", dialog.getStringExtra("tid"));
        assertEquals(TelegraphDetailActivity.class.getName(), clicked(dialog));

        // A draft push hands its tid on too, received or opened.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"7\",\"tid\":\"nd-1\"}");
        // The received draft push also starts a dialog carrying the tid; this step checks only the
        // extra.
        assertEquals("nd-1", shadowOf(app()).getNextStartedActivity().getStringExtra("tid"));
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"7\",\"tid\":\"nd-1\"}");
        dialog = shadowOf(app()).getNextStartedActivity();
        assertEquals("nd-1", dialog.getStringExtra("tid"));
        assertEquals(NewsdraftsDetailActivity.class.getName(), clicked(dialog));
    }

    @Test
    public void aPushOpenedFromTheBackgroundOpensTheMainScreenThenItsScreen() throws Exception {
        inFront(false);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"2\",\"typeid\":\"2\",\"tid\":\"dn-1\"}");
        // The most recent start comes first: the detail stacked on the main screen.
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tid reaches the news detail screen under the extra key id, not tid.
        assertEquals("dn-1", detail.getStringExtra("id"));
        assertEquals(TabHostFragmentActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // With no task of the app at all (it was closed), the same push still gets through.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"4\",\"typeid\":\"4\"}");
        Intent notices = shadowOf(app()).getNextStartedActivity();
        assertEquals(FriendNoticeListActivity.class.getName(), notices.getComponent().getClassName());
        // The screen is started from the receiver's application context, so it carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((notices.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(TabHostFragmentActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    static Intent reviewDialogFor(String tid) throws InterruptedException {
        // Logging in as the seeded reporter and setting up the main screen makes the app start a
        // PushDialog from the application context with the review result.
        login("tid", tid);
        Robolectric.buildActivity(TabHostFragmentActivity.class).setup();
        Intent dialog = started(app());
        assertEquals(PushDialog.class.getName(), dialog.getComponent().getClassName());
        // The JPush alias is the tid with its hyphens removed, so u-1002 becomes u1002.
        assertEquals(tid.replace("-", ""), JPushInterface.alias);
        return dialog;
    }

    @Test
    public void anApprovedReporterIsAskedToLogInAgain() throws Exception {
        Intent dialog = reviewDialogFor("u-1002");
        // Type -1 marks an approval; confirming it sends the reporter to the login screen and
        // empties the session token.
        assertEquals("-1", dialog.getStringExtra("type"));
        assertEquals(ReporterLoginActivity.class.getName(), clicked(dialog));
        assertEquals("", BaseApplication.session.getToken());
    }

    @Test
    public void aRejectedReporterSeesWhyAndTheAccountIsDeleted() throws Exception {
        Intent dialog = reviewDialogFor("u-1003");
        // Type -2 marks a rejection. The dialog title carries the reason, and after confirming,
        // the server no longer holds the user.
        assertEquals("-2", dialog.getStringExtra("type"));
        assertTrue(dialog.getStringExtra("title").contains("资料不全"));
        assertEquals(ReporterLoginActivity.class.getName(), clicked(dialog));
        assertEquals("", BaseApplication.session.getToken());
        assertNull(StubServer.findUser("tid", "u-1003"));
    }
}
