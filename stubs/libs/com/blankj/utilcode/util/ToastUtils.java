// Stand-in for ToastUtils of com.blankj:utilcode. The served utilcode 1.30.7 is an AndroidX build (it needs androidx.core
// and its own R), which this support-library app lacks.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    /** Shows a long toast, on the main thread. */
    public static void showLong(final CharSequence text) {
        Runnable show = () -> Toast.makeText(AppUtils.app(), text, Toast.LENGTH_LONG).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
