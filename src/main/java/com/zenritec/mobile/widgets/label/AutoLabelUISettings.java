/*
 * Holds the style for labels, copied field by field from a Builder; the final package-private
 * fields are read directly by Label and AutoLabelUI.
 */
package com.zenritec.mobile.widgets.label;

/**
 * AutoLabelUI 的标签样式设置, 由 Builder 生成。颜色、字号、图标都是资源 id。
 */
public class AutoLabelUISettings {
	/**
	 * A zero resource id means unset: Label skips the text colour, the text size and the
	 * unselected background when the matching id is 0.
	 */
	final int backgroundResource;
	final int iconCross;
	final boolean showCross;
	final boolean labelsClickables;
	final int textColor;
	final int textSize;
	final int labelPadding;

	private AutoLabelUISettings(Builder b) {
		backgroundResource = b.backgroundResource;
		iconCross = b.iconCross;
		showCross = b.showCross;
		labelsClickables = b.labelsClickables;
		textColor = b.textColor;
		textSize = b.textSize;
		labelPadding = b.labelPadding;
	}

	/**
	 * A fresh Builder has every id and the padding at 0, no cross and non-clickable labels; each
	 * build() call captures the values set so far.
	 */
	public static class Builder {
		private int backgroundResource;
		private int iconCross;
		private boolean showCross;
		private boolean labelsClickables;
		private int textColor;
		private int textSize;
		private int labelPadding;

		public Builder withBackgroundResource(int resId) {
			backgroundResource = resId;
			return this;
		}

		public Builder withIconCross(int drawableRes) {
			iconCross = drawableRes;
			return this;
		}

		public Builder withShowCross(boolean show) {
			showCross = show;
			return this;
		}

		public Builder withLabelsClickables(boolean clickable) {
			labelsClickables = clickable;
			return this;
		}

		public Builder withTextColor(int colorRes) {
			textColor = colorRes;
			return this;
		}

		public Builder withTextSize(int dimenRes) {
			textSize = dimenRes;
			return this;
		}

		/** 标签内边距, 单位 dp */
		public Builder withLabelPadding(int padding) {
			labelPadding = padding;
			return this;
		}

		public AutoLabelUISettings build() {
			return new AutoLabelUISettings(this);
		}
	}
}
