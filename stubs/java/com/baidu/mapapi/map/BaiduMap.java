// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap); outside code with no served package.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView (centre, zoom, markers, the
 * device location layer and the marker click listener). Changes redraw the view.
 */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mView;
	private final UiSettings mUiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	float zoom = 12f;
	/** The SDK's starting centre (Beijing). */
	LatLng center = new LatLng(39.915, 116.404);
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration;
	MyLocationData myLocationData;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
		mView.invalidate();
	}

	/** Moves at once; the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.toOverlay();
		markers.add(marker);
		mView.invalidate();
		return marker;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mView.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mView.invalidate();
	}

	public void clear() {
		markers.clear();
		mView.invalidate();
	}
}
