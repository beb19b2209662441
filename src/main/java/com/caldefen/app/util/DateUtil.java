package com.caldefen.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting. Server times (r_time) are seconds since the epoch; format(long, ...) takes
 * milliseconds. Days are written "yyyy-MM-dd".
 */
public class DateUtil {

	/**
	 * Each method below makes a new SimpleDateFormat, since one instance shared between threads
	 * can give wrong results.
	 */
	public static String format(long millis, SimpleDateFormat format) {
		return format.format(new Date(millis));
	}

	/** Rewrites a date from one pattern to another; text that doesn't match inPattern is returned as it is. */
	public static String format(String date, String inPattern, String outPattern) {
		try {
			// parse reads from the start of the text and may stop early, so trailing text after a
			// match is ignored. A null date still throws, because only ParseException is caught.
			Date parsed = new SimpleDateFormat(inPattern, Locale.getDefault()).parse(date);
			return new SimpleDateFormat(outPattern, Locale.getDefault()).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}

	/** A server time in seconds as "yyyy-MM-dd HH:mm". */
	public static String formatTime(long seconds) {
		// Seconds to milliseconds in long arithmetic: 90 becomes 90000.
		return format(seconds * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
	}

	/** A server time in seconds as "yyyy-MM-dd". */
	public static String formatDate(long seconds) {
		return format(seconds * 1000, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
	}

	/** Today as "yyyy-MM-dd". */
	public static String getDate() {
		return format(getCurrentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
	}

	/** The day the given number of days after (or, negative, before) a "yyyy-MM-dd" day; other text is returned as it is. */
	public static String offsetDate(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		try {
			// The format is lenient, so day 32 rolls into the next month instead of failing.
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
		// add carries into month and year: the 31st of a 31-day month plus one is the 1st of the
		// next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
}
