/*
 * Mutable Serializable holder for a booking's contact details, address, coordinates and time,
 * handed between pages. Callers fill it through setters, and nothing is validated or parsed here.
 */
package com.hr.entity;

import java.io.Serializable;

/**
 * 美甲预约信息（联系人、地址、坐标、时间），在预约页面之间传递。
 */
public class OrderEnty implements Serializable {
	String username;
	String phoneNum;
	String address;
	/**
	 * Coordinates are strings and are null until set, so they must be parsed before any map or
	 * distance use.
	 */
	String lat;
	String lon;
	/**
	 * serverAddress is stored separately from address, and nothing here copies one into the other.
	 */
	String serverAddress;
	/**
	 * The chosen time is kept as text with no format check.
	 */
	String time;

	public OrderEnty() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
