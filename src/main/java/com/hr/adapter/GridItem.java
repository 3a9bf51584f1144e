/*
 * Holds the cached views for one grid cell: title, image and time.
 */
package com.hr.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 首页分类格子（gridviewrow）。
 */
class GridItem {

	static class GHolder {
		TextView title;
		ImageView image;
		TextView time;
	}
}
