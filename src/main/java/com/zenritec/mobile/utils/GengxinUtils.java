package com.zenritec.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开应用市场中本应用的页面以便更新
 */
public class GengxinUtils {

    public static void shareAppShop(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + packageName));
        // NEW_TASK lets a non-activity context, such as the application, start the view activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
