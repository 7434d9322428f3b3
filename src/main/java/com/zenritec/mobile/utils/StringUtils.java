/*
 * Delegates unchanged to StringUtil's blank and mobile-number checks.
 */
package com.zenritec.mobile.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static boolean isMobileNumber(String s) {
        return StringUtil.isMobileNo(s);
    }
}
