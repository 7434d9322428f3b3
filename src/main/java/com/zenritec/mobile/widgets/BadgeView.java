/*
 * Styles a TextView as a count badge with centred single-line text, a minimum size of 16dp square
 * and 4dp side padding. It falls back to 10sp white text on a red background with 8dp rounded
 * corners. Each fallback applies only when the layout did not set that attribute.
 */
package com.zenritec.mobile.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 数量角标: 放在目标控件角上, 红底白字的圆角小标, 文字即数量
 */
public class BadgeView extends TextView {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setMinWidth((int) (16 * density));
		setMinHeight((int) (16 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		// The raw AttributeSet must be non-null, and a textSize that comes only from a style is
		// not seen here, so it is replaced by 10sp.
		if (attrs.getAttributeValue(ANDROID_NS, "textSize") == null) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}
		if (attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
			setTextColor(Color.WHITE);
		}
		if (getBackground() == null) {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.RED);
			bg.setCornerRadius(8 * density);
			setBackground(bg);
		}
	}
}
