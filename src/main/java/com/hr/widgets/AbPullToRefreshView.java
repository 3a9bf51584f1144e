/*
 * Arranges a vertical LinearLayout of a header row, the inflated content containing an
 * AdapterView, and a footer row, and moves them all by changing only the header's top margin. At
 * rest the margin is -mHeight, which hides the header above the top. Pulling down raises the
 * margin toward 0 to reveal the header. Pulling up lowers it toward -2*mHeight, which shifts the
 * content up one more row so the footer can show. onInterceptTouchEvent picks which pull starts,
 * and onTouchEvent moves the margin and on release starts a refresh or load or springs back; the
 * caller ends the busy state with onHeaderRefreshFinish or onFooterLoadFinish.
 */
package com.hr.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。布局里放一个AdapterView（如GridView）作为子控件，
 * 构造时在最前面加入头部，布局加载完后在最后加入底部。
 * 头部用负的上边距藏在顶部之外，拉动时改变上边距露出头部或底部。
 */
public class AbPullToRefreshView extends LinearLayout {

	private HeaderView mHeaderView;
	private FooterView mFooterView;
	private AdapterView<?> mAdapterView;
	private int mHeight; // 头部、底部的高度
	private int mTouchSlop;
	private float mLastY;
	private int mPull; // 1：下拉头部，-1：上拉底部，0：无
	private boolean mHeaderRefreshing;
	private boolean mFooterLoading;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public AbPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// The minimum movement before a drag counts as a pull, scaled for the screen.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp rounded to pixels: at density 2, 60*2+0.5 truncates to 120.
		mHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
		mHeaderView = new HeaderView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		// A negative margin equal to its own height puts the header just above the visible area.
		lp.topMargin = -mHeight;
		// Index 0 makes the header the first child, ahead of anything inflated later.
		addView(mHeaderView, 0, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = new FooterView(getContext());
		// Appended after the inflated children, so it is the last child.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
		// If several AdapterView children exist, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener l) {
		mOnFooterLoadListener = l;
	}

	public void onHeaderRefreshFinish() {
		mHeaderRefreshing = false;
		mHeaderView.setState(false, false);
		// Returns to the resting margin, which hides the header again.
		setTopMargin(-mHeight);
	}

	public void onFooterLoadFinish() {
		mFooterLoading = false;
		mFooterView.setState(false, false);
		// Uses the same resting margin as after a refresh; the content shifts back down over the
		// footer.
		setTopMargin(-mHeight);
	}

	private int getTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		mHeaderView.setLayoutParams(lp);
	}

	private boolean isTop() {
		if (mAdapterView == null) {
			return false;
		}
		View first = mAdapterView.getChildAt(0);
		// A list with no children counts as at the top; otherwise the first row must be position 0
		// and not scrolled above the list's top padding.
		return first == null || (mAdapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mAdapterView.getPaddingTop());
	}

	private boolean isBottom() {
		if (mAdapterView == null) {
			return false;
		}
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// Mirrors isTop: an empty list counts as at the bottom; otherwise the last adapter item
		// must be visible and fully above the bottom padding.
		return last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// No pull can start while a refresh or load is running, so touches pass to the children.
		if (mHeaderRefreshing || mFooterLoading) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			// Cleared on each press so every gesture chooses its direction afresh.
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = e.getRawY() - mLastY;
			// A pull starts only past the touch slop, at the matching list edge, and when a
			// listener exists to handle it.
			if (deltaY > mTouchSlop && isTop() && mOnHeaderRefreshListener != null) {
				mPull = 1;
			} else if (deltaY < -mTouchSlop && isBottom() && mOnFooterLoadListener != null) {
				mPull = -1;
			}
			if (mPull != 0) {
				// Resets the reference point so the margin starts moving from here, not from the
				// press.
				mLastY = e.getRawY();
				// Returning true takes the rest of the gesture from the AdapterView and sends it
				// to onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mPull == 0) {
			// With no pull in progress, default handling applies.
			return super.onTouchEvent(e);
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Halving the finger movement makes the content move half as far as the finger: a
			// 100px drag changes the margin by 50px.
			int delta = (int) ((e.getRawY() - mLastY) / 2);
			mLastY = e.getRawY();
			int margin = getTopMargin() + delta;
			if (mPull == 1) {
				// A pull-down never goes above the resting position; a margin of 0 means the
				// header is fully shown and ready.
				margin = Math.max(margin, -mHeight);
				mHeaderView.setState(margin >= 0, false);
			} else {
				// A pull-up only goes below rest, and it is ready once the margin reaches
				// -2*mHeight, one extra row up.
				margin = Math.min(margin, -mHeight);
				mFooterView.setState(margin <= -2 * mHeight, false);
			}
			setTopMargin(margin);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release fires only if the threshold was reached; the margin then locks at the fully
			// revealed position until the finish call.
			if (mPull == 1 && getTopMargin() >= 0) {
				mHeaderRefreshing = true;
				mHeaderView.setState(false, true);
				setTopMargin(0);
				// The listener is non-null here because interception required it before setting
				// mPull.
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPull == -1 && getTopMargin() <= -2 * mHeight) {
				mFooterLoading = true;
				mFooterView.setState(false, true);
				setTopMargin(-2 * mHeight);
				mOnFooterLoadListener.onFooterLoad(this);
			} else {
				setTopMargin(-mHeight);
			}
			// Cleared so later events go to super.onTouchEvent until a new pull is intercepted.
			mPull = 0;
			break;
		}
		return true;
	}

	/** 头部、底部共用的一行：进度圈和提示文字 */
	private static class PullRow extends LinearLayout {
		protected ProgressBar mProgressBar;
		protected TextView mHint;

		PullRow(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			// A 30dp square progress bar, with the hint padded a third of that away from it.
			int size = (int) (30 * getResources().getDisplayMetrics().density);
			mProgressBar = new ProgressBar(context);
			// Hidden until a refresh or load is running.
			mProgressBar.setVisibility(View.GONE);
			addView(mProgressBar, new LayoutParams(size, size));
			mHint = new TextView(context);
			mHint.setPadding(size / 3, 0, 0, 0);
			addView(mHint);
		}
	}

	public static class HeaderView extends PullRow {
		HeaderView(Context context) {
			super(context);
			setState(false, false);
		}

		/**
		 * Refreshing takes precedence over ready: the spinner shows with the refreshing text;
		 * otherwise the hint says whether releasing would refresh.
		 */
		void setState(boolean ready, boolean refreshing) {
			mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			mHint.setText(refreshing ? "正在刷新..." : ready ? "松开刷新" : "下拉刷新");
		}

		/**
		 * Replaces the spinner drawable used while refreshing.
		 */
		public void setHeaderProgressBarDrawable(Drawable d) {
			mProgressBar.setIndeterminateDrawable(d);
		}
	}

	public static class FooterView extends PullRow {
		FooterView(Context context) {
			super(context);
			setState(false, false);
		}

		/**
		 * Same precedence as the header: loading first, then ready.
		 */
		void setState(boolean ready, boolean loading) {
			mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
			mHint.setText(loading ? "正在加载..." : ready ? "松开加载" : "上拉加载更多");
		}

		/**
		 * Replaces the spinner drawable used while loading.
		 */
		public void setFooterProgressBarDrawable(Drawable d) {
			mProgressBar.setIndeterminateDrawable(d);
		}
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		public void onFooterLoad(AbPullToRefreshView view);
	}
}
