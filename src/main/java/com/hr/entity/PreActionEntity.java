/*
 * Copies one shop promotion out of a JSON object into five text fields, with "" for any key the
 * object lacks.
 */
package com.hr.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 店铺优惠活动。memo is HTML.
 */
public class PreActionEntity implements Serializable {
	String title;
	String begintime;
	String endtime;
	String showpic;
	String memo;

	/**
	 * begintime and endtime stay as the received text, so any date comparison must parse them
	 * first; the json argument must not be null.
	 */
	public PreActionEntity(JSONObject json) {
		this.title = json.optString("title");
		this.begintime = json.optString("begintime");
		this.endtime = json.optString("endtime");
		this.showpic = json.optString("showpic");
		this.memo = json.optString("memo");
	}

	public String getTitle() {
		return title;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getShowpic() {
		return showpic;
	}

	public String getMemo() {
		return memo;
	}
}
