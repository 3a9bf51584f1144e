/*
 * Plain mutable holder: the caller sets each field and list code reads the fields back, with
 * nothing parsed or validated here. Unset strings stay null and unset ints read 0.
 */
package com.hr.entity;

/**
 * 同城活动列表的一项，由调用方逐项填写。
 */
public class LocalEntity {
	int id;
	String title;
	String pic;
	String address;
	/**
	 * distance, commonnum and interestnum are text while registnum is an int, so sorting by
	 * distance needs a parse first. interestnum also differs in type from MessageEntity's int
	 * interestnum, so copying between the two needs a conversion.
	 */
	String distance;
	String commonnum;
	int registnum;
	String interestnum;
	/**
	 * acstatus and status are separate codes that both read 0 until they are set. A forgotten
	 * setter call therefore yields a value that looks the same as a real 0.
	 */
	int acstatus;
	/**
	 * begin and end times are plain strings with no format or order check, so an end time earlier
	 * than the begin time is stored exactly as given.
	 */
	String begintime;
	String endtime;
	String reason;
	int status;
	String createtime;

	public LocalEntity() {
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCommonnum() {
		return commonnum;
	}

	public void setCommonnum(String commonnum) {
		this.commonnum = commonnum;
	}

	public int getRegistnum() {
		return registnum;
	}

	public void setRegistnum(int registnum) {
		this.registnum = registnum;
	}

	public String getInterestnum() {
		return interestnum;
	}

	public void setInterestnum(String interestnum) {
		this.interestnum = interestnum;
	}

	public int getAcstatus() {
		return acstatus;
	}

	public void setAcstatus(int acstatus) {
		this.acstatus = acstatus;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
