package com.zenritec.mobile.receivers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @Test
    public void openedNotificationOpensItsLinkAndProduct() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.zenritec.mobile");
        i.putExtra("cn.jpush.android.EXTRA", "{\"url\":\"shop.example/sale\",\"productid\":\"3\"}");
        app.sendBroadcast(i);
        // The broadcast is delivered on the main looper, so it must run before the started
        // activities can be read.
        shadowOf(getMainLooper()).idle();
        Intent product = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so the two calls read the two
        // starts in the order the receiver made them.
        assertEquals("3", product.getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/sale", web.getStringExtra("webUrl"));
    }
}
