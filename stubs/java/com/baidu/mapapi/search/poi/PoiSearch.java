// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiSearch); outside code with no served package.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK's PoiSearch. searchInCity asks the platform Geocoder (with the
 * context given to SDKInitializer.initialize) for "city + keyword" and delivers the requested page
 * of ten to the listener on the main thread: NO_ERROR with the places, or RESULT_NOT_FOUND when
 * the page is empty or the Geocoder fails.
 */
public class PoiSearch {
	private static final int PAGE = 10;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(final PoiCitySearchOption option) {
		final int from = option.pageNum * PAGE;
		new Geocoder(SDKInitializer.getContext(), Locale.CHINA).getFromLocationName(option.city + option.keyword,
				from + PAGE, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						PoiResult result = new PoiResult();
						for (int i = from; i < addresses.size(); i++) {
							Address address = addresses.get(i);
							PoiInfo poi = new PoiInfo();
							poi.name = address.getFeatureName();
							poi.address = address.getAddressLine(0);
							poi.city = address.getLocality();
							if (address.hasLatitude() && address.hasLongitude()) {
								poi.location = new LatLng(address.getLatitude(), address.getLongitude());
							}
							result.pois.add(poi);
						}
						result.error = result.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
								: SearchResult.ERRORNO.NO_ERROR;
						deliver(result);
					}

					@Override
					public void onError(String message) {
						PoiResult result = new PoiResult();
						result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
						deliver(result);
					}
				});
		return true;
	}

	private void deliver(final PoiResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		mListener = null;
	}
}
