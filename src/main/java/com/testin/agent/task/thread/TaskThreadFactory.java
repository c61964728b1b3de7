/*
 * Gives each agent task a daemon thread named with a counter, so these threads never keep the
 * process alive.
 */
package com.testin.agent.task.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Named daemon threads for the agent's tasks. */
public class TaskThreadFactory implements ThreadFactory {
	/**
	 * Static, so numbering goes on across every factory: the first thread made is "TestinTask-1",
	 * the next "TestinTask-2".
	 */
	private static final AtomicInteger count = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "TestinTask-" + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
