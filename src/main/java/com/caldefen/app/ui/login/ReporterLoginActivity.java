/*
 * Lets a user sign in by phone number with either an SMS verification code or a password, chosen
 * by a toggle that swaps the two input layouts and flips passwordLoginMode. Text watchers on all
 * three inputs call updateLoginButton, which enables login only when the phone is valid and the
 * active credential is long enough. login validates in a fixed order and posts to the code or
 * password endpoint. On a 200 reply it stores token and role in the session, starts the
 * user-details and label requests, and closes the screen. sendVerifyCode requests an SMS and
 * starts a 60-second countdown on the send button; app and context are set in onCreate, which
 * every other method relies on.
 */
package com.caldefen.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.PhoneUtils;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;
import com.caldefen.app.util.VerifyCodeTimer;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserRegisterInfoBean;
import com.caldefen.app.model.object.LabelItem;
import com.caldefen.app.model.object.LoginItem;
import com.caldefen.app.model.object.TelegraphItem;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.ui.PrivacyDialog;
import com.caldefen.app.ui.register.RegisterCodeActivity;
import com.caldefen.app.ui.workstation.WebViewActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 该Activity可密码登录，又可验证码登录。
 */
public class ReporterLoginActivity extends AppCompatActivity implements
    View.OnClickListener {

    /**
     * Assigned in onCreate; its session is read and written by login, loadUserDetails, loadLabels
     * and checkPrivacyAgreed.
     */
    public BaseApplication app;
    public EditText phoneEditText;
    public EditText verifyCodeEditText;
    // 记者密码登录
    public EditText passwordEditText;
    // 用户注册协议勾选框
    public CheckBox agreementCheckBox;
    public Button loginButton;
    // 记者验证码登录布局
    public LinearLayout verifyCodeLayout;
    // 记者密码登录布局
    public LinearLayout passwordLayout;
    /**
     * Set to this activity in onCreate and used for toasts, navigation and the push alias,
     * including inside HTTP callbacks that can arrive after finish().
     */
    public Context context;
    /**
     * Its label names the mode the user can switch to, not the mode in use.
     */
    public TextView toggleButton;
    // 验证码发送按钮
    public TextView sendCodeButton;

    /**
     * false means verification-code login and true means password login; it picks the endpoint in
     * login and the length rule in updateLoginButton.
     */
    public boolean passwordLoginMode = false;

    /**
     * 加载我的频道数据
     */
    public void loadLabels() {
        Map<String, Object> params = new HashMap<>();
        // page_num is sent as an integer and page_size as the string "10000"; only this single
        // page is ever requested.
        params.put("page_num", 1);
        params.put("page_size", "10000");
        RequestHelper.sendGet(ApiUrls.myNewsTopicsUrl,
            params, new JsonResultHandler<LabelItem>() {

                @Override
                public void onHttpSuccess(
                    LabelItem labelItem) {
                    // Labels are added only for a 200 code with a non-empty list; any other reply,
                    // and every transport failure in onHttpFailure, leaves the session's labels as
                    // they were.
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

    /**
     * 获得用户详细信息
     */
    public void loadUserDetails() {
        // The request carries no parameters of its own.
        HashMap<String, Object> params = new HashMap<>();

        RequestHelper.sendGet(ApiUrls.accountDetailUrl,
            params, new JsonResultHandler<UserDetailsItem>() {

                @Override
                public void onHttpSuccess(
                    UserDetailsItem userDetailsItem) {
                    if (userDetailsItem.code == 200) {
                        if (userDetailsItem.getData() != null) {
                            // The push alias uses sequence number 1 and the user's tid with every
                            // hyphen removed, e.g. "ab-12-cd" becomes "ab12cd".
                            JPushInterface.setAlias(
                                context, 1,
                                userDetailsItem.getData().getTid().replaceAll("-", ""));
                            // User info is stored only for a 200 reply that has data; other
                            // replies and failures are dropped silently.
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
        final String phone = phoneEditText.getText().toString();
        // Phone format is checked first, so an invalid number is reported before a missing code or
        // password.
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtil.show(context, "请输入正确手机号！");
            return;
        }

        // 登录请求的参数
        Map<String, Object> params = new HashMap<>();

        // 登录地址初始化为验证码登录
        String loginUrl = ApiUrls.loginUrl;

        if (!passwordLoginMode) {
            // 校验验证码
            String verifyCode = verifyCodeEditText.getText().toString();
            // An empty field stops the login with a toast; verify_code is added to the parameters
            // only once this check passes.
            if (verifyCode == null || verifyCode.length() == 0) {
                ToastUtil.show(context, "请输入验证码！");
                return;
            }
            // 填充登录参数
            loginUrl = ApiUrls.loginUrl;
            params.put("verify_code", verifyCode);
        } else {
            // 校验密码
            String password = passwordEditText.getText().toString();
            if (password == null || password.length() == 0) {
                ToastUtil.show(context, "请输入密码！");
                return;
            }
            // 填充登录参数
            loginUrl = ApiUrls.pwdLoginUrl;
            params.put("password", password);
        }

        // 校验用户注册协议
        if (!agreementCheckBox.isChecked()) {
            // The checkbox is only checked here, after the credential checks, so updateLoginButton
            // can enable the button while it is still unchecked.
            ToastUtil.show(context, "请先同意《用户隐私协议》！");
            return;
        }
        // 校验用户隐私协议
        if (!checkPrivacyAgreed()) {
            // checkPrivacyAgreed opens the privacy dialog when consent is missing and still
            // returns false in that call, so the user must press login again after accepting.
            return;
        }

        // 发送登录HTTP请求
        params.put("phone", phone);
        // phone is added last, after every check has passed, and the post goes to whichever URL
        // the mode selected.
        RequestHelper.sendPost(loginUrl,
            params, new JsonResultHandler<LoginItem>() {

                @Override
                public void onHttpSuccess(LoginItem loginItem) {
                    if (loginItem.code == 200) {
                        // Token and role are stored before the two follow-up requests start, and
                        // finish() closes the screen without waiting for their replies.
                        app.getSession().setToken(loginItem.getData());
                        app.getSession().setUserRole(loginItem.getData_ext());

                        loadUserDetails();
                        loadLabels();

                        ToastUtil.show(context,
                            "登录成功");

                        finish();
                    } else {
                        // A non-200 reply shows the server's msg and keeps the screen open;
                        // transport failures below show nothing.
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
            case R.id.register_btn: {
                // A fresh UserRegisterInfoBean replaces any earlier registration data in the
                // session before the code step opens.
                app.getSession().setUserRegisterInfo(new UserRegisterInfoBean());
                ActivityNavigator.startActivity(context, RegisterCodeActivity.class);
            }
            break;

            case R.id.reporter_login_text_view: {
                // Opens the reporter login (reporter code, name and password) and closes this one.
                ActivityNavigator.startActivity(context, ReporterLoginActivity1.class);
                finish();
            }
            break;

            case R.id.login_btn: {
                login();
            }
            break;

            case R.id.send_code_btn: {
                sendVerifyCode();
            }
            break;

            case R.id.login_toggle_button: {
                // 切换登录方式
                if (passwordLoginMode) {
                    // Leaving password mode: the code layout is shown and the toggle label offers
                    // password login again; the else branch does the reverse.
                    toggleButton.setText(R.string.login_password_mode);
                    verifyCodeLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                } else {
                    toggleButton.setText(R.string.login_verification_code_mode);
                    verifyCodeLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                }
                // The flag is flipped after the views change, then updateLoginButton runs again
                // because code and password have different length rules.
                passwordLoginMode = !passwordLoginMode;
                updateLoginButton();
            }
            break;

            case R.id.user_reg_agreement_text_view: {
                // The web view receives a title under "cname" and the privacy policy address under
                // "url".
                Bundle bundle = new Bundle();
                bundle.putString("cname", "隐私协议");
                bundle.putString("url", ApiUrls.privacyPolicyUrl);
                ActivityNavigator.startActivity(this, WebViewActivity.class, bundle);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        app = (BaseApplication) getApplication();
        StatusBarUtils.setStatusBar(this, true, R.color.bg_activity);

        // 返回与注册
        findViewById(R.id.title_bar_left).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        // 验证码登录布局
        verifyCodeLayout = (LinearLayout) findViewById(R.id.verify_code_layout);
        // 密码登录布局
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        toggleButton = (TextView) findViewById(R.id.login_toggle_button);
        toggleButton.setOnClickListener(this);
        findViewById(R.id.reporter_login_text_view).setOnClickListener(this);
        // 登录
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);

        // 注册协议查看
        findViewById(R.id.user_reg_agreement_text_view).setOnClickListener(this);

        // 发送验证码按钮
        sendCodeButton = (TextView) findViewById(R.id.send_code_btn);
        sendCodeButton.setOnClickListener(this);

        // 手机号码编辑框
        phoneEditText = (EditText) findViewById(R.id.account);
        // 验证码
        verifyCodeEditText = (EditText) findViewById(R.id.verify_code);
        // 记者密码
        passwordEditText = (EditText) findViewById(R.id.password);
        // 注册协议勾选框
        agreementCheckBox = (CheckBox) findViewById(R.id.agreement_check_box);

        // 检查用户协议
        checkPrivacyAgreed();

        // All three watchers re-run updateLoginButton after each edit; the check reads only the
        // fields of the current mode, so edits to the hidden field leave the result unchanged.
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    /**
     * The button gets its enabled state and active background only when the phone is valid and the
     * active credential is long enough. In code mode "123" keeps it disabled and "1234" enables
     * it. Until the first edit or toggle, the button keeps whatever state the layout gives it.
     */
    public void updateLoginButton() {
        // 更新登录按钮可用状态
        if (!passwordLoginMode) {
            // 校验手机号码格式
            if (PhoneUtils.isValidPhone(phoneEditText.getText().toString())
                && verifyCodeEditText.getText().length() > 3) {
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.btn_corner_bg_small);
            } else {
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(R.drawable.btn_corner_bg_small_unable);
            }
        } else {
            // Password mode needs more than 5 characters, so a 6-character password is the
            // shortest that enables login.
            if (PhoneUtils.isValidPhone(phoneEditText.getText().toString())
                && passwordEditText.getText().length() > 5) {
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.btn_corner_bg_small);
            } else {
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(R.drawable.btn_corner_bg_small_unable);
            }
        }
    }

    /// @return 检查隐私协议是否已经确认。
    public boolean checkPrivacyAgreed() {
        // When consent is missing, PrivacyDialog is started with NEW_TASK and CLEAR_TOP.
        // startActivity returns at once, so the flag read again on return is still false for that
        // call.
        if (!app.getSession().isAppPrivacyAccepted()) {
            Intent i = new Intent(this, PrivacyDialog.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return app.getSession().isAppPrivacyAccepted();
    }

    /// 发送验证码。
    public void sendVerifyCode() {
        // 校验手机号码格式
        String phone = phoneEditText.getText().toString();
        // Same phone check as login; no request is sent for an invalid number.
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtil.show(context, "请输入正确手机号！");
            return;
        }

        // 发送HTTP请求
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        RequestHelper.sendGet(ApiUrls.msgCodeUrl,
            params, new JsonResultHandler<TelegraphItem>() {

                @Override
                public void onHttpSuccess(TelegraphItem telegraphItem) {
                    if (telegraphItem.code == 200) {
                        ToastUtil.show(context, "发送成功");
                        // 倒计时
                        VerifyCodeTimer timer = new VerifyCodeTimer(sendCodeButton, 60000L, 1000L);
                        timer.start();
                    } else {
                        // Any non-200 code shows a generic failure text rather than the server
                        // message, and transport failures show nothing.
                        ToastUtil.show(context, "发送失败");
                    }
                }

                @Override
                public Type getDataType() {
                    return new TypeToken<TelegraphItem>() {
                    }.getType();
                }

                @Override
                public void onHttpFailure(int i, String s) {
                }
            });
    }
}
