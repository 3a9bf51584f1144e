/*
 * Public-field holder for one order's full details; the caller assigns the fields directly, with
 * no accessors or checks. Prices, ids and counts are all kept as text, and isdelivery is the only
 * int. An unset isdelivery therefore reads 0, while an unset String stays null.
 */
package com.hr.entity;

import java.util.ArrayList;

/**
 * 订单详情（u_getProductInfo）。model holds modeltype as text.
 */
public class MyOrderDetailsEntity {
	public String orderid;
	public String orderno;
	public String shopname;
	public String ordertype;
	public String orderstatus;
	public String model;
	public String productnum;
	public String finalprice;
	public String createtime;
	public String updatetime;
	public String status;
	public String tableno;
	public String userid;
	public String agentid;
	public String shopid;
	public String moible;
	public String totalprice;
	public String expressfee;
	public String discountprice;
	public String isDiscount;
	public String discount;
	public String telephone;
	public String handphone;
	public int isdelivery;
	public String remark;
	public String paytype;
	public String logisticscompany;
	public String logisticsno;
	public String logisticsremark;
	public String logisticstype;
	public String shippingaddress;
	public String shippingphone;
	public String shippingname;
	/**
	 * Starts null, not empty, so any loop over the products must check for null first.
	 */
	public ArrayList<MyOrderProductEntity> products;
}
