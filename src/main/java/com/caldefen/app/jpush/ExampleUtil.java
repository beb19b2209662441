package com.caldefen.app.jpush;

/**
 * Helpers for the push receivers.
 */
public class ExampleUtil {

	/** True for null, empty or blank text. */
	public static boolean isEmpty(String s) {
		// trim removes spaces and control characters, so "  \t" counts as empty.
		return s == null || s.trim().length() == 0;
	}
}
