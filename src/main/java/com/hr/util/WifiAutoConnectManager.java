/*
 * Turns Wi-Fi on if needed, registers a network for an SSID and switches to it. A second method
 * checks whether Wi-Fi itself is connected.
 */
package com.hr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins a Wi-Fi network by SSID (the app only joins open "-CA" hotspots).
 */
public class WifiAutoConnectManager {
	private static final String TAG = "WifiAutoConnectManager";
	private WifiManager wifiManager;

	public enum WifiCipherType {
		WIFICIPHER_NOPASS
	}

	public WifiAutoConnectManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/** Adds the network and switches to it. */
	public void connect(String ssid, String password, WifiCipherType type) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		if (type == WifiCipherType.WIFICIPHER_NOPASS) {
			// Key management NONE marks the network as open, with no key.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		int netId = wifiManager.addNetwork(config);
		// With true, the other networks are disabled so the device tries this one. netId is -1
		// when addNetwork fails, and the result is only logged.
		boolean enabled = wifiManager.enableNetwork(netId, true);
		UtilsDebug.Log(TAG, "连接" + ssid + " netId=" + netId + " " + enabled);
	}

	public boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This checks the Wi-Fi network specifically, not whichever network is active.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
