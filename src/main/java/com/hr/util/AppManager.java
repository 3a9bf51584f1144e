package com.hr.util;

import android.app.Activity;
import android.content.Context;

import com.hr.activity.ForgetPasswordActivity;
import com.hr.activity.NewShopDetailAcitivity;
import com.hr.activity.ReSetPasswdActivity;
import com.hr.activity.RegisterActivity;
import com.hr.activity.SetPasswdActivity;
import com.hr.activity.ShopsActivity;

import java.util.Stack;

/**
 * Stack of the open screens. Screens add themselves; nothing removes them on destroy, so an entry
 * may already be finished.
 */
public class AppManager {
	public static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** The top screen, or null when the stack is empty. */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** Finishes and removes the top screen. */
	public void removeLastActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** Finishes the screens from stack index position upwards (those opened since then). */
	public void finishForPosition(int position) {
		while (activityStack.size() > position && position >= 0) {
			activityStack.pop().finish();
		}
	}

	/** Closes the register and forgot-password screens. */
	public void finishRegisger() {
		finishClasses(RegisterActivity.class, SetPasswdActivity.class,
				ForgetPasswordActivity.class, ReSetPasswdActivity.class);
	}

	/** Closes the order flow begun from a shop: every screen above the newest shop page, if any. */
	public void finishSubOrder() {
		finishAbove(ShopsActivity.class);
	}

	/** Closes the order flow begun from a product page: every screen above the newest product page, if any. */
	public void finishSubOrderShangpin() {
		finishAbove(NewShopDetailAcitivity.class);
	}

	/** Finishes every screen. */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	private void finishAbove(Class<?> cls) {
		int index = -1;
		for (int i = 0; i < activityStack.size(); i++) {
			if (activityStack.get(i).getClass().equals(cls)) {
				index = i;
			}
		}
		if (index >= 0) {
			finishForPosition(index + 1);
		}
	}

	private void finishClasses(Class<?>... classes) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			for (Class<?> cls : classes) {
				if (activity.getClass().equals(cls)) {
					activity.finish();
					activityStack.remove(i);
					break;
				}
			}
		}
	}
}
