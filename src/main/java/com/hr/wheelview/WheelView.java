/*
 * Draws a vertical picker with five rows of adapter text, showing the current item centred on a
 * grey band with the label appended. Touch moves add up in scrollingOffset. Each whole item height
 * of drag calls moveBy, which shifts currentItem and subtracts that height, so onDraw renders rows
 * shifted by the leftover pixels. On release the wheel snaps to the nearer item and the offset
 * resets. setCurrentItem is the one place that changes the current item and notifies the
 * registered listeners; in cyclic mode indexes wrap modulo the item count.
 */
package com.hr.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：竖直显示5项，中间一项为当前项（后面跟着标签），上下拖动换项，松手停在最近的一项。
 */
public class WheelView extends View {

	/**
	 * Sets both the measured height and how many rows onDraw shows around the centre.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（sp），调用者可按屏幕改 */
	public int TEXT_SIZE = 18;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	/**
	 * Notified in registration order by setCurrentItem whenever the index actually changes.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Raw y of the previous touch event, so each move adds only the difference since then.
	 */
	private float lastY;
	private int scrollingOffset; // 拖动中未满一项的偏移（px）

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 项数变少时（如换月份后的“日”）当前项落到最后一项
		if (currentItem >= adapter.getItemsCount()) {
			// Clamps to the last item; Math.max keeps it at 0 when the new adapter is empty.
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		// The width depends on the widest item text, so a new adapter needs a fresh measure as
		// well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps negative indexes too: with 12 items, -1 gives (-1 % 12 + 12) % 12 = 11 and 13
			// gives 1.
			index = (index % count + count) % count;
		}
		// The same index does nothing, so listeners hear only about real changes.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float textSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		// Each row is twice the text height in pixels; if 18sp comes to 36px, a row is 72px.
		return (int) (textSizePx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSizePx());
		float maxWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				// Every index from 0 to count-1 is measured, so the adapter must return non-null
				// text for each one.
				maxWidth = Math.max(maxWidth, paint.measureText(adapter.getItem(i)));
			}
		}
		if (label != null) {
			// Adds the label plus a gap of a quarter text size to the widest item, matching onDraw
			// appending the label to the centre row.
			maxWidth += paint.measureText(label) + textSizePx() / 4;
		}
		// One extra text size of width is added as horizontal slack around the widest text.
		int width = (int) maxWidth + (int) textSizePx() + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int itemHeight = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(textSizePx());
		paint.setTextAlign(Paint.Align.CENTER);
		// 中间选中项的底色
		paint.setColor(0xffe8e8e8);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves from the row centre to a baseline that centres the glyphs vertically; with ascent
		// -30 and descent 8 this gives -(-22)/2 = 11px below the centre.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Runs from -3 to 3, one row past each visible edge, so rows sliding in during a drag are
		// already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// scrollingOffset moves every row together; moveBy removes whole rows from it, so it
			// stays under one row height.
			float y = centerY + i * itemHeight + scrollingOffset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			canvas.drawText(text, centerX, y + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops scrolling parents from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			int itemHeight = itemHeight();
			// Integer division truncates toward zero: a 150px offset with 72px rows moves 2 items
			// and leaves 6px.
			int items = scrollingOffset / itemHeight;
			if (items != 0) {
				moveBy(items);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项
			if (Math.abs(scrollingOffset) > itemHeight() / 2) {
				// A positive offset (dragged down) goes to the previous item through moveBy.
				moveBy(scrollingOffset > 0 ? 1 : -1);
			}
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/** 向下拖items项（当前项减小），不循环时停在两端 */
	private void moveBy(int items) {
		// Dragging down (positive items) lowers the index, matching the smaller indexes drawn
		// above the centre.
		int target = currentItem - items;
		if (!isCyclic) {
			target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
		}
		// Removes the consumed distance even when clamping kept the index unchanged, so the
		// leftover offset stays under one row.
		scrollingOffset -= items * itemHeight();
		// In cyclic mode setCurrentItem wraps an out-of-range target.
		setCurrentItem(target);
	}
}
