/*
 * Wraps one private SharedPreferences file behind static getters and setters for login data,
 * feature flags, update data and a page-visit log. init() must run before any other method,
 * because every method reads the static preferences field. HiApplication.onCreate makes that call.
 * Objects are stored as Gson JSON strings. Every setter uses apply(), so the new value can be read
 * at once while the disk write happens in the background.
 */
package com.zenritec.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenritec.mobile.entities.AppInformationVo;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存在 SharedPreferences 中的应用设置与登录信息
 */
public class Preferences {

    /**
     * The file name; changing it starts from an empty store and leaves the old file unread.
     */
    private static final String NAME = "hi_preferences";
    /**
     * Null until init(); any getter or setter called before that throws NullPointerException.
     */
    private static SharedPreferences preferences;
    /**
     * Shared by the member-info, update-param and page-visit methods, so all of them read and
     * write the same JSON field naming.
     */
    private static final Gson gson = new Gson();

    /**
     * Safe to call more than once; each call replaces the handle with one for the same file.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each setter opens its own editor, so two setters called one after the other are written
     * separately, not as one batch.
     */
    private static SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public static String getAccessToken() {
        return preferences.getString("AccessToken", AppUtils.DEFAULT_ACCESS_TOKEN);
    }

    public static void setAccessToken(String token) {
        edit().putString("AccessToken", token).apply();
    }

    public static String getAccountName() {
        return preferences.getString("AccountName", "");
    }

    public static void setAccountName(String name) {
        edit().putString("AccountName", name).apply();
    }

    /**
     * Returns 0 when no user id has been stored.
     */
    public static int getUserId() {
        return preferences.getInt("UserId", 0);
    }

    public static void setUserId(int uid) {
        edit().putInt("UserId", uid).apply();
    }

    /**
     * Gson returns null for a null string, so this is null until setMemberinfo stores a value.
     */
    public static UserInfoVo getMemberinfo() {
        return gson.fromJson(preferences.getString("Memberinfo", null), UserInfoVo.class);
    }

    /**
     * Passing null writes a null string, which SharedPreferences treats as removing the key.
     * getMemberinfo then returns null again.
     */
    public static void setMemberinfo(UserInfoVo info) {
        edit().putString("Memberinfo", info == null ? null : gson.toJson(info)).apply();
    }

    public static int getCertCount() {
        return preferences.getInt("CertCount", 0);
    }

    public static void setCertCount(int count) {
        edit().putInt("CertCount", count).apply();
    }

    public static int getAppCategoryTemplateStatus() {
        return preferences.getInt("AppCategoryTemplateStatus", 0);
    }

    public static void setAppCategoryTemplateStatus(int status) {
        edit().putInt("AppCategoryTemplateStatus", status).apply();
    }

    public static boolean getIsOpenAppPromoteCoupons() {
        return preferences.getBoolean("IsOpenAppPromoteCoupons", false);
    }

    public static void setIsOpenAppPromoteCoupons(boolean open) {
        edit().putBoolean("IsOpenAppPromoteCoupons", open).apply();
    }

    public static boolean getIsOpenSupplier() {
        return preferences.getBoolean("IsOpenSupplier", false);
    }

    public static void setIsOpenSupplier(boolean open) {
        edit().putBoolean("IsOpenSupplier", open).apply();
    }

    public static boolean isSupportMQServcie() {
        return preferences.getBoolean("IsSupportMqService", false);
    }

    public static void setIsSupportMqService(boolean support) {
        edit().putBoolean("IsSupportMqService", support).apply();
    }

    public static String getSplashImage() {
        return preferences.getString("SplashImage", "");
    }

    public static void setSplashImage(String url) {
        edit().putString("SplashImage", url).apply();
    }

    /**
     * Returns 0 until setUpdateParam has run once.
     */
    public static long getLastUpdateTime() {
        return preferences.getLong("LastUpdateTime", 0);
    }

    /**
     * The update info and the current time in milliseconds are put on one editor, so one apply()
     * writes both together.
     */
    public static void setUpdateParam(AppInformationVo info) {
        edit().putString("UpdateParam", gson.toJson(info)).putLong("LastUpdateTime", System.currentTimeMillis()).apply();
    }

    public static void setHomeTopicVersion(String version) {
        edit().putString("HomeTopicVersion", version).apply();
    }

    public static void setIsSuportPhoneRegister(String value) {
        edit().putString("IsSuportPhoneRegister", value).apply();
    }

    public static void setIsSuportEmailRegister(String value) {
        edit().putString("IsSuportEmailRegister", value).apply();
    }

    public static void setIsValidEmail(String value) {
        edit().putString("IsValidEmail", value).apply();
    }

    public static void setRegisterExtendInfo(String value) {
        edit().putString("RegisterExtendInfo", value).apply();
    }

    /**
     * 页面访问记录
     */
    public static List<Pageinfo> getPageinfos() {
        // The default "[]" gives an empty list on first use.
        List<Pageinfo> list = gson.fromJson(preferences.getString("Pageinfos", "[]"), new TypeToken<List<Pageinfo>>() {
        }.getType());
        // Gson returns null when the stored text is JSON null or empty, so callers always get a
        // list they can change.
        return list == null ? new ArrayList<Pageinfo>() : list;
    }

    /**
     * Reads the whole stored list, appends one record and writes the whole list back as one JSON
     * string. Each call therefore re-serializes every earlier visit.
     */
    public static void addpageinfo(Pageinfo info) {
        List<Pageinfo> list = getPageinfos();
        list.add(info);
        edit().putString("Pageinfos", gson.toJson(list)).apply();
    }
}
