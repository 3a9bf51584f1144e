/*
 * Builds a full-width bottom popup from a layout resource. The take-photo and pick-photo buttons
 * share the caller's click listener, which can tell them apart by view id, and cancel just
 * dismisses. Making it focusable lets it receive key events such as back.
 */
package com.hr.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jalmevex.zibo.R;

/**
 * Bottom popup with two choices, btn_take_photo and btn_pick_photo, both sent to the caller's
 * listener, and cancel. A tap on the dimmed area above the buttons closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		final View mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null);
		mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A semi-transparent dark background dims the area around the buttons.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout inside the popup view; a release above it is on the dimmed
				// area.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				// Consumes the touch so nothing else handles it.
				return true;
			}
		});
	}
}
