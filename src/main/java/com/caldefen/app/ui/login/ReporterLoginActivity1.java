/*
 * Signs a reporter in with reporter code, real name and password. login checks the three fields
 * for emptiness in that order, then session privacy consent, and posts to the reporter login
 * endpoint. On a 200 reply it stores token and role, starts the user-details and label requests
 * and closes the screen. Unlike the phone login screen there is no agreement checkbox and no text
 * watcher on the inputs. The register button marks the registration data with type 2, and a link
 * opens LoginActivity in place of this screen.
 */
package com.caldefen.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserRegisterInfoBean;
import com.caldefen.app.model.object.LabelItem;
import com.caldefen.app.model.object.LoginItem;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.ui.PrivacyDialog;
import com.caldefen.app.ui.register.RegisterCodeActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用记者号、用户名和密码登录。
 */
public class ReporterLoginActivity1 extends AppCompatActivity implements View.OnClickListener {

    public BaseApplication app;
    /**
     * Bound to the view with id account in onCreate; its text is sent as reporter_code.
     */
    public EditText reporterCodeEditText;
    /**
     * Its text is sent as user_name.
     */
    public EditText usernameEditText;
    public EditText passwordEditText;
    /**
     * Set in onCreate, like app, so every other method needs onCreate to have run first.
     */
    public Context context;

    /**
     * 获得用户详细信息
     */
    public void loadUserDetails() {
        HashMap<String, Object> params = new HashMap<>();

        RequestHelper.sendGet(ApiUrls.accountDetailUrl,
            params, new JsonResultHandler<UserDetailsItem>() {

                @Override
                public void onHttpSuccess(
                    UserDetailsItem userDetailsItem) {
                    if (userDetailsItem.code == 200) {
                        if (userDetailsItem.getData() != null) {
                            // Alias sequence 1 with hyphens stripped from tid, e.g. "x-1-y"
                            // becomes "x1y"; user info is stored only for a 200 reply with data.
                            JPushInterface.setAlias(
                                context, 1,
                                userDetailsItem.getData().getTid().replaceAll("-", ""));
                            app.getSession().setUserInfo(userDetailsItem.getData());
                        }
                    }
                }

                @Override
                public Type getDataType() {
                    return new TypeToken<UserDetailsItem>() {
                    }.getType();
                }

                @Override
                public void onHttpFailure(int i, String s) {
                }
            });
    }

    /**
     * 登录点击响应函数
     */
    public void login() {
        // 记者号
        final String reporterCode = reporterCodeEditText.getText().toString();
        // 真实用户名
        final String realName = usernameEditText.getText().toString();
        // 用户密码
        final String password = passwordEditText.getText().toString();

        // 校验输入合法性
        if (TextUtils.isEmpty(reporterCode)) {
            // The empty checks run reporter code, then name, then password, so only the first
            // missing field is reported.
            ToastUtil.show(context, "请输入记者号！");
            return;
        }
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.show(context, "请输入用户名！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入密码！");
            return;
        }
        // 校验用户隐私协议
        if (!checkPrivacyAgreed()) {
            // Returns false even in the call that has just opened the privacy dialog, so login
            // needs another tap after consent.
            return;
        }

        // 发送登录HTTP请求
        Map<String, Object> params = new HashMap<>();
        // The keys differ from the phone login: reporter_code, password and user_name, with no
        // phone.
        params.put("reporter_code", reporterCode);
        params.put("password", password);
        params.put("user_name", realName);

        RequestHelper.sendPost(ApiUrls.reporterLoginUrl,
            params, new JsonResultHandler<LoginItem>() {

                @Override
                public void onHttpSuccess(LoginItem loginItem) {
                    if (loginItem.code == 200) {
                        // Session is updated first, then the follow-up requests start and finish()
                        // closes the screen without waiting for them.
                        app.getSession().setToken(loginItem.getData());
                        app.getSession().setUserRole(loginItem.getData_ext());

                        loadUserDetails();
                        loadLabels();

                        ToastUtil.show(context,
                            "登录成功");

                        finish();
                    } else {
                        // Non-200 replies show the server msg and keep the screen open; transport
                        // failures show nothing.
                        ToastUtil.show(context, loginItem.msg);
                    }
                }

                @Override
                public Type getDataType() {
                    return new TypeToken<LoginItem>() {
                    }.getType();
                }

                @Override
                public void onHttpFailure(int i, String s) {
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left: {
                finish();
            }
            break;

            // 注册按钮
            case R.id.register_btn:{
                // Registering from the reporter login goes on to the reporter credentials after the
                // password step (RegisterPwdActivity reads the type).
                UserRegisterInfoBean registerInfo = new UserRegisterInfoBean();
                registerInfo.setType(2);
                // The typed bean is put in the session before the code step opens, so that step
                // and later ones can read it.
                app.getSession().setUserRegisterInfo(registerInfo);
                ActivityNavigator.startActivity(context, RegisterCodeActivity.class);
            }
            break;

            case R.id.go_login_text_view:{
                // Opens LoginActivity and closes this screen, so back navigation does not return
                // here.
                ActivityNavigator.startActivity(context, LoginActivity.class);
                finish();
            }
            break;

            case R.id.login_btn:{
                login();
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_login);

        context = this;
        app = (BaseApplication) getApplication();
        StatusBarUtils.setStatusBar(this, true, R.color.bg_activity);

        findViewById(R.id.title_bar_left).setOnClickListener(this);

        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.go_login_text_view).setOnClickListener(this);

        reporterCodeEditText = (EditText) findViewById(R.id.account);
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);

        // Nothing here disables the login button; all validation happens inside login.
        findViewById(R.id.login_btn).setOnClickListener(this);

        // 检查用户协议
        checkPrivacyAgreed();
    }

    /// @return 检查隐私协议是否已经确认。
    public boolean checkPrivacyAgreed() {
        // Starts PrivacyDialog when consent is missing and returns the session flag read right
        // after, which is still false in that call.
        if (!app.getSession().isAppPrivacyAccepted()) {
            Intent i = new Intent(this, PrivacyDialog.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return app.getSession().isAppPrivacyAccepted();
    }

    /**
     * 加载我的频道数据
     */
    public void loadLabels() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", 1);
        // page_num is sent as an integer and page_size as the string "10000"; only this one page
        // is requested.
        params.put("page_size", "10000");
        RequestHelper.sendGet(ApiUrls.myNewsTopicsUrl,
            params, new JsonResultHandler<LabelItem>() {

                @Override
                public void onHttpSuccess(
                    LabelItem labelItem) {
                    // Prints the reply code and the list size (0 when data is null) to standard
                    // output before running the same checks as the phone login.
                    System.out.println(""+labelItem.code);
                    System.out.println(""+(labelItem.getData() != null ? labelItem.getData().size() : 0));
                    // Labels are added only for a 200 code with a non-empty list; transport
                    // failures are ignored.
                    if (labelItem.code == 200) {
                        if (labelItem.getData() != null && labelItem.getData().size() > 0) {
                            app.getSession().addLabels(labelItem.getData());
                        }
                    }
                }

                @Override
                public Type getDataType() {
                    return new TypeToken<LabelItem>() {
                    }.getType();
                }

                @Override
                public void onHttpFailure(int i, String s) {
                }
            });
    }
}
