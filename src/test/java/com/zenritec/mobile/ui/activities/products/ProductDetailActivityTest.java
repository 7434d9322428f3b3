/*
 * Tests the product detail screen under Robolectric against the test shop store, and shares its
 * text, start and open helpers with the other product tests. start waits for the asynchronous load
 * to finish or for the activity to close, so every caller sees a settled screen. The tests open
 * details from the home banner, topics and feed, send an off-sale product to a notice page, and
 * check that buying asks for login and drops an expired session.
 */
package com.zenritec.mobile.ui.activities.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.MainActivity;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the product name is filled in or the activity finishes, as it does for a product
     * off sale.
     */
    static ProductDetailActivity start(Intent intent) {
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        Shop.waitFor(() -> text(a, R.id.nameTextView).length() > 0 || a.isFinishing());
        return a;
    }

    /** The detail of a product as a product list opens it. */
    static ProductDetailActivity open(String id) {
        return start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.INTENT_PARAM_ID, id));
    }

    @Test
    public void opensFromTheHomeBannerTopicsAndFeed() {
        Shop.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> main.findViewById(R.id.lvData) != null);
        ListView feed = main.findViewById(R.id.lvData);
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        // Waits for seven adapter rows, for the list to have laid out past row 1, and for the
        // first page of row 1's banner pager to hold two images.
        Shop.waitFor(() -> rows.getCount() == 7 && feed.getChildCount() > 2
                && ((ViewGroup) ((ViewGroup) feed.getChildAt(1).findViewById(R.id.ads_vpView)).getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) ((ViewGroup) feed.getChildAt(1).findViewById(R.id.ads_vpView)).getChildAt(0)).getChildAt(0).performClick();
        // The banner tap tags the detail intent with the home module name.
        Intent fromBanner = shadowOf(main).getNextStartedActivity();
        assertEquals("首页-商品详情", fromBanner.getStringExtra("functionalModule"));
        ProductDetailActivity detail = start(fromBanner);
        assertEquals("乳清蛋白粉", text(detail, R.id.nameTextView));
        assertEquals("¥168.00", text(detail, R.id.priceTextView));
        // 1/2 means the first of the product's two images.
        assertEquals("1/2", text(detail, R.id.imageIndexTextView));

        // getView with no convert view binds a fresh row for that adapter position, so the row
        // need not be on screen; topic 4 opens product 2 and the right card of row 4 opens product
        // 5.
        rows.getView(2, null, feed).findViewById(R.id.topicImgView4).performClick();
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
        rows.getView(4, null, feed).findViewById(R.id.ly_right).performClick();
        assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
    }

    @Test
    public void aProductTakenOffSaleOpensTheNoticePage() {
        Shop.reset();
        ProductDetailActivity detail = open("8");
        // Product 8 is off sale, so the detail closes itself and starts the notice web page
        // instead.
        assertTrue(detail.isFinishing());
        Intent notice = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("http://www.shop.example//Appshop/ProductDelete.aspx", notice.getStringExtra("webUrl"));
    }

    @Test
    public void buyingAsksForLoginAndAnExpiredSessionIsDropped() {
        Shop.reset();
        ProductDetailActivity detail = open("2");
        detail.findViewById(R.id.addToCertButton).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(detail.getString(R.string.toast_login_prompts), ShadowToast.getTextOfLatestToast());

        // Logging in and at once expiring the session in the store lets the tap reach the
        // standards sheet, leaving the server to reject the cart request.
        Shop.store().expireSession(Shop.login());
        detail.findViewById(R.id.addToCertButton).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Feeds back what the sheet returns for a join-cart choice: SKU 2_0 with a stock of 1.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(ProductStandardsActivity.INTENT_PARAM_SKU_ID, "2_0").putExtra(ProductStandardsActivity.INTENT_PARAM_STOCK, "1")
                .putExtra(ProductStandardsActivity.INTENT_PARAM_TYPE, ProductStandardsActivity.OpenType.JOIN_CART.ordinal()));
        // The rejected request must drop the login, open phone login, and leave the cart without
        // SKU 2_0.
        Shop.waitFor(() -> !AppUtils.IsValidAccessToken());
        assertNull(Preferences.getMemberinfo());
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(Store.find(Shop.store().cart(1), "SkuId", "2_0"));
    }
}
