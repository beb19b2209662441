package com.caldefen.app.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon style.
 */
public class StatusBarUtils {

	/**
	 * Colours the status bar with a colour resource; with darkIcons the bar's icons are drawn dark,
	 * for light colours.
	 */
	public static void setStatusBar(Activity activity, boolean darkIcons, int colorRes) {
		Window window = activity.getWindow();
		// The colour is a resource id, resolved here to a colour value.
		window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
		// Dark status bar icons exist only from API 23 (M). Below that, only the colour changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			// Only the light-status-bar bit is flipped. Other visibility flags already set on the
			// decor view are kept.
			flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(flags);
		}
	}
}
