/*
 * Reads the status bar height in pixels from the platform dimension resource "status_bar_height",
 * returning 0 when no such resource id is found.
 */
package com.zenritec.mobile.utils;

import android.app.Activity;

public class WindowAttr {

    /**
     * 状态栏高度（px）
     */
    public static int getStateBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
