package com.hr.entity;

/**
 * 收藏的商家（u_shopFavoritesList 的一项；pic 取自 logo）。
 */
public class MyFavoriteEntity {
	public String pic;
	public String shopname;
	public String address;
	public String shopid;
}
