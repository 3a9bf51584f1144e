/*
 * Holds one product entry: image, title, description, old and current price, sold count and ids.
 * It is parsed from a JSON object, with the image taken from the first element of a "logo" array.
 * Other constructors build it empty or from explicit strings, and the remaining access is through
 * getters and setters.
 */
package com.hr.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouCangNewShopEntity {
	 String shopimg;
     String shopname;
	 /**
	  * Not read by the JSON constructor; it is set only through setDistance.
	  */
	 String distance;
     String description;
     String oldprice;
     String nowprice;
     String soldout;
     String productid;
     int shopid;
     int buyid;
	String isguqing;
	
	public int getBuyid() {
		return buyid;
	}
	public void setBuyid(int buyid) {
		this.buyid = buyid;
	}
	public int getShopid() {
		return shopid;
	}
	public void setShopid(int shopid) {
		this.shopid = shopid;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	/**
	 * Missing string keys become empty strings through optString. Missing or non-numeric "id" and
	 * "shopid" become 0 through optInt. JSON keys differ from field names: "title" feeds shopname,
	 * "content" feeds description, "price" feeds nowprice, "purchasedcount" feeds soldout, and
	 * "id" feeds buyid.
	 */
	public ShouCangNewShopEntity(JSONObject json) {
		JSONArray array = json.optJSONArray("logo");
		if (array!=null&&!array.equals("")) {
			// An empty or missing "logo" array leaves shopimg null rather than an empty string.
			if(array.length()>0){
				// The first element must be an object with an "image" key. optJSONObject returns
				// null for anything else, and the next line then dereferences it.
				JSONObject object = array.optJSONObject(0);
				this.shopimg = object.optString("image");
			}
		}
		this.shopname = json.optString("title");
		this.description = json.optString("content");
		this.oldprice = json.optString("oldprice");
		this.nowprice = json.optString("price");
		this.soldout = json.optString("purchasedcount");
		this.productid = json.optString("productid");
		this.isguqing=json.optString("isguqing");
		this.buyid=json.optInt("id");
		this.shopid=json.optInt("shopid");
		// Only set when the key exists; otherwise the field keeps its default of 0.
		if(json.has("sell_isshow")){
			this.sell_isshow=json.optInt("sell_isshow");
		}
	}
	public ShouCangNewShopEntity() {
	}
	/**
	 * Leaves buyid and shopid at 0, and isguqing, distance and sell_isshow at their defaults.
	 */
	public ShouCangNewShopEntity(String shopimg, String shopname,
			String description, String oldprice, String nowprice,
			String soldout, String productid) {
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
		// The label reads NewShopEntity, and buyid, shopid and sell_isshow are left out of the
		// text.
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
	private int sell_isshow;
	public int getSell_isshow() {
		return sell_isshow;
	}
	public void setSell_isshow(int sell_isshow) {
		this.sell_isshow = sell_isshow;
	}

	
	
}
