/*
 * Coupon record whose fields are all kept as strings, built from server JSON or from nine strings
 * passed in field order. It implements Comparable so that a list of coupons can be sorted by
 * limituse, read as a whole number.
 */
package com.hr.entity;

import org.json.JSONObject;

/**优惠券信息
 * 
 *
 */
public class Coupon implements Comparable<Coupon>{
	String endtime;
	String shopid;
	String shopname;
	String price;
	String activetype;
	String limitprice;
	String begintime;
	String limituse;
	String id;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getActivetype() {
		return activetype;
	}
	public void setActivetype(String activetype) {
		this.activetype = activetype;
	}
	public String getLimitprice() {
		return limitprice;
	}
	public void setLimitprice(String limitprice) {
		this.limitprice = limitprice;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getLimituse() {
		return limituse;
	}
	public void setLimituse(String limituse) {
		this.limituse = limituse;
	}
	
	public Coupon(String endtime, String shopid, String shopname, String price,
			String activetype, String limitprice, String begintime,
			String limituse, String id) {
		super();
		this.endtime = endtime;
		this.shopid = shopid;
		this.shopname = shopname;
		this.price = price;
		this.activetype = activetype;
		this.limitprice = limitprice;
		this.begintime = begintime;
		this.limituse = limituse;
		this.id = id;
	}
	/**
	 * optString gives an empty string for an absent key rather than null, so every field receives
	 * a value even from a sparse object.
	 */
	public Coupon(JSONObject obj){
		this.endtime=obj.optString("endtime");
		this.shopid=obj.optString("shopid");
		this.shopname=obj.optString("shopname");
		this.price=obj.optString("price");
		this.activetype=obj.optString("activetype");
		this.limitprice=obj.optString("limitprice");
		this.begintime=obj.optString("begintime");
		this.limituse=obj.optString("limituse");
		this.id=obj.optString("id");
	}
	/**
	 * Orders by limituse ascending: limituse "3" against "5" returns -2, so the first coupon sorts
	 * ahead. Both sides must hold a decimal integer, because Integer.parseInt throws
	 * NumberFormatException otherwise. That includes the empty string the JSON constructor leaves
	 * for an absent key.
	 */
	@Override
	public int compareTo(Coupon another) {
		return Integer.parseInt(this.limituse)-Integer.parseInt(another.limituse);
	}
	@Override
	public String toString() {
		return "Coupon [endtime=" + endtime + ", shopid=" + shopid
				+ ", shopname=" + shopname + ", price=" + price
				+ ", activetype=" + activetype + ", limitprice=" + limitprice
				+ ", begintime=" + begintime + ", limituse=" + limituse
				+ ", id=" + id + "]";
	}
	
	
}
