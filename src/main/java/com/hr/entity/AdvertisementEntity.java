package com.hr.entity;

/**
 * 店铺广告图（shopPicList / tgshowpicList 的一项），由 ShopsActivity 逐项填写。
 * index is never filled, so getIndex() gives null.
 */
public class AdvertisementEntity {
	String href;
	String picurl;
	String totype;
	String index;

	public AdvertisementEntity() {
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTotype() {
		return totype;
	}

	public void setTotype(String totype) {
		this.totype = totype;
	}

	public String getIndex() {
		return index;
	}
}
