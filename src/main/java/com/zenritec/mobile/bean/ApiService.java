/*
 * Declares a Retrofit call that posts an event body as a raw string, sending its signature, event
 * type, platform and timestamp as HTTP headers.
 */
package com.zenritec.mobile.bean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {
    @POST("/api/zrh-eventcollect/add_event")
    Call<ApiResponse> addEvent(@Body String body, @Header("signature") String signature, @Header("event_type") String event_type, @Header("event_platform") String event_platform, @Header("timestamp") long timestamp);
}
