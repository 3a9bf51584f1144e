// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiDetailResult); outside code with no served package.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's PoiDetailResult. The stand-in PoiSearch makes no detail
 * searches, so none is ever delivered.
 */
public class PoiDetailResult extends SearchResult {
	String name;
	String address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
