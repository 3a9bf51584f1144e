/*
 * Reads one shop offer from JSON into three text fields; a key the object lacks yields "" instead
 * of null.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 店铺优惠信息（preferential.info 的一项）。
 */
public class PreferentialEntity {
	String id;
	String shopid;
	String info;

	public PreferentialEntity(JSONObject json) {
		this.id = json.optString("id");
		this.shopid = json.optString("shopid");
		this.info = json.optString("info");
	}

	public String getId() {
		return id;
	}

	public String getShopid() {
		return shopid;
	}

	public String getInfo() {
		return info;
	}
}
