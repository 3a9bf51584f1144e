/*
 * Jackson fills this shop bean through its setters, matching each JSON key to a setter name such
 * as setShopid for "shopid", and skips keys it has no setter for. Being Serializable, the whole
 * object can be put into an Intent and passed between pages. Opening hours come as two open/close
 * pairs, and the coordinates stay as text.
 */
package com.hr.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 商家信息，在商家首页、简介、地图页之间传递；也是团购订单详情里 shopInfo 的类型（jackson）。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopV2Entity implements Serializable {
	String shopid;
	String shopname;
	String address;
	String telephone;
	String latitude;
	String longitude;
	String logo;
	String showpic;
	String showpic2;
	String shopintro;
	String xiaofei;
	String opentime;
	String closetime;
	String opentime2;
	String closetime2;
	/**
	 * ishidetime and isfav are ints, so a key missing from the JSON leaves 0 rather than null.
	 */
	int ishidetime;
	int isfav;

	/**
	 * Jackson instantiates the bean with this constructor and then applies the setters.
	 */
	public ShopV2Entity() {
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Returned as received text; Double.parseDouble on a null or empty value throws, so check it
	 * before converting.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public String getShowpic2() {
		return showpic2;
	}

	public void setShowpic2(String showpic2) {
		this.showpic2 = showpic2;
	}

	public String getShopintro() {
		return shopintro;
	}

	public void setShopintro(String shopintro) {
		this.shopintro = shopintro;
	}

	public String getXiaofei() {
		return xiaofei;
	}

	public void setXiaofei(String xiaofei) {
		this.xiaofei = xiaofei;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getClosetime() {
		return closetime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public String getOpentime2() {
		return opentime2;
	}

	public void setOpentime2(String opentime2) {
		this.opentime2 = opentime2;
	}

	public String getClosetime2() {
		return closetime2;
	}

	public void setClosetime2(String closetime2) {
		this.closetime2 = closetime2;
	}

	public int getIshidetime() {
		return ishidetime;
	}

	public void setIshidetime(int ishidetime) {
		this.ishidetime = ishidetime;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}
}
