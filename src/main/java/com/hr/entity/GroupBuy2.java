/*
 * Holds one group-buy deal as Jackson binds it from JSON. Jackson creates the object with the
 * no-arg constructor and then calls the setter for each matching key. Keys with no matching field
 * are skipped rather than failing the read. Nothing here computes or checks a value; callers read
 * the fields back through the getters. Being Serializable, the whole object can go into an Intent
 * or Bundle as one value, including the nested lists of string maps.
 */
package com.hr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 团购详情（jackson：teambuyDetail），作为 data 传给 GroupOrderActivity。
 * showpic items hold image and note, mealInfo items the Combo keys, userules items gz.
 * status 0 means it can no longer be bought; isdispatch 1 means it is delivered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupBuy2 implements Serializable {
	/**
	 * Boxed Integer, Double and Float fields stay null when their key is absent, so unboxing one,
	 * as in int n = getPurchasedcount(), throws a NullPointerException; the int fields below
	 * default to 0 instead.
	 */
	Integer id;
	Integer agentid;
	Integer status;
	String title;
	String subtitle;
	/**
	 * Each list element is one map of string keys to string values. An absent key leaves the list
	 * null, not empty, so callers must check before iterating.
	 */
	ArrayList<HashMap<String, String>> showpic;
	/**
	 * Check both prices for null before any arithmetic; for example, a saving of 99.0 - 59.0 gives
	 * 40.0 only when both values are present.
	 */
	Double price;
	Double originalprice;
	Integer purchasedcount;
	/**
	 * Start and end times are kept as the received text with no parsing, so any comparison against
	 * the current time must parse them first.
	 */
	String starttime;
	String endtime;
	Integer comNum;
	Float starlevel;
	/**
	 * As a primitive, isFav reads 0 both when the key is missing and when the server sends 0; the
	 * two cases cannot be told apart.
	 */
	int isFav;
	String packagetitle;
	ArrayList<HashMap<String, String>> mealInfo;
	String note;
	ArrayList<HashMap<String, String>> userules;
	String usetime;
	String notusetime;
	String usescope;
	int isdispatch;
	Double expressfee;
	/**
	 * freenum, buycount and onebuycount are independent counts. No relation among them is enforced
	 * here, so any purchase-limit check belongs to the caller.
	 */
	int freenum;
	int buycount;
	int onebuycount;

	/**
	 * Jackson needs this public no-arg constructor to instantiate the class before it calls
	 * setters; replacing it with only an argument constructor stops binding.
	 */
	public GroupBuy2() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAgentid() {
		return agentid;
	}

	public void setAgentid(Integer agentid) {
		this.agentid = agentid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public ArrayList<HashMap<String, String>> getShowpic() {
		return showpic;
	}

	public void setShowpic(ArrayList<HashMap<String, String>> showpic) {
		this.showpic = showpic;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(Double originalprice) {
		this.originalprice = originalprice;
	}

	public Integer getPurchasedcount() {
		return purchasedcount;
	}

	public void setPurchasedcount(Integer purchasedcount) {
		this.purchasedcount = purchasedcount;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public Integer getComNum() {
		return comNum;
	}

	public void setComNum(Integer comNum) {
		this.comNum = comNum;
	}

	public Float getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(Float starlevel) {
		this.starlevel = starlevel;
	}

	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}

	public String getPackagetitle() {
		return packagetitle;
	}

	public void setPackagetitle(String packagetitle) {
		this.packagetitle = packagetitle;
	}

	public ArrayList<HashMap<String, String>> getMealInfo() {
		return mealInfo;
	}

	public void setMealInfo(ArrayList<HashMap<String, String>> mealInfo) {
		this.mealInfo = mealInfo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public ArrayList<HashMap<String, String>> getUserules() {
		return userules;
	}

	public void setUserules(ArrayList<HashMap<String, String>> userules) {
		this.userules = userules;
	}

	public String getUsetime() {
		return usetime;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}

	public String getNotusetime() {
		return notusetime;
	}

	public void setNotusetime(String notusetime) {
		this.notusetime = notusetime;
	}

	public String getUsescope() {
		return usescope;
	}

	public void setUsescope(String usescope) {
		this.usescope = usescope;
	}

	public int getIsdispatch() {
		return isdispatch;
	}

	public void setIsdispatch(int isdispatch) {
		this.isdispatch = isdispatch;
	}

	public Double getExpressfee() {
		return expressfee;
	}

	public void setExpressfee(Double expressfee) {
		this.expressfee = expressfee;
	}

	public int getFreenum() {
		return freenum;
	}

	public void setFreenum(int freenum) {
		this.freenum = freenum;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public int getOnebuycount() {
		return onebuycount;
	}

	public void setOnebuycount(int onebuycount) {
		this.onebuycount = onebuycount;
	}
}
