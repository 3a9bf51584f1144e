/*
 * Reads a flash-sale item from a JSONObject. Prices are kept as strings, and picture URLs are
 * collected from the showpic array.
 */
package com.hr.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页限时抢购格子。showpic is an array of {image}, as in HotBuy.
 */
public class FastSale {
	String id;
	String shopid;
	String title;
	String price;
	String originalprice;
	ArrayList<String> picList = new ArrayList<String>();

	public FastSale(JSONObject json) {
		this.id = json.optString("id");
		this.shopid = json.optString("shopid");
		this.title = json.optString("title");
		this.price = json.optString("price");
		this.originalprice = json.optString("originalprice");
		// Each array element is read as an object and only its image key is kept, so
		// [{image:"a"},{image:"b"}] gives ["a","b"]. An absent array leaves picList empty.
		JSONArray array = json.optJSONArray("showpic");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				picList.add(array.optJSONObject(i).optString("image"));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getShopid() {
		return shopid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}
}
