/*
 * Date helpers for strings in yyyy-MM-dd HH:mm:ss, plus a calendar check for the holiday skin. A
 * string that fails to parse makes dateDiff return false and dateDiffstr return 0.
 */
package com.zenritec.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 春节假期（正月前后，按公历 1 月 20 日至 2 月 20 日）使用节日皮肤
     */
    public static boolean isChineseNewYearHoliday() {
        Calendar c = Calendar.getInstance();
        // Month and day are packed as MMDD, so February 5 gives 205, which lies between 120 and
        // 220.
        int day = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        return day >= 120 && day <= 220;
    }

    /**
     * 下单时间 date 到现在是否还不到 1 小时（1 小时内可以取消订单）
     */
    public static boolean dateDiff(String date) {
        Date d = parse(date);
        // True only when the parsed time lies less than 3,600,000 ms in the past; a future time
        // also counts.
        return d != null && System.currentTimeMillis() - d.getTime() < 60 * 60 * 1000L;
    }

    /**
     * 从现在到 date 还剩多少分钟
     */
    public static int dateDiffstr(String date) {
        Date d = parse(date);
        if (d == null) return 0;
        // Past times give 0, and partial minutes are dropped, so 90 seconds left gives 1.
        return (int) Math.max(0, (d.getTime() - System.currentTimeMillis()) / 60000);
    }
}
