/*
 * Sends an app-wide broadcast whose intent, named by the action, carries the given bytes under the
 * given key.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {
	public static void sendBroadcast(Context context, String action, String key, byte[] bytes) {
		Intent intent = new Intent(action);
		intent.putExtra(key, bytes);
		context.sendBroadcast(intent);
	}
}
