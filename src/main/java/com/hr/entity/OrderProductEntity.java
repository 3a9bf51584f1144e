/*
 * Holds one product category read from a JSON object; optString turns any missing key into an
 * empty string rather than null.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 商品分类。
 */
public class OrderProductEntity {
	String catid;
	String categroyname;

	public OrderProductEntity(JSONObject json) {
		this.catid = json.optString("catid");
		this.categroyname = json.optString("categroyname");
	}

	public String getCatid() {
		return catid;
	}

	public String getCategroyname() {
		return categroyname;
	}
}
