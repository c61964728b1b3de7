/*
 * Writes the IM protocol layer's warnings at warn level under one fixed tag.
 */
package cn.jpush.proto.common.utils;

import android.util.Log;

public final class LogUtil {
	public static void warn(String msg) {
		Log.w("ImProto", msg);
	}
}
