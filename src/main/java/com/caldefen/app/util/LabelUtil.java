package com.caldefen.app.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Texts of the pull-to-refresh header.
 */
public class LabelUtil {

	/** "最后更新：" and the current time. */
	public static String getLastUpdatedLabel() {
		// Month, day and time only, with no year, for example "03-07 14:05".
		return "最后更新：" + DateUtil.format(DateUtil.getCurrentTimeMillis(), new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()));
	}

	public static String getRefreshingLabel() {
		return "正在刷新...";
	}
}
