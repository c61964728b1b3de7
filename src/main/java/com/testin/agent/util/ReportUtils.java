/*
 * Builds the JSON texts the agent sends: device info for registration, and crash or exception
 * content. saveRecord turns a CrashRecord into an item in ReportCache under a type chosen from the
 * record's type.
 */
package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.core.AgentApplication;
import com.testin.agent.store.CrashRecord;
import com.testin.agent.store.ReportCache;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {
	/** A JSON object of the given names and values, in turn; a null value is left out. */
	public static JSONObject buildJson(Object... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			// Arguments must come in name-value pairs with String names; an odd count throws
			// ArrayIndexOutOfBoundsException, which the catch below does not handle.
			for (int i = 0; i < namesAndValues.length; i += 2)
				json.put((String) namesAndValues[i], namesAndValues[i + 1]);
		} catch (JSONException e) {
			// A rejected value only logs, and the object built so far is still returned.
			Logger.debug(e.toString());
		}
		return json;
	}

	public static String buildDeviceInfo(Context context) {
		// The launch times are those AppStateMonitor.init stored, so it must run first for them to
		// be set.
		return buildJson("package", context.getPackageName(), "model", Build.MODEL, "os", Build.VERSION.RELEASE,
				"firstLaunch", AgentApplication.firstLaunchTime, "lastLaunch", AgentApplication.lastLaunchTime)
				.toString();
	}

	public static void saveRecord(Context context, CrashRecord record) {
		// Type 10 (an uncaught crash) is kept as "submit"; any other type, such as 11 for a caught
		// exception, is kept as "exception".
		new ReportCache(context).add(record.getType() == 10 ? "submit" : "exception", buildSubmitContent(record));
	}

	public static String buildSubmitContent(CrashRecord record) {
		return buildJson("type", record.getType(), "stack", record.getStack(), "extra", record.getExtra(), "time",
				record.getTime(), "sessionStart", AgentApplication.startTimeMs).toString();
	}

	public static String buildExceptionContent(CrashRecord record) {
		// Exceptions use the same content as crashes.
		return buildSubmitContent(record);
	}
}
