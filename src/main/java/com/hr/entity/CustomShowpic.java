package com.hr.entity;

import org.json.JSONObject;

/**
 * 热销自定义图片（HotBuy 的 customshowpic）。
 */
public class CustomShowpic {
	String pic;

	/**
	 * A null object leaves pic null.
	 */
	public CustomShowpic(JSONObject json) {
		if (json == null) {
			return;
		}
		this.pic = json.optString("pic");
	}

	public String getPic() {
		return pic;
	}
}
