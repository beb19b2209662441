/*
 * Stand-in for the JPush Android client's JPushInterface (the client is not on Maven Central).
 * There is no push service here: init only records the application context, and
 * clearAllNotifications removes the app's notifications from the status bar; setAlias/deleteAlias
 * only keep the alias this device would be pushed to.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

    public static Context context;
    public static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void clearAllNotifications(Context ctx) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    public static String alias;

    public static void setAlias(Context ctx, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context ctx, int sequence) {
        alias = null;
    }
}
