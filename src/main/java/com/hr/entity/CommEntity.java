/*
 * Comment record with optional pictures and a list of replies, built from a server JSON array by
 * the static getComms. getComms turns each array element into a top-level CommEntity and decodes
 * its pic field, which is itself JSON text. It then turns the element's commens array into child
 * CommEntity objects held in the commens list. Replies use the same class but additionally carry
 * commenname, commenid and commenttype, which top-level entries leave at defaults.
 */
package com.hr.entity;

import com.hr.util.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommEntity {

	private int id;
	private int userid;
	private String content;
	private String username;
	private String showpic;
	private String commenname;
	private int commenid;
	private int commenttype;
	private String[] pic;
	/**
	 * Starts as an empty list, so getComms can append replies through getCommens without creating
	 * one first.
	 */
	private ArrayList<CommEntity> commens = new ArrayList<CommEntity>();
	private String createtime;

	public int getCommenttype() {
		return commenttype;
	}

	public void setCommenttype(int commenttype) {
		this.commenttype = commenttype;
	}

	public String[] getPic() {
		return pic;
	}

	public void setPic(String[] pic) {
		this.pic = pic;
	}

	public String getCommenname() {
		return commenname;
	}

	public void setCommenname(String commenname) {
		this.commenname = commenname;
	}

	public int getCommenid() {
		return commenid;
	}

	public void setCommenid(int commenid) {
		this.commenid = commenid;
	}

	public ArrayList<CommEntity> getCommens() {
		return commens;
	}

	public void setCommens(ArrayList<CommEntity> commens) {
		this.commens = commens;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String creattime) {
		this.createtime = creattime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	/**
	 * Returns one entry per element of jsonArray, in array order; an empty array gives an empty
	 * list.
	 */
	public static ArrayList<CommEntity> getComms(JSONArray jsonArray) {
		ArrayList<CommEntity> comms = new ArrayList<CommEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			CommEntity commEntity = new CommEntity();
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			commEntity.setContent(jsonObject.optString("content"));
			commEntity.setCreatetime(jsonObject.optString("createtime"));
			commEntity.setId(jsonObject.optInt("id"));
			commEntity.setUsername(jsonObject.optString("username"));
			commEntity.setShowpic(jsonObject.optString("showpic"));
			commEntity.setUserid(jsonObject.optInt("userid"));
			// pic holds JSON text: an object whose pics array lists objects with a pic key. For
			// example, {"pics":[{"pic":"a.jpg"}]} yields the array {"a.jpg"}.
			String pic = jsonObject.optString("pic");

			if (TextUtil.stringIsNotNull(pic)) {
				try {
					JSONObject jsonObject1 = new JSONObject(pic);
					JSONArray jsonArray1 = jsonObject1.optJSONArray("pics");
					String[] stringPic = new String[jsonArray1.length()];
					// The array is attached before it is filled, so the loop writes its entries
					// through getPic().
					commEntity.setPic(stringPic);
					for (int j = 0; j < jsonArray1.length(); j++) {
						commEntity.getPic()[j] = jsonArray1.optJSONObject(j).optString("pic");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				commEntity.setPic(new String[0]);
			}
			// Only one level of replies is read; a reply's own commens are not parsed.
			JSONArray jsonArray1 = jsonObject.optJSONArray("commens");
			for (int j = 0; j < jsonArray1.length(); j++) {
				CommEntity comm = new CommEntity();
				JSONObject jsonObject1 = jsonArray1.optJSONObject(j);
				comm.setContent(jsonObject1.optString("content"));
				comm.setCreatetime(jsonObject1.optString("createtime"));
				comm.setId(jsonObject1.optInt("id"));
				comm.setUsername(jsonObject1.optString("username"));
				comm.setCommenname(jsonObject1.optString("commenname"));
				comm.setCommenid(jsonObject1.optInt("commenid"));
				comm.setCommenttype(jsonObject1.optInt("commenttype"));
				comm.setShowpic(jsonObject1.optString("showpic"));
				comm.setUserid(jsonObject1.optInt("userid"));

				commEntity.getCommens().add(comm);
			}

			comms.add(commEntity);
		}
		return comms;
	}
}
