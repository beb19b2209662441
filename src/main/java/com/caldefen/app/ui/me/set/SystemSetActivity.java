/*
 * Settings menu that opens the password, push, feedback, license and version screens, and logs the
 * user out after a confirmation dialog. initData wires each row to onClick and hides the push row
 * for user role 1. For the exit button, onClick shows a dialog whose confirm action calls logout.
 * logout posts to the logout endpoint and, only on code 200, clears the push alias and the stored
 * user data, then restarts at the tab host in a fresh task.
 */
package com.caldefen.app.ui.me.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import app.prefs.UserPrefs;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.utils.DialogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 系统设置
 */
public class SystemSetActivity extends BaseAppNavbarActivity implements View.OnClickListener {
    public Context context;
    public UserPrefs appHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context and appHelper are set before super.onCreate, so they are already available to
        // any setup the base class runs from there.
        context = this;
        appHelper = new UserPrefs(context);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 退出登录
     */
    public void logout() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        RequestHelper.sendPost(ApiUrls.logOutUrl, params, new JsonResultHandler<BaseObject>() {
            @Override
            public Type getDataType() {
                return new TypeToken<BaseObject>() {
                }.getType();
            }

            @Override
            public void onHttpSuccess(BaseObject result) {
                switch (result.code) {
                    case 200:
                        // Removes the JPush alias for this device before the local user data is
                        // cleared; the 1 is the sequence number JPush passes back with its result.
                        JPushInterface.deleteAlias(context, 1);
                        appHelper.clearUserData();
                        Intent intent = new Intent(context, TabHostFragmentActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so
                        // Back cannot return to the logged-in screens; finish() then ends this one
                        // too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        // Any other code, like a network failure, keeps the user logged in and
                        // shows no message.
                        break;
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {

            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_edit_password:
                ActivityNavigator.startActivity(context, EditCheckPhoneActivity.class);//修改密码之前的验证手机号码界面
                break;
            case R.id.rl_push_set:
                ActivityNavigator.startActivity(context, NoticeSetActivity.class);
                break;
            case R.id.rl_feedback:
                ActivityNavigator.startActivity(context, FeedbackActivity.class);
                break;
            case R.id.rl_software_licensing:
                //软件授权许可协议
                ActivityNavigator.startActivity(context, SoftwareLicensingActivity.class);
                break;
            case R.id.rl_version_info:
                ActivityNavigator.startActivity(context, VersionInfoActivity.class);
                break;
            case R.id.btn_exit_account:
                // logout runs only when the dialog's confirm action is clicked.
                DialogUtils.showConfirmDialog(context, "确定退出登录!", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logout();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("设置");
        // Role 1 users never see push settings. The hidden row gets no listener, so the
        // rl_push_set case in onClick is reached only for other roles.
        if (BaseApplication.session.getUserRole() == 1) {
            contentContainer.findViewById(R.id.rl_push_set).setVisibility(View.GONE);
        } else {
            contentContainer.findViewById(R.id.rl_push_set).setOnClickListener(this);
        }

        contentContainer.findViewById(R.id.rl_edit_password).setOnClickListener(this);
        contentContainer.findViewById(R.id.rl_feedback).setOnClickListener(this);
        contentContainer.findViewById(R.id.rl_software_licensing).setOnClickListener(this);
        contentContainer.findViewById(R.id.rl_version_info).setOnClickListener(this);
        contentContainer.findViewById(R.id.btn_exit_account).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_set;
    }
}
