package com.zenritec.mobile.widgets.product;

/**
 * 
 * Title:历史记录点击事件接口
 * <P>
 * Description:历史记录点击事件接口。
 */
public interface OnHistoryClickEvent {
	
	/**
	 * 点击事件处理
	 * @param historyStr 点击到的字符串
	 */
	public void OnClick(String historyStr);
	
}
