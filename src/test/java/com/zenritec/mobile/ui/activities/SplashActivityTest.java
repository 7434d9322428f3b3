/*
 * Tests the start sequence. The splash screen starts the advert screen, or the main screen when
 * the advert is disabled. The advert counts down and can be skipped, a video advert opens its
 * product, and recreating the advert leads home once. next() polls the application's queue of
 * started activities.
 */
package com.zenritec.mobile.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * getNextStartedActivity removes the intent it returns, so the one-element array keeps the
     * intent the lambda took and the method returns it.
     */
    static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        Shop.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Builds the splash screen, checks that it starts the advert screen, and builds that screen
     * with the same intent.
     */
    private GuangGaoYeActivity advert() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = next();
        assertEquals(GuangGaoYeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GuangGaoYeActivity.class, intent).setup().get();
    }

    @Test
    public void advertCountsDownAndIsSkipped() {
        // ad is the store's live record, so the counts the server adds to it can be read later.
        JsonObject ad = Shop.reset().find("adverts", "id", "1");
        GuangGaoYeActivity a = advert();
        TextView countdown = a.findViewById(R.id.daojishi);
        // waitFor advances the main looper's clock, which lets the countdown reach "跳过 0" to "跳过
        // 2".
        Shop.waitFor(() -> countdown.getText().toString().matches("跳过 [0-2]"));
        countdown.performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Skipping counts as one browse and one click on the server's advert record.
        Shop.waitFor(() -> Store.i(ad, "browses") == 1 && Store.i(ad, "clicks") == 1);
    }

    @Test
    public void videoAdvertOpensItsProduct() {
        // An .mp4 content url makes the advert screen show its video view.
        Shop.reset().find("adverts", "id", "1").addProperty("contentUrl", "http://shop.example/Storage/master/advert/launch1.mp4");
        GuangGaoYeActivity a = advert();
        View video = a.findViewById(R.id.splash_VideoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        Shop.settle(); // ClickUtils takes one click a second, by the wall clock
        video.performClick();
        Intent product = next();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
    }

    @Test
    public void advertRecreatedOnRotationGoesHomeOnce() {
        Shop.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<GuangGaoYeActivity> c = Robolectric.buildActivity(GuangGaoYeActivity.class, next()).setup();
        // The recreated screen and the 4 s of clock must together start MainActivity exactly once.
        // assertNull shows there is no second start.
        c.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutAdvertGoesHome() {
        // With the advert disabled, the splash screen goes straight to the main screen.
        Shop.reset().find("adverts", "id", "1").addProperty("enabled", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
