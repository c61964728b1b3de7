package com.testin.agent.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts started activities; when none is left the app is in the background. */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	/**
	 * Android calls these callbacks on the main thread, so the counter needs no lock.
	 */
	private int started = 0;

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// an activity started before these callbacks were registered was not counted
		if (--started > 0)
			return;
		// A stop with no counted start pushes the count below zero; clamping lets the next start
		// count from 1.
		started = 0;
		AgentApplication.endTimeMs = System.currentTimeMillis();
		// Each move to the background starts a new upload thread, even if an earlier one is still
		// running.
		if (AgentApplication.config.isReportOnBack())
			new InitTask(AgentApplication.getInstance()).start();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
