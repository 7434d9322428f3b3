/*
 * Builds a label as a LinearLayout holding a padded TextView and, when enabled, a cross icon.
 * setup applies the settings once: text colour and size from resources, outer padding in dp, and a
 * state-list background.
 */
package com.zenritec.mobile.widgets.label;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * AutoLabelUI 里的一个标签: 文字 + 可选的删除叉。选中(setSelected(true))时为红色圆角底。
 */
public class Label extends LinearLayout {
	/**
	 * Public, so callers can style or read the text view directly.
	 */
	public TextView mTextView;

	public Label(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		mTextView = new TextView(context);
		int pad = dp(4);
		// The inner text padding is fixed at 8dp sideways and 4dp vertically, separate from the
		// settings padding around the whole label.
		mTextView.setPadding(pad * 2, pad, pad * 2, pad);
		addView(mTextView);
	}

	void setup(AutoLabelUISettings settings, String text) {
		mTextView.setText(text);
		if (settings.textColor != 0) {
			mTextView.setTextColor(getResources().getColor(settings.textColor));
		}
		if (settings.textSize != 0) {
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(settings.textSize));
		}
		int pad = dp(settings.labelPadding);
		setPadding(pad, pad, pad, pad);

		GradientDrawable selected = new GradientDrawable();
		selected.setColor(Color.RED);
		selected.setCornerRadius(dp(4));
		StateListDrawable bg = new StateListDrawable();
		// The selected state must come before the catch-all empty state, because a
		// StateListDrawable uses the first matching entry. Without a background resource, an
		// unselected label has no background.
		bg.addState(new int[]{android.R.attr.state_selected}, selected);
		if (settings.backgroundResource != 0) {
			bg.addState(new int[0], getResources().getDrawable(settings.backgroundResource));
		}
		setBackground(bg);

		// The cross is added only when showCross is set and the icon id is non-zero.
		if (settings.showCross && settings.iconCross != 0) {
			ImageView cross = new ImageView(getContext());
			cross.setImageResource(settings.iconCross);
			// Clicking the cross removes the whole label from its parent group without notifying
			// the label click listener.
			cross.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ViewGroup) getParent()).removeView(Label.this);
				}
			});
			addView(cross);
		}
	}

	public String getText() {
		return mTextView.getText().toString();
	}

	/**
	 * Truncates toward zero: 3dp at density 1.5 gives 4.5, returned as 4.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
