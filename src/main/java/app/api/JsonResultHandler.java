/*
 * Turns a text HTTP response into a typed object for subclasses. A success body is parsed twice
 * with fastjson. The first parse, as BaseObject, checks for code 401, which clears session user
 * data, shows the server message and sends an explicit broadcast of type 401. The second parse
 * uses getDataType() and feeds onHttpSuccess. Parse errors and exceptions thrown by onHttpSuccess
 * itself reach onHttpFailure with status 1, while transport failures pass their status and body
 * straight through.
 */
package app.api;

import android.content.ComponentName;
import android.content.Intent;

import com.caldefen.app.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.model.BaseObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

public abstract class JsonResultHandler<T> extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            BaseObject baseObject = JSON.parseObject(responseString,
                    BaseObject.class);
            // 401: clear the stored user data and notify the broadcast receiver
            if (baseObject.code == 401) {
                BaseApplication.getInstance().getSession().clearUserData();
                ToastUtil.show(BaseApplication.getInstance(), baseObject.msg);
                Intent intentBroadcast = new Intent(
                        "com.caldefen.app.StaticBroadcastReceiver");
                intentBroadcast.putExtra("type", 401);
                intentBroadcast.setComponent(new ComponentName(
                        "com.caldefen.app",
                        "com.caldefen.app.StaticBroadcastReceiver"));
                BaseApplication.getInstance().sendBroadcast(intentBroadcast);
            }
            // Runs even after a 401, so onHttpSuccess still gets the object and must check its
            // code itself.
            T newData = JSON.parseObject(responseString, getDataType());
            onHttpSuccess(newData);
        } catch (Exception e) {
            // Reparses the body for the server's message; an empty or non-JSON body gives the raw text.
            BaseObject failed = null;
            try {
                failed = JSON.parseObject(responseString, BaseObject.class);
            } catch (Exception notJson) {
            }
            // Status 1 marks a parse or handler error, not an HTTP status; a body of "<html>"
            // gives onHttpFailure(1, "<html>").
            onHttpFailure(1, failed != null ? failed.msg : responseString);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onHttpFailure(statusCode,responseString);
    }

    /**
     * Must describe the same type as T, for example through a Gson TypeToken, because fastjson
     * uses it for the second parse.
     */
    public abstract Type getDataType();

    public abstract void onHttpSuccess(T data);

    public abstract void onHttpFailure(int statusCode, String message);
}
