package com.caldefen.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Index letters for names, as the side bar lists them: A-Z, and # for anything else.
 */
public class PinyinUtils {

	/** The upper-case first letter of the name's first character, or of its pinyin for a Chinese character. */
	public static String getFirstLetter(String name) {
		if (name == null || name.length() == 0) return "#";
		char first = name.charAt(0);
		// pinyin4j gives null for a character that is not Chinese, and that character is then used
		// itself.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null && pinyin.length > 0) {
			// Only the first reading of a character with several readings counts.
			first = pinyin[0].charAt(0);
		}
		first = Character.toUpperCase(first);
		// Digits, symbols and non-Latin letters give "#".
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}
}
