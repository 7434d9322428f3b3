/*
 * Rate-limits clicks through one static timestamp that all callers share.
 */
package com.zenritec.mobile.utils;

public class ClickUtils {

    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * 距上次点击超过 1 秒时返回 true，处理这次点击
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only accepted clicks move the timestamp, so taps at 0, 600 and 1100 ms accept the first
        // and the third.
        boolean accepted = now - lastClickTime >= MIN_INTERVAL;
        if (accepted) {
            lastClickTime = now;
        }
        return accepted;
    }
}
