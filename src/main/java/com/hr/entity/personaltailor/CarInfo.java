/*
 * Car details that Jackson writes to JSON through the getters and reads back through the setters,
 * so each getter name fixes a JSON key: renaming getInteriorClean, for instance, changes the key
 * that has to be read back. All fields are strings, coordinates included.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 洗车订单的车辆信息: 以 Jackson 写成 orderGenerate 的 attributeJson, 也在 Order.carInfo 读回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 车牌号 */
	private String number;
	/** 车型 */
	private String model;
	/** 颜色 */
	private String color;
	/** 内饰清洁 "1"/"0" */
	private String interiorClean;
	/** 停车位置 */
	private String address;
	/**
	 * Stored as text; Double.parseDouble throws on null or "" if the coordinates are converted.
	 */
	private String longitude;
	private String latitude;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * Holds "1" or "0" as text, so test it with "1".equals rather than parsing it to a boolean.
	 */
	public String getInteriorClean() {
		return interiorClean;
	}

	public void setInteriorClean(String interiorClean) {
		this.interiorClean = interiorClean;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
