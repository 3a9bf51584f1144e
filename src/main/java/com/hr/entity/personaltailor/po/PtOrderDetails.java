/*
 * Holds one order line item from JSON: which project it is, its price and surcharge, a quantity,
 * and a creation time in seconds. Boxed fields stay null when absent, while projectNumber is a
 * primitive that reads as 0.
 */
package com.hr.entity.personaltailor.po;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 订单明细 (Order.detailsList 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PtOrderDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer orderid;
	private Integer projectId;
	private String projectName;
	/**
	 * A Double, so a missing price is null and unboxing it throws NullPointerException.
	 */
	private Double projectPrice;
	/** 附加费 */
	private Double projectPriceSurcharge;
	/**
	 * A primitive, so a response without a quantity gives 0, the same as an explicit zero.
	 */
	private int projectNumber;
	/** 秒 */
	private Long createtime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrderid() {
		return orderid;
	}

	public void setOrderid(Integer orderid) {
		this.orderid = orderid;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Double getProjectPrice() {
		return projectPrice;
	}

	public void setProjectPrice(Double projectPrice) {
		this.projectPrice = projectPrice;
	}

	public Double getProjectPriceSurcharge() {
		return projectPriceSurcharge;
	}

	public void setProjectPriceSurcharge(Double projectPriceSurcharge) {
		this.projectPriceSurcharge = projectPriceSurcharge;
	}

	public int getProjectNumber() {
		return projectNumber;
	}

	public void setProjectNumber(int projectNumber) {
		this.projectNumber = projectNumber;
	}

	/**
	 * Seconds, like Order.ordertime, so multiply by 1000 for millisecond APIs.
	 */
	public Long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}

}
