/*
 * Lays out one CheckBox per string in rows that wrap when the next box would exceed the available
 * width, and makes the boxes act like radio buttons. Checking a box unchecks all the others and
 * reports its position. Unchecking triggers nothing, so a second tap clears the selection and
 * leaves nothing checked. onMeasure and onLayout apply the same wrapping rule, with mGap between
 * boxes and between rows, so the measured size matches the placement.
 */
package com.hr.widgets;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 多行单选组（流式布局）：每个字符串一个CheckBox，一行放不下就换行；
 * 选中一个时取消其他的，再点一次选中的可取消。
 */
public class MultiLineRadioGroup extends ViewGroup {

	private int mGap; // 标签之间的间距
	/**
	 * Set while the other boxes are being unchecked.
	 */
	private boolean mChanging;
	private OnCheckedChangedListener mListener;

	public MultiLineRadioGroup(Context context) {
		super(context);
		// 8dp in pixels, truncated.
		mGap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	/** 每个字符串加一个CheckBox */
	public void addAll(List<String> values) {
		for (String value : values) {
			final CheckBox box = new CheckBox(getContext());
			box.setText(value);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a box becoming checked runs the exclusive update; unchecks are ignored.
					if (!isChecked || mChanging) {
						return;
					}
					// The position is the child index, so it matches getCheckedItems and
					// setItemChecked while every child is a box added here.
					int position = indexOfChild(buttonView);
					mChanging = true;
					for (int i = 0; i < getChildCount(); i++) {
						if (i != position) {
							((CheckBox) getChildAt(i)).setChecked(false);
						}
					}
					mChanging = false;
					if (mListener != null) {
						// Fires after the others are cleared, so getCheckedValues inside the
						// listener sees just this box.
						mListener.onItemChecked(MultiLineRadioGroup.this, position);
					}
				}
			});
			// Appends after any existing boxes, so calling addAll twice keeps both sets.
			addView(box);
		}
	}

	public void setItemChecked(int position) {
		// Out-of-range positions are ignored; checking goes through the box listener, which clears
		// the others and notifies mListener.
		if (position >= 0 && position < getChildCount()) {
			((CheckBox) getChildAt(position)).setChecked(true);
		}
	}

	/** 选中项的位置 */
	public int[] getCheckedItems() {
		List<Integer> checked = new ArrayList<Integer>();
		for (int i = 0; i < getChildCount(); i++) {
			if (((CheckBox) getChildAt(i)).isChecked()) {
				checked.add(i);
			}
		}
		// The exclusive rule leaves this with zero or one entry.
		int[] items = new int[checked.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = checked.get(i);
		}
		return items;
	}

	/** 选中项的文字 */
	public List<String> getCheckedValues() {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < getChildCount(); i++) {
			CheckBox box = (CheckBox) getChildAt(i);
			if (box.isChecked()) {
				values.add(box.getText().toString());
			}
		}
		return values;
	}

	public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width has no limit, so all boxes go on one line.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// Wraps only when the line already holds a box, so a box wider than the line sits
			// alone.
			if (x > 0 && x + cw > lineWidth) {
				height += lineHeight + mGap;
				x = 0;
				lineHeight = 0;
			}
			x += cw + mGap;
			// Drops the trailing gap: with boxes 100 and 80 wide and a 16px gap, x ends at 212 and
			// the width is 196.
			width = Math.max(width, x - mGap);
			lineHeight = Math.max(lineHeight, ch);
		}
		// Adds the last row's height, which the loop never adds, plus vertical padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		width += getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions here are relative to the parent, so the right limit is the width minus the
		// right padding.
		int lineWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// Same wrap rule as onMeasure, measured from the left padding instead of 0.
			if (x > getPaddingLeft() && x + cw > lineWidth) {
				y += lineHeight + mGap;
				x = getPaddingLeft();
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + mGap;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	public interface OnCheckedChangedListener {
		public void onItemChecked(MultiLineRadioGroup group, int position);
	}
}
