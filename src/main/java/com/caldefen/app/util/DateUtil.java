package com.caldefen.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for the model beans; times are milliseconds since the epoch.
 */
public class DateUtil {

	public static String format(long millis, SimpleDateFormat format) {
		return format.format(new Date(millis));
	}
}
