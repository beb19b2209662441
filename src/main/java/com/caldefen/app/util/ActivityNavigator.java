/*
 * Starts an activity from any Context with an explicit Intent for the given class; the second form
 * also copies a Bundle's extras into that Intent.
 */
package com.caldefen.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a screen by its class, optionally with extras.
 */
public class ActivityNavigator {

	public static void startActivity(Context context, Class<?> activityClass) {
		context.startActivity(new Intent(context, activityClass));
	}

	public static void startActivity(Context context, Class<?> activityClass, Bundle extras) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtras(extras);
		context.startActivity(intent);
	}
}
