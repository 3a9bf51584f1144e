/*
 * Holder for one order-detail row that callers fill through setters. All four values are Strings,
 * including price and count, so a row total needs parsing; for example, Double.parseDouble("12.5")
 * * Integer.parseInt("2") gives 25.0. An unset field stays null, which makes either parse throw.
 */
package com.hr.entity;

/**
 * 订单明细的一行（OrderListDetailsAdapter）。
 */
public class OrderDetailsEntity {
	String order_details_img;
	String order_details_name;
	String order_details_price;
	String order_details_num;

	public OrderDetailsEntity() {
	}

	public String getOrder_details_img() {
		return order_details_img;
	}

	public void setOrder_details_img(String order_details_img) {
		this.order_details_img = order_details_img;
	}

	public String getOrder_details_name() {
		return order_details_name;
	}

	public void setOrder_details_name(String order_details_name) {
		this.order_details_name = order_details_name;
	}

	public String getOrder_details_price() {
		return order_details_price;
	}

	public void setOrder_details_price(String order_details_price) {
		this.order_details_price = order_details_price;
	}

	public String getOrder_details_num() {
		return order_details_num;
	}

	public void setOrder_details_num(String order_details_num) {
		this.order_details_num = order_details_num;
	}
}
