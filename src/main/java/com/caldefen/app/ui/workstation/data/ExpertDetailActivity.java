/*
 * Shows one expert's details, which arrive as a serialized UserInfoBean under "expertinfo", and
 * lets the user buy the expert's phone number, dial it once bought, and read or add feedback.
 * initData binds the views and calls bindUserInfo, which starts the purchase-status request.
 * onResume reloads the comment list. The purchased flag is written by the network callbacks and
 * read by onClick, and it decides whether a tap on the phone view buys the contact or dials it.
 * Dialing needs CALL_PHONE, which is requested through ensurePermission with request code 10111.
 */
package com.caldefen.app.ui.workstation.data;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.CommentListAdapter;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseDataObject;
import com.caldefen.app.model.bean.CommentBean;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.CheckItem;
import com.caldefen.app.model.object.CommentItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpertDetailActivity extends BaseAppNavbarActivity implements View.OnClickListener {

    public Context context;
    public UserInfoBean userInfo;
    /**
     * Holds the expert's tid. When it is empty, the purchase, status and comment methods stop
     * before sending anything.
     */
    public String interviewId = "";
    public TextView nameView;
    public TextView companyView;
    public TextView positionView;
    public TextView phoneView;
    public TextView remarkView;

    public PullToRefreshListView refreshListView;
    public ListView listView;
    public ArrayList<CommentBean> comments;
    public CommentListAdapter commentAdapter;

    /**
     * Starts false and is changed only by the callbacks of checkPurchaseStatus and
     * purchaseContact.
     */
    public boolean purchased = false;
    public TextView feedbackButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("expertinfo");
        interviewId = userInfo.getTid();
        comments = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("专家详情");
        nameView = (TextView) contentContainer.findViewById(R.id.name);
        companyView = (TextView) contentContainer.findViewById(R.id.company);
        positionView = (TextView) contentContainer.findViewById(R.id.position);
        phoneView = (TextView) contentContainer.findViewById(R.id.phone);
        remarkView = (TextView) contentContainer.findViewById(R.id.remark);

        phoneView = (TextView) contentContainer.findViewById(R.id.phone);
        phoneView.setOnClickListener(this);

        feedbackButton = (TextView) contentContainer.findViewById(R.id.submit_feedback);
        feedbackButton.setOnClickListener(this);

        // Runs after phoneView and feedbackButton are bound, because the status callback it starts
        // writes to both.
        bindUserInfo();

        refreshListView = (PullToRefreshListView) contentContainer.findViewById(R.id.comment_list_view);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        listView = refreshListView.getRefreshableView();

        commentAdapter = new CommentListAdapter(context, comments);
        listView.setAdapter(commentAdapter);
    }

    /**
     * Starts the purchase-status request, then fills the name, company, position and remark views
     * from userInfo. The phone number is not set here; it appears only through a purchase
     * response.
     */
    public void bindUserInfo() {
        checkPurchaseStatus();
        if (userInfo != null) {
            nameView.setText(userInfo.getUser_name());
            companyView.setText(userInfo.getCompany_name());
            positionView.setText(userInfo.getPosition());
            remarkView.setText(userInfo.getRemark());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The comment list is fetched again every time the screen comes back to the front, for
        // example after returning from ExpertFeedbackActivity.
        loadComments();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone:
                // Until purchased is true a tap buys the contact; after that it dials the number
                // shown in phoneView.
                if (!purchased) {
                    purchaseContact();
                } else {
                    // If the permission is missing, ensurePermission starts the request and
                    // returns false, so this tap places no call and the user must tap again after
                    // granting.
                    if (ensurePermission(Manifest.permission.CALL_PHONE, 10111)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneView.getText().toString()));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.submit_feedback:
                Intent feedbackIntent = new Intent(context, ExpertFeedbackActivity.class);
                // ExpertFeedbackActivity reads this extra and sends it as user_id.
                feedbackIntent.putExtra("interview_id", interviewId);
                startActivity(feedbackIntent);
                break;
        }
    }

    /**
     * Posts interview_id to the buy endpoint. On code 200 it writes the returned data as the phone
     * text, clears the phone background and shows the feedback button. Any other code resets
     * purchased and shows the server message, and a transport failure changes nothing.
     */
    public void purchaseContact() {
        if (TextUtils.isEmpty(interviewId)) {
            ToastUtil.show(context, "该专家已经失效");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("interview_id", interviewId);
        RequestHelper.sendPost(ApiUrls.buyInterviewUrl, params, new JsonResultHandler<BaseDataObject>() {
            @Override
            public void onHttpSuccess(BaseDataObject result) {
                if (result.code == 200) {
                    purchased = true;
                    phoneView.setBackground(null);
                    phoneView.setText(result.getData());
                    feedbackButton.setVisibility(View.VISIBLE);
                    ToastUtil.show(context, "购买成功");
                } else {
                    purchased = false;
                    ToastUtil.show(context, result.msg);
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseDataObject>() {
                }.getType();
            }
        });
    }

    /**
     * Asks the status endpoint whether this contact is already bought. Code 200 with status 1
     * marks it purchased and then calls purchaseContact to fetch the number, so a bought contact
     * takes two requests. An empty id returns silently without a toast.
     */
    public void checkPurchaseStatus() {
        if (TextUtils.isEmpty(interviewId)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("interview_id", interviewId);
        RequestHelper.sendGet(ApiUrls.userInterviewStatusUrl, params, new JsonResultHandler<CheckItem>() {
            @Override
            public void onHttpSuccess(CheckItem result) {
                if (result.code == 200 && result.getData().getStatus() == 1) {
                    purchased = true;
                    phoneView.setBackground(null);
                    // The number is what buyInterviewUrl returns for a contact already bought.
                    purchaseContact();
                    // Removes the padding and sets a 14 text size so the bought number is restyled
                    // as plain text.
                    phoneView.setPadding(0, 0, 0, 0);
                    phoneView.setTextSize(14);
                    feedbackButton.setVisibility(View.VISIBLE);
                } else {
                    purchased = false;
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {
            }

            @Override
            public Type getDataType() {
                return new TypeToken<CheckItem>() {
                }.getType();
            }
        });
    }

    /**
     * Fetches the comment list by tid and replaces both the field and the adapter's data with it.
     * A non-200 code, null data or a failure leaves the shown list unchanged.
     */
    public void loadComments() {
        if (TextUtils.isEmpty(interviewId)) {
            ToastUtil.show(context, "该专家已经失效");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tid", interviewId);
        RequestHelper.sendGet(ApiUrls.userInterviewLogUrl, params, new JsonResultHandler<CommentItem>() {
            @Override
            public void onHttpSuccess(CommentItem result) {
                if (result.code == 200 && result.getData() != null) {
                    // The footer is removed before it is added again, so the repeated loads from
                    // onResume never attach getContentView() twice.
                    listView.removeFooterView(getContentView());
                    comments = result.getData();
                    commentAdapter.setComments(comments);
                    listView.addFooterView(getContentView());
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

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean ensurePermission(String permission, int requestCode) {
        //检查权限
        int have = ContextCompat.checkSelfPermission(this, permission);
        if (have != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 10111 is the code passed from onClick. A denial only shows a toast, and a grant does not
        // place the call either, so the user taps the number again.
        if (requestCode == 10111) {
            if (permissions.length != 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
