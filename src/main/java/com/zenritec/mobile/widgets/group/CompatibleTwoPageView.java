/*
 * Stacks two full-size child pages vertically and moves between them by animating its own scrollY;
 * the page field records which page is current. A vertical drag is intercepted only when the
 * current page's content is at its edge in the drag direction. onTouchEvent then follows the
 * finger, and on release snapTo animates to the chosen page. setSnapPages must be called first,
 * because the pages supply the edge checks.
 */
package com.zenritec.mobile.widgets.group;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的详情容器。两页各占满本控件, 竖向叠放, 本控件用 scrollY 在两页间切换:
 * 第一页滚到底后继续上拉, 第二页在顶部时继续下拉, 都会带动整个容器;
 * 松手时拉过 1/6 高度就切到另一页, 否则弹回。换页后回调 onSnapedCompleted:
 * 1 表示到了底部页(第二页), -1 表示回到顶部页(第一页)。
 */
public class CompatibleTwoPageView extends ViewGroup {
	private McoySnapPage topPage;
	private McoySnapPage bottomPage;
	private PageSnapedListener snapListener;
	private int page; // 0 第一页, 1 第二页
	private boolean canGotop = true;
	private float downX, downY, lastY;
	private final int touchSlop;
	private ObjectAnimator animator;

	public interface McoySnapPage {
		View getRootView();

		boolean isAtTop();

		boolean isAtBottom();
	}

	public interface PageSnapedListener {
		void onSnapedCompleted(int direction);
	}

	public CompatibleTwoPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Replaces any previous children; the top page is added first, so it sits at child index 0,
	 * which onLayout places at y 0.
	 */
	public void setSnapPages(McoySnapPage top, McoySnapPage bottom) {
		topPage = top;
		bottomPage = bottom;
		removeAllViews();
		addView(top.getRootView());
		addView(bottom.getRootView());
	}

	public void setPageSnapListener(PageSnapedListener l) {
		snapListener = l;
	}

	/** 回到第一页; setCanGotop(false) 期间不生效(第二页的回顶动画逐帧调用时只执行第一次) */
	public void goTop() {
		if (canGotop) {
			snapTo(0);
		}
	}

	public void setCanGotop(boolean can) {
		canGotop = can;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i * height to (i + 1) * height, so scrollY 0 shows the first page and
			// scrollY equal to the height shows the second.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// After a size change, the scroll is realigned to the current page, because the old
		// scrollY was based on the old height.
		if (changed) {
			scrollTo(0, page * height);
		}
	}

	// 页内的 ScrollView 拖动时会请求父控件不拦截, 这里不听, 以便滚到页尾后接着拉动本控件
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (topPage == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The gesture is claimed only past the slop, when more vertical than horizontal, and
			// toward the other page: upward on page 0 with its content at the bottom, or downward
			// on page 1 with its content at the top.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
					&& (page == 0 ? dy < 0 && topPage.isAtBottom() : dy > 0 && bottomPage.isAtTop())) {
				lastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = getScrollY() + (int) (lastY - ev.getY());
			// Clamped to 0..height, so the container never scrolls beyond either page.
			scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: at height 1200 on page 0, a release at scrollY 250 has moved more than 200
			// and switches pages; a release at 150 snaps back.
			int moved = Math.abs(getScrollY() - page * getHeight());
			snapTo(moved > getHeight() / 6 ? 1 - page : page);
			break;
		}
		return true;
	}

	private void snapTo(int target) {
		if (animator != null) {
			animator.cancel();
		}
		// Any running animation is cancelled first, so two animators never drive scrollY; page and
		// the listener update as soon as the animation starts.
		animator = ObjectAnimator.ofInt(this, "scrollY", target * getHeight()).setDuration(300);
		animator.start();
		if (target != page) {
			page = target;
			if (snapListener != null) {
				snapListener.onSnapedCompleted(target == 1 ? 1 : -1);
			}
		}
	}
}
