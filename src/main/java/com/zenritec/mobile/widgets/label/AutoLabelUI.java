/*
 * Lays out labels left to right and wraps them into rows, with an 8dp gap between labels and
 * between rows. One flow routine does the row arithmetic for both measuring and layout, so the
 * measured height matches where children are placed.
 */
package com.zenritec.mobile.widgets.label;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云: 标签从左到右排列, 一行放不下就换行。标签可点击时回调 OnLabelClickListener。
 */
public class AutoLabelUI extends ViewGroup {
	/**
	 * The default style is all zeros with non-clickable labels; setSettings affects only labels
	 * added afterwards, because clickability is wired in addLabel.
	 */
	private AutoLabelUISettings settings = new AutoLabelUISettings.Builder().build();
	private OnLabelClickListener labelClickListener;
	private final int gap;

	public interface OnLabelClickListener {
		void onClickLabel(Label labelClicked);
	}

	public AutoLabelUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setSettings(AutoLabelUISettings settings) {
		this.settings = settings;
	}

	public void setOnLabelClickListener(OnLabelClickListener l) {
		labelClickListener = l;
	}

	/** 添加一个标签; tag 为空时以文字作为标签的 tag */
	public void addLabel(String text, String tag) {
		final Label label = new Label(getContext(), null);
		label.setup(settings, text);
		label.setTag(TextUtils.isEmpty(tag) ? text : tag);
		if (settings.labelsClickables) {
			label.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (labelClickListener != null) {
						labelClickListener.onClickLabel(label);
					}
				}
			});
		}
		addView(label);
	}

	public void clear() {
		removeAllViews();
	}

	public Label getLabel(int position) {
		// Children are assumed to be Labels; any other child fails this cast, here and in
		// getLabels.
		return (Label) getChildAt(position);
	}

	public List<Label> getLabels() {
		List<Label> labels = new ArrayList<Label>();
		for (int i = 0; i < getChildCount(); i++) {
			labels.add((Label) getChildAt(i));
		}
		return labels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(
				width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the content width as an upper bound and an unbounded height, so it
			// measures to fit its text.
			getChildAt(i).measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l, true);
	}

	/** 按行排列子控件, layout 为 true 时放置它们; 返回所需的总高度 */
	private int flow(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// A label moves to a new row only if the current row already holds one, so a label
			// wider than the row still gets its own row. Example: width 300, no padding, gap 8 and
			// three 100px labels give x = 0 and 108; at 216, 216 + 100 > 300 wraps the third.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
		// With no visible children, the total height is just the top and bottom padding.
		return y + rowHeight + getPaddingBottom();
	}
}
