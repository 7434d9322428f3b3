/*
 * Null-safe string checks for blank text, a literal "null" in any letter case, e-mail addresses
 * and 11-digit mobile numbers beginning with 1. Every check trims its input first.
 */
package com.zenritec.mobile.utils;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 空字符串或 "null"
     */
    public static boolean isNull(String s) {
        return isEmpty(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isMobileNo(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }
}
