/*
 * Static helpers: a login check against the stored access token, a network connectivity check, and
 * the display size of an activity's window.
 */
package com.zenritec.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenritec.mobile.app.Preferences;

public class AppUtils {

    /**
     * 未登录时的会话标识
     */
    public static final String DEFAULT_ACCESS_TOKEN = "";

    public static boolean IsValidAccessToken() {
        String token = Preferences.getAccessToken();
        // Valid only when the stored token is non-null and differs from DEFAULT_ACCESS_TOKEN.
        return token != null && !token.equals(DEFAULT_ACCESS_TOKEN);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the connectivity service or the active network is missing, the result is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The returned Point holds the width in x and the height in y, both in pixels from the default
     * display.
     */
    public static Point getScreenWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
