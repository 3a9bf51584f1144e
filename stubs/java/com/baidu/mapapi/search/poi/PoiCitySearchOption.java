// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiCitySearchOption); outside code with no served package.
package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's PoiCitySearchOption: keyword, city and page (zero-based, ten
 * places a page).
 */
public class PoiCitySearchOption {
	String city = "";
	String keyword = "";
	int pageNum;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
