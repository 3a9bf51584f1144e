/*
 * Holds one category entry, filled through setters or from a server JSON object by the JSONObject
 * constructor. That constructor reads keys in a fixed order and stops at the first required key
 * that is missing, so fields already read keep their values and the rest keep Java defaults.
 */
package com.hr.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Categroy {
	int firstcatid;
	String categroyname;
	String url;
	int secondcatid;
	String icon;
	
	private String catename;
	private int ctype;
	private  int customhrefopentype;
	private String customhrefurl;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getFirstcatid() {
		return firstcatid;
	}
	public void setFirstcatid(int firstcatid) {
		this.firstcatid = firstcatid;
	}
	public String getCategroyname() {
		return categroyname;
	}
	public void setCategroyname(String categroyname) {
		this.categroyname = categroyname;
	}
	public int getSecondcatid() {
		return secondcatid;
	}
	public void setSecondcatid(int secondcatid) {
		this.secondcatid = secondcatid;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	
	
	
	public String getCatename() {
		return catename;
	}
	public void setCatename(String catename) {
		this.catename = catename;
	}
	public int getCtype() {
		return ctype;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	public int getCustomhrefopentype() {
		return customhrefopentype;
	}
	public void setCustomhrefopentype(int customhrefopentype) {
		this.customhrefopentype = customhrefopentype;
	}
	public String getCustomhrefurl() {
		return customhrefurl;
	}
	public void setCustomhrefurl(String customhrefurl) {
		this.customhrefurl = customhrefurl;
	}
	/**
	 * firstcatid, categroyname and icon are read with getInt/getString and are therefore required.
	 * secondcatid and ctype are skipped when absent or JSON null. catename, url,
	 * customhrefopentype and customhrefurl are checked only with has.
	 */
	public Categroy(JSONObject json) {
		try {
			this.firstcatid = json.getInt("firstcatid");
			this.categroyname = json.getString("categroyname");
			if (json.has("secondcatid") && !json.isNull("secondcatid")) {
				this.secondcatid = json.getInt("secondcatid");
			}
			this.icon = json.getString("icon");
			// ctype falls back to 1 when the key is absent or null. Because icon is read first, a
			// missing icon throws before this step and ctype stays 0, not 1.
			if (json.has("ctype") && !json.isNull("ctype")) {
				ctype = json.getInt("ctype");
			} else {
				ctype = 1;
			}
			if (json.has("catename")) {
				this.catename = json.getString("catename");
			}
			if (json.has("url")) {
				this.url = json.getString("url");
			}
			
			if (json.has("customhrefopentype")) {
				this.customhrefopentype = json.getInt("customhrefopentype");
			}
			if (json.has("customhrefurl")) {
				this.customhrefurl = json.getString("customhrefurl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public Categroy() {

	}

}
