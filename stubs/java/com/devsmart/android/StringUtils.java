// Stand-in for the devsmart android library (com.devsmart.android.StringUtils); outside code with no served package.
package com.devsmart.android;

/**
 * Stand-in for the devsmart android library's StringUtils.
 */
public class StringUtils {
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}
}
