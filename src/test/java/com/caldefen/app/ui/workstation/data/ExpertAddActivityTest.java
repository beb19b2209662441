/*
 * Robolectric tests of the form that adds an interview expert, reached the way the app reaches it:
 * through the upload button of ExpertBaseActivity. Tests fill the fields, use the region picker or
 * a business-card photo, and submit through the navbar's right button. They then check the toasts,
 * whether the screen finishes, and the stub server's interviewUsers list.
 */
package com.caldefen.app.ui.workstation.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs (StartApp): the form is drawn, so only the main thread may fill it
public class ExpertAddActivityTest extends AppTestSupport {

    static ExpertAddActivity open() {
        ExpertBaseActivity base = Robolectric.buildActivity(ExpertBaseActivity.class).setup().get();
        base.findViewById(R.id.tv_upload_info).performClick();
        Intent next = shadowOf(base).getNextStartedActivity();
        // The started intent is passed on unchanged, so the form gets whatever extras the base
        // screen put in it.
        return Robolectric.buildActivity(ExpertAddActivity.class, next).setup().get();
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first TextView
     * whose text equals the given text exactly, or null when none matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void submit(ExpertAddActivity add) {
        add.navbar.findViewById(R.id.navbar_right_container).performClick();
        // Idling the main looper runs the work the submit posted, so a validation toast is already
        // shown when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int experts(String name) {
        int n = 0;
        for (JsonElement e : StubServer.data.getAsJsonArray("interviewUsers")) {
            // Counts exact user_name matches, so a test can tell one new entry from none or a
            // duplicate.
            if (e.getAsJsonObject().get("user_name").getAsString().equals(name)) n++;
        }
        return n;
    }

    @Test
    public void aFilledFormWithARegionFromThePickerAddsTheExpert() throws Exception {
        login("tid", "u-2001");
        ExpertAddActivity add = open();
        add.nameInput.setText("测试专家");
        add.companyInput.setText("测试公司");
        add.positionInput.setText("研究员");
        add.phoneInput.setText("13700001111");

        add.findViewById(R.id.tv_shenfen).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker's confirm button is found by its text in the dialog's view tree and tapped
        // without changing the selection; the region it then fills in is checked below.
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市北京市东城区", add.addressView.getText().toString());

        submit(add);
        waitFor(() -> add.isFinishing() && "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, experts("测试专家"));
        // The email field was left empty, and so is the stored email.
        for (JsonElement e : StubServer.data.getAsJsonArray("interviewUsers")) {
            if (e.getAsJsonObject().get("user_name").getAsString().equals("测试专家")) {
                // get returns null for a missing field, so this also requires the email key to be
                // stored.
                assertEquals("", e.getAsJsonObject().get("email").getAsString());
            }
        }
    }

    @Test
    public void anEmptyRequiredFieldOrABadPhoneIsRefusedBeforeSending() throws Exception {
        login("tid", "u-2001");
        ExpertAddActivity add = open();
        add.nameInput.setText("未提交专家");
        add.positionInput.setText("研究员");
        submit(add);
        assertEquals("请填写单位", ShadowToast.getTextOfLatestToast());

        add.companyInput.setText("测试公司");
        submit(add);
        assertEquals("请填选择所在地区", ShadowToast.getTextOfLatestToast());

        // Typing the address straight into its view, without the picker, is enough to pass the
        // region check.
        add.addressView.setText("上海市");
        add.phoneInput.setText("1370000111");
        submit(add);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, experts("未提交专家"));
    }

    @Test
    public void aBusinessCardPhotoFillsTheFormFromTheOcrService() throws Exception {
        login("tid", "u-2001");
        ExpertAddActivity add = open();
        // Tapping the card view opens the popup that pickPhoto then answers.
        add.findViewById(R.id.uploadCardView).performClick();
        pickPhoto(add, add.popupWindow);

        // The reply comes back on the main thread, to the shown form; the address is the field filled last.
        waitFor(() -> add.addressView.getText().length() > 0);
        assertEquals("郑晓", add.nameInput.getText().toString());
        assertEquals("东方资本管理有限公司", add.companyInput.getText().toString());
        assertEquals("研究总监", add.positionInput.getText().toString());
        assertEquals("13911112222", add.phoneInput.getText().toString());
        assertEquals("zhengxiao@example.com", add.emailInput.getText().toString());
        assertEquals("上海市浦东新区世纪大道100号", add.addressView.getText().toString());
    }
}
