/*
 * Public-field holder that callers set directly. price and productnum are text, and isdelivery is
 * an int that defaults to 0.
 */
package com.hr.entity;

/**
 * 订单里的一件商品（products 的一项）。
 */
public class MyOrderProductEntity {
	public String productid;
	public String productname;
	public String productnum;
	public String price;
	public String showpic;
	public int isdelivery;
}
