/*
 * Holds one banner entry read from a JSON object, with every field kept as a String. The JSON
 * constructor copies each key that is present into the field of the same name. The no-argument
 * constructor and the setters let callers fill it by hand instead. Keys absent from the object
 * leave their fields null.
 */
package com.hr.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBanner {
	private String opentype;
	private String title;
	private String isguqing;
	/**
	 * The JSON constructor never fills this field; only setIsguqing assigns it.
	 */
	private String category1id;

	private String productid;
	private String showpic;
	private String typevalue;
	private String type;
	private String hrefurl;
	private String category2id;
	private String shopid;
	private String indextype;
	public String getOpentype() {
		return opentype;
	}
	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}
	
	/**
	 * Each read is guarded by has(), so a missing key leaves its field null instead of failing.
	 * All reads share one try block, so if one getString throws, the fields after it are skipped.
	 * For example, a failing "type" read leaves hrefurl, category2id, shopid, indextype and
	 * opentype null, while title through typevalue keep their values.
	 */
	public MainBanner(JSONObject jsonobject) {
		try {
			if(jsonobject.has("title"))
			title = jsonobject.getString("title");
			if(jsonobject.has("category1id"))
			category1id = jsonobject.getString("category1id");
			if(jsonobject.has("productid"))
			productid = jsonobject.getString("productid");
			if(jsonobject.has("showpic"))
			showpic = jsonobject.getString("showpic");
			if(jsonobject.has("typevalue"))
			typevalue = jsonobject.getString("typevalue");
			if(jsonobject.has("type"))
			type = jsonobject.getString("type");
			if(jsonobject.has("hrefurl"))
			hrefurl = jsonobject.getString("hrefurl");
			if(jsonobject.has("category2id"))
			category2id = jsonobject.getString("category2id");
			if(jsonobject.has("shopid"))
			shopid=jsonobject.getString("shopid");
			if(jsonobject.has("indextype"))
			indextype= jsonobject.getString("indextype");
			if(jsonobject.has("opentype"))
				opentype= jsonobject.getString("opentype");
		} catch (JSONException e) {
			// The exception is only printed, so the caller still gets a partly filled object.
			e.printStackTrace();
		}
	}

	public MainBanner() {
	}
	
	public String getIsguqing() {
		return isguqing;
	}
	public void setIsguqing(String isguqing) {
		this.isguqing = isguqing;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getIndextype() {
		return indextype;
	}
	public void setIndextype(String indextype) {
		this.indextype = indextype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategory1id() {
		return category1id;
	}
	public void setCategory1id(String category1id) {
		this.category1id = category1id;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getShowpic() {
		return showpic;
	}
	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}
	public String getTypevalue() {
		return typevalue;
	}
	public void setTypevalue(String typevalue) {
		this.typevalue = typevalue;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHrefurl() {
		return hrefurl;
	}
	public void setHrefurl(String hrefurl) {
		this.hrefurl = hrefurl;
	}
	public String getCategory2id() {
		return category2id;
	}
	public void setCategory2id(String category2id) {
		this.category2id = category2id;
	}
	@Override
	public String toString() {
		// Lists only title, the two category ids, productid, showpic, typevalue, type and hrefurl;
		// opentype, isguqing, shopid and indextype do not appear in the text.
		return "MainBanner [title=" + title + ", category1id="
				+ category1id + ", productid=" + productid + ", showpic="
				+ showpic + ", typevalue=" + typevalue + ", type=" + type
				+ ", hrefurl=" + hrefurl + ", category2id=" + category2id + "]";
	}
	
	
}
