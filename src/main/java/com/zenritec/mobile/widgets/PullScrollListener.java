package com.zenritec.mobile.widgets;

/**
 * ZoomHeaderScrollView 的滚动与下拉刷新回调
 */
public interface PullScrollListener {
	// 松手刷新
	void onRefresh();

	void onScroll(ZoomHeaderScrollView view, int l, int t, int oldl, int oldt);

	// 进入/离开顶部区域
	void onTop(int t);

	void outTop(int t);

	// 进入/离开底部区域
	void onBottom(int t);

	void outBottom(int t);

	// 滚动停止, t 为停止位置
	void onStop(int t);
}
