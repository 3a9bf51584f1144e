/*
 * Shows a countdown to endTime, updated by a Runnable that reposts itself on a Handler until the
 * time is reached and then shows zeros.
 */
package com.hr.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本：setEndTime后每秒显示到结束时间还剩多少，如“1天02:03:04”，到时显示“00:00:00”。
 */
public class CustomDigitalClock extends TextView {

	private long endTime;
	private final Handler mHandler = new Handler();
	private final Runnable mTicker = new Runnable() {
		public void run() {
			long left = endTime - System.currentTimeMillis();
			if (left <= 0) {
				setText("00:00:00");
				return;
			}
			// Example: 93784000 ms left is 93784 s, which shows as 1 day plus 02:03:04.
			long s = left / 1000;
			long days = s / 86400;
			String time = String.format("%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
			setText(days > 0 ? days + "天" + time : time);
			// Waits until the next whole-second boundary of the remaining time, so the text
			// changes on the second.
			mHandler.postDelayed(this, 1000 - left % 1000);
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param endTime 结束时间（毫秒） */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		// Cancels any pending tick first, so repeated calls never run two chains.
		mHandler.removeCallbacks(mTicker);
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the chain once the view is detached.
		mHandler.removeCallbacks(mTicker);
	}
}
