/*
 * Clips the ImageView's normal drawing to a rounded rectangle with a 6dp corner radius, capped at
 * half the shorter side.
 */
package com.zenritec.mobile.widgets.roundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 裁出 6dp 圆角, 边长不足时为圆形
 */
public class RoundedImageView extends ImageView {
	private final float radius;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: at density 2 the radius is 12px, and a 20px by 40px view caps it at 10, giving
		// fully round ends.
		float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, r, r, Path.Direction.CW);
		// Save and restore keep the clip from affecting anything drawn after this view's content.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
