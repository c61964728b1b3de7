/*
 * One item to upload, a type and a content string; toJson leaves out a part that is null.
 */
package com.testin.agent.model;

import com.testin.agent.util.ReportUtils;

import org.json.JSONObject;

public class ReportPayload {
	private String type;
	private String content;

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public JSONObject toJson() {
		return ReportUtils.buildJson("type", type, "content", content);
	}
}
