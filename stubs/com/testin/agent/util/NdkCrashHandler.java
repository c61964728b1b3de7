// Stand-in for the agent's native crash catcher: catching native crashes needs native code that this
// project doesn't have, so it only logs that they are not caught here.
package com.testin.agent.util;

import android.content.Context;

public class NdkCrashHandler {
	public static void init(Context context) {
		Logger.print("Native crashes are not caught here.");
	}
}
