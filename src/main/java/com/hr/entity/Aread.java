/*
 * Builds an area from a JSONObject, taking its id and name and a nested list of SecondAread
 * entries built from the twoAreas array.
 */
package com.hr.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域（nearShop_getAreas 的 areaList 一项），twoAreas 是它的二级区域（商圈）。
 */
public class Aread {
	String cid;
	String cname;
	ArrayList<SecondAread> twoAreas = new ArrayList<SecondAread>();

	public Aread(JSONObject json) {
		this.cid = json.optString("cid");
		this.cname = json.optString("cname");
		// A missing twoAreas array leaves the list empty, and the field has no setter, so
		// getTwoAreas never returns null.
		JSONArray array = json.optJSONArray("twoAreas");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				twoAreas.add(new SecondAread(array.optJSONObject(i)));
			}
		}
	}

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public ArrayList<SecondAread> getTwoAreas() {
		return twoAreas;
	}
}
