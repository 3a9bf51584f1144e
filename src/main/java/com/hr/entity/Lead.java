/*
 * Link entry with a title, picture, link address and picture type, built from server JSON.
 */
package com.hr.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Lead {
	String title = "";
	String pictype = "";
	String showpic = "";
	String hrefurl = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPictype() {
		return pictype;
	}

	public void setPictype(String pictype) {
		this.pictype = pictype;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public String getHrefurl() {
		return hrefurl;
	}

	public void setHrefurl(String hrefurl) {
		this.hrefurl = hrefurl;
	}

	/**
	 * title, showpic and hrefurl are required and read in that order. If one is missing, the
	 * JSONException is printed and the fields not yet read keep their initial empty strings.
	 * pictype stays empty unless its key exists.
	 */
	public Lead(JSONObject jsonObject) {
		try {
			this.title = jsonObject.getString("title");
			this.showpic = jsonObject.getString("showpic");
			this.hrefurl = jsonObject.getString("hrefurl");
			if (jsonObject.has("pictype")) {
				this.pictype = jsonObject.getString("pictype");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
