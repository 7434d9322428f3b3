/*
 * Wraps one HttpErrorResponse behind a getter and setter; it stays null until set.
 */
package com.zenritec.mobile.entities;

public class HttpResponseError {
	private HttpErrorResponse ErrorResponse;

	public HttpErrorResponse getErrorResponse() {
		return ErrorResponse;
	}

	public void setErrorResponse(HttpErrorResponse ErrorResponse) {
		this.ErrorResponse = ErrorResponse;
	}
}
