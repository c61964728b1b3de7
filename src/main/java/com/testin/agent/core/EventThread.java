package com.testin.agent.core;

import com.testin.agent.store.CrashRecord;
import com.testin.agent.util.DeviceUtils;

/** Reports an uncaught crash (kind 0) or a caught exception (kind 1) through CrashHandler.sendReport. */
public class EventThread extends Thread {
	final CrashHandler handler;
	final CrashRecord record;

	public EventThread(CrashHandler handler, int kind, String stack, String extra) {
		this.handler = handler;
		// Kind 0 becomes type 10 and any other kind 11. The time is the last stamp set, not now.
		record = new CrashRecord(kind == 0 ? 10 : 11, stack, extra, DeviceUtils.getTimestamp());
	}

	@Override
	public void run() {
		handler.sendReport(record);
	}
}
