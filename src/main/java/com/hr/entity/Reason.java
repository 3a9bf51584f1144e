package com.hr.entity;

import org.json.JSONObject;

/**
 * 退款原因。ischecked is the tick in the list, "1" or "0", and starts as "0".
 */
public class Reason {
	String id;
	String reason;
	String ischecked = "0";

	public Reason(JSONObject json) {
		this.id = json.optString("id");
		this.reason = json.optString("reason");
	}

	public String getId() {
		return id;
	}

	public String getReason() {
		return reason;
	}

	public String getIschecked() {
		return ischecked;
	}

	public void setIschecked(String ischecked) {
		this.ischecked = ischecked;
	}
}
