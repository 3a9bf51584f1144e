/*
 * One dish built from a JSON object, plus the ordering state kept on the client. The constructor
 * reads the server fields once with optString and optInt, and they are exposed only through
 * getters afterwards. The four client fields have setters that list or cart code changes as the
 * user orders. Because it is Serializable, the whole dish, with its current count and flags, can
 * be passed in an Intent.
 */
package com.hr.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 点菜的一道菜（productCateGroy_getProductListByCatid 的 porductList 一项）。
 * isover 1 means it can be ordered. productmum (the count ordered), orderOK, order_all_num and open
 * are kept on the client; productmum starts at "1".
 */
public class OrderEntity implements Serializable {
	String productid;
	String productname;
	String price;
	String unit;
	String shoppic;
	String content;
	String starlevel;
	int isover;
	/**
	 * The count is text, so adding one means parsing, adding and writing back; for example, "1"
	 * becomes "2" through setProductmum(String.valueOf(Integer.parseInt(getProductmum()) + 1)).
	 */
	String productmum = "1";
	boolean orderOK;
	int order_all_num;
	boolean open;

	public OrderEntity(JSONObject json) {
		this.productid = json.optString("productid");
		this.productname = json.optString("productname");
		this.price = json.optString("price");
		this.unit = json.optString("unit");
		this.shoppic = json.optString("shoppic");
		this.content = json.optString("content");
		this.starlevel = json.optString("starlevel");
		// optInt gives 0 for a missing or non-numeric isover, so such a dish does not count as
		// orderable.
		this.isover = json.optInt("isover");
	}

	public String getProductid() {
		return productid;
	}

	public String getProductname() {
		return productname;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getShoppic() {
		return shoppic;
	}

	public String getContent() {
		return content;
	}

	public String getStarlevel() {
		return starlevel;
	}

	public int getIsover() {
		return isover;
	}

	public String getProductmum() {
		return productmum;
	}

	public void setProductmum(String productmum) {
		this.productmum = productmum;
	}

	public boolean isOrderOK() {
		return orderOK;
	}

	public void setisOrderOK(boolean orderOK) {
		this.orderOK = orderOK;
	}

	public int getOrder_all_num() {
		return order_all_num;
	}

	public void setOrder_all_num(int order_all_num) {
		this.order_all_num = order_all_num;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
