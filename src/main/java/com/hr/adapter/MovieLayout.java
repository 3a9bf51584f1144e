/*
 * Shows every item of a ListAdapter as a child of a horizontal LinearLayout. It does no scrolling
 * or view recycling of its own. setAdapter moves the observer from the old adapter to the new one
 * and builds the children. After that, each onChanged or onInvalidated from the adapter rebuilds
 * all children through fillViews.
 */
package com.hr.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向图片条: 每个 adapter 项一个视图, adapter 刷新时重建 (放在 HorizontalScrollView 中使用).
 */
public class MovieLayout extends LinearLayout {

	private ListAdapter adapter;
	/**
	 * One shared instance, so the observer registered on an adapter is the same one that is
	 * unregistered when the adapter is replaced.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public MovieLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillViews();
	}

	/**
	 * Passes null as convertView, so the adapter inflates a fresh view for every item on each
	 * rebuild. A null or empty adapter leaves the strip with no children.
	 */
	private void fillViews() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
