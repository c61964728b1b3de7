package com.testin.agent.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.model.ReportPayload;
import com.testin.agent.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/** What waits for the next upload (registrations and records), in SharedPreferences. */
public class ReportCache {
	private static final String KEY = "pending";
	private final SharedPreferences prefs;

	public ReportCache(Context context) {
		prefs = context.getSharedPreferences("testin_report_cache", Context.MODE_PRIVATE);
	}

	public void saveRegistration(String deviceInfo) {
		add("register", deviceInfo);
	}

	public void add(String type, String content) {
		// Locks the class, not the object, because each caller makes its own cache over the same
		// prefs. This keeps the read-modify-write from interleaving.
		synchronized (ReportCache.class) {
			ReportPayload item = new ReportPayload();
			item.setType(type);
			item.setContent(content);
			// commit() is synchronous, so the item is on disk before the lock is released and
			// survives a crash right after.
			prefs.edit().putString(KEY, items().put(item.toJson()).toString()).commit();
		}
	}

	/** All that is kept, as one payload; null when nothing is kept. */
	public ReportPayload getPendingPayload() {
		synchronized (ReportCache.class) {
			JSONArray items = items();
			if (items.length() == 0)
				return null;
			ReportPayload payload = new ReportPayload();
			// Every item goes out in one cache payload whose content is the array's JSON text.
			payload.setType("cache");
			payload.setContent(items.toString());
			return payload;
		}
	}

	/** What was kept has been sent (the callers pass -1: all of it): it is cleared. */
	public void onSendSucceeded(int count) {
		synchronized (ReportCache.class) {
			// count is not used; everything kept is removed.
			prefs.edit().remove(KEY).commit();
		}
	}

	/** The kept items could not be sent: they stay for the next upload. */
	public void onSendFailed(int count) {
		// Nothing changes, so the same items are sent again next time; count is not used.
		Logger.debug("Upload failed, the reports are kept.");
	}

	private JSONArray items() {
		try {
			// A missing or unreadable value counts as empty, so bad data is replaced at the next
			// add.
			return new JSONArray(prefs.getString(KEY, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
