package com.zenritec.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.entities.UserInfoVo;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

/**
 * Test support: the shop stand-in in the test JVM with a fresh store for each test, a logged-in member,
 * and running the main looper while replies come back from the stand-in.
 */
public final class Shop {

    private Shop() {
    }

    /**
     * Starts the stand-in with a fresh store from its seed data. ButterKnife takes clicks again: its click guard is
     * static and is lifted only by a runnable that an earlier test's finished screen never ran.
     */
    public static Store reset() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShopServer.start().stop();
        return ShopServer.store();
    }

    public static Store store() {
        return ShopServer.store();
    }

    /** The requests for this action (or path ending) that reached the stand-in, in order. */
    public static List<ShopServer.Req> sent(String action) {
        List<ShopServer.Req> found = new ArrayList<>();
        synchronized (store().requests) {
            for (ShopServer.Req r : store().requests) {
                if (r.get("action").equalsIgnoreCase(action) || r.path.endsWith(action.toLowerCase())) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** Fails unless requests for this action reached the stand-in, each of them over TLS. */
    public static void assertSentOverTls(String action) {
        List<ShopServer.Req> found = sent(action);
        if (found.isEmpty()) {
            throw new AssertionError("no request for " + action);
        }
        for (ShopServer.Req r : found) {
            if (!r.tls) {
                throw new AssertionError(action + " went over plain HTTP: " + r.path + " " + r.p);
            }
        }
    }

    /** Logs the seeded member 1 in, as the login screen leaves it after a login. */
    public static String login() {
        JsonObject member = store().member(1);
        String token = store().openSession(member);
        Preferences.setAccessToken(token);
        Preferences.setAccountName(Store.s(member, "userName"));
        Preferences.setUserId(1);
        Preferences.setMemberinfo(new Gson().fromJson(member, UserInfoVo.class));
        return token;
    }

    /** Runs the main looper, its clock going on, until done holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the main looper for about a second, for replies that change nothing a test can wait for. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
