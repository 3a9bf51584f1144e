/*
 * Holds one personal-tailor order read from JSON: its category, the assigned artificer, customer
 * contact details, car details for car-wash orders and its line items. Wrapper types such as
 * Integer, Long and Double let absent fields stay null, so code that unboxes status, ordertime or
 * amountOrder must handle null first. Serializing it needs every nested type, including Artificer,
 * CarInfo and PtOrderDetails, to be serializable as well.
 */
package com.hr.entity.personaltailor;

import com.hr.entity.personaltailor.po.PtOrderDetails;
import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 个人定制订单 (personaltailor/orderDetails、orderPage 的 data)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String orderNumber;
	private Integer industryId;
	private IndustryCategory industryCategory;
	/** 见 Constants.pesonnalOrderState */
	private Integer status;
	/** 下单时间 (秒) */
	private Long ordertime;
	/** 订单总额 */
	private Double amountOrder;
	/**
	 * The artificer appears both as these flat id and name fields and as the nested object below.
	 * Each is filled separately from the JSON, so any of them may be null when the response leaves
	 * it out.
	 */
	private Integer artificerId;
	private String artificerName;
	private Artificer artificer;
	/**
	 * Customer contact fields, kept as the raw strings sent in the response.
	 */
	private String userName;
	private String userPhone;
	private String userAddress;
	/** 预约时间 */
	private String serviceTimeStr;
	private String showpic;
	/** 洗车订单的车辆信息 */
	private CarInfo carInfo;
	/**
	 * Line items, each with its own price, surcharge and quantity. amountOrder is stored as sent,
	 * and nothing here recomputes it from these items.
	 */
	private List<PtOrderDetails> detailsList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Integer getIndustryId() {
		return industryId;
	}

	public void setIndustryId(Integer industryId) {
		this.industryId = industryId;
	}

	public IndustryCategory getIndustryCategory() {
		return industryCategory;
	}

	public void setIndustryCategory(IndustryCategory industryCategory) {
		this.industryCategory = industryCategory;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getOrdertime() {
		return ordertime;
	}

	/**
	 * The value is in seconds, so multiply it by 1000 before handing it to java.util.Date or other
	 * millisecond APIs.
	 */
	public void setOrdertime(Long ordertime) {
		this.ordertime = ordertime;
	}

	public Double getAmountOrder() {
		return amountOrder;
	}

	public void setAmountOrder(Double amountOrder) {
		this.amountOrder = amountOrder;
	}

	public Integer getArtificerId() {
		return artificerId;
	}

	public void setArtificerId(Integer artificerId) {
		this.artificerId = artificerId;
	}

	public String getArtificerName() {
		return artificerName;
	}

	public void setArtificerName(String artificerName) {
		this.artificerName = artificerName;
	}

	public Artificer getArtificer() {
		return artificer;
	}

	public void setArtificer(Artificer artificer) {
		this.artificer = artificer;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getServiceTimeStr() {
		return serviceTimeStr;
	}

	public void setServiceTimeStr(String serviceTimeStr) {
		this.serviceTimeStr = serviceTimeStr;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public CarInfo getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(CarInfo carInfo) {
		this.carInfo = carInfo;
	}

	public List<PtOrderDetails> getDetailsList() {
		return detailsList;
	}

	public void setDetailsList(List<PtOrderDetails> detailsList) {
		this.detailsList = detailsList;
	}

}
