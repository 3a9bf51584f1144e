// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption); outside code with no served package.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient reads
 * (scan span and whether an address is wanted); the others are kept as given.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;
	boolean openGps;
	boolean needDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	/** A span of 1000 ms or more makes the client repeat the fix at that interval until stop(). */
	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setNeedDeviceDirect(boolean need) {
		needDeviceDirect = need;
	}
}
