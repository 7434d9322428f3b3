/*
 * Each method builds a parameter map with a page name, adding the product id and page type for the
 * detail page. post sends the map through NewHttpUtils.sendEvent as the app_page_view event,
 * stamped with the current time in milliseconds.
 */
package com.zenritec.mobile.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * 页面浏览统计：首页、商品列表页、商品详情页
 */
public class AnalyticalRequest {

    private static final String EVENT_PAGE_VIEW = "app_page_view";

    private static void post(Context context, HashMap<String, Object> params) {
        NewHttpUtils.sendEvent(params, EVENT_PAGE_VIEW, System.currentTimeMillis(), context);
    }

    public static void postHomePageAnalyticalRequest(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", "home");
        post(context, params);
    }

    public static void postProductListPageAnalyticalRequest(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", "product_list");
        post(context, params);
    }

    public static void postProductDetailPageAnalyticalRequest(Context context, String productId, String pageType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", "product_detail");
        // productId and pageType are put as given, null included.
        params.put("product_id", productId);
        params.put("page_type", pageType);
        post(context, params);
    }
}
