/*
 * Final step of the reporter registration: the user fills in name, company, position, city and
 * reporting labels. One register request then merges these with the phone, code, password and
 * credential image values already kept in the session's UserRegisterInfoBean. On success the
 * returned token and role go into the session, a user-details request is fired, and the finish
 * screen replaces this one. When the details response arrives, it sets the push alias and stores
 * the user info.
 */
package com.caldefen.app.ui.register;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.object.LoginItem;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RegisterEditInfoActivity extends BaseAppNavbarActivity implements View.OnClickListener {

	public Context context;
	public BaseApplication app;

	@Override
	public int getLayoutId() {
		return R.layout.person_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		app = (BaseApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		companyEdit = (EditText) findViewById(R.id.companyEdit);
		positionEdit = (EditText) findViewById(R.id.positionEdit);
		cityEdit = (EditText) findViewById(R.id.cityEdit);
		labelsEdit = (EditText) findViewById(R.id.labelsEdit);
		submitButton = (Button) findViewById(R.id.nextButton);
		submitButton.setOnClickListener(this);
	}

	public EditText nameEdit, companyEdit, positionEdit, cityEdit, labelsEdit;
	public Button submitButton;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nextButton) {
			// Fields are checked top to bottom and only the first empty one is reported;
			// submitInfo runs only when all of them are non-empty. Whitespace-only text counts as
			// filled, since TextUtils.isEmpty checks length only.
			if (TextUtils.isEmpty(nameEdit.getText())) {
				ToastUtil.show(context, "请输入姓名");
			} else if (TextUtils.isEmpty(companyEdit.getText())) {
				ToastUtil.show(context, "请输入所在单位");
			} else if (TextUtils.isEmpty(positionEdit.getText())) {
				ToastUtil.show(context, "请输入职位");
			} else if (TextUtils.isEmpty(cityEdit.getText())) {
				ToastUtil.show(context, "请输入地区");
			} else if (TextUtils.isEmpty(cityEdit.getText())) {
				ToastUtil.show(context, "请输入地区");
			} else if (TextUtils.isEmpty(labelsEdit.getText())) {
				ToastUtil.show(context, "请输入报道条线");
			} else {
				submitInfo();
			}
		}
	}

	public void submitInfo() {
		Map<String, Object> params = new HashMap<>();
		params.put("phone", app.getSession().getUserRegisterInfo().getPhone());
		params.put("verify_code", app.getSession().getUserRegisterInfo().getVerify_code());
		// type 2 marks this as the reporter registration, while RegisterPwdActivity sends 1 for
		// the plain one.
		params.put("type", 2);
		params.put("user_name", nameEdit.getText().toString());
		params.put("company", companyEdit.getText().toString());
		params.put("position", positionEdit.getText().toString());
		params.put("city", cityEdit.getText().toString());
		params.put("labels", labelsEdit.getText().toString());
		params.put("reporter_img", app.getSession().getUserRegisterInfo().getReporter_img());
		params.put("business_z_img", app.getSession().getUserRegisterInfo().getBusiness_z_img());
		params.put("business_f_img", app.getSession().getUserRegisterInfo().getBusiness_f_img());
		params.put("password", app.getSession().getUserRegisterInfo().getPassword());
		RequestHelper.sendPost(ApiUrls.registerUrl, params, new JsonResultHandler<LoginItem>() {
			@Override
			public void onHttpSuccess(LoginItem result) {
				if (result.code == 200) {
					// The token comes from data and the role from data_ext of the same response.
					// Both are stored before fetchUserDetails is sent.
					app.getSession().setToken(result.getData());
					app.getSession().setUserRole(result.getData_ext());
					// 提交完成后，再次获取用户详细信息
					fetchUserDetails();
					// fetchUserDetails only starts the request. Navigation and finish happen at
					// once, without waiting for its answer.
					ActivityNavigator.startActivity(context, RegisterFinishActivity.class);
					// Finishing removes the form from the back stack, so pressing Back on the
					// finish screen does not return to it.
					RegisterEditInfoActivity.this.finish();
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
				ToastUtil.show(context, "注册失败");
			}
		});
	}

	public void fetchUserDetails() {
		HashMap<String, Object> params = new HashMap<>();
		// The params map is empty, so the GET carries no fields of its own.
		RequestHelper.sendGet(ApiUrls.accountDetailUrl, params, new JsonResultHandler<UserDetailsItem>() {
			@Override
			public void onHttpSuccess(UserDetailsItem result) {
				if (result.code == 200) {
					if (result.getData() != null) {
						// The push alias is the user's tid with every hyphen removed; for example,
						// "ab-12-cd" becomes "ab12cd". 1 is the sequence number passed to JPush. A
						// null data or a code other than 200 leaves the alias and the session
						// untouched.
						JPushInterface.setAlias(context, 1, result.getData().getTid().replaceAll("-", ""));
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
