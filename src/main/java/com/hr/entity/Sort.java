/*
 * Represents a category, annotated for storage in the afinal "sort2" table. It is parsed from JSON
 * with its id, name and parent id plus a list of SecondSort subcategories. Both constructors fill
 * the same fields in the same way and set the stored id to 0.
 */
package com.hr.entity;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name="sort2")
public class Sort {
	/**
	 * Primary key for the afinal table mapping; both constructors set it to 0.
	 */
	@Id
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	String catid;
	String catname;
	/**
	 * Created at declaration so the constructors can append subcategories, and so getTwocats
	 * returns an empty list when "twocats" is absent.
	 */
	ArrayList<SecondSort> twocats=new ArrayList<SecondSort>();
	String parentid;
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getCatname() {
		return catname;
	}
	public void setCatname(String catname) {
		this.catname = catname;
	}
	public ArrayList<SecondSort> getTwocats() {
		return twocats;
	}
	public void setTwocats(ArrayList<SecondSort> twocats) {
		this.twocats = twocats;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	/**
	 * Keys that are missing leave their fields null. A "twocats" value that is not an array, or an
	 * element that is not an object, throws JSONException, which is caught below. Subcategories
	 * added before the failure remain in the list.
	 */
	public Sort(JSONObject json) {
		try {
			if (json.has("catid")) {
				this.catid = json.getString("catid");
			}
			if (json.has("catname")) {
				this.catname = json.getString("catname");
			}
			if (json.has("parentid")) {
				this.parentid = json.getString("parentid");
			}
			if (json.has("twocats")) {
				JSONArray array = json.getJSONArray("twocats");
				for (int i = 0; i < array.length(); i++) {
					SecondSort sec=new SecondSort(array.getJSONObject(i));
					twocats.add(sec);
				}
			}
			this.id=0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses exactly as the single-argument constructor does.
	 */
	public Sort(JSONObject json,FinalDb db) {
		try {
			if (json.has("catid")) {
				this.catid = json.getString("catid");
			}
			if (json.has("catname")) {
				this.catname = json.getString("catname");
			}
			if (json.has("parentid")) {
				this.parentid = json.getString("parentid");
			}
			if (json.has("twocats")) {
				JSONArray array = json.getJSONArray("twocats");
				for (int i = 0; i < array.length(); i++) {
					SecondSort sec=new SecondSort(array.getJSONObject(i));
					twocats.add(sec);
				}
			}
			this.id=0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
