/*
 * The agent's log: every message goes under one tag, at info level for print or debug level for
 * debug.
 */
package com.testin.agent.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "TestinAgent";

	public static void print(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
