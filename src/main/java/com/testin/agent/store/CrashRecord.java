/*
 * A crash or exception record: the type, the stack text, extra text, and the time EventThread took
 * from DeviceUtils.getTimestamp.
 */
package com.testin.agent.store;

/** A crash (type 10) or a caught exception (type 11). */
public class CrashRecord {
	private final int type;
	private final String stack;
	private final String extra;
	private final long time;

	public CrashRecord(int type, String stack, String extra, long time) {
		this.type = type;
		this.stack = stack;
		this.extra = extra;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public String getStack() {
		return stack;
	}

	public String getExtra() {
		return extra;
	}

	public long getTime() {
		return time;
	}
}
