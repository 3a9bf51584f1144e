// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core.PoiInfo); outside code with no served package.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's PoiInfo: one place found by PoiSearch.
 */
public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public LatLng location;
}
