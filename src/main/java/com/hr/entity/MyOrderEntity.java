/*
 * Public-field holder for one row of the order list that the caller sets directly. It shares most
 * fields with MyOrderDetailsEntity, and its products list starts null.
 */
package com.hr.entity;

import java.util.ArrayList;

/**
 * 我的订单列表的一项（u_myProductList）。model holds modeltype as text, modeltype as a number.
 */
public class MyOrderEntity {
	public String orderid;
	public String orderno;
	public String shopname;
	public String ordertype;
	public String orderstatus;
	public String model;
	public int modeltype;
	public String productnum;
	public String finalprice;
	public String createtime;
	public String totalprice;
	public int isdelivery;
	public String discountprice;
	public ArrayList<MyOrderProductEntity> products;
}
