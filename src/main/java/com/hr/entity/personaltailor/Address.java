/*
 * Mutable bean for one saved address, filled through its setters; id is an int that reads 0 until
 * set, while every String starts null.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户地址, 由 u_findAddressList 的结果手工构造
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address implements Serializable {

	/**
	 * Fixed version number for Java serialization, so a serialized address still reads back while
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String realname;
	private String mobile;
	/** 详细地址 */
	private String address;
	/** 服务地址 (u_findAddressList 的 location) */
	private String serverAddress;
	/**
	 * Longitude and latitude stay as text; convert them with Double.parseDouble only after
	 * guarding against null or "", both of which make it throw.
	 */
	private String lon;
	private String lat;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

}
