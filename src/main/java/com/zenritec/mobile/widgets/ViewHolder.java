/*
 * Caches child view lookups for a list row in a SparseArray kept as the row's tag, so repeated
 * binding skips findViewById.
 */
package com.zenritec.mobile.widgets;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存: 查找过的子控件存在行 View 的 tag (SparseArray) 里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		// The row's tag must be unused or already hold this cache, because any other tag object
		// fails this cast.
		SparseArray<View> views = (SparseArray<View>) view.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			view.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = view.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
