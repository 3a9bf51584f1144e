// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor); outside code with no served package.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, kept as the drawable resource
 * id and drawn by MapView with the view's own context.
 */
public class BitmapDescriptor {
	final int resId;
	boolean recycled;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
		recycled = true;
	}
}
