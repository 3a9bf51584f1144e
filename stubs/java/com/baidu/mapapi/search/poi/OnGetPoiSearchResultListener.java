// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener); outside code with no served package.
package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's POI search listener.
 */
public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
