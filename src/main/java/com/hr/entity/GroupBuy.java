/*
 * Jackson bean for one group-buy list entry, with a no-arg constructor and a getter and setter for
 * each field. Unknown JSON keys are skipped.
 */
package com.hr.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 团购列表的一项（jackson：teambuylist / shops / topicList / fastBuyList）。sell_isshow "1" shows the sold count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupBuy {
	Integer id;
	Integer shopid;
	String showpic;
	String title;
	String subtitle;
	/**
	 * Double wrappers: a price missing from the JSON stays null, so check for null before
	 * arithmetic or formatting.
	 */
	Double price;
	Double originalprice;
	/**
	 * Kept as a string flag, so test it with "1".equals(...), not as a number.
	 */
	String sell_isshow;
	/**
	 * Integer, so a count missing from the JSON is null, not 0.
	 */
	Integer purchasedcount;

	public GroupBuy() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getShopid() {
		return shopid;
	}

	public void setShopid(Integer shopid) {
		this.shopid = shopid;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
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

	public String getSell_isshow() {
		return sell_isshow;
	}

	public void setSell_isshow(String sell_isshow) {
		this.sell_isshow = sell_isshow;
	}

	public Integer getPurchasedcount() {
		return purchasedcount;
	}

	public void setPurchasedcount(Integer purchasedcount) {
		this.purchasedcount = purchasedcount;
	}
}
