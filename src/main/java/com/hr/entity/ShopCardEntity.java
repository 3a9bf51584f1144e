/*
 * Plain mutable bean for one cart line: the default constructor leaves every field null and the
 * setters fill them one by one. Price, quantity and fee are kept as text, so any total must parse
 * them first, and a null or non-numeric string makes Integer.parseInt or Double.parseDouble throw.
 */
package com.hr.entity;

/**
 * 购物车的一项，所有值都以文本保存（number 是数量，shopPrice 是单价）。
 */
public class ShopCardEntity {
	String productid;
	String shopid;
	String shopName;
	String shopImg;
	String shopPrice;
	String number;
	String expressfee;
	String isdelivery;
	String isdeliverypay;

	/**
	 * A getter called before its matching setter returns null.
	 */
	public ShopCardEntity() {
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopImg() {
		return shopImg;
	}

	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getExpressfee() {
		return expressfee;
	}

	public void setExpressfee(String expressfee) {
		this.expressfee = expressfee;
	}

	public String getIsdelivery() {
		return isdelivery;
	}

	public void setIsdelivery(String isdelivery) {
		this.isdelivery = isdelivery;
	}

	public String getIsdeliverypay() {
		return isdeliverypay;
	}

	public void setIsdeliverypay(String isdeliverypay) {
		this.isdeliverypay = isdeliverypay;
	}
}
