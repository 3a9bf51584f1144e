/*
 * Reads a banner entry from a JSONObject into ten string fields. There are no setters, so the
 * values are fixed once the object is constructed.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 团购页顶部横幅（bannermap）。androidpic is the picture; the other keys, named as in MainBanner, say
 * where a tap goes (Utils.whereGo).
 */
public class Banner {
	String androidpic;
	String title;
	String type;
	String typevalue;
	String opentype;
	String hrefurl;
	String shopid;
	String productid;
	String category1id;
	String category2id;

	/**
	 * optString turns a missing key into an empty string, never null, so callers can compare with
	 * equals without a null check. A numeric value in the JSON comes back as its text, e.g. 12 as
	 * "12".
	 */
	public Banner(JSONObject json) {
		this.androidpic = json.optString("androidpic");
		this.title = json.optString("title");
		this.type = json.optString("type");
		this.typevalue = json.optString("typevalue");
		this.opentype = json.optString("opentype");
		this.hrefurl = json.optString("hrefurl");
		this.shopid = json.optString("shopid");
		this.productid = json.optString("productid");
		this.category1id = json.optString("category1id");
		this.category2id = json.optString("category2id");
	}

	public String getAndroidpic() {
		return androidpic;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTypevalue() {
		return typevalue;
	}

	public String getOpentype() {
		return opentype;
	}

	public String getHrefurl() {
		return hrefurl;
	}

	public String getShopid() {
		return shopid;
	}

	public String getProductid() {
		return productid;
	}

	public String getCategory1id() {
		return category1id;
	}

	public String getCategory2id() {
		return category2id;
	}
}
