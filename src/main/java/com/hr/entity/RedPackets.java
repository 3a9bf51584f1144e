/*
 * Jackson fills this bean through its setters from a shake result and skips keys it does not know;
 * any key the JSON does not send leaves its String field null.
 */
package com.hr.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 摇一摇的结果（jackson：shake 的 data）。type 0 没有, 1 现金, 2 优惠券, 3 广告.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPackets implements Serializable {
	/**
	 * An absent type key leaves 0, which the class comment reads as the empty result, so code that
	 * branches on type falls into that case.
	 */
	int type;
	String shopname;
	String money;
	String content;
	String logo;
	String expiredate;
	String code;
	String address;
	String phone;

	/**
	 * Jackson creates the object through this no-argument constructor and then fills it with the
	 * setters.
	 */
	public RedPackets() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
