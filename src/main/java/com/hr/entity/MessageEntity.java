/*
 * Mutable holder for one local activity's details, filled field by field through setters and read
 * back through getters, with no logic of its own. Every field is a String or an int, so the whole
 * Serializable object can travel through an Intent or Bundle. Any field added later must also be
 * Serializable, or writing the object fails.
 */
package com.hr.entity;

import java.io.Serializable;

/**
 * 同城活动详情，由 LocalActivitiesDetailsActivity 逐项填写，经 Intent / Bundle 传递。
 */
public class MessageEntity implements Serializable {
	int id;
	String title;
	String username;
	int userid;
	String begintime;
	String endtime;
	String address;
	/**
	 * Coordinates are strings and must be parsed before any map or distance use; for example,
	 * Double.parseDouble("31.23") gives 31.23. An unset value is null, and parsing null throws a
	 * NullPointerException.
	 */
	String latitude;
	String longitude;
	/**
	 * isconfine and confinenum are stored independently, and nothing here ties them together.
	 * confinenum may hold 50 while isconfine is 0.
	 */
	int isconfine;
	int confinenum;
	/**
	 * expenses is free text rather than a number, so it is shown as given and cannot be summed
	 * without parsing.
	 */
	String expenses;
	String intro;
	String tel;
	String prompt;
	String scheduling;
	String required;
	/**
	 * isreg, isinterested and isreport are int flags that read 0 until set, so a forgotten setter
	 * looks the same as a real 0.
	 */
	int isreg;
	int isinterested;
	int acstatus;
	int status;
	/**
	 * registnum and interestnum are ints here, while LocalEntity keeps interestnum as a String, so
	 * moving values between the two classes needs a conversion.
	 */
	int registnum;
	int interestnum;
	int isreport;
	int catid;

	/**
	 * Leaves every String null and every int 0; the caller is expected to fill each field before
	 * the object is passed on.
	 */
	public MessageEntity() {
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getIsconfine() {
		return isconfine;
	}

	public void setIsconfine(int isconfine) {
		this.isconfine = isconfine;
	}

	public int getConfinenum() {
		return confinenum;
	}

	public void setConfinenum(int confinenum) {
		this.confinenum = confinenum;
	}

	public String getExpenses() {
		return expenses;
	}

	public void setExpenses(String expenses) {
		this.expenses = expenses;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getScheduling() {
		return scheduling;
	}

	public void setScheduling(String scheduling) {
		this.scheduling = scheduling;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public int getIsreg() {
		return isreg;
	}

	public void setIsreg(int isreg) {
		this.isreg = isreg;
	}

	public int getIsinterested() {
		return isinterested;
	}

	public void setIsinterested(int isinterested) {
		this.isinterested = isinterested;
	}

	public int getAcstatus() {
		return acstatus;
	}

	public void setAcstatus(int acstatus) {
		this.acstatus = acstatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRegistnum() {
		return registnum;
	}

	public void setRegistnum(int registnum) {
		this.registnum = registnum;
	}

	public int getInterestnum() {
		return interestnum;
	}

	public void setInterestnum(int interestnum) {
		this.interestnum = interestnum;
	}

	public int getIsreport() {
		return isreport;
	}

	public void setIsreport(int isreport) {
		this.isreport = isreport;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}
}
