/*
 * Test helper that polls a condition every 10 ms until it holds, failing with an AssertionError
 * after 10 s.
 */
package com.testin.agent;

import java.util.function.BooleanSupplier;

/** Waits for what the agent's threads do. */
public final class Await {
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}
}
