/*
 * Schedules InitTask so that kept reports are uploaded at a fixed rate set by the server, using
 * one daemon thread from TaskThreadFactory. The shared instance is created lazily, and start must
 * come after ReportConfig.reportPeriod has been set.
 */
package com.testin.agent.core;

import android.content.Context;

import com.testin.agent.task.report.ReportConfig;
import com.testin.agent.task.thread.TaskThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Uploads what is kept every ReportConfig.reportPeriod ms, when the server has set a period. */
public class ModuleLoader {
	private static ModuleLoader instance;
	private ScheduledExecutorService scheduler;

	public static synchronized ModuleLoader getInstance(Context context) {
		if (instance == null)
			instance = new ModuleLoader();
		return instance;
	}

	public synchronized void start() {
		long period = ReportConfig.reportPeriod;
		// Starts at most once, and never while the period is 0 or negative; a later call after the
		// period is set still starts it.
		if (scheduler != null || period <= 0)
			return;
		scheduler = Executors.newSingleThreadScheduledExecutor(new TaskThreadFactory());
		// The first upload comes one period after start; with a period of 60000, for example, it
		// comes at 60 s, then at 120 s, and so on.
		scheduler.scheduleAtFixedRate(new InitTask(AgentApplication.getInstance()), period, period,
				TimeUnit.MILLISECONDS);
	}
}
