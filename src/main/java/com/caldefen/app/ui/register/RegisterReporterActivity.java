/*
 * Collects three images for a registration step: one in slot 0 and the front (slot 1) and back
 * (slot 2) of a business card. Tapping a slot opens a photo-picker popup. The first taken image is
 * uploaded on a worker thread, and the returned URL is sent to a main-thread handler, which stores
 * and shows it in the slot named by photoType. Submitting needs all three URLs, writes them with
 * type 2 into the session's register info, and moves on to RegisterEditInfoActivity. The navbar's
 * right item instead sets type 1 and registers and logs in at once.
 */
package com.caldefen.app.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;

import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.FileUploader;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TResult;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UpImageBean;
import com.caldefen.app.model.bean.UserRegisterInfoBean;
import com.caldefen.app.model.object.LoginItem;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarTakePhotosActivity;
import com.caldefen.app.ui.TabHostFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RegisterReporterActivity extends BaseAppNavbarTakePhotosActivity implements View.OnClickListener {

    public ImageView reporterImage;
    public ImageView reporterDelete;
    public ImageView businessFrontImage;
    public ImageView businessFrontDelete;
    public ImageView businessBackImage;
    public ImageView businessBackDelete;
    public Button submitButton;
    public LinearLayout popupAnchor;

    /**
     * Slot index (0, 1 or 2) that the next upload result goes to; set by showPhotoPicker and also
     * by clearPhoto, and read only when the handler runs.
     */
    public int photoType = 0;
    /**
     * An empty string means the slot has no uploaded image; pendingUrl carries the latest upload
     * URL from the worker thread to the handler.
     */
    public String reporterUrl = "", businessFrontUrl = "", businessBackUrl = "", pendingUrl = "";
    public Context context;
    public BaseApplication app;
    public UserRegisterInfoBean registerInfo;
    /**
     * Created without a Looper, so it binds to the thread building the activity, the main thread,
     * where touching views is allowed.
     */
    public final Handler photoUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // uploadImage sends only arg1 == 0, after a parsed response, so this is the success
            // path.
            if (msg.arg1 == 0) {
                // photoType is read when the message arrives, not when the upload began, so the
                // URL goes to whichever slot was chosen last.
                switch (photoType) {
                    case 0:
                        reporterDelete.setVisibility(View.VISIBLE);
                        reporterUrl = pendingUrl;
                        Glide.with(context).load(pendingUrl).into(reporterImage);
                        break;
                    case 1:
                        businessFrontDelete.setVisibility(View.VISIBLE);
                        businessFrontUrl = pendingUrl;
                        Glide.with(context).load(businessFrontUrl).into(businessFrontImage);
                        break;
                    case 2:
                        businessBackDelete.setVisibility(View.VISIBLE);
                        businessBackUrl = pendingUrl;
                        Glide.with(context).load(businessBackUrl).into(businessBackImage);
                        break;
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_reporter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setRightTitle("跳过");
        navbar.setRightTitleColor(getResources().getColor(R.color.main_red));

        // Skipping the photos registers right away as type 1, with no image checks.
        navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                // Writes type 1 into the session's register info object before registering.
                registerInfo.setType(1);
                registerAndLogin();
            }
        });

        reporterImage = (ImageView) findViewById(R.id.reporterAddImg);
        reporterDelete = (ImageView) findViewById(R.id.reporterDel);
        businessFrontImage = (ImageView) findViewById(R.id.businessFrontAddImg);
        businessFrontDelete = (ImageView) findViewById(R.id.businessFrontDel);
        businessBackImage = (ImageView) findViewById(R.id.businessBackAddImg);
        businessBackDelete = (ImageView) findViewById(R.id.businessBackDel);
        submitButton = (Button) findViewById(R.id.submitBtn);
        popupAnchor = (LinearLayout) findViewById(R.id.popupAnchor);

        reporterImage.setOnClickListener(this);
        businessFrontImage.setOnClickListener(this);
        businessBackImage.setOnClickListener(this);
        reporterDelete.setOnClickListener(this);
        businessFrontDelete.setOnClickListener(this);
        businessBackDelete.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are assigned before super.onCreate so they are already set for anything the base
        // class runs during its own onCreate.
        context = this;
        app = (BaseApplication) getApplication();
        registerInfo = app.getSession().getUserRegisterInfo();
        super.onCreate(savedInstanceState);
    }

    /**
     * Records the target slot before opening the popup, so the upload that follows knows where its
     * URL belongs.
     */
    public void showPhotoPicker(int type) {
        photoType = type;
        // Hides the soft keyboard so it does not cover the bottom popup.
        KeyboardUtils.hideKeyboard(RegisterReporterActivity.this);
        popupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_menu_popup_show));
        popupWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Resets one slot to its placeholder drawable and empty URL, and hides its delete button.
     * Empty URLs are what submitReporterInfo rejects.
     */
    public void clearPhoto(int type) {
        photoType = type;
        switch (photoType) {
            case 0:
                reporterDelete.setVisibility(View.GONE);
                reporterImage.setImageResource(R.drawable.btn_add_reporter_bg);
                reporterUrl = "";
                break;
            case 1:
                businessFrontDelete.setVisibility(View.GONE);
                businessFrontImage.setImageResource(R.drawable.btn_add_photo_bg);
                businessFrontUrl = "";
                break;
            case 2:
                businessBackDelete.setVisibility(View.GONE);
                businessBackImage.setImageResource(R.drawable.btn_add_photo_bg);
                businessBackUrl = "";
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image is uploaded; a null or empty image list does nothing.
        if (result.getImages() != null && result.getImages().size() > 0) {
            uploadImage(result.getImages().get(0).getOriginalPath());
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * The upload runs on a new thread because FileUploader.upload blocks until the server answers;
     * views are updated only through photoUploadHandler.
     */
    public void uploadImage(final String path) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> requestParam = new HashMap<String, String>();
                String response = "";
                try {
                    File file = new File(path);
                    // The form fields sent with the file are "type" = "image" and "file" = the
                    // local path.
                    requestParam.put("type", "image");
                    requestParam.put("file", path);
                    FileUploader fileUploader = new FileUploader();
                    response = fileUploader.upload(ApiUrls.uploadUrl, requestParam, file, file.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null response makes the parse below yield null, so an IO failure ends
                    // silently with no toast.
                    response = null;
                }

                UpImageBean upimg = JSON.parseObject(response, UpImageBean.class);
                // Failed upload: nothing to show
                if (upimg == null) {
                    return;
                }
                // Written on the worker thread just before the message is queued; the handler
                // copies it into the slot's URL field.
                pendingUrl = upimg.url;
                Message msg = photoUploadHandler.obtainMessage();
                msg.arg1 = 0;
                photoUploadHandler.sendMessage(msg);

            }
        });

        thread.start();

    }

    /**
     * Checks run in the order slot 0, 1, 2; only the first missing image gets a toast, and nothing
     * is saved until all three are present.
     */
    public void submitReporterInfo() {
        if (TextUtils.isEmpty(reporterUrl)) {
            ToastUtil.show(context, "请上传记者证");
            return;
        }
        if (TextUtils.isEmpty(businessFrontUrl)) {
            ToastUtil.show(context, "请上传名片正面");
            return;
        }
        if (TextUtils.isEmpty(businessBackUrl)) {
            ToastUtil.show(context, "请上传名片反面");
            return;
        }
        // Type 2 marks this path, as opposed to the skip path's type 1.
        registerInfo.setType(2);
        registerInfo.setReporter_img(reporterUrl);
        registerInfo.setBusiness_z_img(businessFrontUrl);
        registerInfo.setBusiness_f_img(businessBackUrl);

        // Stores the filled bean back in the session so the next screen can read it.
        app.getSession().setUserRegisterInfo(registerInfo);
        ActivityNavigator.startActivity(this, RegisterEditInfoActivity.class);
        // Finishing removes this screen, so Back from the next one does not return here.
        finish();
    }

    /**
     * Phone, verify_code and password are read from the session's register info; type is always
     * sent as 1.
     */
    public void registerAndLogin() {
        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("phone", app.getSession().getUserRegisterInfo().getPhone());
        requestParam.put("verify_code", app.getSession().getUserRegisterInfo().getVerify_code());
        requestParam.put("type", 1);
        requestParam.put("password", app.getSession().getUserRegisterInfo().getPassword());

        RequestHelper.sendPost(ApiUrls.registerUrl, requestParam, new JsonResultHandler<LoginItem>() {

            @Override
            public Type getDataType() {
                return new TypeToken<LoginItem>() {
                }.getType();
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {

            }

            @Override
            public void onHttpSuccess(LoginItem result) {
                // Only code 200 continues; other codes, and HTTP failures, leave the user on this
                // screen with no message.
                if (result.code == 200) {
                    // The token and role come from the data and data_ext fields of the login
                    // reply.
                    app.getSession().setToken(result.getData());
                    app.getSession().setUserRole(result.getData_ext());
                    // 获取当前登录用户的信息
                    loadUserDetails();
                    // The details request is asynchronous and not awaited, so navigation goes on
                    // at once and the session's user info is filled whenever the reply arrives.
                    ActivityNavigator.startActivity(context, TabHostFragmentActivity.class);
                    Intent intent = new Intent(context, TabHostFragmentActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so the registration screens
                    // cannot be reached with Back.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * A GET with no parameters; the session user info changes only when the code is 200 and data
     * is present.
     */
    public void loadUserDetails() {
        Map<String, Object> requestParam = new HashMap<String, Object>();

        RequestHelper.sendGet(ApiUrls.accountDetailUrl, requestParam,
                new JsonResultHandler<UserDetailsItem>() {

                    @Override
                    public Type getDataType() {
                        return new TypeToken<UserDetailsItem>() {
                        }.getType();
                    }

                    @Override
                    public void onHttpFailure(int errorNo, String strMsg) {

                    }

                    @Override
                    public void onHttpSuccess(UserDetailsItem result) {
                        if (result.code == 200 && result.getData() != null) {
                            app.getSession().setUserInfo(result.getData());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Maps each view id to the slot index 0, 1 or 2 that the handler and clearPhoto also use.
        switch (v.getId()) {
            case R.id.reporterAddImg:
                showPhotoPicker(0);
                break;
            case R.id.businessFrontAddImg:
                showPhotoPicker(1);
                break;
            case R.id.businessBackAddImg:
                showPhotoPicker(2);
                break;
            case R.id.reporterDel:
                clearPhoto(0);
                break;
            case R.id.businessFrontDel:
                clearPhoto(1);
                break;
            case R.id.businessBackDel:
                clearPhoto(2);
                break;
            case R.id.submitBtn:
                submitReporterInfo();
                break;
        }
    }
}
