/*
 * Subclass of the parent HorizontalListView in a local package; the one-argument constructor
 * passes null attributes to the parent's two-argument constructor.
 */
package com.hr.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表，与com.devsmart.android.ui.HorizontalListView相同。
 */
public class HorizontalListView extends com.devsmart.android.ui.HorizontalListView {

	public HorizontalListView(Context context) {
		super(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
