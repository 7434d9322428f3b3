/*
 * Measures the height from the width and a stored width-to-height ratio; until both ratio values
 * are positive, it measures like a plain ImageView.
 */
package com.zenritec.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按设定的图片宽高比例测量的 ImageView: 宽度随布局, 高度 = 宽度 * imageHeight / imageWidth
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth <= 0 || imageHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = imageWidth;
		}
		// Example: width 360 with an image of 750 by 400 gives 360 * 400 / 750 = 192; integer
		// division rounds down.
		setMeasuredDimension(width, width * imageHeight / imageWidth);
	}
}
