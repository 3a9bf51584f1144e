/*
 * Reads a category id and name from a JSONObject. A missing id becomes 0 and a missing name an
 * empty string.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 同城活动分类（发布活动时选择）。
 */
public class EventEntity {
	int id;
	String catname;

	public EventEntity(JSONObject json) {
		this.id = json.optInt("id");
		this.catname = json.optString("catname");
	}

	public int getId() {
		return id;
	}

	public String getCatname() {
		return catname;
	}
}
