/*
 * Keeps the settings the report server sends, and the agent's switches, in one private
 * SharedPreferences file. The setters write asynchronously with apply, so a value may reach disk
 * after the call returns, though later reads in the same process already see it.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.core.AgentApplication;

/** What the report server set, in SharedPreferences. */
public class SettingsUtils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("testin_settings", Context.MODE_PRIVATE);
	}

	private static void putInt(Context context, String key, int value) {
		// apply writes in the background; a process killed right after the call may lose the
		// value.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void setTimeoutMs(Context context, int value) {
		putInt(context, "timeout", value);
	}

	public static void setReportLimit(Context context, int value) {
		putInt(context, "reportLimit", value);
	}

	public static void setCacheLimit(Context context, int value) {
		putInt(context, "cacheLimit", value);
	}

	public static void setLogLimit(Context context, int value) {
		putInt(context, "logLimit", value);
	}

	public static void setRetryLimit(Context context, int value) {
		putInt(context, "retryLimit", value);
	}

	public static int getTimeout(Context context) {
		// Until the server sends a value, uploads use 30000 ms, that is 30 s, for both connecting
		// and reading.
		return prefs(context).getInt("timeout", 30000);
	}

	public static void saveTag(Context context, String id, String tag) {
		// The id and tag are written together, so both change at once.
		prefs(context).edit().putString("id", id).putString("tag", tag).apply();
	}

	public static void saveConfig() {
		TestinAgentConfig config = AgentApplication.config;
		// AgentApplication.appContext and config must both be set first, or this throws a
		// NullPointerException.
		prefs(AgentApplication.appContext).edit().putBoolean("openAPM", config.isOpenAPM())
				.putBoolean("openEx", config.isOpenEx()).putBoolean("openCrash", config.isOpenCrash())
				.putBoolean("reportOnlyWifi", config.isReportOnlyWifi())
				.putBoolean("reportOnBack", config.isReportOnBack())
				.putBoolean("openNetworkMonitor", config.isOpenNetworkMonitor())
				.putBoolean("collectNDKCrash", config.isCollectNDKCrash()).apply();
	}
}
