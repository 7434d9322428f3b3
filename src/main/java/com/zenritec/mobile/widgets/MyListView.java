/*
 * Drives pull-to-refresh through a four-state machine in onTouchEvent. The header is hidden by a
 * top padding equal to minus its own measured height. While the first visible item is index 0,
 * dragging down shrinks that negative padding so the header slides in. The list stays in the
 * refreshing state, ignoring pulls, until onRefreshComplete.
 */
package com.zenritec.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 ListView。
 * 顶部固定有一个刷新头(header, 所以行的 position 比数据下标大 1), 平时隐藏;
 * 在第一行可见时下拉把它拉出, 拉过头部高度后松手即回调 OnRefreshListener.onRefresh,
 * 数据加载完后调用 onRefreshComplete 收起。
 * 滚动监听由调用方自己设置, 调用方在 onScroll 里把 firstVisibleItem 传给 setFirstItemIndex。
 */
public class MyListView extends ListView {
	private static final int RATIO = 3; // 下拉距离的阻尼比例
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private final LinearLayout header;
	private final ProgressBar progressBar;
	private final TextView tipTextView;
	private final int headerHeight;
	private int state;
	private int firstItemIndex;
	private int startY = -1;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tipTextView = new TextView(context);
		tipTextView.setPadding(pad, pad, pad, pad);
		header.addView(progressBar);
		header.addView(tipTextView);
		// measure(0, 0) passes UNSPECIFIED for both sides, so the header reports its natural
		// height before any layout; that height sets the hidden offset.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setState(DONE);
	}

	public void setFirstItemIndex(int index) {
		firstItemIndex = index;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = firstItemIndex == 0 ? y : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Anchors on the first move that finds the list at its top, so a drag that scrolls
				// the list up to the top can then go on to pull the header.
				if (startY < 0 && firstItemIndex == 0) {
					startY = y;
				}
				// Example: with headerHeight 60, a 240px drag gives a pull of 80, which enters the
				// release state with a top padding of 20; a 90px drag gives a pull of 30 and a
				// padding of -30.
				int pull = startY < 0 ? 0 : (y - startY) / RATIO;
				if (pull > 0) {
					setState(pull > headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					header.setPadding(0, pull - headerHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
				break;
			// A cancel counts as a release, so an interrupted drag past the threshold still starts
			// a refresh.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Only DONE and REFRESHING set the padding here; during a pull, the move handler sets it.
	 */
	private void setState(int newState) {
		state = newState;
		progressBar.setVisibility(newState == REFRESHING ? VISIBLE : GONE);
		tipTextView.setText(newState == RELEASE_TO_REFRESH ? "松开刷新"
				: newState == REFRESHING ? "正在刷新..." : "下拉刷新");
		if (newState == DONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (newState == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}
}
