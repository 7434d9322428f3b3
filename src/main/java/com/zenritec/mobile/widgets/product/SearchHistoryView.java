/*
 * A ViewGroup that turns a list of strings into clickable single-line TextView tags, each given
 * one of four background drawables, and lays them out left to right, wrapping to a new row when
 * the width runs out. setData replaces all children. onMeasure sums the row heights and onLayout
 * places the tags, both using PADDING_H between tags and PADDING_V between rows. A click passes
 * the tag's text to the registered OnHistoryClickEvent.
 */
package com.zenritec.mobile.widgets.product;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Title: 搜索历史自定义控件
 * <P>
 * Description:搜索历史自定义控件，自动换行。
 */
public class SearchHistoryView extends ViewGroup {
	
	private Context mContext;
	
	/**
	 * 历史搜索标签背景数组
	 */
	private static final int[] bgs =  {
		R.drawable.search_history_bg1, 
		R.drawable.search_history_bg2, 
		R.drawable.search_history_bg3,
		R.drawable.search_history_bg4
		};

	/**
	 * 子标签集合
	 */
	private List<TextView> subHistoryTextViews;
	
	/**
	 * 搜索记录标签点击监听事件
	 */
	private OnHistoryClickEvent onHistoryClickEvent;

	/**
	 * 单个子标签的大小
	 */
	private int mCellWidth = 200;
	/**
	 * mCellHeight caps each tag's measured height at 200; mCellWidth times the tag count is the
	 * width requested before the parent's spec applies.
	 */
	private int mCellHeight = 200;
	
	/**
	 * 
	 * 标签按钮单击事件
	 */
	private OnClickListener onHistoryKeyClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView sv = (TextView) v;
			
			if(onHistoryClickEvent != null) {
				// The tag's text is sent, so the receiver gets the history string itself rather
				// than a position.
				onHistoryClickEvent.OnClick(sv.getText().toString());
			}
		}
	};
	
	/**
	 * 水平左右边距
	 */
	private final int PADDING_H = 10;
	
	/**
	 * 垂直上下边距
	 */
	private final int PADDING_V = 8;
	
	/**
	 * 构造代码（不在xml中显示）
	 * @param context 上下文
	 */
	public SearchHistoryView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * 构造代码（在xml中显示）
	 * @param context 上下文
	 * @param attrs 属性集合
	 */
	public SearchHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * 构造代码（在xml中显示）
	 * @param context 上下文
	 * @param attrs 属性集合
	 * @param defStyle 资源样式
	 */
	public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init() {
		subHistoryTextViews = new ArrayList<TextView>();
	}
	
	/**
	 * 注册搜索记录标签点击监听事件
	 * @param e 监听到后的处理事件
	 */
	public void SetOnHistoryClickEvent(OnHistoryClickEvent e) {
		onHistoryClickEvent = e;
	}
	
	/**
	 * 数据绑定
	 * @param datas 搜索历史记事列表
	 */
	public void setData(List<String> datas) {
		removeAllViews();
		// With the fixed seed 4, java.util.Random yields the same sequence on every call, so a
		// given list always gets the same backgrounds; nextInt(4) returns 0 to 3, one per entry of
		// bgs.
		Random random = new Random(4);
		
		for (int i = 0; i < datas.size(); i++) {	
			int n = random.nextInt(4);
			TextView historyText = new TextView(mContext);
			historyText.setText(datas.get(i));
			historyText.setTextColor(Color.BLACK);
			historyText.setTextSize(14);
			historyText.setPadding(PADDING_H,PADDING_H,PADDING_H,PADDING_H);
			historyText.setSingleLine(true);//强制单行
			historyText.setEllipsize(TextUtils.TruncateAt.END);//设置省略显示
			historyText.setBackgroundResource(bgs[n]);
			historyText.setOnClickListener(onHistoryKeyClickListener);
			
			addView(historyText);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows start at the left and top padding. With no padding, width 250 and tags 100 wide,
		// the first goes at 0 and the second at 110 (110 + 10 + 100 = 220 fits). The third would
		// need 330, so it wraps to the left padding, its height plus 8 lower.
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		final int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if ((childLeft + PADDING_H + w) > width) {
				childLeft = getPaddingLeft();
				childTop += h + PADDING_V;
			}
			child.layout(childLeft, childTop, childLeft + w, childTop + h);
			childLeft += w + PADDING_H;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//子view的测量参数，高度至多为单个标签高度
		int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);

		int childCount = getChildCount();
		int maxWidth = 0;//view最大宽度
		// For 5 tags the request is 1000; an AT_MOST 720 spec resolves it to 720.
		int realMeasuredWidth = resolveSize(mCellWidth * childCount, widthMeasureSpec);//作为控件的宽度
		int realMeasuredHeight = getPaddingTop() + getPaddingBottom();//作为控件的高度
		int contentWidth = 0;
		
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			int childHeight = child.getMeasuredHeight();
			int childWidth = child.getMeasuredWidth();
			
			// The first tag opens the first row, adding its height plus 8 to the vertical padding.
			if (i == 0) {
				realMeasuredHeight += childHeight + PADDING_V;
			}
			
			// When the next tag would push contentWidth past the resolved width, another row of
			// that tag's height plus 8 is added and the row width restarts at zero.
			if ((contentWidth + childWidth + PADDING_H) > realMeasuredWidth) {
				//换行
				realMeasuredHeight += childHeight + PADDING_V;
				contentWidth = 0;
			}
			
			contentWidth += childWidth + PADDING_H;
		}

		maxWidth = realMeasuredWidth;

		setMeasuredDimension(maxWidth, resolveSize(realMeasuredHeight, heightMeasureSpec));
	}
	
}
