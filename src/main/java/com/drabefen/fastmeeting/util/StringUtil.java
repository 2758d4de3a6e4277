package com.drabefen.fastmeeting.util;

/**
 * Small string helpers for server addresses and link values.
 */
public class StringUtil {

	/**
	 * How many times c appears in str; "TCP:host:1089" has 2 ':'. A null string has none.
	 */
	public static int getCharCount(String str, char c) {
		int count = 0;
		if (str == null) {
			return count;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The number in value, or 0 when value is missing or not a number.
	 */
	public static int getStringValue(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
