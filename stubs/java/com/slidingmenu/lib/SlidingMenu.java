// Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu); outside code with no served package.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's SlidingMenu: a frame holding the activity's window content
 * above a menu. toggle() opens the menu by moving the content aside (to the left for RIGHT mode),
 * leaving the behind offset of it in view, and closes it again. No dragging, shadow or fading: the
 * touch mode, shadow width and fade settings are kept only.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_WINDOW = 0;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private View mMenu;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private boolean mOpen;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
		placeBehind();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** The width of the content left in view while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		placeBehind();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Moves the activity's window content into this menu's content frame and this into the window. */
	public void attachToActivity(Activity activity, int slideStyle) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decorChild.setBackgroundResource(background);
		decor.removeView(decorChild);
		mAbove.addView(decorChild);
		decor.addView(this);
	}

	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false);
		mBehind.addView(mMenu);
	}

	public View getMenu() {
		return mMenu;
	}

	public void toggle() {
		mOpen = !mOpen;
		mBehind.setVisibility(mOpen ? View.VISIBLE : View.GONE);
		moveAbove();
	}

	private void moveAbove() {
		int shift = mOpen && getWidth() > 0 ? getWidth() - mBehindOffset : 0;
		mAbove.setTranslationX(mMode == RIGHT ? -shift : shift);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		moveAbove();
	}

	private void placeBehind() {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		params.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		params.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mBehind.setLayoutParams(params);
	}
}
