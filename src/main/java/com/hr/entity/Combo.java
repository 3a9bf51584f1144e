/*
 * Set-meal entry with an id, title, group, limit number and original price. It is built either
 * from a server JSON object or from a string map that uses the same key names.
 */
package com.hr.entity;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Combo implements Serializable {
	private int id = 0;
	private String title;
	private int groupid = 0;
	private int number = 0;
	private String num_unit;
	private double price = 0;
	private boolean islimitnumber;
	
	

	
	
	public String getNum_unit() {
		return num_unit;
	}

	public void setNum_unit(String num_unit) {
		this.num_unit = num_unit;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Every key read here is required; the first missing one throws a JSONException, which is
	 * printed, leaving later fields at their defaults. num_unit is not read here. islimitnumber
	 * becomes true only for the value 1.
	 */
	public Combo(JSONObject jo) {
		try {
			this.id = jo.getInt("id");
			this.title = jo.getString("setmealname");
			this.groupid = jo.getInt("groupid");
			this.number = jo.getInt("limitnumber");
			this.price = jo.getDouble("originalprice");
			this.islimitnumber = jo.getInt("islimitnumber")==1?true:false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Values go through Integer.parseInt and Double.parseDouble with nothing caught. A missing or
	 * non-numeric id, groupid, limitnumber, originalprice or islimitnumber therefore throws out of
	 * this constructor.
	 */
	public Combo(HashMap<String, String> map){
		this.id=Integer.parseInt(map.get("id"));
		this.title=map.get("setmealname");
		this.groupid=Integer.parseInt(map.get("groupid"));
		this.number=Integer.parseInt(map.get("limitnumber"));
		this.num_unit=map.get("num_unit");
		this.price=Double.parseDouble(map.get("originalprice"));
		this.islimitnumber=Integer.parseInt(map.get("islimitnumber")) == 1?true:false;
	}
	public Combo() {
		super();
	}

}
