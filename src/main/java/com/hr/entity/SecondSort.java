/*
 * Reads one second-level category from JSON into three text fields; optString gives "" for any key
 * the object lacks, never null.
 */
package com.hr.entity;

import org.json.JSONObject;

/**
 * 二级分类（Sort 的 twocats 一项）。
 */
public class SecondSort {
	String catid;
	String catname;
	String parentid;

	public SecondSort(JSONObject json) {
		this.catid = json.optString("catid");
		this.catname = json.optString("catname");
		this.parentid = json.optString("parentid");
	}

	public String getCatid() {
		return catid;
	}

	public String getCatname() {
		return catname;
	}

	public String getParentid() {
		return parentid;
	}
}
