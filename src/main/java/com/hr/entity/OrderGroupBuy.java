/*
 * Holds one of the user's group-buy orders as Jackson binds it, then serves as the row model of an
 * editable list. Server keys arrive through the no-arg constructor and setters, and unknown keys
 * are skipped. Unless the JSON carries them, isdelete and isdeleteView start false and change only
 * through their setters. Because the class is Serializable, the whole order, including these
 * flags, can be handed to another screen in an Intent.
 */
package com.hr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的团购订单（jackson：orderlist / orderbuyDetail），作为 data 传给 MyGroupBuyDetailActivity。
 * gb_orderstatus: 0 待支付, 1 未消费, 2 待送货, 3/4 待评价, 5 已结束, 6 已关闭, 7 退款完成, 8 退款中, 9 已评价.
 * isdelete and isdeleteView are kept on the client (row marked / delete mode).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderGroupBuy implements Serializable {
	Integer orderid;
	Integer groupid;
	String title;
	String subtitle;
	/**
	 * Kept as a list of string maps, as in GroupBuy2, while GroupbuyOrder binds the same key to
	 * List<Images>. Moving data between the two classes needs a conversion.
	 */
	ArrayList<HashMap<String, String>> showpic;
	Double price;
	Double originalprice;
	String orderno;
	String paytime;
	Integer productnum;
	/**
	 * totalprice is text while price is a Double, so the total must be parsed before any
	 * comparison with price times productnum.
	 */
	String totalprice;
	/**
	 * isdelivery and isdispatch are primitive ints, so absent keys read 0 rather than null.
	 */
	int isdelivery;
	int isdispatch;
	Double expressfee;
	String shippingname;
	String shippingphone;
	String shippingcity;
	String shippingaddress;
	String shippingpostcode;
	/**
	 * shippingtimetype is boxed and may be null, so check it before unboxing.
	 */
	Integer shippingtimetype;
	String note;
	/**
	 * A primitive int here but a boxed Integer in GroupbuyOrder. An absent key reads 0, which is
	 * the unpaid status in the list above, so a missing status looks unpaid.
	 */
	int gb_orderstatus;
	Integer orderstatus;
	/**
	 * These are ordinary fields, not transient, so Java serialization writes them too. A row's
	 * marked or delete-mode state therefore goes with the object into an Intent.
	 */
	boolean isdelete;
	boolean isdeleteView;

	public OrderGroupBuy() {
	}

	public Integer getOrderid() {
		return orderid;
	}

	public void setOrderid(Integer orderid) {
		this.orderid = orderid;
	}

	public Integer getGroupid() {
		return groupid;
	}

	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public ArrayList<HashMap<String, String>> getShowpic() {
		return showpic;
	}

	public void setShowpic(ArrayList<HashMap<String, String>> showpic) {
		this.showpic = showpic;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(Double originalprice) {
		this.originalprice = originalprice;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public Integer getProductnum() {
		return productnum;
	}

	public void setProductnum(Integer productnum) {
		this.productnum = productnum;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public int getIsdelivery() {
		return isdelivery;
	}

	public void setIsdelivery(int isdelivery) {
		this.isdelivery = isdelivery;
	}

	public int getIsdispatch() {
		return isdispatch;
	}

	public void setIsdispatch(int isdispatch) {
		this.isdispatch = isdispatch;
	}

	public Double getExpressfee() {
		return expressfee;
	}

	public void setExpressfee(Double expressfee) {
		this.expressfee = expressfee;
	}

	public String getShippingname() {
		return shippingname;
	}

	public void setShippingname(String shippingname) {
		this.shippingname = shippingname;
	}

	public String getShippingphone() {
		return shippingphone;
	}

	public void setShippingphone(String shippingphone) {
		this.shippingphone = shippingphone;
	}

	public String getShippingcity() {
		return shippingcity;
	}

	public void setShippingcity(String shippingcity) {
		this.shippingcity = shippingcity;
	}

	public String getShippingaddress() {
		return shippingaddress;
	}

	public void setShippingaddress(String shippingaddress) {
		this.shippingaddress = shippingaddress;
	}

	public String getShippingpostcode() {
		return shippingpostcode;
	}

	public void setShippingpostcode(String shippingpostcode) {
		this.shippingpostcode = shippingpostcode;
	}

	public Integer getShippingtimetype() {
		return shippingtimetype;
	}

	public void setShippingtimetype(Integer shippingtimetype) {
		this.shippingtimetype = shippingtimetype;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getGb_orderstatus() {
		return gb_orderstatus;
	}

	public void setGb_orderstatus(int gb_orderstatus) {
		this.gb_orderstatus = gb_orderstatus;
	}

	public Integer getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(Integer orderstatus) {
		this.orderstatus = orderstatus;
	}

	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	public boolean isIsdeleteView() {
		return isdeleteView;
	}

	public void setIsdeleteView(boolean isdeleteView) {
		this.isdeleteView = isdeleteView;
	}
}
