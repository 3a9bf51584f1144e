/*
 * Two-field business-area record read from JSON, with an empty string for a missing id or name.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 二级区域（商圈）。
 */
public class SecondAread {
	String id;
	String name;

	public SecondAread(JSONObject json) {
		this.id = json.optString("id");
		this.name = json.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
