/*
 * Draws a centred row of dot images, one per page. The caller sets the two drawables and the
 * count, then calls generatePageControl with the current page each time it changes. Each call
 * rebuilds all the dots.
 */
package com.hr.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图下的圆点指示器：setCount个点，generatePageControl(当前页)把当前页的点换成选中图。
 */
public class PageControlView extends LinearLayout {

	private int count;
	private int selectedImg;
	private int normalImg;

	public PageControlView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * @param selectedImg 当前页的点
	 * @param normalImg 其他页的点
	 */
	public void setImgs(int selectedImg, int normalImg) {
		this.selectedImg = selectedImg;
		this.normalImg = normalImg;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void generatePageControl(int currentIndex) {
		// Clears the previous dots so repeated calls don't add more.
		removeAllViews();
		// 3dp margin on each side, so neighbouring dots sit 6dp apart.
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			// A currentIndex outside 0 to count-1 leaves every dot normal.
			dot.setImageResource(i == currentIndex ? selectedImg : normalImg);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
	}
}
