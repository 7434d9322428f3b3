/*
 * Tests the standards sheet through which product 3's detail picks a SKU and quantity, using the
 * helpers from ProductDetailActivityTest. Each test opens the detail, taps add-to-cart or the
 * standard row, and builds the sheet from the intent started for a result, while value finds a
 * value cell by its position in the sheet's container. The tests cover returning a SKU to the cart
 * and to buy now, disabled out-of-stock values and the quantity cap, wrapped long values, a
 * missing preselected SKU and an unparseable price.
 */
package com.zenritec.mobile.ui.activities.products;

import static com.zenritec.mobile.ui.activities.products.ProductDetailActivityTest.open;
import static com.zenritec.mobile.ui.activities.products.ProductDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.widgets.product.ProductStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductStandardsActivityTest {

    /** Value cell of standard n (0-based) on the sheet: a separator comes before each standard, a title before its values. */
    private static View value(Activity sheet, int standard, int value) {
        LinearLayout box = sheet.findViewById(R.id.standardsContainerView);
        // For standard 1, value 1 this is child 3 of the container and cell 2 inside it.
        return ((ProductStandard) box.getChildAt(standard * 2 + 1)).getChildAt(value + 1);
    }

    /** Six more long values in product 3's first standard, so that its tags take several rows. */
    public static void addLongValues() {
        JsonArray values = Store.arr(Store.arr(Shop.store().product("3"), "Standards").get(0).getAsJsonObject(), "Values");
        for (int i = 0; i < 6; i++) {
            // Ids 300 to 305, each name sixty characters long, so the tags must wrap.
            values.add(Store.obj("Id", "30" + i, "Name", "鲜橙".repeat(30), "ImageUrl", ""));
        }
    }

    @Test
    public void choosesStandardsAndQuantityThenAddsToCartOrBuysNow() {
        Shop.reset();
        String token = Shop.login();
        ProductDetailActivity detail = open("3");
        detail.findViewById(R.id.addToCertButton).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        ProductStandardsActivity sheet = Robolectric.buildActivity(ProductStandardsActivity.class, pick).setup().get();
        // Opened from add-to-cart the sheet hides the operation bar, while opened from the
        // standard row it hides the submit button instead.
        assertEquals(View.GONE, sheet.findViewById(R.id.operationView).getVisibility());
        value(sheet, 0, 0).performClick();
        value(sheet, 1, 1).performClick();
        // The first value of standard 0 and the second of standard 1 select SKU 3_201_212, priced
        // 69.90 with 20 in stock.
        assertEquals("¥69.90", text(sheet, R.id.priceTextView));
        assertEquals("库存：20", text(sheet, R.id.stockTextView));
        // One tap raises the quantity to the 2 later found in the cart.
        sheet.findViewById(R.id.raiseStockButton).performClick();
        sheet.findViewById(R.id.submitTextView).performClick();
        assertTrue(sheet.isFinishing());

        // Hands the sheet's result intent to the detail as Android would, and the detail then adds
        // the SKU to the cart.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        Shop.waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Store.i(Store.find(Shop.store().cart(1), "SkuId", "3_201_212"), "Quantity"));
        assertEquals("已选　原味 2L 2件", text(detail, R.id.standardTextView));

        detail.findViewById(R.id.buyNowTextView).performClick();
        // Buy now reuses the chosen SKU and quantity in the order page URL.
        assertEquals("http://www.shop.example//appshop/SubmmitOrder.aspx?from=signBuy&productSku=3_201_212&SessionId=" + token + "&buyAmount=2",
                shadowOf(detail).getNextStartedActivity().getStringExtra("webUrl"));
    }

    @Test
    public void outOfStockValuesAreOffAndEveryStandardMustBeChosen() {
        Shop.reset();
        ProductDetailActivity detail = open("3");
        detail.findViewById(R.id.standardTextView).performClick();
        ProductStandardsActivity sheet = Robolectric.buildActivity(ProductStandardsActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.GONE, sheet.findViewById(R.id.submitTextView).getVisibility());
        value(sheet, 0, 1).performClick();
        // With standard 0's second value chosen, standard 1's first value is disabled and the
        // stock shown is 8.
        assertFalse(value(sheet, 1, 0).isEnabled());
        assertEquals("库存：8", text(sheet, R.id.stockTextView));
        ((EditText) sheet.findViewById(R.id.stockEditText)).setText("99");
        // A typed 99 is capped at the stock of 8.
        assertEquals("8", text(sheet, R.id.stockEditText));
        sheet.findViewById(R.id.addToCertButton).performClick();
        // Standard 1 is still unchosen, so the sheet toasts and stays open.
        assertEquals(sheet.getString(R.string.order_please_select_standard), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void valuesThatWrapIntoRowsAllShow() {
        Shop.reset();
        addLongValues();
        ProductDetailActivity detail = open("3");
        detail.findViewById(R.id.standardTextView).performClick();
        ProductStandardsActivity sheet = Robolectric.buildActivity(ProductStandardsActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        View last = value(sheet, 0, 7);
        // The last cell ending within its parent's height shows the rows grew to fit every wrapped
        // tag.
        assertTrue(last.getBottom() <= ((View) last.getParent()).getHeight());
    }

    /** The sheet's intent as the detail of product 3 opens it from its standard row. */
    private static Intent pick() {
        Shop.reset();
        ProductDetailActivity detail = open("3");
        detail.findViewById(R.id.standardTextView).performClick();
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    @Test
    public void opensWithNoSkuChosenBefore() {
        Intent pick = pick();
        // Without a preselected SKU the sheet still builds the SKU from the chosen values.
        pick.removeExtra(ProductStandardsActivity.INTENT_PARAM_SKU_ID);
        ProductStandardsActivity sheet = Robolectric.buildActivity(ProductStandardsActivity.class, pick).setup().get();
        value(sheet, 0, 0).performClick();
        value(sheet, 1, 1).performClick();
        sheet.findViewById(R.id.addToCertButton).performClick();
        assertEquals("3_201_212", shadowOf(sheet).getResultIntent().getStringExtra(ProductStandardsActivity.INTENT_PARAM_SKU_ID));
    }

    @Test
    public void aProductItCannotReadIsReportedAndClosed() {
        Intent pick = pick();
        String content = pick.getStringExtra(ProductStandardsActivity.INTENT_PARAM_CONTENT);
        // Blanks the first Price in the product JSON handed to the sheet, which must then toast
        // the parse error and finish.
        pick.putExtra(ProductStandardsActivity.INTENT_PARAM_CONTENT, content.replaceFirst("\"Price\":\"[^\"]*\"", "\"Price\":\"\""));
        ProductStandardsActivity sheet = Robolectric.buildActivity(ProductStandardsActivity.class, pick).setup().get();
        assertEquals(sheet.getString(R.string.data_parser_error), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }
}
