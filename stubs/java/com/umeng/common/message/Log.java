// Stand-in for the Umeng push SDK (com.umeng.common.message.Log); outside code with no served package.
package com.umeng.common.message;

/**
 * Stand-in for the Umeng push SDK's log helper: hands on to android.util.Log.
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
