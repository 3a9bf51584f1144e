// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions); outside code with no served package.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay turns into an overlay.
 */
public abstract class OverlayOptions {
	abstract Marker toOverlay();
}
