/*
 * Jackson binds this class through the no-arg constructor and setters, ignoring extra keys.
 */
package com.hr.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 摇一摇活动（jackson：open 的 data）。status "1" 未开始, "2" 进行中, "3" 已结束; times in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenRedPackage {
	String title;
	/**
	 * status is a String, so compare it with equals("2"), not ==.
	 */
	String status;
	/**
	 * Absent times read 0. Because they are seconds, convert them as new Date(begintime * 1000L)
	 * or compare them with System.currentTimeMillis() / 1000.
	 */
	long begintime;
	long endtime;
	/**
	 * endtimestr is a separate text field, and nothing keeps it in step with endtime.
	 */
	String endtimestr;

	public OpenRedPackage() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getBegintime() {
		return begintime;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getEndtimestr() {
		return endtimestr;
	}

	public void setEndtimestr(String endtimestr) {
		this.endtimestr = endtimestr;
	}
}
