/*
 * Loads a topic item's picture through the given ImageLoader and stores the item's link as the
 * view's tag. It takes its click listener from the home tab fragment attached to the activity.
 */
package com.zenritec.mobile.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenritec.mobile.entities.AppHomeTopic;
import com.zenritec.mobile.ui.activities.TabHomeFragMent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页专题图片: 显示专题项的图片, 点击时按专题项的 link 跳转(交给首页的链接点击处理)
 */
public class TopicImageView extends ImageView {

	public TopicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void displayImage(AppHomeTopic.UrlModel model, DisplayImageOptions options, ImageLoader loader) {
		loader.displayImage(model.pic, this, options);
		setTag(model.link);
		// The context must be a FragmentActivity; if no matching fragment is attached, the view
		// keeps its previous listener.
		for (Fragment f : ((FragmentActivity) getContext()).getSupportFragmentManager().getFragments()) {
			if (f instanceof TabHomeFragMent) {
				setOnClickListener(((TabHomeFragMent) f).getOnWebClickListener());
			}
		}
	}
}
