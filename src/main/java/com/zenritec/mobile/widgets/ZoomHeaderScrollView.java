/*
 * A ScrollView with a pull-down header that stretches as the user drags from the top and starts a
 * refresh when released far enough. It wraps all content in a vertical LinearLayout placed under
 * the header. Touches pass through onInterceptTouchEvent into onTouchEvent, which moves a state
 * machine from DONE to PULL, then RELEASE, then REFRESHING, and resizes the header; resetHeader
 * applies each state's text, height and progress bar. Scroll changes drive edge callbacks in
 * whereami and a delayed handler message that detects when scrolling has stopped. Callers must
 * call onRefreshComplete after a refresh to return to DONE.
 */
package com.zenritec.mobile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.utils.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * 有放大缩小效果的下拉刷新头部ScrollView
 */
public class ZoomHeaderScrollView extends ScrollView {
	private Context _context;
	/**
	 * These defaults apply only without XML attributes; with attributes, missing values fall back
	 * to 100 and 200 instead.
	 */
	private float _headerMinHeight = 200.0f;
	private float _headerMaxHeight = 300.0f;
	private int _headerTextColor;
	// 释放开始刷新
	private final static int STATE_RELEASETOREFRESH = 0;
	// 下拉状态
	private final static int STATE_PULLTOREFRESH = 1;
	// 正在刷新
	private final static int STATE_REFRESHING = 2;
	// 刷新完毕
	private final static int STATE_DONE = 3;
	private int state = STATE_DONE;

	/**
	 * Finger travel is divided by this before use, so 90 px of drag counts as 30 px, which is the
	 * refresh threshold.
	 */
	private static final int RATIO = 3; // 下拉距离的阻尼比例

	private TextView header_stv;
	private FrameLayout header;

	private LinearLayout top_container;
	private LinearLayout container;

	/**
	 * Zero means no pull is in progress; both the UP and MOVE branches check it.
	 */
	private int startY = 0; // 下拉起始位置
	private boolean isback;
	/**
	 * While true, onScrollChanged pins the scroll at 0, so a drag stretches the header instead of
	 * scrolling the content.
	 */
	private boolean pulling = true;
	private GestureDetector mGestureDetector;
	private ProgressBar header_progressBar;
	private int unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(0,
			MeasureSpec.UNSPECIFIED);
	private int header_height = 0;

	private ViewGroup.LayoutParams _headerLayoutParams;

	/**
	 * Set once, on the first layout, and used for bottom detection.
	 */
	private int height = 0;// 滚动容器高度
	/**
	 * Updated by the handler after each delayed message, then compared with the next message's
	 * scroll value.
	 */
	private int lastY = 0;// 最后停留位置
	private int scrollOffset = 0;
	private boolean onTop = true;
	private boolean onBottom = true;
	private boolean onStop = true;// 是否已停止滚动
	private static final int DEFAULT_ADVANCE_GAP = 150;
	/**
	 * Distance in pixels before an edge at which onTop or onBottom fires; the first layout caps it
	 * at a fifth of the view height.
	 */
	private int advance_gap = DEFAULT_ADVANCE_GAP;// 提前滚动信号
	/**
	 * Height of the single direct child, top_container, refreshed on every layout after the first.
	 */
	private int tall = 0;// 总高度
	// 暴露实现
	private PullScrollListener listener = null;
	private String _headerStatePull = "";
	private String _headerStateRelease = "松手更新";
	private String _headerStateLoading = "正在更新";
	private String _headerStateDone = "";

	public ZoomHeaderScrollView(Context context) {
		super(context);

		init(context, null);
	}

	public ZoomHeaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public ZoomHeaderScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		// In edit mode no header or container is built, so addView falls through to ScrollView.
		if (isInEditMode()) {
			return;
		}

		mGestureDetector = new GestureDetector(context, new YScrollDetector());

		_context = context;

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.ZoomHeadView);
			_headerMinHeight = ta.getDimension(R.styleable.ZoomHeadView_zoomHeaderHeight, 100.0f);
			_headerMaxHeight = ta.getDimension(R.styleable.ZoomHeadView_zoomHeaderMaxHeight, 200.0f);
			ta.recycle();

		}

		header = (FrameLayout) ViewUtil.viewById(_context,
				R.layout.zoom_list_header);
		header_stv = (TextView) header.findViewById(R.id.common_pull_header_state);
		header_progressBar = (ProgressBar) header
				.findViewById(R.id.xlistview_header_progressbar);
		header.invalidate();

		top_container = new LinearLayout(_context);
		top_container.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		top_container.setOrientation(LinearLayout.VERTICAL);
		top_container.setGravity(Gravity.CENTER_HORIZONTAL);
		// container is still null here, so this call reaches super and makes top_container the
		// ScrollView's only child.
		this.addView(top_container);

		top_container.addView(header);

		// Relies on top_container having assigned layout params to header when it was added just
		// above.
		_headerLayoutParams = header.getLayoutParams();
		_headerLayoutParams.height = (int) _headerMinHeight;
		header.setLayoutParams(_headerLayoutParams);

		container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);

		// Once container is non-null, every later addView, including children inflated from XML,
		// lands in container below the header.
		top_container.addView(container);

	}

	/*
	 * 如果在onInterceptTouchEvent不拦截任何Touch事件,则其子组件能够接受Touch事件
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent motionevent) {

		// A pull can begin only on a down event while not refreshing and with the content scrolled
		// fully to the top.
		if (refreshable) {
			if (motionevent.getAction() == MotionEvent.ACTION_DOWN
					&& state != STATE_REFRESHING && scrollOffset == 0) {
				startY = (int) motionevent.getY();
			}
		}

		// Runs the pull state machine on every event that passes here, including those bound for
		// children.
		onTouchEvent(motionevent);

		// Intercepts only when ScrollView would and the gesture detector reports a mainly vertical
		// scroll.
		return super.onInterceptTouchEvent(motionevent)
				&& mGestureDetector.onTouchEvent(motionevent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		Log.v("test2", "B:" + ev.getAction());

		if (refreshable) {
			Log.v("testx", "a" + state);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// Releasing after a pull started: RELEASE becomes REFRESHING and notifies the
				// listener, PULL returns to DONE, and other states stay as they are.
				if (startY != 0) {
					switch (state) {
					case STATE_RELEASETOREFRESH:
						state = STATE_REFRESHING;
						resetHeader();
						onRefresh();

						break;
					case STATE_PULLTOREFRESH:
						state = STATE_DONE;
						resetHeader();

						break;
					}
					isback = false;
					startY = 0;

				}
				// Cleared so that later scrolling is no longer pinned to the top.
				pulling = false;
				break;

			case MotionEvent.ACTION_MOVE:

				onStop = false;

				// Moves are ignored during a refresh, when the content is scrolled, or when no
				// pull start was recorded.
				if (state == STATE_REFRESHING || scrollOffset != 0 || startY <= 0) {
					break;
				}

				int tempY = (int) ev.getY();
				switch (state) {
				case STATE_RELEASETOREFRESH:
					pulling = true;

					scrollTo(0, 0); // 还原位置

					if (tempY < startY) {
						state = STATE_DONE;
						resetHeader();
					} else if ((tempY - startY) / RATIO < 30) {
						state = STATE_PULLTOREFRESH;
						resetHeader();

					}

					break;
				case STATE_PULLTOREFRESH:
					pulling = true;

					scrollTo(0, 0); // 还原位置

					if (tempY <= startY) {
						state = STATE_DONE;
						resetHeader();
					} else if ((tempY - startY) / RATIO >= 30) {
						state = STATE_RELEASETOREFRESH;
						isback = true;
						resetHeader();
					}

					break;
				case STATE_DONE:
					// Moving down or holding still starts a pull; moving up clears startY, so the
					// rest of the gesture scrolls normally.
					if (tempY >= startY) {
						state = STATE_PULLTOREFRESH;
						resetHeader();
						pulling = true;

					} else {
						startY = 0;
					}
					break;
				}

				if (pulling) {
					if (state == STATE_PULLTOREFRESH
							|| state == STATE_RELEASETOREFRESH) {
						// Height is the minimum plus the damped distance, capped at the maximum;
						// with min 100 and max 200, a 150 px drag gives 150, and a 400 px drag
						// gives 233, capped to 200.
						int h = (int) (_headerMinHeight + (tempY - startY)
								/ RATIO);
						_headerLayoutParams.height = (h > _headerMaxHeight ? (int) _headerMaxHeight
								: h);
						header.setLayoutParams(_headerLayoutParams);

					}

				}

				break;
			}
		}

		// Always delegates, so normal ScrollView scrolling still happens.
		return super.onTouchEvent(ev);
	}

	// 触发刷新接口
	private void onRefresh() {

		if (listener != null) {
			listener.onRefresh();
		}
	}

	/**
	 * Must be called after the listener's refresh finishes: it restores DONE, the minimum header
	 * height, a hidden progress bar and the top scroll position.
	 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		resetHeader();
		this.invalidate();
		this.scrollTo(0, 0);
	}

	/**
	 * REFRESHING and DONE both shrink the header back to its minimum height; the pull states leave
	 * the height to onTouchEvent.
	 */
	private void resetHeader() {
		Log.v("test1", state + "->");

		switch (state) {
		case STATE_RELEASETOREFRESH:
			header_stv.setText(_headerStateRelease);

			break;

		case STATE_PULLTOREFRESH:

			header_stv.setText(_headerStatePull);

			if (isback) {
				isback = false;

			}

			break;

		case STATE_REFRESHING:
			_headerLayoutParams.height = (int) _headerMinHeight;
			header.setLayoutParams(_headerLayoutParams);

			header_stv.setText(_headerStateLoading);
			header_progressBar.setVisibility(View.VISIBLE);

			break;

		case STATE_DONE:

			header_stv.setText(_headerStateDone);
			_headerLayoutParams.height = (int) _headerMinHeight;
			header.setLayoutParams(_headerLayoutParams);

			header_progressBar.setVisibility(View.INVISIBLE);

			break;
		}
	}

	/** 辅助addView转发 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// container is null only while init runs, so init's own addView call reaches ScrollView
		// itself.
		if (container == null) {
			super.addView(child, index, params);
		} else {
			container.addView(child, index, params);
		}
	}

	/** 辅助addView转发 */
	@Override
	public void addView(View child, int index) {
		if (container == null) {
			super.addView(child, index);
		} else {
			container.addView(child, index);
		}
	}

	/** 辅助addView转发 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (container == null) {
			super.addView(child, params);
		} else {
			container.addView(child, params);
		}
	}

	/** 辅助addView转发 */
	@Override
	public void addView(View child) {
		if (container == null) {
			super.addView(child);
		} else {
			container.addView(child);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		// The touch logic reads scrollOffset to decide whether the content is at the top.
		scrollOffset = t;

		if (pulling) {
			// While pulling, any scroll is undone so the content stays in place.
			this.scrollTo(0, 0);
		}

		if (listener != null) {
			listener.onScroll(this, l, t, oldl, oldt);
		}

		// Posts (t, oldt) after 100 ms; the handler reports a stop when t matches the lastY it
		// stored previously.
		handler.sendMessageDelayed(handler.obtainMessage(0, t, oldt), 100);

		whereami(t);
	}

	/**
	 * Callbacks fire only on transitions, and the flags change only when a listener is set; both
	 * flags start true, so the first transitions reported are outTop and outBottom.
	 */
	private void whereami(int t) {
		// 是否顶部
		if (t <= advance_gap) {
			if (!onTop) {
				if (listener != null) {
					onTop = true;
					listener.onTop(t);
				}
			}
		} else if (onTop) {
			if (listener != null) {
				onTop = false;
				listener.outTop(t);
			}
		}
		// 是否底部
		if ((tall - t - height) <= advance_gap) {

			if (!onBottom) {
				if (listener != null) {
					onBottom = true;
					listener.onBottom(t);
				}
			}
		} else if (onBottom) {
			if (listener != null) {
				onBottom = false;
				listener.outBottom(t);
			}
		}
	}

	/** 滚动到底部，滚动到头信号提前时距，默认150 */
	public void setAdvanceGap(final int gap) {
		advance_gap = gap;
	}

	/** 滚动到底部，滚动到头信号提前时距，默认150 */
	public int getAdvanceGap() {
		return advance_gap;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// On first layout, a height of 500 gives a gap of min(150, 100) = 100; later layouts
		// record the content height and re-check the edges at lastY.
		if (height == 0) {
			height = getHeight();
			/** 初始化的高度调整 */
			advance_gap = Math.min(advance_gap, height / 5);
		} else {
			tall = getChildAt(0).getHeight();
			whereami(lastY);
		}
	}

	public void setInfo(String p) {
	}

	public void setInfoVisible(int visible) {
	}

	/**
	 * 处理刷新信号
	 */
	private boolean refreshable = true;

	/** 使用刷新 */
	public void setScrollPullListener(PullScrollListener lis) {
		listener = lis;
		// Setting a listener also turns refresh handling back on.
		refreshable = true;
	}

	// 避免内存泄露
	private static class ScrollHandler extends Handler {
		/**
		 * A weak reference, so pending delayed messages do not keep the view alive.
		 */
		WeakReference<ZoomHeaderScrollView> scroll_weak;

		public ScrollHandler(ZoomHeaderScrollView scroll) {
			scroll_weak = new WeakReference<ZoomHeaderScrollView>(scroll);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ZoomHeaderScrollView scroll = scroll_weak.get();
			if (scroll != null) {
				// onStop fires once per scroll burst, when a message's posted offset equals the
				// position stored by the previous message; moving again clears onStop in
				// ACTION_MOVE.
				if (!scroll.onStop && (msg.arg1 == scroll.lastY)) {
					scroll.onStop = true;
					if (scroll.listener != null) {
						scroll.listener.onStop(msg.arg1);
					}
				}
				scroll.lastY = scroll.getScrollY();
			}

		}
	}

	private ScrollHandler handler = new ScrollHandler(this);

	/** 手势探测器 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {// 拖动 返回true触发

			// Returning true when vertical motion dominates is what lets onInterceptTouchEvent
			// take vertical drags from children.
			return (Math.abs(distanceY) > Math.abs(distanceX));
		}
	}

}
