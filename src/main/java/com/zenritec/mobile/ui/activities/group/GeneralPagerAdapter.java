/*
 * Pager adapter over a list of ready-made Views, one page per added view. Adding or clearing
 * notifies the pager, and getItemPosition makes every old page count as gone.
 */
package com.zenritec.mobile.ui.activities.group;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播用：每页就是 addView 加入的那个 View
 */
public class GeneralPagerAdapter extends PagerAdapter {
	private final List<View> views = new ArrayList<View>();

	/**
	 * Appends a page at the end and makes the pager re-read its count.
	 */
	public void addView(View view) {
		views.add(view);
		notifyDataSetChanged();
	}

	public void clear() {
		views.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// Attaches the stored view itself, not a copy, and the view must not already have a
		// parent.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the page; the view stays in the list and can be attached again later.
		container.removeView((View) object);
	}

	/**
	 * clear 之后旧页面全部作废，让 ViewPager 重新取页
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
