// Stand-in for the Baidu location SDK (com.baidu.location.GeofenceClient); outside code with no served package.
package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's GeofenceClient. The app creates one and uses nothing of
 * it.
 */
public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
