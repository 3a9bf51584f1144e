// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener); outside code with no served package.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface: called with each fix LocationClient
 * produces.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
