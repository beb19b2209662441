/*
 * Shows the completion screen after reporter registration; its home button takes the user to the
 * main tab activity.
 */
package com.caldefen.app.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caldefen.app.util.ActivityNavigator;

import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.TabHostFragmentActivity;

/**
 * 会员注册
 *
 */
public class RegisterFinishActivity extends BaseAppNavbarActivity implements View.OnClickListener {

	public Context context;

	@Override
	public int getLayoutId() {
		return R.layout.register_finished;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		BaseApplication app = (BaseApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		findViewById(R.id.homeButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.homeButton) {
			ActivityNavigator.startActivity(context, TabHostFragmentActivity.class);
			Intent intent = new Intent(context, TabHostFragmentActivity.class);
			// NEW_TASK together with CLEAR_TASK drops every activity of the current task, so
			// neither this screen nor the earlier registration screens remain behind the tab
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
}
