package com.caldefen.app.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen by its class.
 */
public class ActivityNavigator {

	public static void startActivity(Context context, Class<?> activityClass) {
		context.startActivity(new Intent(context, activityClass));
	}
}
