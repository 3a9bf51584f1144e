// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer); outside code with no served package.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer. initialize keeps the application context, which
 * the POI search stand-in needs for the platform Geocoder (the SDK's PoiSearch takes no context).
 */
public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The context given to initialize (not part of the SDK's public surface the app calls). */
	public static Context getContext() {
		return sContext;
	}
}
