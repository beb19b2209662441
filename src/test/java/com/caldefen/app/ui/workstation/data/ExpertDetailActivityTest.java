/*
 * Robolectric tests of an expert's detail screen, opened the way the expert lists open it, with a
 * UserInfoBean under "expertinfo". Whether the contact was bought for the logged-in user decides
 * the phone's behaviour; this is set on the stub server through WorksApi.setBought before the
 * screen opens. An unbought phone is refused with the server's message; a bought one is shown,
 * dialled and open to feedback. Other tests check the feedback log and the feedback form.
 */
package com.caldefen.app.ui.workstation.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserInfoBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.WorksApi;

@RunWith(RobolectricTestRunner.class)
public class ExpertDetailActivityTest extends AppTestSupport {

    /** The detail as the expert lists open it: the row's bean under "expertinfo". */
    static ActivityController<ExpertDetailActivity> open(String tid, String name) {
        UserInfoBean expert = new UserInfoBean();
        expert.setTid(tid);
        expert.setUser_name(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class);
        intent.putExtra("expertinfo", expert);
        // The controller is returned instead of the activity, so a test can pause and resume it.
        return Robolectric.buildActivity(ExpertDetailActivity.class, intent).setup();
    }

    @Test
    public void anUnpaidContactIsRefusedWithTheServersMessageAndNoNumber() throws Exception {
        login("tid", "u-2001");
        ExpertDetailActivity detail = open("iu-3", "李娜").get();
        // The phone text before the tap is kept to show that the refusal leaves it unchanged.
        String placeholder = detail.phoneView.getText().toString();
        detail.phoneView.performClick();
        waitFor(() -> "未支付，无法获取联系方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.purchased);
        assertEquals(placeholder, detail.phoneView.getText().toString());
        assertEquals(View.GONE, detail.feedbackButton.getVisibility());
    }

    @Test
    public void aBoughtContactShowsTheServersNumberThatATapDials() throws Exception {
        login("tid", "u-2001");
        // The purchase and the call permission are set before the screen opens. Its first load
        // then sees the contact as bought, and a tap may dial.
        WorksApi.setBought("u-2001", "iu-4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ExpertDetailActivity detail = open("iu-4", "刘洋").get();
        assertEquals("刘洋", detail.nameView.getText().toString());
        waitFor(() -> "13811110004".equals(detail.phoneView.getText().toString()));
        assertEquals(View.VISIBLE, detail.feedbackButton.getVisibility());

        detail.phoneView.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13811110004", dial.getData().toString());
    }

    @Test
    public void theLogListsFeedbackAndEveryResumeReloadsItWithOneFooter() throws Exception {
        login("tid", "u-2001");
        ActivityController<ExpertDetailActivity> controller = open("iu-1", "张伟");
        ExpertDetailActivity detail = controller.get();
        waitFor(() -> detail.commentAdapter.getCount() == 1);
        assertEquals("【正确】号码有效，已完成电话采访", detail.commentAdapter.getItem(0).getContent());
        assertEquals(1, detail.listView.getFooterViewsCount());

        controller.pause();
        // Clearing comments while paused lets the test see when the reload that resume starts has
        // stored its result.
        detail.comments = null;
        controller.resume();
        waitFor(() -> detail.comments != null);
        // Idling runs the list update the reload posted before the footer is counted; a reload
        // that added its footer again would show 2 here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, detail.listView.getFooterViewsCount());
    }

    @Test
    public void feedbackNeedsContentAndIsPostedWithTheChosenType() throws Exception {
        login("tid", "u-2001");
        WorksApi.setBought("u-2001", "iu-5");
        ExpertDetailActivity detail = open("iu-5", "陈静").get();
        waitFor(() -> detail.feedbackButton.getVisibility() == View.VISIBLE);
        detail.feedbackButton.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("iu-5", next.getStringExtra("interview_id"));
        ExpertFeedbackActivity feedback = Robolectric.buildActivity(ExpertFeedbackActivity.class, next).setup().get();

        View publish = feedback.navbar.findViewById(R.id.navbar_right_container);
        publish.performClick();
        // Publishing with no content only shows a toast, and the idle runs it before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast());

        feedback.typeView.performClick();
        // Item 1 of the type dialog sets the label shown. As the stored log proves, it also stores
        // type 2, with that label in brackets before the content.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("错误", feedback.typeView.getText().toString());
        feedback.contentEdit.setText("号码已停机");
        feedback.phoneEdit.setText("13811119999");
        publish.performClick();
        waitFor(feedback::isFinishing);

        JsonObject log = StubServer.data.getAsJsonObject("interviewLogs").getAsJsonArray("iu-5").get(0).getAsJsonObject();
        assertEquals("【错误】号码已停机", log.get("content").getAsString());
        assertEquals(2, log.get("type").getAsInt());
        assertEquals("13811119999", log.get("phone").getAsString());
        // Finishing the feedback screen leaves the detail screen open.
        assertFalse(detail.isFinishing());
    }
}
