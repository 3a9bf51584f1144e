/*
 * Reads one news item from a JSONObject into seven string fields. Each is read with optString, so
 * a missing key gives an empty string.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 企业新闻。info is HTML; stype "2" means a video news item whose file is video.
 */
public class ComPanyNews {
	String id;
	String title;
	String time;
	String info;
	String stype;
	String showpic;
	String video;

	public ComPanyNews(JSONObject json) {
		this.id = json.optString("id");
		this.title = json.optString("title");
		this.time = json.optString("time");
		this.info = json.optString("info");
		// Kept as text, so test it with "2".equals(stype), not by number.
		this.stype = json.optString("stype");
		this.showpic = json.optString("showpic");
		this.video = json.optString("video");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getInfo() {
		return info;
	}

	public String getStype() {
		return stype;
	}

	public String getShowpic() {
		return showpic;
	}

	public String getVideo() {
		return video;
	}
}
