/*
 * Each method forwards to the android.util.Log call of the same level only while the static switch
 * is on. There is no info level, and e always takes a Throwable.
 */
package com.lanvotec.util;

import android.util.Log;

/**
 * Logging over android.util.Log that can be switched off as a whole.
 */
public class KTLog {

	/**
	 * Logging is enabled until setLogOn(false) is called.
	 */
	private static boolean logOn = true;

	public static void setLogOn(boolean on) {
		logOn = on;
	}

	public static boolean isLogOn() {
		return logOn;
	}

	public static void v(String tag, String msg) {
		if (logOn) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (logOn) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (logOn) {
			Log.d(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (logOn) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logOn) {
			Log.e(tag, msg, tr);
		}
	}
}
