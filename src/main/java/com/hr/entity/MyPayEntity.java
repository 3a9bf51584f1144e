/*
 * Setter-filled holder for one row of the payment records. It is Serializable, so the row can be
 * passed whole to another screen. Every field except isdelivery is a String, so amounts such as
 * pay_rmb and pay_discount need parsing before arithmetic; for example, "58.00" minus "8.00" gives
 * 50.0 once both are parsed.
 */
package com.hr.entity;

import java.io.Serializable;

/**
 * 我的支付记录的一项，作为 payInfo 传给 MyPayDetailsActivity。isdelivery is never filled.
 */
public class MyPayEntity implements Serializable {
	String orderid;
	String pay_shop_name;
	String pay_time;
	String pay_rmb;
	String pay_type;
	String pay_model;
	String pay_state;
	String pay_discount;
	/**
	 * The only primitive field, so readers cannot tell an explicit 0 from a value that was never
	 * assigned.
	 */
	int isdelivery;

	/**
	 * Leaves every String null; the caller sets each field before the row is shown or passed on.
	 */
	public MyPayEntity() {
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPay_shop_name() {
		return pay_shop_name;
	}

	public void setPay_shop_name(String pay_shop_name) {
		this.pay_shop_name = pay_shop_name;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getPay_rmb() {
		return pay_rmb;
	}

	public void setPay_rmb(String pay_rmb) {
		this.pay_rmb = pay_rmb;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_model() {
		return pay_model;
	}

	public void setPay_model(String pay_model) {
		this.pay_model = pay_model;
	}

	public String getPay_state() {
		return pay_state;
	}

	public void setPay_state(String pay_state) {
		this.pay_state = pay_state;
	}

	public String getPay_discount() {
		return pay_discount;
	}

	public void setPay_discount(String pay_discount) {
		this.pay_discount = pay_discount;
	}

	public int getIsdelivery() {
		return isdelivery;
	}
}
