/*
 * Built from one JSON object. optInt reads cityId and gives 0 for a missing or non-numeric key,
 * and optString reads cityName; no setters follow.
 */
package com.hr.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 私人订制已开通的城市（personaltailor.openCityList 的一项）。
 */
public class OpenCity implements Serializable {
	int cityId;
	String cityName;

	public OpenCity(JSONObject json) {
		this.cityId = json.optInt("cityId");
		this.cityName = json.optString("cityName");
	}

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
