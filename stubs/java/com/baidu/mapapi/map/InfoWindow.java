// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.InfoWindow); outside code with no served package.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's InfoWindow. The app only declares fields of this type.
 */
public class InfoWindow {
}
