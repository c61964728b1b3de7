/*
 * Network helpers for the agent: the active network, whether it is connected, and report URLs
 * built from the manifest meta-data.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.core.AgentApplication;

public class NetworkUtils {
	/** The manifest's meta-data that holds the report server's address. */
	public static final String REPORT_URL = "com.testin.agent.REPORT_URL";

	public static NetworkInfo getActiveNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Both a missing active network and one that isn't connected yet count as offline.
		return info != null && info.isConnected();
	}

	public static String buildUrl(String path) throws PackageManager.NameNotFoundException {
		Context context = AgentApplication.appContext;
		// The base address comes from the app's own meta-data on every call, and the path is
		// appended as is; buildUrl("/cpi/crash") gives the base followed by "/cpi/crash".
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(REPORT_URL) + path;
	}
}
