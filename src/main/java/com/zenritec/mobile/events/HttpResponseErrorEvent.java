/*
 * Event carrying the raw body of a server error reply, passed on unparsed.
 */
package com.zenritec.mobile.events;

/**
 * 服务器返回了 ErrorResponse
 */
public class HttpResponseErrorEvent {
    public final String responseBody;

    public HttpResponseErrorEvent(String responseBody) {
        this.responseBody = responseBody;
    }
}
