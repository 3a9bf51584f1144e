// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient); outside code with no served package.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient. start() takes the newest last known fix of
 * the platform LocationManager and, when the option asks for an address, the platform Geocoder's
 * city, province, district and address line for it, and hands the BDLocation to the registered
 * listeners on the main thread. With a scan span of 1000 ms or more this repeats every span until
 * stop(); otherwise it happens once. No fix (or no address) gives a BDLocation with no city.
 * Coordinates are the platform's as they are; no Baidu/GCJ conversion is made.
 */
public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	/**
	 * The platform geocoder this client asks for the address of a fix; one per client, kept so a run
	 * can give it its answers (under Robolectric, whose geocoder answers per instance:
	 * shadowOf(client.geocoder).setFromLocation(addresses)).
	 */
	public final Geocoder geocoder;

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
		geocoder = new Geocoder(mContext, Locale.CHINA);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mLocate);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mLocate);
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		if (best == null) {
			return result;
		}
		result.latitude = best.getLatitude();
		result.longitude = best.getLongitude();
		result.radius = best.getAccuracy();
		result.direction = best.getBearing();
		if (mOption.needAddress) {
			try {
				List<Address> found = geocoder.getFromLocation(
						best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					result.city = address.getLocality();
					result.province = address.getAdminArea();
					result.district = address.getSubLocality();
					result.addrStr = address.getAddressLine(0);
				}
			} catch (IOException e) {
				// no geocoder answer: a fix without city
			}
		}
		return result;
	}
}
