// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView); outside code with no served package.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView. No map tiles: a plain view that draws its BaiduMap's
 * markers (their icons, anchored at the bottom centre) and the device location dot on a plain
 * ground, placed by a Mercator projection around the map's centre and zoom. A tap on a marker
 * goes to the map's OnMarkerClickListener.
 */
public class MapView extends View {
	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX;
	private float mDownY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.markers.clear();
		mMap.markerClickListener = null;
	}

	private float[] toScreen(LatLng p) {
		double scale = 256 * Math.pow(2, mMap.zoom) * getResources().getDisplayMetrics().density;
		double x = (p.longitude - mMap.center.longitude) / 360 * scale;
		double y = (mercator(mMap.center.latitude) - mercator(p.latitude)) / (2 * Math.PI) * scale;
		return new float[] { (float) (getWidth() / 2 + x), (float) (getHeight() / 2 + y) };
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private Drawable icon(Marker marker) {
		return marker.icon == null ? null : getContext().getDrawable(marker.icon.resId);
	}

	/** Screen bounds of a marker's icon, its bottom centre on the marker's position. */
	private Rect bounds(Marker marker, Drawable icon) {
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
		int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
		float[] p = toScreen(marker.position);
		int left = (int) (p[0] - w / 2f);
		int bottom = (int) p[1];
		return new Rect(left, bottom - h, left + w, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		for (Marker marker : mMap.markers) {
			Drawable icon = icon(marker);
			Rect r = bounds(marker, icon);
			if (icon != null) {
				icon.setBounds(r);
				icon.draw(canvas);
			} else {
				mPaint.setColor(Color.RED);
				canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, mPaint);
			}
		}
		if (mMap.myLocationEnabled && mMap.myLocationData != null) {
			float[] p = toScreen(new LatLng(mMap.myLocationData.latitude, mMap.myLocationData.longitude));
			float radius = 6 * getResources().getDisplayMetrics().density;
			mPaint.setColor(Color.rgb(0x30, 0x80, 0xF0));
			canvas.drawCircle(p[0], p[1], radius, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
				Marker hit = markerAt((int) event.getX(), (int) event.getY());
				if (hit != null && mMap.markerClickListener != null) {
					mMap.markerClickListener.onMarkerClick(hit);
				}
				performClick();
			}
			return true;
		}
		return true;
	}

	/** The topmost marker (highest zIndex, then the last added) whose icon holds the point. */
	private Marker markerAt(int x, int y) {
		Marker found = null;
		for (Marker marker : mMap.markers) {
			if ((found == null || marker.zIndex >= found.zIndex) && bounds(marker, icon(marker)).contains(x, y)) {
				found = marker;
			}
		}
		return found;
	}
}
