/*
 * Password step of registration: the user types a password twice, and the checked value is stored
 * in the session's UserRegisterInfoBean. What happens next depends on the bean's type. Type 2
 * moves on to RegisterReporterActivity, and any other type registers at once as type 1 with phone,
 * code and password. A successful registration stores the token and role, fires a user-details
 * request, and reopens the app at the main tab activity in a cleared task.
 */
package com.caldefen.app.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserRegisterInfoBean;
import com.caldefen.app.model.object.LoginItem;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.TabHostFragmentActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RegisterPwdActivity extends BaseAppNavbarActivity implements View.OnClickListener {

	public Context context;
	public BaseApplication app;

	@Override
	public int getLayoutId() {
		return R.layout.set_pwd;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		app = (BaseApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		confirmEdit = (EditText) findViewById(R.id.confirmEdit);
		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
		confirmEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button reacts only to confirmEdit and compares only lengths. With "abcdef"
				// and "abcxyz", both six long, it is enabled, and submitPassword then rejects the
				// mismatch. Editing passwordEdit afterwards does not re-run this check.
				if (s.length() > 3 && passwordEdit.getText().toString().length() == s.length()) {
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.goto_nav_blue_theme);
				} else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.goto_nav_gray_m);
				}
			}
		});
	}

	public EditText passwordEdit, confirmEdit;
	public Button nextButton;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nextButton) {
			submitPassword();
		}
	}

	public void submitPassword() {
		// Both values are trimmed before checking, while the watcher above sees raw text. For
		// example, "  abcd  " enables the button at length 8 but is rejected here as 4 characters,
		// below the minimum of 6.
		String password = passwordEdit.getText().toString().trim();
		String confirm = confirmEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show(context, "请输入新密码！");
			return;
		}
		if (password.length() < 6) {
			ToastUtil.show(context, "密码不能少于6位！");
			return;
		}
		if (TextUtils.isEmpty(confirm)) {
			ToastUtil.show(context, "请输入确认密码！");
			return;
		}
		// equals compares exact characters, so a difference in letter case counts as a mismatch.
		if (!password.equals(confirm)) {
			ToastUtil.show(context, "两次密码不一致");
			return;
		}
		// Only the password is changed, and the bean's other fields are kept when it is written
		// back.
		UserRegisterInfoBean userRegisterInfoBean = app.getSession().getUserRegisterInfo();
		userRegisterInfoBean.setPassword(password);
		app.getSession().setUserRegisterInfo(userRegisterInfoBean);
		// A registration begun from the reporter login continues with the credential photos.
		if (userRegisterInfoBean.getType() == 2) {
			ActivityNavigator.startActivity(context, RegisterReporterActivity.class);
			return;
		}

		registerUser();

	}

	public void registerUser() {
		Map<String, Object> params = new HashMap<>();
		params.put("phone", app.getSession().getUserRegisterInfo().getPhone());
		params.put("verify_code", app.getSession().getUserRegisterInfo().getVerify_code());
		// type 1 is the plain registration; RegisterEditInfoActivity sends 2 together with the
		// reporter fields.
		params.put("type", 1);
		params.put("password", app.getSession().getUserRegisterInfo().getPassword());

		RequestHelper.sendPost(ApiUrls.registerUrl, params, new JsonResultHandler<LoginItem>() {
			@Override
			public void onHttpSuccess(LoginItem result) {
				// 用户注册登陆成功，
				if (result.code == 200) {
					// When code is not 200, nothing is stored, the server's msg is shown, and the
					// user stays on this screen.
					app.getSession().setToken(result.getData());
					app.getSession().setUserRole(result.getData_ext());
					// 注册登陆后再次获取用户详细信息
					fetchUserDetails();
					ActivityNavigator.startActivity(context, TabHostFragmentActivity.class);
					Intent intent = new Intent(context, TabHostFragmentActivity.class);
					// NEW_TASK together with CLEAR_TASK removes the registration screens from the
					// back stack. fetchUserDetails above is not awaited, so its answer arrives
					// later.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					RegisterPwdActivity.this.finish();
				} else {
					ToastUtil.show(context, result.msg);
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<LoginItem>() {
				}.getType();
			}

			@Override
			public void onHttpFailure(int errno, String message) {
				// Network or HTTP failures show a fixed failure toast instead of the message that
				// is passed in.
				ToastUtil.show(context, "注册失败");
			}
		});
	}

	public void fetchUserDetails() {
		HashMap<String, Object> params = new HashMap<>();
		RequestHelper.sendGet(ApiUrls.accountDetailUrl, params, new JsonResultHandler<UserDetailsItem>() {
			@Override
			public void onHttpSuccess(UserDetailsItem result) {
				if (result.code == 200) {
					if (result.getData() != null) {
						// Unlike the reporter flow in RegisterEditInfoActivity, this response only
						// stores the user info and sets no push alias. A null data or a code other
						// than 200 changes nothing.
						app.getSession().setUserInfo(result.getData());
					}
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<UserDetailsItem>() {
				}.getType();
			}

			@Override
			public void onHttpFailure(int errno, String message) {
			}
		});
	}
}
