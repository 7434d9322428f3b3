/*
 * Callback interface whose only method receives an int index.
 */
package com.zenritec.mobile.widgets.product;

public interface OnPageMoveEvent {
	public void OnMove(int index);
}
