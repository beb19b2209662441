/*
 * Collects a feedback post about an expert: a result picked from a two-item dialog, free text and
 * an optional phone number. The post is sent when the navbar's right item is tapped. The expert id
 * arrives as the "interview_id" extra, is kept in userId and is sent as user_id. A 200 response
 * closes the screen, and any other code shows the server message.
 */
package com.caldefen.app.ui.workstation.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.model.object.CommentItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ExpertFeedbackActivity extends BaseAppNavbarActivity implements View.OnClickListener {

    public Context context;
    public String userId = "";
    public TextView typeView;
    public EditText contentEdit, phoneEdit;
    public AlertDialog dialog;
    /**
     * Defaults to 1 and becomes the picked dialog index plus one, so the first item sends 1 and
     * the second sends 2.
     */
    public int feedbackType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        try {
            // When the extra is absent, getStringExtra gives null, and submitFeedback treats that
            // as empty and refuses to send.
            userId = getIntent().getStringExtra("interview_id");
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_feedback;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("交流反馈");
        navbar.setRightTitle("发布");
        navbar.setRightTitleColor(getResources().getColor(R.color.color_blue));
        navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                submitFeedback();
            }
        });

        typeView = (TextView) contentContainer.findViewById(R.id.content_type);
        typeView.setOnClickListener(this);

        contentEdit = (EditText) contentContainer.findViewById(R.id.content);
        phoneEdit = (EditText) contentContainer.findViewById(R.id.et_phone);
    }

    /**
     * Builds a new dialog on each tap and keeps it in the dialog field so the item listener can
     * dismiss it.
     */
    public void showTypeDialog() {
        final String[] items = {"正确", "错误"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择结果");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ToastUtil.show(context, items[which]);
                dialog.dismiss();
                // which is 0-based, so picking the second item (which = 1) stores 2.
                ExpertFeedbackActivity.this.feedbackType = which+1;
                typeView.setText(items[which]);
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks the expert id first and then the content, builds the parameters and posts them. The
     * failure callback does nothing, so the screen stays open with its input kept.
     */
    public void submitFeedback() {
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.show(context, "该专家已经失效");
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText())) {
            ToastUtil.show(context, "请填写发布内容");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("content", contentEdit.getText().toString());
        params.put("type", feedbackType);
        if (!TextUtils.isEmpty(contentEdit.getText())) {
            params.put("phone", phoneEdit.getText().toString());
        }
        RequestHelper.sendPost(ApiUrls.addInterviewFeedbackUrl, params, new JsonResultHandler<CommentItem>() {
            @Override
            public void onHttpSuccess(CommentItem result) {
                if (result.code == 200) {
                    finish();
                } else {
                    ToastUtil.show(context, result.msg);
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<CommentItem>() {
                }.getType();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_type:
                showTypeDialog();
                break;
        }
    }
}
