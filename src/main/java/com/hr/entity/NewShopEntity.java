/*
 * Holds one product row for a listing, either read from JSON or built from seven strings, with
 * prices and counts kept as strings. Unlike NewShangpinEntity, it takes its image from the showpic
 * key and also keeps oldprice and distance. Missing string keys become empty strings through
 * optString, while distance has no JSON key and stays null unless setDistance is called.
 */
package com.hr.entity;

import org.json.JSONObject;

public class NewShopEntity {
	String distance;
	String shopimg;
	String shopname;
	String description;
	String oldprice;
	String nowprice;
	String soldout;
	String productid;
	String isguqing;
	String shopid;
	private int sell_isshow;//商品是否可售

	
	public int getSell_isshow() {
		return sell_isshow;
	}

	public void setSell_isshow(int sell_isshow) {
		this.sell_isshow = sell_isshow;
	}

	public String getProductid() {
		return productid;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	/**
	 * Mapping: showpic to shopimg, productname to shopname, content to description, price to
	 * nowprice and buynum to soldout; oldprice, productid, isguqing and shopid use their own
	 * names.
	 */
	public NewShopEntity(JSONObject jsonObject) {
		shopimg=jsonObject.optString("showpic");
		shopname=jsonObject.optString("productname");
		description=jsonObject.optString("content");
		oldprice=jsonObject.optString("oldprice");
		nowprice=jsonObject.optString("price");
		soldout=jsonObject.optString("buynum");
        productid=jsonObject.optString("productid");
        isguqing=jsonObject.optString("isguqing");
		shopid=jsonObject.optString("shopid");
		// sell_isshow is read after this block whether or not the key exists. optInt returns 0
		// when the key is missing or not a number, so an absent flag reads as 0.
		if(jsonObject.has("sell_isshow")){

		}
		//表示商品是否可售
		sell_isshow=jsonObject.optInt("sell_isshow");
	}

	public NewShopEntity() {
	}

	/**
	 * Leaves shopid, isguqing and distance null and sell_isshow 0.
	 */
	public NewShopEntity(String shopimg, String shopname,
			String description, String oldprice,
			String nowprice, String soldout,String productid) {
		this.shopimg = shopimg;
		this.shopname = shopname;
		this.description = description;
		this.oldprice = oldprice;
		this.nowprice = nowprice;
		this.soldout = soldout;
		this.productid = productid;
	}

	public String getIsguqing() {
		return isguqing;
	}

	public void setIsguqing(String isguqing) {
		this.isguqing = isguqing;
	}

	@Override
	public String toString() {
		// Includes distance, oldprice, productid and isguqing, but not shopid or sell_isshow.
		return "NewShopEntity [shopimg=" + shopimg + ", shopname=" + shopname
				+ ", distance=" + distance + ", description=" + description
				+ ", oldprice=" + oldprice + ", nowprice=" + nowprice
				+ ", soldout=" + soldout + ", productid=" + productid
				+ ", isguqing=" + isguqing + "]";
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShopimg() {
		return shopimg;
	}

	public void setShopimg(String shopimg) {
		this.shopimg = shopimg;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getNowprice() {
		return nowprice;
	}

	public void setNowprice(String nowprice) {
		this.nowprice = nowprice;
	}

	public String getSoldout() {
		return soldout;
	}

	public void setSoldout(String soldout) {
		this.soldout = soldout;
	}

}
