// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker); outside code with no served package.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: one marker on a BaiduMap, made by addOverlay.
 */
public class Marker {
	final String title;
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final boolean draggable;

	Marker(String title, LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		this.title = title;
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
	}
}
