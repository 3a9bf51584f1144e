/*
 * Copies one prize coupon out of a JSON object into nine text fields, with "" for any absent key,
 * and is Serializable so the whole coupon can be handed on as one object.
 */
package com.hr.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 中奖券（findUserCouponList 的一项）。status "1"/"2"/"3"; intro and details are HTML.
 */
public class ZhongJiangQuanEntity implements Serializable {
	String code;
	String expire;
	String shopname;
	String tel;
	String address;
	String status;
	String logo;
	String intro;
	String details;

	/**
	 * The json argument must not be null; status stays a string, so compare it with
	 * "1".equals(status) rather than as a number.
	 */
	public ZhongJiangQuanEntity(JSONObject json) {
		this.code = json.optString("code");
		this.expire = json.optString("expire");
		this.shopname = json.optString("shopname");
		this.tel = json.optString("tel");
		this.address = json.optString("address");
		this.status = json.optString("status");
		this.logo = json.optString("logo");
		this.intro = json.optString("intro");
		this.details = json.optString("details");
	}

	public String getCode() {
		return code;
	}

	public String getExpire() {
		return expire;
	}

	public String getShopname() {
		return shopname;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getStatus() {
		return status;
	}

	public String getLogo() {
		return logo;
	}

	public String getIntro() {
		return intro;
	}

	public String getDetails() {
		return details;
	}
}
