/*
 * Holds one personal-tailor industry as read from JSON, nesting its categories as IndustryCategory
 * items and its activities as ProjectActivity items. The ignoreUnknown setting lets the response
 * carry extra fields without failing the parse. Being Serializable, it can only be serialized if
 * every nested item type is serializable too.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 个人定制行业 (personaltailor/industryList、industryIndex 的 data)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Industry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1 美甲, 2 摄影, 3 按摩, 4 洗车 */
	private int id;
	private String name;
	private String showpic;
	/**
	 * Also primitive, so a missing count reads as 0, the same as a real zero.
	 */
	private int orderCount;
	/** 客服电话 */
	private String personalTailorServicePhone;
	private List<IndustryCategory> categoryList;
	/** 优惠活动 */
	private List<ProjectActivity> activityList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public String getPersonalTailorServicePhone() {
		return personalTailorServicePhone;
	}

	public void setPersonalTailorServicePhone(String personalTailorServicePhone) {
		this.personalTailorServicePhone = personalTailorServicePhone;
	}

	public List<IndustryCategory> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<IndustryCategory> categoryList) {
		this.categoryList = categoryList;
	}

	public List<ProjectActivity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ProjectActivity> activityList) {
		this.activityList = activityList;
	}

}
