/*
 * Lets the signed-in user edit a profile: the record passed in the launching intent fills the
 * name, company and position fields, and tapping the avatar opens the base class's photo popup. A
 * picked photo is uploaded on a worker thread. Its returned URL is stored in headImgUrl and posted
 * to the main thread through uploadHandler, which shows it. Submitting checks the three fields and
 * posts them with any uploaded avatar URL. On success it fetches the account details again, stores
 * them in the session, sets the push alias and closes.
 */
package com.caldefen.app.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.FileUploader;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TResult;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.UpImageBean;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarTakePhotosActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EditUserInfoActivity extends BaseAppNavbarTakePhotosActivity implements View.OnClickListener {

    private Context context;

    private UserInfoBean userInfo;

    LinearLayout popupAnchor;

    private EditText nameEdit, companyEdit, positionEdit;
    private CircleImageView headImage;

    private ImageLoader imageLoader;

    /**
     * Server URL of the newly uploaded avatar. It stays empty until an upload succeeds, and
     * submitUserInfo sends head_img only when it is non-empty, so submitting without a new photo
     * leaves head_img out of the request.
     */
    private String headImgUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both userInfo and imageLoader are assigned ahead of super.onCreate; fillUserInfo, called
        // from initData, reads them.
        context = this;
        // The key must match the one MeActivity uses when it starts this screen with the current
        // profile record.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("userdetail");
        userInfo.getTid();
        imageLoader = ImageLoader.getInstance();

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_app_main_container_me_info;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(final TResult result) {
        super.takeSuccess(result);

        // Only the first picked image is uploaded; a null or empty image list starts no upload.
        if (result.getImages() != null && result.getImages().size() > 0) {

            // The upload is blocking network I/O, so it runs off the main thread, and its result
            // reaches the views only through uploadHandler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String respStr = null;
                    // An IOException is only printed and leaves respStr null, so the empty check
                    // below treats it like a failed upload.
                    try {
                        File uploadFile = new File(result.getImages().get(0).getOriginalPath());

                        Map<String, String> params = new HashMap<>();
                        params.put("type", "image");
                        params.put("file", result.getImages().get(0).getOriginalPath());

                        FileUploader fileUploader = new FileUploader();
                        respStr = fileUploader.upload(ApiUrls.uploadUrl, params, uploadFile, uploadFile.getName());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    if (TextUtils.isEmpty(respStr)) {
                        ToastUtil.show(context, "上传失败");
                        return;
                    } else {
                        // The reply is parsed with fastjson into UpImageBean; a reply with no url
                        // changes nothing and sends no message.
                        UpImageBean upImageBean = JSON.parseObject(respStr, UpImageBean.class);
                        if (upImageBean != null && upImageBean.url != null) {
                            headImgUrl = upImageBean.url;
                            // arg1 0 is the only case uploadHandler acts on: it shows the success
                            // toast and loads headImgUrl into the avatar.
                            Message msg = uploadHandler.obtainMessage();
                            msg.arg1 = 0;
                            uploadHandler.sendMessage(msg);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        navbar.setTitle("编辑个人资料");

        popupAnchor = (LinearLayout) findViewById(R.id.popuAnchor);

        navbar.setRightDrawable(R.drawable.icon_register_submit);
        navbar.setRightTitleColor(getResources().getColor(R.color.app_text_blue));
        // The navbar's right button is the submit action.
        navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View view) {
                submitUserInfo();
            }
        });

        // Views are looked up in the base class's contentContainer; fillUserInfo must come after
        // these lookups because it writes into them.
        headImage = (CircleImageView) contentContainer.findViewById(R.id.user_head_image);
        headImage.setOnClickListener(this);

        nameEdit = (EditText) contentContainer.findViewById(R.id.me_info_name);
        companyEdit = (EditText) contentContainer.findViewById(R.id.me_info_company);
        positionEdit = (EditText) contentContainer.findViewById(R.id.me_info_position);

        fillUserInfo();
    }

    /**
     * The field initializer runs while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage may touch views.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    ToastUtil.show(context, "上传成功");
                    imageLoader.displayImage(headImgUrl, headImage);
                    break;
            }
        }
    };


    /**
     * Called after a successful save. On a 200 reply with data it closes this screen, sets the
     * push alias and stores the new record in the session, which MeActivity reads again in
     * onResume. Other replies and failures do nothing.
     */
    public void loadUserDetails() {
        final Map<String, Object> params = new HashMap<>();
        RequestHelper.sendGet(ApiUrls.accountDetailUrl, params, new JsonResultHandler<UserDetailsItem>() {
            @Override
            public void onHttpSuccess(UserDetailsItem userDetailsItem) {
                if (userDetailsItem.code == 200 && userDetailsItem.getData() != null){
                    finish();
                    /**
                     * 设置极光推送别名
                     */
                    JPushInterface.setAlias(context, 1, userDetailsItem.getData().getTid().replaceAll("-",""));

                    BaseApplication.session.setUserInfo(userDetailsItem.getData());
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

    public void showAvatarPopup() {
        // The keyboard is hidden first so it does not cover the popup, which then slides in from
        // the bottom, anchored on popupAnchor.
        KeyboardUtils.hideKeyboard(EditUserInfoActivity.this);

        Animation bottomIn = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_in);
        popupLayout.startAnimation(bottomIn);
        popupWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);

    }

    public void submitUserInfo() {
        // Fields are checked in the order name, company, position. The first empty one shows its
        // own toast and stops the submit, so one tap gives at most one prompt.
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtil.show(context, "请填写姓名");

            return;
        }
        if (TextUtils.isEmpty(companyEdit.getText())) {
            ToastUtil.show(context, "请填写单位");
            return;
        }

        if (TextUtils.isEmpty(positionEdit.getText())) {
            ToastUtil.show(context, "请填写职位");
            return;
        }
        // head_img is added only when an avatar was uploaded since this screen opened.
        final Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(headImgUrl)) {
            params.put("head_img", headImgUrl);
        }
        params.put("name", nameEdit.getText().toString());
        params.put("company", companyEdit.getText().toString());
        params.put("position", positionEdit.getText().toString());

        RequestHelper.sendPost(ApiUrls.modifyMemberUrl, params, new JsonResultHandler<BaseObject>() {
            @Override
            public void onHttpSuccess(BaseObject baseObject) {

                // A non-200 code shows the server's msg; a transport failure shows nothing.
                if (baseObject.code == 200) {
                    loadUserDetails();
                } else {
                    ToastUtil.show(context, baseObject.msg);
                }
            }

            @Override
            public void onHttpFailure(int errorCode, String message) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseObject>() {
                }.getType();
            }
        });
    }

    public void fillUserInfo() {
        // A null record leaves every field as the layout set it. The avatar is loaded only for a
        // non-empty URL; otherwise headImage keeps what it already shows.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getHead_img())) {
                imageLoader.displayImage(userInfo.getHead_img(), headImage);
            }
            nameEdit.setText(userInfo.getUser_name());
            companyEdit.setText(userInfo.getCompany_name());
            positionEdit.setText(userInfo.getPosition());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the avatar is wired to this listener, in initData.
        switch (view.getId()){
            case R.id.user_head_image:
                showAvatarPopup();
                break;
        }

    }
}
