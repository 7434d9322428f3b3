/*
 * Converts dp and sp values to pixels with the current display metrics, and inflates a layout with
 * no parent.
 */
package com.zenritec.mobile.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtil {

    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 5dp at density 1.5 is 7.5px and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static View viewById(Context context, int layoutResId) {
        // With a null root, the layout_* attributes on the inflated top element are not applied.
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }
}
