/*
 * Checked exception whose public ErrorCode and Message fields callers fill in directly.
 */
package com.zenritec.mobile.exceptions;

public class HiDataException extends Exception {
	private static final long serialVersionUID = 1L;
	// 未知错误
	public static final int ERROR_RESULT_UNKNOW = -100;
	
	public int ErrorCode;
	public String Message;
}
