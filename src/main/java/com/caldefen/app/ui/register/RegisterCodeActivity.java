/*
 * Second registration step: the user enters a phone number, requests an SMS code, types it in and
 * ticks the privacy agreement, and the server then checks the phone and code together. sendSmsCode
 * and verifyCode both read phoneEdit. A verified phone and code are written into the session's
 * UserRegisterInfoBean, which RegisterPwdActivity and RegisterEditInfoActivity later read to build
 * the register request. This screen stays on the back stack when the password screen opens.
 */
package com.caldefen.app.ui.register;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.VerifyCodeTimer;
import com.caldefen.app.util.PhoneUtils;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.UserRegisterInfoBean;
import com.caldefen.app.model.object.TelegraphItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.workstation.WebViewActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RegisterCodeActivity extends BaseAppNavbarActivity implements View.OnClickListener {

	public Context context;
	public BaseApplication app;

	@Override
	public int getLayoutId() {
		return R.layout.register_phone;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate, so they are already set when the base
		// activity's setup runs.
		context = this;
		app = (BaseApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		navbar = (AppNavbarView) findViewById(R.id.navbar);
		navbar.setRightTitle("登录");
		// The right navbar item only closes this screen, going back to whatever activity started
		// registration.
		navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {

			@Override
			public void onClick2(View v) {
				finish();
			}
		});
		agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);
		findViewById(R.id.url).setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		codeView = (TextView) findViewById(R.id.codeView);
		nextButton = (Button) findViewById(R.id.nextButton);
		codeView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The next button is enabled only from four characters on: "123" leaves it gray
				// and disabled, while "1234" turns it blue and enabled. Deleting back below four
				// disables it again.
				if (s.length() > 3) {
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.goto_nav_blue_theme);
				} else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.goto_nav_gray_theme);
				}
			}
		});
	}

	public EditText phoneEdit, codeEdit;
	public TextView codeView;

	public Button nextButton;

	public void verifyCode() {
		final String phone = phoneEdit.getText().toString();
		final String code = codeEdit.getText().toString();
		// The checks run in this order, and each failure shows a toast and returns before any
		// request is sent. The agreement box is checked last.
		if (!PhoneUtils.isValidPhone(phone)) {
			ToastUtil.show(context, "请输入正确手机号！");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(context, "请输入验证码！");
			return;
		}
		if (!agreeCheckBox.isChecked()) {
			ToastUtil.show(context, "请先同意《用户隐私协议》！");
			return;
		}
		Map<String, Object> p = new HashMap<>();
		p.put("phone", phone);
		p.put("verify_code", code);
		RequestHelper.sendPost(ApiUrls.phoneVerifyUrl, p, new JsonResultHandler<BaseObject>() {

			@Override
			public Type getDataType() {
				return new TypeToken<BaseObject>() {
				}.getType();
			}

			@Override
			public void onHttpSuccess(BaseObject result) {
				// Only code 200 counts as verified. Any other code shows the server's msg and
				// keeps the user on this screen.
				if (result.code == 200) {
					ToastUtil.show(context, result.msg);
					// The bean is read from the session, updated and written back, so any other
					// fields it already holds are kept alongside the new phone and code.
					UserRegisterInfoBean userRegisterInfoBean = app.getSession().getUserRegisterInfo();
					userRegisterInfoBean.setPhone(phone);
					userRegisterInfoBean.setVerify_code(code);
					app.getSession().setUserRegisterInfo(userRegisterInfoBean);
					ActivityNavigator.startActivity(context, RegisterPwdActivity.class);
				} else {
					ToastUtil.show(context, result.msg);
				}

			}

			@Override
			public void onHttpFailure(int errno, String message) {
				ToastUtil.show(context, message);
			}
		});
	}

	public CheckBox agreeCheckBox;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks are routed by view id. The url view opens the privacy policy in WebViewActivity
		// with cname and url extras.
		if (id == R.id.codeView) {
			sendSmsCode();
		} else if (id == R.id.nextButton) {
			verifyCode();
		} else if (id == R.id.url) {
			Bundle b = new Bundle();
			b.putString("cname", "隐私协议");
			b.putString("url", ApiUrls.privacyPolicyUrl);
			ActivityNavigator.startActivity(this, WebViewActivity.class, b);
		}
	}

	public void sendSmsCode() {
		// Only the phone is validated here, so a code can be requested before the agreement box is
		// ticked.
		String phone = phoneEdit.getText().toString();
		if (!PhoneUtils.isValidPhone(phone)) {
			ToastUtil.show(context, "请输入正确手机号！");
			return;
		}
		Map<String, Object> p = new HashMap<>();
		p.put("phone", phone);
		RequestHelper.sendGet(ApiUrls.msgCodeUrl, p, new JsonResultHandler<TelegraphItem>() {

			@Override
			public void onHttpSuccess(TelegraphItem result) {
				if (result.code == 200) {
					ToastUtil.show(context, "发送成功");
					// The timer gets codeView with 60000 ms in total and a 1000 ms step, which is
					// sixty one-second ticks. It is started only after the server has accepted the
					// send.
					VerifyCodeTimer t = new VerifyCodeTimer(codeView, 60000L, 1000L);
					t.start();
				} else {
					ToastUtil.show(context, "发送失败");
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<TelegraphItem>() {
				}.getType();
			}

			@Override
			public void onHttpFailure(int errno, String message) {
			}
		});
	}
}
