/*
 * Simple id and name bean for an activity category; both fields stay null until their setters run.
 */
package com.hr.entity;

/**
 * 同城活动分类。
 */
public class TypeEntity {
	String id;
	String catname;

	public TypeEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
}
