package cn.jpush.android.util;

import android.util.Log;

/** The IM layer's log: info is written; error, debug and verbose are handed nothing and write nothing. */
public class Logger {
	/**
	 * Writes at INFO level under the caller's own tag.
	 */
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error() {
	}

	public static void debug() {
	}

	public static void verbose() {
	}
}
