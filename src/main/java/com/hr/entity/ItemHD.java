/*
 * The constructor copies id and title with optString, so a missing key gives an empty string
 * instead of an exception. No setters change the values afterwards.
 */
package com.hr.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 店铺活动（店铺首页 activity 的一项）。
 */
public class ItemHD implements Serializable {
	String id;
	String title;

	public ItemHD(JSONObject json) {
		this.id = json.optString("id");
		this.title = json.optString("title");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
