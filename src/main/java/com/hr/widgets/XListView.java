/*
 * Extends ListView with a pull-down header and a load-more footer, both built in code. The
 * header's inner container grows by 1/1.8 of finger movement. Released past 60dp it starts a
 * refresh and holds at 60dp until stopRefresh collapses it. The footer shows only when load-more
 * is enabled; it starts loading on a tap or when the list scrolls to its end, until stopLoadMore
 * resets it. The view is its own scroll listener and forwards events to the one set through
 * setOnScrollListener.
 */
package com.hr.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 构造时加入自己唯一的头部（下拉刷新），第一次setAdapter时加入底部（查看更多）。
 * 头部占列表位置0，所以调用者的数据下标是position-1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger movement is divided by this: a 180px drag grows the header by 100px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉距离与头部高度之比

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener; // 调用者的滚动监听
	/**
	 * Last scroll state, so auto-load fires only while the list is scrolling, not on layout.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no gesture is in progress; it resets on up and cancel.
	 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderContainer;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Makes sure the footer is added only once, on the first setAdapter.
	 */
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private int dp(int v) {
		// Converts dp to pixels with rounding: 60dp at density 1.5 gives 90.5, truncated to 90.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void initWithContext(Context context) {
		// Calls super directly because this class's own setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);
		mHeaderHeight = dp(60);

		// 头部：外层高度随下拉变化，内容贴底
		LinearLayout header = new LinearLayout(context);
		header.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// Starts at height 0, so the header takes no space until pulled.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		// The content keeps a fixed 60dp height, and the container's BOTTOM gravity holds it at
		// the lower edge while only part is revealed.
		mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress,
				new LinearLayout.LayoutParams(dp(30), dp(30)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(dp(10), 0, 0, 0);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		// Not selectable, and added in the constructor so it sits at position 0 ahead of any
		// headers the caller adds.
		addHeaderView(header, null, false);

		// 底部：未开启加载更多时内容隐藏
		mFooterView = new LinearLayout(context);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp(50)));
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress,
				new LinearLayout.LayoutParams(dp(24), dp(24)));
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterHint.setPadding(dp(8), 0, 0, 0);
		mFooterContent.addView(mFooterHint);
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在调用者已加入的底部之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the content's size.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			// Without a click listener, taps on the footer no longer start a load.
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears any stale loading flag and text.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新时间：" + time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Collapses the header fully.
			setHeaderHeight(0);
			setHeaderState(false);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener instead of replacing this view, which must stay registered
		// to drive auto-load.
		mScrollListener = l;
	}

	private void startLoadMore() {
		// Guards against repeated triggers while a load runs, such as many onScroll calls at the
		// end.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? "正在加载..." : "查看更多");
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer
				.getLayoutParams();
		// Negative heights from upward drags are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	/** ready为true时松手即刷新 */
	private void setHeaderState(boolean ready) {
		// A running refresh keeps the spinner whatever ready says.
		if (mPullRefreshing) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(ready ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose down event never reached here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only while the top of the list shows, and once open it follows
			// drags both down and up.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				// Ready once the container is taller than the 60dp content.
				setHeaderState(getHeaderHeight() > mHeaderHeight);
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Every action other than down and move, including up and cancel, ends the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// A refresh starts only if none is running and the header was pulled past its full
				// height.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(false);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Holds at full height while refreshing and otherwise collapses, so a release
				// below the threshold just closes the header.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			break;
		}
		// super still handles scrolling and item clicks for every event.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored before forwarding so onScroll can check it.
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		// 用户滑到底部（底部可见）时自动加载更多
		if (mEnablePullLoad && mScrollState != SCROLL_STATE_IDLE
				&& totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Reached only when the scroll is not idle, the adapter has items and the last
			// position (counting header and footer) is visible; startLoadMore ignores the call
			// while a load runs.
			startLoadMore();
		}
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		/**
		 * Called when a pull-down is released past the threshold; the caller ends it with
		 * stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called after a footer tap or on reaching the end; the caller ends it with stopLoadMore.
		 */
		public void onLoadMore();
	}
}
