/*
 * Launch screen: it starts JPush, registers a local receiver for message broadcasts and, after
 * 2000 ms, opens the main tabs or, on first login, the guide, then finishes. A relaunch that only
 * brings an existing task forward skips all setup. The static resumed flag is true between
 * onResume and onPause.
 */
package com.caldefen.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldefen.app.util.ActivityNavigator;
import app.prefs.UserPrefs;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.caldefen.app.jpush.ExampleUtil;
import com.caldefen.app.ui.TabHostFragmentActivity;

public class SplashActivity extends InstrumentedActivity {

	public UserPrefs session;
	public Context context;
	public View splashView;
	public static boolean resumed;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A launch with the brought-to-front flag means the app is already running. The existing
		// task is moved forward and this instance finishes before any setup.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

			final ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
			am.moveTaskToFront(this.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
			finish();
			return;
		}
		splashView = View.inflate(this, R.layout.activity_splash, null);
		setContentView(splashView);
		context = this;

		initJPush();
		registerMessageReceiver();
		session = new UserPrefs(context);

		// The Handler is created on the UI thread, so run executes there after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// isFirstLogin stays true until the guide is done; after that the guide is skipped.
				if(!session.isFirstLogin())
				{
					Intent intent=new Intent(context, TabHostFragmentActivity.class);
					startActivity(intent);
				}
				else
				{
					ActivityNavigator.startActivity(context, GuideActivity.class);
					finish();
				}
				// Both branches end the splash, so back does not return to it.
				finish();
			}
		}, 2000);
	}


	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		resumed=false;
		super.onPause();
	}
	@Override
	public void onResume() {
		resumed=true;
		super.onResume();
	}
	public final void initJPush(){
		JPushInterface.init(getApplicationContext());
		// Reads BaseApplication's static session, which BaseApplication.onCreate creates.
		if(!BaseApplication.session.isAppPrivacyAccepted()){
			JPushInterface.clearAllNotifications(this);
		}
	}
	public class MessageReceiver extends BroadcastReceiver {

		public MessageReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only this action is handled, and any exception inside is swallowed.
				if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
					String messge = intent.getStringExtra("message");
					String extras = intent.getStringExtra("extras");
					StringBuilder showMsg = new StringBuilder();
					showMsg.append("message" + " : " + messge + "\n");
					if (!ExampleUtil.isEmpty(extras)) {
						showMsg.append("extras" + " : " + extras + "\n");
					}

				}
			} catch (Exception e) {
			}
		}
	}
	public void registerMessageReceiver() {
		// Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
		// reach it. onDestroy unregisters this same instance.
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
	}

	public MessageReceiver messageReceiver;


}
