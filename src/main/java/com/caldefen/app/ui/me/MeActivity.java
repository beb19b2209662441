/*
 * Shows the signed-in user's profile summary and four share buttons. The record is read from the
 * application session at start and again on every resume. loadUserDetails fetches a fresh copy
 * from the server, shows it and writes it back to the session. Tapping the profile area passes the
 * current record to EditUserInfoActivity, whose save updates the session, so the next onResume
 * here shows the edit.
 */
package com.caldefen.app.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.StatusBarUtils;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.navbar.UMengShareFragmentActivity;
import com.caldefen.app.ui.me.set.SystemSetActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MeActivity extends UMengShareFragmentActivity implements View.OnClickListener {

    private Context context;

    private TextView nameView, companyView;

    private BaseApplication app;

    private UserInfoBean userInfo;

    private CircleImageView headImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_me);
        context = this;

        StatusBarUtils.setStatusBar(this, true, R.color.app_title_bg_blue);

        findViewById(R.id.go_back).setOnClickListener(this);
        findViewById(R.id.me_info_layoutContainer).setOnClickListener(this);
        findViewById(R.id.set_up).setOnClickListener(this);

        // The session is reached two ways: onCreate and loadUserDetails go through
        // app.getSession(), while onResume uses the static BaseApplication.session.
        app = (BaseApplication) getApplication();
        userInfo = app.getSession().getUserInfo();
        headImage = (CircleImageView) findViewById(R.id.user_head_image);
        nameView = (TextView) findViewById(R.id.account_name);
        companyView = (TextView) findViewById(R.id.account_company);

        findViewById(R.id.share_btn_wechat).setOnClickListener(this);
        findViewById(R.id.share_btn_wechat_moments).setOnClickListener(this);
        findViewById(R.id.share_btn_qq).setOnClickListener(this);
        findViewById(R.id.share_btn_sina).setOnClickListener(this);
        // The cached record is shown at once and is replaced by the server copy if loadUserDetails
        // succeeds.
        updateUserView();
        loadUserDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the session here picks up a record saved by EditUserInfoActivity before it
        // finished.
        userInfo = BaseApplication.session.getUserInfo();
        updateUserView();
    }

    /**
     * Does nothing while userInfo is null; the avatar is loaded only when its URL is non-empty.
     */
    public void updateUserView(){
        if (userInfo != null){
            if (!TextUtils.isEmpty(userInfo.getHead_img())) {
                ImageLoader.getInstance().displayImage(userInfo.getHead_img(), headImage);
            }
            nameView.setText(userInfo.getUser_name());
            // Company and position share one line, joined by two spaces, e.g. Acme and Editor show
            // as Acme  Editor.
            companyView.setText(userInfo.getCompany_name()+"  "+userInfo.getPosition());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.me_info_layoutContainer:
                Intent intent = new Intent(context, EditUserInfoActivity.class);
                // The record travels as a Serializable extra under userdetail, the key
                // EditUserInfoActivity reads in its onCreate.
                intent.putExtra("userdetail", userInfo);
                startActivity(intent);
                break;
            case R.id.set_up:
                ActivityNavigator.startActivity(context, SystemSetActivity.class);
                break;
            // Each share button calls the base class's shareDefaultImage with its own SHARE_MEDIA
            // target.
            case R.id.share_btn_wechat:
                shareDefaultImage(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_btn_wechat_moments:
                shareDefaultImage(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_btn_qq:
                shareDefaultImage(SHARE_MEDIA.QQ);
                break;
            case R.id.share_btn_sina:
                shareDefaultImage(SHARE_MEDIA.SINA);
                break;

            default:
                break;
        }
    }


    /**
     * On a 200 reply with data, the record replaces userInfo, is shown, and is stored in the
     * session. Any other reply or a failure leaves the screen unchanged.
     */
    public void loadUserDetails() {
        final Map<String, Object> params = new HashMap<>();
        RequestHelper.sendGet(ApiUrls.accountDetailUrl, params, new JsonResultHandler<UserDetailsItem>() {
            @Override
            public void onHttpSuccess(UserDetailsItem userDetailsItem) {
                if (userDetailsItem.code == 200 && userDetailsItem.getData() != null){
                    userInfo = userDetailsItem.getData();
                    updateUserView();
                    app.getSession().setUserInfo(userInfo);
                }
            }

            @Override
            public void onHttpFailure(int errorCode, String message) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<UserDetailsItem>() {
                }.getType();
            }

        });
    }
}
