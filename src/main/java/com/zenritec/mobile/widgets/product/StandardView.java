/*
 * A TextView tag that holds a NORMAL or SELECTED status and an index assigned by its container;
 * SetStatus keeps the text color and the view's selected state in step with the stored status.
 */
package com.zenritec.mobile.widgets.product;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenritec.mobile.R;

/**
 * Title：商品详细页--规格值按钮控件
 * <P>
 * Description：商品详细页--规格值按钮控件。
 */
public class StandardView extends TextView {
	
	private Context mContext;
	
	/**
	 * 普通状态
	 */
	public final static int NORMAL = 0;
	
	/**
	 * 选中状态
	 */
	public final static int SELECTED = 1;
	
	/**
	 * 标签的状态，0为普通，1为选中
	 */
	private int status;
	
	/**
	 * 标签的下标
	 */
	private int index;
	
	public StandardView(Context context) {
		super(context);
		mContext = context;
		
		init();
	}

	public StandardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		init();
	}

	public StandardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		init();
	}
	
	private void init() {
		status = NORMAL;
		index = 0;
		
		Resources resources = mContext.getResources();
		// Each tag starts with the standard_bg drawable, 16 sp black text, status NORMAL and index
		// 0.
		Drawable drawable = resources.getDrawable(R.drawable.standard_bg);
		setTextSize(16);
		setBackground(drawable);
		setTextColor(Color.BLACK);
	}
	
	public int GetStatus() {
		return status;
	}
	
	public void SetStatus(int _status) {
		status = _status;
		// NORMAL gives black text and clears selected; SELECTED gives white text and sets
		// selected; any other value is only stored.
		if (_status == NORMAL) {
			setTextColor(Color.BLACK);
			setSelected(false);
		} else if (_status == SELECTED) {
			setTextColor(Color.WHITE);
			setSelected(true);
		}
	}
	
	public int GetIndex() {
		return index;
	}
	
	/**
	 * The container sets this to the tag's position in its data list so a click can find the
	 * matching value.
	 */
	public void SetIndex(int _index) {
		index = _index;
	}
}
