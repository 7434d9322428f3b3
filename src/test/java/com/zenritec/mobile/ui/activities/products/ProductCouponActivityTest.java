/*
 * Tests the coupon sheet reached from product 1's detail page against the test shop store. One
 * test claims a coupon, and the other checks that a server refusal is toasted while an expired
 * session claims nothing silently.
 */
package com.zenritec.mobile.ui.activities.products;

import static com.zenritec.mobile.ui.activities.products.ProductDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductCouponActivityTest {

    /**
     * Set by openCoupons so a test can later tap the first row too.
     */
    private RecyclerView coupons;

    /**
     * Waits for both coupons to bind before returning the second row.
     */
    private View openCoupons() {
        ProductDetailActivity detail = open("1");
        detail.findViewById(R.id.couponTextView).performClick();
        ProductCouponActivity sheet = Robolectric.buildActivity(ProductCouponActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        coupons = sheet.findViewById(R.id.dataListView);
        Shop.waitFor(() -> coupons.getChildCount() == 2);
        return coupons.getChildAt(1);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void claimsACouponOfTheProduct() {
        Shop.reset();
        Shop.login();
        View second = openCoupons();
        assertEquals("¥5.00", text(second, R.id.titleTextView));
        assertEquals("满50元可用", text(second, R.id.contentTextView));
        second.findViewById(R.id.takeTextView).performClick();
        Shop.waitFor(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The member now holds coupon 2 and its remaining count is used up.
        assertEquals("[2]", Store.arr(Shop.store().member(1), "coupons").toString());
        assertEquals(0, Store.i(Shop.store().find("coupons", "Id", 2), "Remain"));
        Shop.assertSentOverTls("GetCoupon");
    }

    @Test
    public void aRefusalIsShownButNotAnExpiredSession() {
        Shop.reset();
        // Giving the member coupon 2 before login makes the server refuse the claim as already
        // taken.
        Store.arr(Shop.store().member(1), "coupons").add(2);
        String token = Shop.login();
        View second = openCoupons();
        second.findViewById(R.id.takeTextView).performClick();
        Shop.waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing toasts first lets assertNull prove the expired-session reply shows none, and
        // Remain staying at 100 shows coupon 1 was not issued.
        ShadowToast.reset();
        Shop.store().expireSession(token);
        coupons.getChildAt(0).findViewById(R.id.takeTextView).performClick();
        Shop.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(100, Store.i(Shop.store().find("coupons", "Id", 1), "Remain"));
    }
}
