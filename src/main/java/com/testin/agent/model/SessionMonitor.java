package com.testin.agent.model;

import android.content.Context;

import com.testin.agent.core.AgentApplication;

public class SessionMonitor {
	/** Starts the session: it begins now and hasn't ended. */
	public static void init(Context context) {
		AgentApplication.startTimeMs = System.currentTimeMillis();
		// Null, not 0, marks a running session; going to the background sets it.
		AgentApplication.endTimeMs = null;
	}
}
