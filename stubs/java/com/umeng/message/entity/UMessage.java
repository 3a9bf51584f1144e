// Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage); outside code with no served package.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's UMessage: a push message parsed from its JSON, whose "body"
 * object holds title, text and custom.
 */
public class UMessage {
	public String title;
	public String text;
	public String custom;

	public UMessage(JSONObject json) throws JSONException {
		JSONObject body = json.getJSONObject("body");
		title = body.optString("title");
		text = body.optString("text");
		custom = body.optString("custom");
	}
}
