package com.testin.agent;

/** The app's own last step after a crash has been reported (CrashHandler.userHandler). */
public interface TestinUncaughtExceptionHandler {
	/**
	 * Called once per crash, after reporting; the test counts two calls for two crashes.
	 */
	void testinUncaughtException();
}
