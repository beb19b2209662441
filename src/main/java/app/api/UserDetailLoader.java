/*
 * Refreshes the logged-in user's profile from the account detail endpoint when a session key
 * exists. On a 200 reply with data, it registers a JPush alias derived from the user's tid and
 * stores the user info in the session. It then reports the account's auth state to the static
 * broadcast receiver through explicit broadcasts: type 1 when auth is 1 and the session role is 1,
 * and type -1 with the remark when auth is -1. Failures and other auth values cause no action.
 */
package app.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.model.object.UserDetailsItem;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UserDetailLoader {

    public static void loadUserDetail(Context context) {
        // A null or empty key skips the request entirely.
        if (!TextUtils.isEmpty(BaseApplication.getSessionKey())) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            RequestHelper.sendGet(ApiUrls.accountDetailUrl, params,
                    new JsonResultHandler<UserDetailsItem>() {
                        @Override
                        public void onHttpSuccess(UserDetailsItem data) {
                            if (data.code == 200
                                    && data.getData() != null) {
                                // Removes every hyphen from the tid, e.g. "a1-b2-c3" becomes
                                // "a1b2c3". A null tid throws here; JsonResultHandler routes that
                                // to the empty onHttpFailure below, so the session is not updated.
                                String  alias = data.getData().getTid().replaceAll("-","");
                                // The 1 is the JPush sequence number that identifies this alias
                                // request in its result callback.
                                JPushInterface.setAlias(context,1,alias);
                                BaseApplication.session
                                        .setUserInfo(data.getData());
                                // auth 1: passed, -1: rejected
                                if (data.getData().getAuth() == 1) {
                                    // An approved account broadcasts only when the session role is
                                    // 1; other roles get no broadcast.
                                    if (BaseApplication.session.getUserRole() == 1) {
                                        Intent intentBroadcast = new Intent(
                                                "com.caldefen.app.StaticBroadcastReceiver");
                                        intentBroadcast.putExtra("type", 1);
                                        intentBroadcast
                                                .setComponent(new ComponentName(
                                                        "com.caldefen.app",
                                                        "com.caldefen.app.StaticBroadcastReceiver"));
                                        BaseApplication.getInstance().sendBroadcast(intentBroadcast);
                                    }
                                } else if (data.getData().getAuth() == -1) {
                                    Intent intentBroadcast = new Intent(
                                            "com.caldefen.app.StaticBroadcastReceiver");
                                    intentBroadcast.putExtra("type", -1);
                                    intentBroadcast.putExtra("message", data.getData().getAuth_remark());
                                    intentBroadcast
                                            .setComponent(new ComponentName(
                                                    "com.caldefen.app",
                                                    "com.caldefen.app.StaticBroadcastReceiver"));
                                    BaseApplication.getInstance().sendBroadcast(intentBroadcast);
                                }
                            }
                        }

                        @Override
                        public void onHttpFailure(int statusCode,
                                                  String message) {
                        }

                        @Override
                        public Type getDataType() {
                            return new TypeToken<UserDetailsItem>() {
                            }.getType();
                        }
                    });
        }
    }
}
