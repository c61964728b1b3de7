package com.testin.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.core.AgentApplication;

public class AppStateMonitor {
	/** Sets the first launch's time, kept from the first launch, and the time of the launch before this. */
	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("testin_app_state", Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// "first" keeps the time of the first stored launch. "last" is 0 on the first launch,
		// otherwise the previous launch's time.
		AgentApplication.firstLaunchTime = prefs.getLong("first", now);
		AgentApplication.lastLaunchTime = prefs.getLong("last", 0);
		// The statics are already set; apply() writes to disk later.
		prefs.edit().putLong("first", AgentApplication.firstLaunchTime).putLong("last", now).apply();
	}
}
