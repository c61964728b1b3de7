package com.testin.agent.task.report;

public class ReportConfig {
	/** How often what is kept is uploaded, in ms, as the server set it; 0: not periodically. */
	public static long reportPeriod = 0;
}
