/*
 * Receives the push SDK's broadcasts and handles each one according to its action string.
 * Registration and connection changes are only logged, and custom messages are passed on inside
 * the process by local broadcast. Received or opened notifications are turned into screens, and
 * isTopActivy picks the route. With the app in the foreground, the PushDialog prompt starts with
 * the alert text and the extra's "type". When an opened notification arrives with the app in the
 * background, the main tab screen starts first, then a detail or list screen chosen by the extra's
 * "typeid". printBundle only formats the extras for the log.
 */
package com.caldefen.app.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.helper.Logger;

import com.caldefen.app.SplashActivity;
import com.caldefen.app.ui.TabHostFragmentActivity;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.me.message.CurrencyNoticeActivity;
import com.caldefen.app.ui.me.message.FriendNoticeListActivity;
import com.caldefen.app.ui.study.StudyDeatilActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    public static final String TAG = "JIGUANG-Example";
    /**
     * Looks only at the most recent running task. It returns false when no task info comes back,
     * and otherwise tests whether the string form of that task's top component contains this app's
     * package name.
     */
    public static boolean isTopActivy(Context context) {

        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE));
        List< ActivityManager.RunningTaskInfo > runningTaskInfos = activityManager.getRunningTasks(1) ;
        String cmpNameTemp = null;
        if(null != runningTaskInfos && !runningTaskInfos.isEmpty()){

            cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
        }
        if(null == cmpNameTemp){
            return false ;
        }
        // Example: with package "com.caldefen.app", a top component of
        // "ComponentInfo{com.caldefen.app/...}" contains it, so the result is true.
        return cmpNameTemp.indexOf(packageName) != -1 ;


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown below, such as a missing bundle or a JSON field read from null,
        // lands in the empty outer catch, so the broadcast ends with nothing shown and nothing
        // logged.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged; this method does not store it or send it
                // anywhere.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // The custom message is forwarded only while SplashActivity.resumed is true. See
                // processCustomMessage.
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                String json=bundle.getString("cn.jpush.android.EXTRA");
                try {
                    // If the extra string is not valid JSON, the JSONException is caught below and
                    // no prompt is shown for this notification.
                    JSONObject obj=new JSONObject(json);
                    String message=bundle.getString("cn.jpush.android.ALERT");
                    // On receipt, a prompt appears only when this app is in the foreground;
                    // otherwise this branch does nothing more.
                    if ( isTopActivy(context)) {

                        Intent i = new Intent(context, PushDialog.class);
                        // NEW_TASK is needed because a receiver's context is not an activity, and
                        // CLEAR_TOP removes activities above an existing PushDialog in its task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("message",message);
                        // The alert text fills both the message and title extras, and PushDialog
                        // shows the title.
                        i.putExtra("title",message);
                        // getString throws JSONException when "type" is absent, and the catch
                        // below then skips the prompt.
                        String type=obj.getString("type");
                        i.putExtra("type",obj.getString("type"));

                        // Types 1, 2, 3 and 7 carry a "tid". For any other type, PushDialog
                        // receives null for tid.
                        if(type.equals("1")||type.equals("2")||type.equals("3")||type.equals("7")){
                            i.putExtra("tid",obj.getString("tid"));
                        }
                        context.startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }




            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity


                String json=bundle.getString("cn.jpush.android.EXTRA");
                // An opened notification that has no extra string opens nothing.
                if(json!=null){
                try {
                    JSONObject obj=new JSONObject(json);
                    String message=bundle.getString("cn.jpush.android.ALERT");
                    // In the foreground, an opened notification reuses the same PushDialog prompt
                    // as a received one, keyed by "type".
                    if ( isTopActivy(context)) {

                        Intent i = new Intent(context, PushDialog.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("message",message);
                        i.putExtra("title",message);
                        String type=obj.getString("type");
                        i.putExtra("type",obj.getString("type"));

                        if(type.equals("1")||type.equals("2")||type.equals("3")||type.equals("7")){
                            i.putExtra("tid",obj.getString("tid"));
                        }
                        context.startActivity(i);
                    } else {
                        // In the background, the main tab screen starts first and the screen
                        // chosen by "typeid" starts after it. The main screen starts even if
                        // reading "typeid" below fails.
                        Intent  i = new Intent(context, TabHostFragmentActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                        // This route reads "typeid", not "type". For example, extra
                        // {"typeid":"2","tid":"88"} opens NewsDetailActivity with id "88", type 1
                        // and the alert text as title. Typeid "5", or any value not listed, leaves
                        // only the main screen open.
                        String typeid=obj.getString("typeid");
                        //根据 typeid 跳转
                        if(typeid.equals("1")){
                            //快讯 跳转
                            i = new Intent(context, TelegraphDetailActivity.class);
                            i.putExtra("type",1);
                            i.putExtra("tid",obj.getString("tid"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        }
                        else if(typeid.equals("2")){
                            //资讯
                            i = new Intent(context, NewsDetailActivity.class);
                            i.putExtra("type",1);
                            i.putExtra("title",message);
                            i.putExtra("id",obj.getString("tid"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }else if(typeid.equals("3")){
                            //学习沙龙
                            i = new Intent(context, StudyDeatilActivity.class);
                            i.putExtra("type",1);
                            i.putExtra("title",message);
                            i.putExtra("id",obj.getString("tid"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                        else if(typeid.equals("4")){
                            //好友申请，跳转申请通知列表
                            i = new Intent(context, FriendNoticeListActivity.class);
                            // Friend requests (4) and notices (6) open list screens and need no
                            // tid.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                        else if(typeid.equals("5")){
                            //记者聊天，此处不跳转


                        }
                        else if(typeid.equals("6")){
                            //消息通告， 进入消息通告列表
                            i = new Intent(context, CurrencyNoticeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }


            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag defaults to false when the extra is missing, and it is only
                // logged.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }

    // 打印所有的 intent extra 数据
    public static String printBundle(Bundle bundle) {
        // Builds one line per bundle key, each starting with a newline. The notification id is
        // read as an int and the connection flag as a boolean. The extra string is expanded into
        // one line per JSON key, so {"type":"1"} gives "key:cn.jpush.android.EXTRA, value: [type -
        // 1]". An empty extra is logged and left out; an extra that fails to parse is logged as an
        // error and left out.
        StringBuilder sb = new StringBuilder();
        // A null bundle throws here, inside the log call, before any action is handled;
        // onReceive's outer catch absorbs it.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //通过本地广播转发自定义消息
    private void processCustomMessage(Context context, Bundle bundle) {
        // When the flag is false the message is thrown away, and nothing keeps it for later.
        if (SplashActivity.resumed) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // The local broadcast reaches only receivers registered in this process through
            // LocalBroadcastManager for this action string. The message text is always attached,
            // even when null.
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // Extras are attached only when they parse as JSON with at least one key. "{}" or
            // malformed text sends the broadcast with the message alone.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            // Sent whether or not extras were attached.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

}
