package com.caldefen.app.util;

import java.util.regex.Pattern;

/**
 * Mobile phone number checks.
 */
public class PhoneUtils {

	public static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
	public static boolean isValidPhone(String phone) {
		// null is rejected instead of throwing. matches() needs the whole text to fit, so spaces
		// or a +86 prefix fail.
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
