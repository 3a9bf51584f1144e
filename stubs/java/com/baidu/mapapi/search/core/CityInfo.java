// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core.CityInfo); outside code with no served package.
package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's CityInfo: a city suggested for an ambiguous keyword.
 */
public class CityInfo {
	public String city;
}
