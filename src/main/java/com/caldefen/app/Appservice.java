/*
 * A started, unbound service that only logs each lifecycle callback at error level under the tag
 * app_service. onBind returns null so clients cannot bind, and onStartCommand keeps Service's
 * default return value.
 */
package com.caldefen.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public class Appservice extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        Log.e("app_service","onCreate:");
        super.onCreate();
    }

    public void onDestroy() {
        Log.e("app_service","onDestroy:");
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("app_service","onStartCommand:");
        return super.onStartCommand(intent, flags, startId);
    }
}
