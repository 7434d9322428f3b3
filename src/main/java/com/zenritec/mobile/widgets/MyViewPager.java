/*
 * Keeps horizontal swipes for the pager by stopping parent interception on touch down. It hands
 * the gesture back once the movement is more vertical than horizontal.
 */
package com.zenritec.mobile.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在竖向滚动容器里的 ViewPager: 横向滑动时不让父容器抢走手势, 竖向滑动时交还父容器
 */
public class MyViewPager extends ViewPager {
	private float downX, downY;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a move of 5px across and 20px down lets the parent take over the rest of
			// the gesture.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
