/*
 * Animates a pop-up menu whose children scale in or out one after another, while a background
 * image fades and a button spins. The menu's tag holds the current open state as Boolean.TRUE or
 * FALSE. The delayed hide posted on close runs only if the tag is still FALSE, so reopening during
 * a close cancels it.
 */
package com.hr.pathanim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Path风格的弹出菜单动画：菜单项依次弹出/收回，背景淡入淡出，按钮转一圈。
 */
public class UgcAnimations {

	/** 打开菜单 */
	public static void startOpenAnimation(RelativeLayout menu, ImageView bg, ImageView button,
			int durationMs) {
		// The tag is set first, so a close that is still pending sees TRUE and does not hide the
		// reopened menu.
		menu.setTag(Boolean.TRUE);
		menu.setVisibility(View.VISIBLE);
		bg.setVisibility(View.VISIBLE);
		bg.startAnimation(alpha(0f, 1f, durationMs));
		button.startAnimation(rotate(0f, 360f, durationMs));
		int count = menu.getChildCount();
		for (int i = 0; i < count; i++) {
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setDuration(durationMs);
			// Children are staggered across half the duration. With 300 ms and 3 children each
			// step is 300/6 = 50 ms, giving offsets 0, 50 and 100.
			set.setStartOffset(i * durationMs / (count * 2));
			menu.getChildAt(i).startAnimation(set);
		}
	}

	/** 收起菜单，动画结束后隐藏菜单和背景 */
	public static void startCloseAnimation(final RelativeLayout menu, final ImageView bg,
			ImageView button, int durationMs) {
		menu.setTag(Boolean.FALSE);
		// A menu that is already hidden gets only the tag update and no animation.
		if (menu.getVisibility() != View.VISIBLE) {
			return;
		}
		bg.startAnimation(alpha(1f, 0f, durationMs));
		button.startAnimation(rotate(360f, 0f, durationMs));
		int count = menu.getChildCount();
		for (int i = 0; i < count; i++) {
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(1f, 0f));
			set.setDuration(durationMs);
			// Fill-after holds each child at scale 0 and alpha 0 until the delayed hide clears it.
			// Without it, children would spring back into view before the hide runs.
			set.setFillAfter(true);
			// Reverse order: with 3 children and 300 ms the offsets are 100, 50 and 0, so the last
			// child leaves first.
			set.setStartOffset((count - 1 - i) * durationMs / (count * 2));
			menu.getChildAt(i).startAnimation(set);
		}
		// Waits 1.5 times the duration, e.g. 450 ms for 300. That covers the longest offset,
		// always under half the duration, plus the animation itself.
		menu.postDelayed(new Runnable() {
			public void run() {
				// 期间又被打开就不隐藏
				if (Boolean.FALSE.equals(menu.getTag())) {
					for (int i = 0; i < menu.getChildCount(); i++) {
						menu.getChildAt(i).clearAnimation();
					}
					menu.setVisibility(View.GONE);
					bg.setVisibility(View.GONE);
				}
			}
		}, durationMs + durationMs / 2);
	}

	/** 点击菜单项时的放大淡出动画 */
	public static Animation clickAnimation(long durationMs) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 2f, 1f, 2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(durationMs);
		return set;
	}

	private static Animation alpha(float from, float to, int durationMs) {
		Animation a = new AlphaAnimation(from, to);
		a.setDuration(durationMs);
		// Keeps the background at its end alpha. The rotation needs no fill, since 0 and 360
		// degrees look the same.
		a.setFillAfter(true);
		return a;
	}

	private static Animation rotate(float from, float to, int durationMs) {
		Animation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(durationMs);
		return a;
	}
}
