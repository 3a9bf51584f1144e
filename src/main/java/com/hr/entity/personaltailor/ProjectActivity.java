/*
 * Holds one promotional activity from JSON. Its start and end are primitive long second counts, so
 * a missing bound reads as 0.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 优惠活动 (Industry.activityList 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String showpic;
	private String intro;
	/** 秒 */
	private long starttime;
	/** 秒 */
	private long endtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * Compare this against System.currentTimeMillis() / 1000, not raw milliseconds, because the
	 * value is in seconds; e.g. 5000 ms is second 5.
	 */
	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

}
