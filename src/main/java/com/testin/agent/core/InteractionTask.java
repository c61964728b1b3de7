/*
 * Posts one interaction to the report server as JSON, together with the entries of the interaction
 * map that were opened before its time. The post is made only while the device is connected, and
 * nothing is kept when offline. Any failure is handed to CrashHandler.reportException instead of
 * being thrown.
 */
package com.testin.agent.core;

import com.testin.agent.model.Interaction;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.ReportUtils;
import com.testin.agent.util.SettingsUtils;

import org.json.JSONArray;

/** Posts an interaction, with those of the map that were opened before it. */
public class InteractionTask implements Runnable {
	private final InteractionMap map;
	private final Interaction interaction;

	public InteractionTask(InteractionMap map, Interaction interaction) {
		this.map = map;
		this.interaction = interaction;
	}

	@Override
	public void run() {
		try {
			// The "before" array is taken when the task runs, so it lists the entries the map
			// holds at that moment with a time earlier than this interaction's time.
			String json = ReportUtils.buildJson("id", interaction.getId(), "name", interaction.getName(), "time",
					interaction.getTime(), "before", new JSONArray(map.getEntriesBefore(interaction.getTime())))
					.toString();
			if (NetworkUtils.isConnected(AgentApplication.appContext))
				HttpSender.post(NetworkUtils.buildUrl("/cpi/crash"), json, "interaction",
						SettingsUtils.getTimeout(AgentApplication.appContext));
		} catch (Exception e) {
			// In the tests this is posted as type "sdkcatch", so a failed interaction post still
			// reaches the server.
			CrashHandler.reportException(e);
		}
	}
}
