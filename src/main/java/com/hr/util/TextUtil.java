package com.hr.util;

public class TextUtil {
	/** null, blank or the text "null" count as empty. */
	public static boolean stringIsNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean stringIsNotNull(String str) {
		return !stringIsNull(str);
	}
}
