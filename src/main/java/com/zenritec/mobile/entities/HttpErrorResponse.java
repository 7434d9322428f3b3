/*
 * Plain holder for a server error's numeric code and message text.
 */
package com.zenritec.mobile.entities;

public class HttpErrorResponse {
	public int ErrorCode;
	public String ErrorMsg;
}
