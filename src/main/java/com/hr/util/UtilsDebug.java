package com.hr.util;

import android.util.Log;

/**
 * Debug log wrapper; DEBUG false silences every call.
 */
public class UtilsDebug {
	public static boolean DEBUG = true;

	public static void Log(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, "" + msg);
		}
	}
}
