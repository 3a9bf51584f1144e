/*
 * Jackson-bound bean for a carousel entry, with a no-arg constructor and a getter and setter for
 * each field. Unknown JSON keys are ignored instead of failing the parse. Every numeric field uses
 * a wrapper type, so a key missing from the JSON stays null, not zero.
 */
package com.hr.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 店铺首页轮播（jackson：sliderdata）。type 2 is a video at url; opentype 1 opens url inside the app, 2 outside.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthShopDynamicimage {
	String title;
	/**
	 * Short, not short: compare with equals, or unbox only after a null check, since unboxing a
	 * missing value throws NullPointerException.
	 */
	Short type;
	String url;
	Short version;
	Short versiontype;
	Short opentype;
	String showimg;
	Integer hrefid;
	String hreftext;
	Integer shopid;

	public AuthShopDynamicimage() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Short getVersion() {
		return version;
	}

	public void setVersion(Short version) {
		this.version = version;
	}

	public Short getVersiontype() {
		return versiontype;
	}

	public void setVersiontype(Short versiontype) {
		this.versiontype = versiontype;
	}

	public Short getOpentype() {
		return opentype;
	}

	public void setOpentype(Short opentype) {
		this.opentype = opentype;
	}

	public String getShowimg() {
		return showimg;
	}

	public void setShowimg(String showimg) {
		this.showimg = showimg;
	}

	public Integer getHrefid() {
		return hrefid;
	}

	public void setHrefid(Integer hrefid) {
		this.hrefid = hrefid;
	}

	public String getHreftext() {
		return hreftext;
	}

	public void setHreftext(String hreftext) {
		this.hreftext = hreftext;
	}

	public Integer getShopid() {
		return shopid;
	}

	public void setShopid(Integer shopid) {
		this.shopid = shopid;
	}
}
