/*
 * Turns a pushed int extra "type" into a screen. 401 opens ReporterLoginActivity, and 1 and -1
 * open PushDialog with an approval or a rejection text. Any other value, including a missing extra
 * (read as 0), does nothing.
 */
package com.caldefen.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldefen.app.jpush.PushDialog;
import com.caldefen.app.ui.login.ReporterLoginActivity;

public class StaticBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type",0);
		if(type==401){
			Intent intent1 =new Intent(context, ReporterLoginActivity.class);
			// NEW_TASK is needed to start an activity from a receiver's context, which is not an
			// Activity.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		}else if(type==1){
			Intent intent2=new Intent(context,PushDialog.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("message","提示");
			intent2.putExtra("title","您的记者认证已通过，去登录记者号吧");
			intent2.putExtra("type","-1");
			context.startActivity(intent2);
		}else if(type==-1){
			String message = intent.getStringExtra("message");
			Intent intent2=new Intent(context,PushDialog.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("message","提示");
			// The "message" extra is spliced into the rejection text. If it is missing, Java
			// string concatenation inserts "null".
			intent2.putExtra("title","您的账号由于"+message+"，记者认证不通过，确定注销用户并重新注册申请吗？");
			intent2.putExtra("type","-2");
			context.startActivity(intent2);
		}
	}
}
