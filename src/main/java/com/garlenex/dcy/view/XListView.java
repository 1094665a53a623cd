/*
 * Adds a pull-down header and a tap-to-load footer to a ListView. A negative top padding equal to
 * the header's measured height hides it. Dragging down while the first item is visible shrinks
 * that padding by the pulled distance, and releasing past the full height starts a refresh through
 * onRefresh. The footer stays hidden until setPullLoadEnable(true) and calls onLoadMore on tap.
 * Each busy state blocks repeats until the caller ends it with stopRefresh or stopLoadMore.
 */
package com.garlenex.dcy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlenex.dcy.R;

/**
 * 下拉刷新、点击底部加载更多的ListView，头部在第0个位置
 */
public class XListView extends ListView {
	private View mHeaderView;
	private TextView mHeaderHint, mHeaderTishi, mHeaderTime;
	private int mHeaderHeight;
	private TextView mFooterView;
	private float mLastY;
	/**
	 * Accumulated drag in pixels, never below 0; a release refreshes only when this exceeds
	 * mHeaderHeight.
	 */
	private float mPulled; // 头部被拉出的高度
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private IXListViewListener mListViewListener;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
		mHeaderTishi = (TextView) mHeaderView.findViewById(R.id.xlistview_header_tishi);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Measured before layout with unspecified specs, so its height is known for the hiding
		// padding.
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		// The header starts hidden and is added only after its padding is set.
		resetHeader();
		addHeaderView(mHeaderView);

		mFooterView = (TextView) View.inflate(context, R.layout.xlistview_footer, null);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading, or while loading is disabled, are ignored.
				if (mEnablePullLoad && !mPullLoading) {
					mPullLoading = true;
					mFooterView.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onLoadMore();
					}
				}
			}
		});
		addFooterView(mFooterView);
		// The footer starts hidden until callers enable loading.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 没有更多数据时隐藏底部
	 */
	public void hintFoot() {
		setPullLoadEnable(false);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a drag in progress is left untouched.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeader();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	public void setRefreshTishi(String tishi) {
		mHeaderTishi.setText(tishi);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void resetHeader() {
		mPulled = 0;
		// A padding of minus the header height moves the header fully above the list top.
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		mHeaderHint.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement since the last event, positive downward. For example, with a header 100
			// high, drags of 60 then 50 give mPulled 110 and a top padding of 10, and the hint
			// switches to release.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// An upward move changes the header only while it is partly out; from mPulled 0 the
			// move just scrolls the list.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (mPulled > 0 || deltaY > 0)) {
				mPulled = Math.max(0, mPulled + deltaY);
				mHeaderView.setPadding(0, (int) mPulled - mHeaderHeight, 0, 0);
				mHeaderHint.setText(mPulled > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
			}
			break;
		default: // 松开
			// Any action other than down or move counts as a release, including cancel. Past the
			// header height a refresh starts and the header stays at its pulled position.
			// Otherwise the header snaps back hidden unless a refresh is already running.
			if (mEnablePullRefresh && !mPullRefreshing && mPulled > mHeaderHeight) {
				mPullRefreshing = true;
				mHeaderHint.setText("正在刷新...");
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				resetHeader();
			}
			break;
		}
		// Every event is passed on, so the list keeps its normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}
}
