/*
 * Shows or hides a floating bar by scroll position: once the scroll offset reaches the bottom of
 * the given header image the bar is VISIBLE, otherwise GONE. The check runs when the views are
 * registered and on every scroll change.
 */
package com.hr.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 监听滚动的ScrollView：头图滚出屏幕后显示悬浮的抬头，滚回来再隐藏。
 */
public class MyScrollViewHy extends ScrollView {

	private ImageView mHeader;
	private LinearLayout mFloatingTop;

	public MyScrollViewHy(Context context) {
		super(context);
	}

	public MyScrollViewHy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param header 头图，滚过它的底部时显示悬浮抬头
	 * @param floatingTop 悬浮抬头
	 */
	public void listenerFlowViewScrollState(ImageView header, LinearLayout floatingTop) {
		mHeader = header;
		mFloatingTop = floatingTop;
		updateFloatingTop(getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateFloatingTop(t);
	}

	private void updateFloatingTop(int scrollY) {
		if (mHeader == null || mFloatingTop == null) {
			return;
		}
		// With the header bottom at 300px, a scrollY of 300 shows the bar and 299 hides it; a
		// header not yet laid out has height 0 and never shows it.
		boolean show = mHeader.getHeight() > 0 && scrollY >= mHeader.getBottom();
		mFloatingTop.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
