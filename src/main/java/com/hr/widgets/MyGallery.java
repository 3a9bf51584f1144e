/*
 * Adds optional auto-advance to a Gallery: a Handler posts a Runnable every four seconds that
 * sends a right-arrow key press, moving the selection to the next item.
 */
package com.hr.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * 横幅Gallery：setAutoGallery(true)后每隔几秒自动滑到下一张。
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	private static final int AUTO_INTERVAL = 4000;

	private boolean autoGallery;
	private final Handler mHandler = new Handler();
	private final Runnable mNext = new Runnable() {
		public void run() {
			// Checked on every run, so turning auto off also stops a post that was already queued.
			if (autoGallery) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_RIGHT));
				mHandler.postDelayed(this, AUTO_INTERVAL);
			}
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否自动轮播 */
	public void setAutoGallery(boolean auto) {
		autoGallery = auto;
		// Removes any queued post first so repeated calls don't stack timers.
		mHandler.removeCallbacks(mNext);
		if (auto) {
			mHandler.postDelayed(mNext, AUTO_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer after reattaching, since detaching removed pending posts.
		setAutoGallery(autoGallery);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer while detached.
		mHandler.removeCallbacks(mNext);
	}
}
