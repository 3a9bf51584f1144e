// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings); outside code with no served package.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings. MapView draws no compass, so the setting is only
 * kept.
 */
public class UiSettings {
	boolean compassEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
