/*
 * A custom ViewGroup that shows a title TextView above wrapping rows of StandardView tags, one per
 * ProductStandardValueVo labelled with its Name, and allows one selected tag at a time. setData
 * rebuilds all tags and can preselect values from an underscore-joined id string. Clicks toggle
 * selection through one shared listener that tracks currentSelectedIndex and reports the clicked
 * Id to the OnStandardValueChangedEvent. DisableStandardForIds and updateStandard map each value's
 * hasStock onto the tag's enabled state. Measuring and layout both expect the title as child 0 and
 * the tags after it.
 */
package com.zenritec.mobile.widgets.product;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.mobile.entities.ProductStandardValueVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Title：商品规格控件（旧资源）
 * <P>
 * Description：商品规格控件（旧资源）
 */
public class ProductStandard extends ViewGroup {
	
	private static final String TAG = "productStandardView";

	private Context mContext;
	
	private TextView titleTextView;

	/**
	 * 子标签集合
	 */
	private List<StandardView> subStandardViews;

	/**
	 * 规格值
	 */
	private List<ProductStandardValueVo> standardDatas;

	/**
	 * 单个子标签的大小
	 */
	private int mCellWidth = 200;
	/**
	 * mCellHeight is the AT_MOST height limit for every child; mCellWidth times the child count is
	 * the requested width before the parent's spec applies.
	 */
	private int mCellHeight = 100;
	
	/**
	 * 当前选中标签下标
	 */
	private int currentSelectedIndex = -1;
	
	/**
	 * 标签按钮单击事件
	 */
	private OnClickListener onStandardClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			StandardView sv = (StandardView) v;
			// The index comes from setData and is the tag's position in both standardDatas and
			// subStandardViews; currentSelectedIndex of -1 means no selection.
			int i=sv.GetIndex();
			int status = sv.GetStatus();
			
			// Clicking a selected tag clears it; clicking a normal tag first resets the previously
			// selected one, so clicks keep at most one tag SELECTED. Any other status is left
			// unchanged but the callback still runs.
			if (status == StandardView.SELECTED) {
				//如果是有效的选择，则变成未选中
				status = StandardView.NORMAL;
				sv.SetStatus(status);
				currentSelectedIndex = -1;
			} else if (status == StandardView.NORMAL) {
				//如果之前有选中，则恢复至普通状态
				if (currentSelectedIndex != -1) {
					subStandardViews.get(currentSelectedIndex).SetStatus(StandardView.NORMAL);
				}
				
				status = StandardView.SELECTED;
				currentSelectedIndex = i;
				sv.SetStatus(status);
			}
			
			// The Id of the clicked value is reported on both selection and deselection;
			// SelectedValue tells which state resulted.
			if(onStandardValueChangedEvent != null) {
				ProductStandardValueVo data = standardDatas.get(i);
				onStandardValueChangedEvent.OnChanged(data.Id);
			}
		}
	};
	
	/**
	 * 水平左右边距
	 */
	private final int PADDING_H = 4;
	
	/**
	 * 垂直上下边距
	 */
	private final int PADDING_V = 20;
	private OnStandardValueChangedEvent onStandardValueChangedEvent;
	
	public ProductStandard(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ProductStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ProductStandard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init() {
		titleTextView = new TextView(mContext);
		titleTextView.setTextSize(16);		
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setPadding(10, 10, 10, 10);
		
		subStandardViews = new ArrayList<StandardView>();
		standardDatas = new ArrayList<ProductStandardValueVo>();
		// The title is added first so it is child 0, as onMeasure and onLayout expect.
		addView(titleTextView);
	}
	
	public void setTitle(CharSequence charSequence) {
		titleTextView.setText(charSequence);
	}
	
	/**
	 * Gives the selected value's Id, or an empty string when currentSelectedIndex is -1.
	 */
	public String SelectedValue() {
		if (-1 == currentSelectedIndex) {
			return "";
		}
		
		return standardDatas.get(currentSelectedIndex).Id;
	}
	
	/**
	 * 将ids中包含的规格值标记为无库存，其余标记为有库存，并更新标签状态
	 * @param ids 无库存的规格值id列表
	 */
	public void DisableStandardForIds(List<String> ids) {
		// ids must be non-null; a value is out of stock if its Id is in ids and in stock
		// otherwise. standardDatas shares object references with the list given to setData, so
		// those objects are changed in place.
		for (int i = 0; i < standardDatas.size(); i++) {
			ProductStandardValueVo d = standardDatas.get(i);
			if (ids.contains(d.Id)) {
				d.hasStock = false;
			} else {
				d.hasStock = true;
			}
		}
		// false means every tag is re-evaluated, including the selected one.
		updateStandard(false);
	}
	
	/**
	 * 更新标签状态
	 * @param changed 为true时跳过当前选中的标签
	 */
	public void updateStandard(boolean changed) {
		for (int i = 0; i < subStandardViews.size(); i++) {
			// When changed is true the selected tag is skipped and keeps its enabled state.
			if(changed && i==currentSelectedIndex)
				continue;
			
			ProductStandardValueVo d = standardDatas.get(i);
			StandardView sv = subStandardViews.get(i);
			
			if (!d.hasStock) {
				sv.setEnabled(false);
			} else {
				sv.setEnabled(true);
			}
		}
	}
	
	public void SetOnStandardValueChangedEvent(OnStandardValueChangedEvent e) {
		onStandardValueChangedEvent = e;
	}
	
	/**
	 * 整合数据
	 * @param datas 属性列表
	 */
	public void setData(List<ProductStandardValueVo> datas) {
		setData(datas, "");
	}
	
	/**
	 * 整合数据
	 * @param datas 属性列表
	 * @param selectSKU 属性值串，格式按照a_b_c...m形式，所填属性值必须保证是datas中的
	 */
	public void setData(List<ProductStandardValueVo> datas, String selectSKU) {
		standardDatas.clear();
		standardDatas.addAll(datas);
		
		// Clearing the children and re-adding the title removes the old tags while keeping the
		// title at child 0.
		removeAllViews();
		addView(titleTextView);
		
		subStandardViews.clear();
		// Selection is reset first, so without a matching id nothing is selected.
		currentSelectedIndex = -1;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		StandardView subStandardView;
		List<String> selectedValueIds = new ArrayList<String>();
		// selectSKU must be non-null; "a_b" splits into a and b, and each value whose Id matches
		// is shown SELECTED, with currentSelectedIndex holding the last match.
		if (!selectSKU.isEmpty()) {
			String[] ids = selectSKU.split("_");
			selectedValueIds = Arrays.asList(ids);
		}
		for (int i = 0; i < datas.size(); i++) {			
			subStandardView = new StandardView(mContext);
			subStandardView.setLayoutParams(params);
			// The index lets the click listener find this tag's data position.
			subStandardView.SetIndex(i);
			subStandardView.setText(datas.get(i).Name);
			subStandardView.setSingleLine(true);//强制单行
			subStandardView.setEllipsize(TextUtils.TruncateAt.END);//设置省略显示
			subStandardView.setOnClickListener(onStandardClickListener);
			
			if (selectedValueIds.size() > 0 && selectedValueIds.contains(datas.get(i).Id)) {
				subStandardView.SetStatus(StandardView.SELECTED);//预选中
				currentSelectedIndex = i;
			}
			
			// Tag i is child i + 1, since the title is child 0.
			addView(subStandardView);
			subStandardViews.add(subStandardView);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// The title sits at left 10, top 0; tags begin at left 20 (PADDING_H * 5) on a row 4 px
		// below it.
		final int width = r - l;
		int childLeft = 10, childTop = 0;
		int w, h;
		View child = getChildAt(0);
		w = child.getMeasuredWidth();
		h = child.getMeasuredHeight();
		child.layout(childLeft, childTop, childLeft + w, h);
		childTop += h + PADDING_H;
		childLeft = PADDING_H * 5;
		for (int i = 1; i < childCount; i++) {
			child = getChildAt(i);
			w = child.getMeasuredWidth();
			h = child.getMeasuredHeight();
			// PADDING_V is the gap between tags. With width 250 and tags 80 wide, the first goes
			// at 20 and the second at 120 (120 + 20 + 80 = 220 fits). The third would need 220 +
			// 20 + 80 = 320, so it wraps to left 20, one tag height plus 20 lower.
			if ((childLeft + PADDING_V + w) > width) {
				childLeft = PADDING_H * 5;
				childTop += PADDING_V + h;
			}
			
			child.layout(childLeft, childTop, childLeft + w, childTop + h);
			childLeft += PADDING_V + w;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//子view的测量参数，高度至多为单个标签高度
		int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);

		int childCount = getChildCount();
		// For 4 children the request is 800; an AT_MOST 600 spec yields 600.
		int realMeasuredWidth = resolveSize(mCellWidth * childCount, widthMeasureSpec);
		int realMeasuredHeight = 0;//真实要测量的高度即所有子view布局后真实高度
		
		View child = null;
		int contentWidth = PADDING_V;
		
		if (childCount > 0) {
			child = getChildAt(0);
			child.measure(childWidthSpec, childHeightSpec);
			// Height begins as the title's height plus 4.
			realMeasuredHeight = child.getMeasuredHeight() + PADDING_H;
		}
		
		for (int i = 1; i < childCount; i++) {
			child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			int childHeight = child.getMeasuredHeight();
			int childWidth = child.getMeasuredWidth();
			
			Log.v(TAG, childWidth + ":" + childHeight);
			
			// The first tag opens the first row and adds its height plus 4.
			if (i == 1) {
				realMeasuredHeight += childHeight + PADDING_H;
			}
			
			// contentWidth starts at 20 and grows by width plus 20 per tag; a tag that would pass
			// the resolved width starts a new row, adding its height plus 20.
			if ((contentWidth + childWidth + PADDING_V) > realMeasuredWidth) {
				//换行
				realMeasuredHeight += childHeight + PADDING_V;
				contentWidth = PADDING_V;
			}
			
			contentWidth += childWidth + PADDING_V;
		}

		setMeasuredDimension(realMeasuredWidth, resolveSize(realMeasuredHeight, heightMeasureSpec));
	}
	
}
