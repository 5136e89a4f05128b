package com.facebook;

import org.json.JSONObject;

/** Stand-in for a Facebook Graph answer (com.facebook), which can't be had here. */
public class GraphResponse {
	private final JSONObject mObject;

	public GraphResponse(JSONObject object) {
		mObject = object;
	}

	public JSONObject getJSONObject() {
		return mObject;
	}
}
