// Stand-in for the Baidu map SDK (com.baidu.mapapi.model.LatLng); outside code with no served package.
package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's LatLng: a latitude/longitude pair.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
