/*
 * Reads a department from a JSONObject, taking the two ids as ints and every other field as a
 * string.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 企业部门（门店）。
 */
public class Department {
	int id;
	int shopid;
	String depname;
	String phone;
	String address;
	/**
	 * Coordinates stay strings. Code that needs numbers must parse them, e.g. with
	 * Double.parseDouble, and handle the empty string a missing key produces.
	 */
	String latitude;
	String longitude;
	String showpic;
	String info;

	public Department(JSONObject json) {
		// optInt gives 0 for a missing or non-numeric value, so 0 can't be told apart from an
		// absent id.
		this.id = json.optInt("id");
		this.shopid = json.optInt("shopid");
		this.depname = json.optString("depname");
		this.phone = json.optString("phone");
		this.address = json.optString("address");
		this.latitude = json.optString("latitude");
		this.longitude = json.optString("longitude");
		this.showpic = json.optString("showpic");
		this.info = json.optString("info");
	}

	public int getId() {
		return id;
	}

	public int getShopid() {
		return shopid;
	}

	public String getDepname() {
		return depname;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getShowpic() {
		return showpic;
	}

	public String getInfo() {
		return info;
	}
}
