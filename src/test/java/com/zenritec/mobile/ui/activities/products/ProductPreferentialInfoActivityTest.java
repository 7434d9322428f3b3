/*
 * Checks the promotion sheet opened from product 1's detail page, fed by the test shop store.
 * openInfo taps the promotion row and builds the sheet from the intent that tap started. One test
 * reads the promotion and gift text, and the other removes the gift content first and expects the
 * gift section and its divider hidden while the promotion stays.
 */
package com.zenritec.mobile.ui.activities.products;

import static com.zenritec.mobile.ui.activities.products.ProductDetailActivityTest.open;
import static com.zenritec.mobile.ui.activities.products.ProductDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductPreferentialInfoActivityTest {

    private static ProductPreferentialInfoActivity openInfo() {
        ProductDetailActivity detail = open("1");
        detail.findViewById(R.id.promotionTextView).performClick();
        return Robolectric.buildActivity(ProductPreferentialInfoActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void readsThePromotionAndGift() {
        Shop.reset();
        ProductPreferentialInfoActivity info = openInfo();
        assertEquals("满300元赠摇摇杯", text(info, R.id.promotionTextView));
        assertEquals("摇摇杯×1", text(info, R.id.giftTextView));
    }

    @Test
    public void hidesWhatTheProductLacks() {
        Shop.reset();
        // Must come before openInfo, since the detail loads the product when it opens.
        Shop.store().product("1").remove("GiftContent");
        ProductPreferentialInfoActivity info = openInfo();
        assertEquals(View.VISIBLE, info.findViewById(R.id.preferential1View).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.preferential2View).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.preferential2LineView).getVisibility());
    }
}
