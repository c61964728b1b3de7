package com.testin.agent.core;

import com.testin.agent.util.ReportUtils;

/** Keeps the record of a caught exception for the next upload. */
public class ErrorThread extends EventThread {

	public ErrorThread(CrashHandler handler, int kind, String stack, String extra) {
		super(handler, kind, stack, extra);
	}

	/**
	 * Overrides sending. The record is only saved, so it goes out with the next upload.
	 */
	@Override
	public void run() {
		ReportUtils.saveRecord(handler.appContext, record);
	}
}
