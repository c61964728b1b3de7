/*
 * Uploads everything ReportCache keeps as one request, then clears the cache or keeps it depending
 * on the server's answer. It is started when the app goes to the background and scheduled by
 * ModuleLoader.
 */
package com.testin.agent.core;

import android.content.Context;

import com.testin.agent.model.ReportPayload;
import com.testin.agent.store.ReportCache;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.SettingsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Uploads what ReportCache keeps. */
public class InitTask extends Thread {

	public InitTask(AgentApplication application) {
		super("TestinInitTask");
	}

	@Override
	public void run() {
		Context context = AgentApplication.appContext;
		ReportCache cache = new ReportCache(context);
		// Nothing kept, or no connected network, ends the run at once, so the cache stays
		// untouched until the next upload.
		ReportPayload pending = cache.getPendingPayload();
		if (pending == null || !NetworkUtils.isConnected(context))
			return;
		try {
			// The pending payload (type "cache", whose content is the JSON array of every kept
			// item) is wrapped in a one-element array and posted as type "submore".
			JSONArray items = new JSONArray().put(pending.toJson());
			String answer = HttpSender.post(NetworkUtils.buildUrl("/cpi/crash"), items.toString(), "submore",
					SettingsUtils.getTimeout(context));
			// Only an answer reading 0 clears the cache; any other value keeps it for the next
			// run.
			if (new JSONObject(answer).getInt("") == 0)
				cache.onSendSucceeded(-1);
			else
				cache.onSendFailed(-1);
		} catch (Exception e) {
			// A network error, a missing report URL or an answer that isn't JSON likewise leaves
			// everything kept.
			cache.onSendFailed(-1);
		}
	}
}
