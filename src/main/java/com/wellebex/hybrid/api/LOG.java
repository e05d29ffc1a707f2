/*
 * Thin static wrapper over android.util.Log, with one tag-and-message method per level plus a
 * formatted verbose variant.
 */
package com.wellebex.hybrid.api;

import android.util.Log;

/**
 * 日志工具，转发到 android.util.Log。
 */
public class LOG {

	private LOG() {
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	/**
	 * Verbose log with String.format arguments, e.g. v(TAG, "Height = %d", h).
	 */
	public static void v(String tag, String fmt, Object... args) {
		// Formatting happens before Log.v runs, so a bad format string throws here whether or not
		// verbose output is shown.
		Log.v(tag, String.format(fmt, args));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
