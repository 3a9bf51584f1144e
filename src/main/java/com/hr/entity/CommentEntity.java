/*
 * Review entry holding the author name, time, star level, text and picture addresses, built from
 * server JSON or from four strings.
 */
package com.hr.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentEntity {
	String username;
	String time;
	String topxing;
	String commentinfo;
	ArrayList<String> showpic;

	/**
	 * Keys differ from field names: realname, createtime, starlevel and content fill username,
	 * time, topxing and commentinfo. A missing or empty showpic array leaves the list empty rather
	 * than null; otherwise every element is added as a string, in order.
	 */
	public CommentEntity(JSONObject obj) {
		showpic = new ArrayList<String>();
		this.username = obj.optString("realname");
		this.time = obj.optString("createtime");
		this.topxing = obj.optString("starlevel");
		this.commentinfo = obj.optString("content");
		JSONArray arr = obj.optJSONArray("showpic");
		if (arr == null || arr.equals("") || arr.length() == 0) {
		} else {
			for (int i = 0; i < arr.length(); i++) {
				showpic.add(arr.optString(i));
			}

		}
	}

	/**
	 * This constructor and the four-string one leave showpic null until setShowpic is called.
	 */
	public CommentEntity() {
		super();
	}

	public ArrayList<String> getShowpic() {
		return showpic;
	}

	public void setShowpic(ArrayList<String> showpic) {
		this.showpic = showpic;
	}

	@Override
	public String toString() {
		return "CommentEntity [username=" + username + ", time=" + time
				+ ", topxing=" + topxing + ", commentinfo=" + commentinfo
				+ ", showpic=" + showpic + "]";
	}

	public CommentEntity(String username, String time, String topxing,
			String commentInfo) {
		super();
		this.username = username;
		this.time = time;
		this.topxing = topxing;
		this.commentinfo = commentInfo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTopxing() {
		return topxing;
	}

	public void setTopxing(String topxing) {
		this.topxing = topxing;
	}

	public String getCommentinfo() {
		return commentinfo;
	}

	public void setCommentinfo(String commentInfo) {
		this.commentinfo = commentInfo;
	}
}
