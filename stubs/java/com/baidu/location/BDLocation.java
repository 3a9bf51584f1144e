// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation); outside code with no served package.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient built it from the
 * platform. City, province, district and address come from the platform Geocoder and stay null
 * when there was no fix or no address; the Baidu city code has no platform counterpart and stays
 * null.
 */
public class BDLocation {
	double latitude;
	double longitude;
	float radius;
	float direction;
	String city;
	String province;
	String district;
	String addrStr;
	String cityCode;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCityCode() {
		return cityCode;
	}
}
