/*
 * Stores strings in a private SharedPreferences file. Each key has a companion key.expires entry
 * holding an absolute expiry time in milliseconds.
 */
package com.zenritec.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 字符串缓存：保存内容和过期时间（0 表示不过期）
 */
public class HiCache {

    private final SharedPreferences store;

    private HiCache(Context ctx) {
        store = ctx.getApplicationContext().getSharedPreferences("hi_cache", Context.MODE_PRIVATE);
    }

    public static HiCache get(Context ctx) {
        // Each call creates a new wrapper, but every wrapper reads and writes the same preferences
        // file.
        return new HiCache(ctx);
    }

    public String getAsString(String key) {
        long expires = store.getLong(key + ".expires", 0);
        // An expired entry is removed on read. For example, put with 60 seconds at time T sets
        // expires to T + 60000, and later reads return null.
        if (expires > 0 && expires < System.currentTimeMillis()) {
            store.edit().remove(key).remove(key + ".expires").apply();
            return null;
        }
        return store.getString(key, null);
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    public void put(String key, String value, int saveTimeSeconds) {
        long expires = saveTimeSeconds > 0 ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0;
        store.edit().putString(key, value).putLong(key + ".expires", expires).apply();
    }
}
