/*
 * Holds one group-buy order detail as Jackson binds it: the no-arg constructor runs first, then
 * the setters, and unknown keys are ignored. Unlike GroupBuy2, nested JSON is bound to typed
 * classes: showpic to Images, mealInfo to MealInfo, shopInfo to ShopV2Entity and uniquecodeList to
 * UniquecodeList. Each of those types must therefore be bindable by Jackson as well. The class
 * implements neither Serializable nor Parcelable, so it cannot be placed whole into an Intent
 * extra.
 */
package com.hr.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的团购订单详情（jackson：orderdetails）。gb_orderstatus 0 待支付, 6 已过期.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupbuyOrder {
	Integer orderid;
	Integer groupid;
	String title;
	Double price;
	Double originalprice;
	/**
	 * Each picture object is bound to an Images instance through its image and note setters, and
	 * any other keys are dropped by that class's own annotation.
	 */
	List<Images> showpic;
	String orderno;
	String paytime;
	Integer productnum;
	/**
	 * totalprice is text while price is a Double, so totals need parsing first; for example,
	 * Double.parseDouble("25.50") gives 25.5.
	 */
	String totalprice;
	String shippingphone;
	Float starlevel;
	Integer comNum;
	/**
	 * shopInfo stays null when the key is absent, so callers must check it before reading any shop
	 * field.
	 */
	ShopV2Entity shopInfo;
	List<UniquecodeList> uniquecodeList;
	String packagetitle;
	List<MealInfo> mealInfo;
	String note;
	/**
	 * Both status fields are boxed and are null when absent. getGb_orderstatus() == 0 unboxes the
	 * value and throws on null, so null-check first or compare with equals.
	 */
	Integer gb_orderstatus;
	Integer orderstatus;

	public GroupbuyOrder() {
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

	public List<Images> getShowpic() {
		return showpic;
	}

	public void setShowpic(List<Images> showpic) {
		this.showpic = showpic;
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

	public String getShippingphone() {
		return shippingphone;
	}

	public void setShippingphone(String shippingphone) {
		this.shippingphone = shippingphone;
	}

	public Float getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(Float starlevel) {
		this.starlevel = starlevel;
	}

	public Integer getComNum() {
		return comNum;
	}

	public void setComNum(Integer comNum) {
		this.comNum = comNum;
	}

	public ShopV2Entity getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopV2Entity shopInfo) {
		this.shopInfo = shopInfo;
	}

	public List<UniquecodeList> getUniquecodeList() {
		return uniquecodeList;
	}

	public void setUniquecodeList(List<UniquecodeList> uniquecodeList) {
		this.uniquecodeList = uniquecodeList;
	}

	public String getPackagetitle() {
		return packagetitle;
	}

	public void setPackagetitle(String packagetitle) {
		this.packagetitle = packagetitle;
	}

	public List<MealInfo> getMealInfo() {
		return mealInfo;
	}

	public void setMealInfo(List<MealInfo> mealInfo) {
		this.mealInfo = mealInfo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getGb_orderstatus() {
		return gb_orderstatus;
	}

	public void setGb_orderstatus(Integer gb_orderstatus) {
		this.gb_orderstatus = gb_orderstatus;
	}

	public Integer getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(Integer orderstatus) {
		this.orderstatus = orderstatus;
	}
}
