/*
 * Wraps one industry tile read from JSON: optInt gives id 0 when the key is absent or not a
 * number, and a missing string key becomes "".
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 首页私人订制行业格子。id is the industry id.
 */
public class PersonCategroy {
	int id;
	String name;
	String showpic;

	public PersonCategroy(JSONObject json) {
		this.id = json.optInt("id");
		this.name = json.optString("name");
		this.showpic = json.optString("showpic");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShowpic() {
		return showpic;
	}
}
