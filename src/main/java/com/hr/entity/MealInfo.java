/*
 * One set-meal option that Jackson binds through the no-arg constructor and setters, ignoring
 * extra keys.
 */
package com.hr.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 团购套餐的一项。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MealInfo {
	/**
	 * Every field is a primitive or a String, so an absent id, islimitnumber or originalprice
	 * reads 0 or 0.0 rather than null.
	 */
	int id;
	String setmealname;
	/**
	 * islimitnumber is an int, not a boolean, so callers compare it with a number.
	 */
	int islimitnumber;
	double originalprice;

	public MealInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSetmealname() {
		return setmealname;
	}

	public void setSetmealname(String setmealname) {
		this.setmealname = setmealname;
	}

	public int getIslimitnumber() {
		return islimitnumber;
	}

	public void setIslimitnumber(int islimitnumber) {
		this.islimitnumber = islimitnumber;
	}

	public double getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(double originalprice) {
		this.originalprice = originalprice;
	}
}
