/*
 * Holds one product row read from JSON, with prices and counts kept as strings exactly as the JSON
 * gives them. The JSON constructor maps logo to shopimg, productname to shopname, content to
 * description, price to nowprice and buynum to soldout. It uses optString, so missing keys become
 * empty strings.
 */
package com.hr.entity;

import org.json.JSONObject;

public class NewShangpinEntity {
	String shopimg;
	String shopname;
	String description;
	String nowprice;
	String soldout;
	String isguqing;
	String productid;
	String shopid;
	private int sell_isshow;//商品是否可售
	
	
	public int getSell_isshow() {
		return sell_isshow;
	}

	public void setSell_isshow(int sell_isshow) {
		this.sell_isshow = sell_isshow;
	}

	public NewShangpinEntity(JSONObject jsonObject) {
		shopimg=jsonObject.optString("logo");
		shopname=jsonObject.optString("productname");
		description=jsonObject.optString("content");
		nowprice=jsonObject.optString("price");
		soldout=jsonObject.optString("buynum");
		isguqing=jsonObject.optString("isguqing");
		productid=jsonObject.optString("productid");
		shopid=jsonObject.optString("shopid");
		// sell_isshow is assigned only when the key exists; otherwise it keeps the int default 0.
		if(jsonObject.has("sell_isshow")){
			//表示这个商品是否可售
			sell_isshow=jsonObject.optInt("sell_isshow");
		}
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getIsguqing() {
		return isguqing;
	}

	public void setIsguqing(String isguqing) {
		this.isguqing = isguqing;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public NewShangpinEntity() {
	}

	/**
	 * Stores image, name, description, nowprice and soldout. productid, shopid and isguqing stay
	 * null and sell_isshow stays 0 until the setters fill them.
	 */
	public NewShangpinEntity(String shopimg, String shopname,
			String distance, String description, String oldprice,
			String nowprice, String soldout) {
		this.shopimg = shopimg;
		this.shopname = shopname;
		this.description = description;
		this.nowprice = nowprice;
		this.soldout = soldout;
	}

	@Override
	public String toString() {
		// The printed prefix is "NewShopEntity", the same one NewShopEntity.toString uses, so log
		// lines from both classes start alike.
		return "NewShopEntity [shopimg=" + shopimg
				+ ", shopname=" + shopname 
				+ ",  description=" + description
				+ ",  nowprice=" + nowprice + ", soldout=" + soldout
				+ "]";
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
