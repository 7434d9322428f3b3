/*
 * Tests the standards sheet, the screen where the buyer picks a variant and quantity for a group
 * buy. The sheet's intent is captured from the detail screen's buy button, so its extras match
 * what the app really sends. pick taps values by position in the sheet's layout. choose drives a
 * whole selection and returns the result intent; GroupListDetailActivityTest also uses it to
 * finish its order flow.
 */
package com.zenritec.mobile.ui.activities.group;

import static com.zenritec.mobile.ui.activities.group.GroupListDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.products.ProductStandardsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupProductStanderActivityTest {

    /** The sheet's intent as the detail screen opens it for a group buy (logged in), after a change to the store. */
    private static Intent sheetIntent(Runnable change) {
        // The store is reset and logged in before the change runs, so the change applies to fresh
        // data and the detail screen opened next already sees it.
        Shop.reset();
        Shop.login();
        change.run();
        GroupListDetailActivity d = GroupListDetailActivityTest.open("1");
        d.findViewById(R.id.btn_buy_group).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    /** The sheet as the detail screen opens it for a group buy (logged in). */
    private static GroupProductStanderActivity sheet() {
        return Robolectric.buildActivity(GroupProductStanderActivity.class, sheetIntent(() -> { })).setup().get();
    }

    /** Taps value n of each standard in turn. */
    private static void pick(Activity s, int... values) {
        ViewGroup box = s.findViewById(R.id.standardsContainerView);
        for (int i = 0; i < values.length; i++) {
            ((ViewGroup) box.getChildAt(2 * i + 1)).getChildAt(values[i] + 1).performClick();
        }
    }

    /** Works the sheet of the given intent: values, then quantity, then OK; returns its result. */
    static Intent choose(Intent intent, int quantity, int... values) {
        GroupProductStanderActivity s = Robolectric.buildActivity(GroupProductStanderActivity.class, intent).setup().get();
        pick(s, values);
        ((EditText) s.findViewById(R.id.stockEditText)).setText(String.valueOf(quantity));
        s.findViewById(R.id.submitTextView).performClick();
        // Checking RESULT_OK here makes a rejected selection fail inside the helper instead of
        // returning an empty result.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        return shadowOf(s).getResultIntent();
    }

    @Test
    public void choosesStandardsAndQuantityWithinThePersonalLimit() {
        GroupProductStanderActivity s = sheet();
        assertEquals("(每人限购2件)", text(s, R.id.tvStockGroup));
        assertEquals("¥29.90", text(s, R.id.priceTextView));
        ViewGroup taste = (ViewGroup) ((ViewGroup) s.findViewById(R.id.standardsContainerView)).getChildAt(1);
        // Value 1 of the first standard is disabled before any pick and stays disabled after the
        // picks.
        assertFalse(taste.getChildAt(2).isEnabled());
        pick(s, 0, 1);
        assertFalse(taste.getChildAt(2).isEnabled());
        assertEquals("已选：原味 2L ", text(s, R.id.skuTextView));
        // Once every standard is chosen, the price switches from the activity's group price 29.90
        // to the SKU's 55.90.
        assertEquals("¥55.90", text(s, R.id.priceTextView));
        assertEquals("库存：10", text(s, R.id.stockTextView));
        s.findViewById(R.id.raiseStockButton).performClick();
        s.findViewById(R.id.raiseStockButton).performClick();
        // The quantity starts at 1, and two raises make it 3, which is over the personal limit of
        // 2, so the sheet refuses.
        s.findViewById(R.id.submitTextView).performClick();
        assertEquals("购买数量不能超过每人限购数！", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.reduceStockButton).performClick();
        // One reduce brings the quantity to 2, which the sheet accepts and returns as params_stock
        // "2".
        s.findViewById(R.id.submitTextView).performClick();
        Intent r = shadowOf(s).getResultIntent();
        assertEquals("3_201_212", r.getStringExtra("params_sku_id"));
        assertEquals("2", r.getStringExtra("params_stock"));
        assertEquals(2, r.getIntExtra("open_type", 0));
    }

    @Test
    public void valuesThatWrapIntoRowsAllShow() {
        Activity s = Robolectric.buildActivity(GroupProductStanderActivity.class, sheetIntent(ProductStandardsActivityTest::addLongValues)).setup().get();
        ViewGroup taste = (ViewGroup) ((ViewGroup) s.findViewById(R.id.standardsContainerView)).getChildAt(1);
        // The ninth value must sit inside the group's height, so the value rows wrap and the group
        // grows to hold them.
        assertTrue(taste.getChildAt(8).getBottom() <= taste.getHeight());
    }

    @Test
    public void aProductWithoutPicturesCanStillBeChosen() {
        // Picks 0,0 give SKU 3_201_211, where the picks 0,1 used above give 3_201_212.
        Intent r = choose(sheetIntent(() -> Store.arr(Shop.store().product("3"), "Images").remove(0)), 1, 0, 0);
        assertEquals("3_201_211", r.getStringExtra("params_sku_id"));
    }

    @Test
    public void everyStandardMustBeChosen() {
        GroupProductStanderActivity s = sheet();
        pick(s, 0);
        s.findViewById(R.id.submitTextView).performClick();
        assertEquals(s.getString(R.string.order_please_select_standard), ShadowToast.getTextOfLatestToast());
        // Choosing only the first standard shows the prompt and keeps the sheet open.
        assertFalse(s.isFinishing());
    }
}
