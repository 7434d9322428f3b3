package com.zenritec.mobile.widgets.product;

/**
 * Title:商品详细页--规格值改变事件接口
 * <P>
 * Description:商品详细页--规格值改变事件接口。
 */
public interface OnStandardValueChangedEvent {
	
	/**
	 * 处理规格值改变事件
	 * @param valueId 规格值id
	 */
	public void OnChanged(String valueId);
}
