/*
 * Holds one bookable time slot from JSON: a value to send back when booking, a separate label for
 * display, and an int status.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 可预约时间段
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceTime implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 提交用的时间 */
	private String serviceTime;
	/** 显示的开始时间 */
	private String showServiceTimeBegin;
	/** 0 可预约, 1 已约满 */
	private int status;

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getShowServiceTimeBegin() {
		return showServiceTimeBegin;
	}

	public void setShowServiceTimeBegin(String showServiceTimeBegin) {
		this.showServiceTimeBegin = showServiceTimeBegin;
	}

	/**
	 * A primitive, so a slot whose status is absent reads as 0, the value the field comment gives
	 * for bookable.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
