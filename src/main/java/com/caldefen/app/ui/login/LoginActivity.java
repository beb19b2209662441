/*
 * Signs a user in with a phone number plus either an SMS verification code or a password, and
 * links to registration and to the reporter login. onClick routes every tap: the toggle flips
 * passwordMode and swaps the visible input row, and login() uses that flag to pick which field is
 * checked, which parameter is sent and which URL is posted to. A 200 login response stores the
 * token and role in the session, starts loadUserDetails and syncLabels, and closes the screen
 * without waiting for them. ensurePrivacyAccepted opens the privacy dialog until the session
 * records acceptance, and login() sends nothing before then.
 */
package com.caldefen.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiUrls;
import app.api.RequestHelper;
import app.api.JsonResultHandler;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;
import com.caldefen.app.util.PhoneUtils;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

	public TextView toggleText, sendCodeView;
	public EditText phoneInput, codeInput, passwordInput;
	public LinearLayout passwordLayout, phoneLayout;
	/**
	 * False selects the verification-code path in login(); only the toggle click changes it.
	 */
	public boolean passwordMode = false;
	public Context context;
	public BaseApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		// activity_login holds ReporterLoginActivity's form first and this screen's form second.
		((ViewAnimator) findViewById(R.id.login_forms)).setDisplayedChild(1);
		context = this;
		app = (BaseApplication) getApplication();
		StatusBarUtils.setStatusBar(this, true, R.color.white);
		findViewById(R.id.tv_login_close).setOnClickListener(this);
		findViewById(R.id.tv_login_resgister).setOnClickListener(this);

		phoneLayout = (LinearLayout) findViewById(R.id.ll_login_code_input_layout);
		passwordLayout = (LinearLayout) findViewById(R.id.ll_login_psw_input_layout);
		toggleText = (TextView) findViewById(R.id.iv_login_toggle);
		toggleText.setOnClickListener(this);
		findViewById(R.id.tv_login_reporter).setOnClickListener(this);
		sendCodeView = (TextView) findViewById(R.id.tv_login_sendcode);
		sendCodeView.setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.et_login_phone);
		codeInput = (EditText) findViewById(R.id.et_login_security_code);
		passwordInput = (EditText) findViewById(R.id.et_login_password_code);

		findViewById(R.id.btn_login).setOnClickListener(this);

		// Opens the privacy dialog at start if it is still unaccepted; the result is ignored here
		// because login() checks again.
		ensurePrivacyAccepted();
	}

	public void loadUserDetails() {
		HashMap<String, Object> params = new HashMap<>();

		RequestHelper.sendGet(ApiUrls.accountDetailUrl, params, new JsonResultHandler<UserDetailsItem>() {
			@Override
			public void onHttpSuccess(UserDetailsItem result) {
				if (result.code == 200 && result.getData() != null) {
					// The push alias is the user's tid with every hyphen removed, e.g. "a1-b2"
					// becomes "a1b2"; user info is stored only on a 200 with data.
					JPushInterface.setAlias(context, 1, result.getData().getTid().replaceAll("-", ""));
					app.getSession().setUserInfo(result.getData());
				}
			}

			@Override
			public void onHttpFailure(int errCode, String errMsg) {

			}

			@Override
			public Type getDataType() {
				return new TypeToken<UserDetailsItem>() {
				}.getType();
			}
		});
	}

	public void login() {
		String phone = phoneInput.getText().toString();
		// The phone is checked first in both modes, so a bad number stops the request before the
		// code or password is read.
		if (!PhoneUtils.isValidPhone(phone)) {
			ToastUtil.show(context, "请输入正确手机号！");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		String requestUrl = ApiUrls.loginUrl;
		if (!passwordMode) {
			String code = codeInput.getText().toString();
			if (code == null || code.length() == 0) {
				ToastUtil.show(context, "请输入验证码！");
				return;
			}
			requestUrl = ApiUrls.loginUrl;
			params.put("verify_code", code);
		} else {
			String password = passwordInput.getText().toString();
			if (password == null || password.length() == 0) {
				ToastUtil.show(context, "请输入密码！");
				return;
			}
			requestUrl = ApiUrls.pwdLoginUrl;
			params.put("password", password);
		}
		// Privacy is checked only after the inputs pass, so the dialog opens at that point and the
		// request waits until acceptance.
		if (!ensurePrivacyAccepted())
			return;
		// The phone goes out under the same key in both modes.
		params.put("phone", phone);
		RequestHelper.sendPost(requestUrl, params, new JsonResultHandler<LoginItem>() {
			@Override
			public void onHttpSuccess(LoginItem result) {
				if (result.code == 200) {
					// The login response carries the token in data and the role in data_ext.
					app.getSession().setToken(result.getData());
					app.getSession().setUserRole(result.getData_ext());
					// Both follow-up requests run asynchronously; finish() below does not wait for
					// them.
					loadUserDetails();
					syncLabels();
					ToastUtil.show(context, "登录成功");
					finish();
				} else {
					ToastUtil.show(context, result.msg);
				}
			}

			@Override
			public void onHttpFailure(int errCode, String errMsg) {

			}

			@Override
			public Type getDataType() {
				return new TypeToken<LoginItem>() {
				}.getType();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login_close:
				finish();
				break;
			case R.id.tv_login_sendcode:
				sendVerifyCode();
				break;
			case R.id.tv_login_resgister:
				// Registration starts from a fresh, empty register-info object, replacing any
				// earlier one in the session.
				app.getSession().setUserRegisterInfo(new UserRegisterInfoBean());
				ActivityNavigator.startActivity(context, RegisterCodeActivity.class);
				break;
			case R.id.iv_login_toggle:
				// Each tap swaps the visible input row and the toggle's text, then flips
				// passwordMode, so the flag and the shown row change together.
				if (passwordMode) {
					toggleText.setText(R.string.login_check_sendcode);
					phoneLayout.setVisibility(View.VISIBLE);
					passwordLayout.setVisibility(View.GONE);
				} else {
					toggleText.setText(R.string.login_check_password);
					passwordLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);
				}
				passwordMode = !passwordMode;
				break;
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_login_reporter:
				// The reporter login replaces this screen instead of stacking on top of it.
				ActivityNavigator.startActivity(context, ReporterLoginActivity.class);
				finish();
				break;
		}
	}

	public boolean ensurePrivacyAccepted() {
		if (!app.getSession().isAppPrivacyAccepted()) {
			Intent intent = new Intent(this, PrivacyDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Acceptance is read again after the launch, so a call made before the user answers the
		// dialog returns false.
		return app.getSession().isAppPrivacyAccepted();
	}

	public void sendVerifyCode() {
		String phone = phoneInput.getText().toString();
		if (!PhoneUtils.isValidPhone(phone)) {
			ToastUtil.show(context, "请输入正确手机号！");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		RequestHelper.sendGet(ApiUrls.msgCodeUrl, params, new JsonResultHandler<TelegraphItem>() {
			@Override
			public void onHttpSuccess(TelegraphItem result) {
				if (result.code == 200) {
					ToastUtil.show(context, "发送成功");
					// Counts down on sendCodeView for 60000 ms in 1000 ms steps, i.e. 60
					// one-second ticks.
					VerifyCodeTimer timer = new VerifyCodeTimer(sendCodeView, 60000, 1000);
					timer.start();
				} else {
					ToastUtil.show(context, "发送失败");
				}
			}

			@Override
			public void onHttpFailure(int errCode, String errMsg) {

			}

			@Override
			public Type getDataType() {
				return new TypeToken<TelegraphItem>() {
				}.getType();
			}
		});
	}

	/**
	 * 同步本地关注的频道
	 **/
	public void syncLabels() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Fetches all followed labels in one page of up to 10000, always page 1, like the label
		// screen's request.
		params.put("page_num", 1);
		params.put("page_size", "10000");
		RequestHelper.sendGet(ApiUrls.myNewsTopicsUrl, params, new JsonResultHandler<LabelItem>() {
			@Override
			public void onHttpSuccess(LabelItem result) {
				// Prints the response code and list size to standard output.
				System.out.println(result.code + "");
				if (result.getData() != null)
					System.out.println(result.getData().size() + "");
				// Only a non-empty 200 response reaches the session; an empty list makes no
				// addLabels call at all.
				if (result.code == 200 && result.getData() != null && result.getData().size() > 0) {
					app.getSession().addLabels(result.getData());
				}
			}

			@Override
			public void onHttpFailure(int errCode, String errMsg) {

			}

			@Override
			public Type getDataType() {
				return new TypeToken<LabelItem>() {
				}.getType();
			}
		});
	}
}
