/*
 * Read-only coupon built from a JSON object: the constructor copies nine keys with optString, and
 * only getters follow. Every value is kept as text, including price, limitprice and both dates. A
 * missing key reads as an empty string, and comparing price with limitprice needs parsing first.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 我的优惠券（couponslist / overdueCouponsList 的一项），键与 Coupon 相同。
 */
public class MyCouponEntity {
	String id;
	String shopid;
	String shopname;
	String price;
	String activetype;
	String limitprice;
	String begintime;
	String endtime;
	String limituse;

	/**
	 * optString also turns a numeric JSON value into text, so 10 becomes "10" and 9.5 becomes
	 * "9.5".
	 */
	public MyCouponEntity(JSONObject json) {
		this.id = json.optString("id");
		this.shopid = json.optString("shopid");
		this.shopname = json.optString("shopname");
		this.price = json.optString("price");
		this.activetype = json.optString("activetype");
		this.limitprice = json.optString("limitprice");
		this.begintime = json.optString("begintime");
		this.endtime = json.optString("endtime");
		this.limituse = json.optString("limituse");
	}

	public String getId() {
		return id;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getPrice() {
		return price;
	}

	public String getActivetype() {
		return activetype;
	}

	public String getLimitprice() {
		return limitprice;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getLimituse() {
		return limituse;
	}
}
