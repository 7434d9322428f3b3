/*
 * Draws a round check box on a Canvas and toggles it from click handling. The checked state lives
 * only in a field, and each change redraws through invalidate. The default size is 22dp, the
 * stroke is 1.5dp, and the tick is a two-segment path scaled to the circle's radius.
 */
package com.zenritec.mobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框: 点击切换选中, 选中为红底白勾, 未选中为灰色圆圈。
 * 只有用户点击才回调 OnCheckedChangeListener, setChecked 不回调(列表行复用时先 setChecked 再换 tag)。
 */
public class TouchCheckBox extends View {
	private boolean checked;
	private OnCheckedChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path tick = new Path();

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View view, boolean isChecked);
	}

	public TouchCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		listener = l;
	}

	@Override
	public boolean performClick() {
		setChecked(!checked);
		if (listener != null) {
			listener.onCheckedChanged(this, checked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (22 * getResources().getDisplayMetrics().density);
		// resolveSize keeps 22dp unless the parent's spec demands an exact size or caps the size
		// lower.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float stroke = getResources().getDisplayMetrics().density * 1.5f;
		// The radius is reduced by one stroke width so the stroked ring stays inside the view; a
		// 44px view at density 2 gives r = 22 - 3 = 19.
		float r = Math.min(cx, cy) - stroke;
		paint.setStrokeWidth(stroke);
		if (!checked) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.LTGRAY);
			canvas.drawCircle(cx, cy, r, paint);
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, r, paint);
		tick.reset();
		// The tick starts left of centre, drops to just below centre and rises to the upper right;
		// each point is a fraction of r, so the tick scales with the view.
		tick.moveTo(cx - r * 0.5f, cy);
		tick.lineTo(cx - r * 0.1f, cy + r * 0.4f);
		tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawPath(tick, paint);
	}
}
