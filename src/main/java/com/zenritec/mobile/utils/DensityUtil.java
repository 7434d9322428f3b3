/*
 * Converts dp to pixels by delegating to ViewUtil.dpToPx.
 */
package com.zenritec.mobile.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return ViewUtil.dpToPx(context, dp);
    }
}
