/*
 * Holder for one payment's details that callers fill through setters and read back through
 * getters, with no parsing or checks of its own.
 */
package com.hr.entity;

/**
 * 支付详情（u_getOrderInfo）。discountprice starts as "" because the key is optional.
 */
public class MyPayDetailsEntity {
	String shopname;
	String ordertype;
	String orderno;
	/**
	 * model has a setter but no getter, so public code can write it but not read it back through
	 * this class.
	 */
	String model;
	String orderstatus;
	/**
	 * finalprice and productnum are text, so a unit price must be parsed first; for example,
	 * "30.00" with "3" gives 10.0.
	 */
	String finalprice;
	String createtime;
	String productnum;
	/**
	 * Calling setDiscountprice(null) replaces this non-null starting value, so getDiscountprice
	 * can still return null afterwards.
	 */
	String discountprice = "";

	/**
	 * Leaves every field null except discountprice; the caller sets the others before display.
	 */
	public MyPayDetailsEntity() {
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getFinalprice() {
		return finalprice;
	}

	public void setFinalprice(String finalprice) {
		this.finalprice = finalprice;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getProductnum() {
		return productnum;
	}

	public void setProductnum(String productnum) {
		this.productnum = productnum;
	}

	public String getDiscountprice() {
		return discountprice;
	}

	public void setDiscountprice(String discountprice) {
		this.discountprice = discountprice;
	}
}
