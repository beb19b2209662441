/*
 * Shows the signed-in user's profile screen with avatar, name and company/position, links to
 * related screens, and share buttons. On creation it renders the user info cached in the
 * application session, then requests fresh details from the account endpoint and writes them back
 * to the session. Tapping the avatar opens the photo picker popup. After a photo is taken, its
 * first image is uploaded on a worker thread. The returned URL reaches the main thread through
 * uploadHandler, which shows it and posts the full profile to the modify-member endpoint, followed
 * by another details reload.
 */
package com.caldefen.app.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.FileUploader;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TResult;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.UpImageBean;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.navbar.UMengShareTakePhotosFragmentActivity;
import com.caldefen.app.ui.chat.FriendChatActivity;
import com.caldefen.app.ui.me.conference.MeConferenceActivity;
import com.caldefen.app.ui.me.message.CurrencyDetailActivity;
import com.caldefen.app.ui.me.message.MessageMainActivity;
import com.caldefen.app.ui.me.set.SystemSetActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 */
public class MeReporterActivity extends UMengShareTakePhotosFragmentActivity implements View.OnClickListener {

    public Context context;
    public RelativeLayout rootLayout;
    public CircleImageView headImage;
    public TextView userName;
    public TextView companyInfo;

    public UserInfoBean userInfo;
    public BaseApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter);
        context = this;

        StatusBarUtils.setStatusBar(this, true, R.color.titlebar_bg);

        rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);

        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.confLayout).setOnClickListener(this);
        findViewById(R.id.friendLayout).setOnClickListener(this);
        findViewById(R.id.messageLayout).setOnClickListener(this);
        findViewById(R.id.currencyLayout).setOnClickListener(this);
        findViewById(R.id.settingLayout).setOnClickListener(this);
        findViewById(R.id.secretaryLayout).setOnClickListener(this);
        findViewById(R.id.editLayout).setOnClickListener(this);
        findViewById(R.id.weixinBtn).setOnClickListener(this);
        findViewById(R.id.weixinFriendBtn).setOnClickListener(this);
        findViewById(R.id.qqBtn).setOnClickListener(this);
        findViewById(R.id.webBtn).setOnClickListener(this);

        application = (BaseApplication) getApplication();
        // Cached copy from the session, so the header can be filled before the network request
        // answers; it may be null, which updateUserViews tolerates.
        userInfo = application.getSession().getUserInfo();

        headImage = (CircleImageView) this.findViewById(R.id.headImage);
        headImage.setOnClickListener(this);

        userName = (TextView) this.findViewById(R.id.name);
        companyInfo = (TextView) this.findViewById(R.id.address);

        updateUserViews();

        // The result of this request overwrites both userInfo and the session copy; until it
        // arrives, the views show the cached values.
        loadUserDetails();
    }


    /**
     * Reads only the userInfo field, so callers replace that field first and then call this; with
     * a null userInfo the views are left as they are.
     */
    public void updateUserViews() {
        if(userInfo != null) {

            // An empty or null avatar URL skips loading, so the layout's default image stays.
            if (!TextUtils.isEmpty(userInfo.getHead_img())) {
                ImageLoader.getInstance().displayImage(userInfo.getHead_img(), headImage);
            }

            userName.setText(userInfo.getUser_name());

            // Java string concatenation turns a null company or position into the text "null"; the
            // two spaces separate the parts.
            String companyStr = userInfo.getCompany_name() + "  " + userInfo.getPosition();
            companyInfo.setText(companyStr);

        }
    }

    public void loadUserDetails() {

        HashMap<String, Object> params = new HashMap<>();

        RequestHelper.sendGet(ApiUrls.accountDetailUrl, params, new JsonResultHandler<UserDetailsItem>() {

            @Override
            public void onHttpSuccess(UserDetailsItem result) {

                // A non-200 code or a null data payload leaves the cached info in place; the
                // failure callback below is likewise a no-op.
                if(result.code == 200) {

                    if(result.getData() != null) {
                        userInfo = result.getData();

                        updateUserViews();
                        // Saving to the session lets onResume and other screens that read the
                        // session see the refreshed details.
                        application.getSession().setUserInfo(userInfo);
                    }
                }
            }

            @Override
            public Type getDataType() {
                return new TypeToken<UserDetailsItem>() {
                }.getType();
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and whenever the user returns, for example from
        // EditUserInfoActivity, so any profile changes stored in the session there appear here
        // without a network call.
        userInfo = BaseApplication.session.getUserInfo();
        updateUserViews();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancelBtn:
                finish();
                break;
            case R.id.confLayout:
                ActivityNavigator.startActivity(context, MeConferenceActivity.class);
                break;
            case R.id.friendLayout:
                ActivityNavigator.startActivity(context, MeFriendActivity.class);
                break;
            case R.id.messageLayout:
                ActivityNavigator.startActivity(context, MessageMainActivity.class);
                break;
            case R.id.currencyLayout:
                ActivityNavigator.startActivity(context, CurrencyDetailActivity.class);
                break;
            case R.id.settingLayout:
                ActivityNavigator.startActivity(context, SystemSetActivity.class);
                break;
            case R.id.secretaryLayout:
                Bundle params = new Bundle();
                // The assistant chat opens FriendChatActivity with a fixed friend_id and display
                // name instead of an id taken from a list.
                params.putString("friend_id", "1");
                params.putString("user_name", "小秘书");
                ActivityNavigator.startActivity(context, FriendChatActivity.class, params);
                break;
            case R.id.editLayout:
                Intent editIntent = new Intent(context, EditUserInfoActivity.class);
                // The current userInfo object goes to the edit screen as an extra; putExtra
                // accepting it means UserInfoBean is Serializable or Parcelable.
                editIntent.putExtra("userdetail", userInfo);
                startActivity(editIntent);
                break;
            case R.id.headImage:
                showPopupWindow();
                break;
            case R.id.weixinFriendBtn:
                shareDefaultImage(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weixinBtn:
                shareDefaultImage(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qqBtn:
                shareDefaultImage(SHARE_MEDIA.QQ);
                break;
            case R.id.webBtn:
                shareDefaultImage(SHARE_MEDIA.SINA);
                break;
        }
    }

    public void showPopupWindow() {
        KeyboardUtils.hideKeyboard(this);

        //用户点击弹出头像列表选项
        popupLayout.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.activity_translate_in));
        // Setting cropEnabled before the popup appears makes the photo chosen from this popup go
        // through cropping.
        cropEnabled = true;

        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void takeSuccess(TResult result){

        super.takeSuccess(result);

        // Only the first picked image is used; an empty or null image list uploads nothing.
        if (result.getImages() != null && result.getImages().size() > 0) {

            Thread uploadTread = new Thread(new Runnable() {
                public void run() {
                    String resultStr = null;

                    try {
                        File theFile = new File(result.getImages().get(0).getOriginalPath());

                        Map<String, String> textMap = new HashMap<String, String>();
                        textMap.put("type", "image");
                        // The form sends the local file path as the "file" text field in addition
                        // to the file body itself.
                        textMap.put("file", result.getImages().get(0).getOriginalPath());

                        FileUploader fileUploader = new FileUploader();
                        resultStr = fileUploader.upload(ApiUrls.uploadUrl, textMap, theFile, theFile.getName());
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Reached with an empty result either when the IOException above was caught or
                    // when the server returned an empty body.
                    if(TextUtils.isEmpty(resultStr)) {
                        ToastUtil.show(context, "上传失败");
                        return;
                    }

                    UpImageBean upImageBean = com.alibaba.fastjson.JSON.parseObject(resultStr, UpImageBean.class);
                    // When the parsed response has no url, no message is sent, so the avatar and
                    // profile stay unchanged and no toast is shown.
                    if(upImageBean != null && upImageBean.url != null) {
                        headImgUrl = upImageBean.url;

                        Message message = uploadHandler.obtainMessage();
                        // arg1 of 0 is the only value handleMessage acts on, marking a successful
                        // upload.
                        message.arg1 = 0;
                        uploadHandler.sendMessage(message);
                    }

                }
            });
            uploadTread.start();
        }

    }

    /**
     * Sends the whole editable profile: name, company and position come from the current userInfo,
     * so they are re-sent unchanged next to the new avatar.
     */
    public void submitUserInfo() {
        Map<String, Object> params = new HashMap<>();


        // head_img is added only after an upload in this activity has set headImgUrl; otherwise
        // the server gets the other fields only.
        if (!TextUtils.isEmpty(headImgUrl)) {
            params.put("head_img", headImgUrl);
        }

        params.put("name", userInfo.getUser_name());
        params.put("company", userInfo.getCompany_name());
        params.put("position", userInfo.getPosition());

        RequestHelper.sendPost(ApiUrls.modifyMemberUrl, params, new JsonResultHandler<BaseObject>() {
            @Override
            public void onHttpSuccess(BaseObject result) {
                if(result.code == 200) {
                    // Reloading instead of editing userInfo locally means the views and session
                    // show what the server stored.
                    loadUserDetails();
                }
                else {
                    ToastUtil.show(context, result.msg);
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseObject>() {
                }.getType();
            }
        });
    }

    /**
     * Written on the upload thread and read on the main thread in uploadHandler and
     * submitUserInfo; it holds the last uploaded avatar URL for this activity instance.
     */
    public String headImgUrl;
    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates it, here
     * the one that builds the activity. This lets the upload thread's result update views on the
     * main thread.
     */
    public final Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if(msg.arg1 == 0) {
                ToastUtil.show(context, "上传成功");

                ImageLoader.getInstance().displayImage(headImgUrl, headImage);

                submitUserInfo();
            }
        }
    };
}
