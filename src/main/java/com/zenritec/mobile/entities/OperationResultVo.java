/*
 * Carries a result message and success flag; Success is a boxed Boolean, so using it directly in
 * an if throws NullPointerException when it is null.
 */
package com.zenritec.mobile.entities;

public class OperationResultVo {
	// 提交返回的model,判断是否成功
	public String Message;
	public Boolean Success;
}
