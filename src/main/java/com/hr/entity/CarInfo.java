/*
 * Row type for a local FinalDb table. The library maps each field to a column and uses the @Id
 * field as the primary key.
 */
package com.hr.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 本地保存的车辆（FinalDb 表 carinfo）。caraddress is the plate prefix, carnumber the rest of the plate.
 */
@Table(name = "carinfo")
public class CarInfo {
	/**
	 * The key field has no accessor; only the annotation tells the database library to use it as
	 * the primary key.
	 */
	@Id
	int id;
	String carType;
	String caraddress;
	String carnumber;
	String carColor;

	public CarInfo() {
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCaraddress() {
		return caraddress;
	}

	public void setCaraddress(String caraddress) {
		this.caraddress = caraddress;
	}

	public String getCarnumber() {
		return carnumber;
	}

	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}
}
