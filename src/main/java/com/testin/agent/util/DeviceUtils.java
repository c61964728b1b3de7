/*
 * Device helpers for the agent: a settable timestamp for the next records, a permission check,
 * Wi-Fi detection and stack-trace text.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.testin.agent.core.AgentApplication;

public class DeviceUtils {
	/**
	 * Set once when the class loads and changed only by updateTimestamp, so records carry this
	 * stored time and not the time they were made.
	 */
	private static long timestamp = System.currentTimeMillis();

	/** Sets the time stamped on what is sent next: the given one, or now when it is null. */
	public static void updateTimestamp(Long time) {
		timestamp = time == null ? System.currentTimeMillis() : time;
	}

	public static long getTimestamp() {
		return timestamp;
	}

	public static boolean hasPermission(Context context, String name) {
		// Checks both the calling process and the app itself, so it also holds inside the app's
		// own process.
		return context.checkCallingOrSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isWifi() {
		NetworkInfo info = NetworkUtils.getActiveNetwork(AgentApplication.appContext);
		// With no active network, info is null and the answer is false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getStackTraceString(Throwable t) {
		return Log.getStackTraceString(t);
	}
}
