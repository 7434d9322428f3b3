/*
 * Reports a user-behaviour event to the event server in the background. sendEvent builds a
 * BodyBean from the caller's properties, event type and timestamp, plus the stored account name
 * and the device's Android ID. It serialises the bean to JSON with Gson and posts it through one
 * shared Retrofit ApiService. The request is queued asynchronously, and both result callbacks are
 * empty, so nothing is returned to the caller.
 */
package com.zenritec.mobile.utils;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.bean.ApiResponse;
import com.zenritec.mobile.bean.ApiService;
import com.zenritec.mobile.bean.BodyBean;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 用户行为事件上报
 */
public class NewHttpUtils {

    public static final String EVENT_SERVER = "http://api.shop.example:8211/";
    private static final String PLATFORM = "android";
    private static ApiService apiService;

    /**
     * Creates the service on first use; synchronized so that concurrent first calls build only one
     * instance. Converters are tried in registration order, so String values reach the scalars
     * converter before Gson.
     */
    private static synchronized ApiService api() {
        if (apiService == null) {
            apiService = new Retrofit.Builder().baseUrl(EVENT_SERVER)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiService.class);
        }
        return apiService;
    }

    public static void sendEvent(HashMap<String, Object> params, String eventType, long timestamp, Context context) {
        BodyBean bean = new BodyBean();
        bean.setDist_id(Preferences.getAccountName());
        // The context is used only to read the Android ID here, and it must be non-null.
        bean.setDevice_id(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        bean.setEvent_time(timestamp);
        bean.setEvent_platform(PLATFORM);
        bean.setEvent_type(eventType);
        bean.setEvent_properties(params);
        String body = new Gson().toJson(bean);
        // The extra argument is MD5Util's encoding of the JSON body with the decimal timestamp
        // appended, so it uses the same timestamp that went into the bean.
        api().addEvent(body, MD5Util.encodeMD5String(body + timestamp), eventType, PLATFORM, timestamp)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                    }
                });
    }
}
