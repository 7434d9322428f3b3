/*
 * Robolectric tests for the main screen's cart tab, run against the fake shop that `Shop`
 * controls. `setUp` resets the store, logs in, adds two cart lines to member 1's cart, opens tab
 * `page3` and waits for nine rows and the supplier option. Tests then change selection, quantity
 * and mode through row views, and check both the bottom bar and the store's cart through
 * `quantity`. Row helpers index data rows only, skipping the list's header views.
 */
package com.zenritec.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.widgets.TouchCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TabCertFragMentTest {
    /**
     * The store returned by `reset`. Tests edit products and member 1's cart in it directly and
     * read it back to check what the app sent.
     */
    private Store st;
    /**
     * The session token from `login`. It appears in the checkout URL, and one test expires it.
     */
    private String token;
    private MainActivity main;
    private View cart;
    private ListView list;

    @Before
    public void setUp() {
        st = Shop.reset();
        token = Shop.login();
        // a self-pickup item and one no longer on sale beside the seeded 1_101 x2, 4_0 x1 and gift 7
        st.cart(1).add(Store.obj("SkuId", "8_0", "Quantity", 1, "cartType", 0));
        st.cart(1).add(Store.obj("SkuId", "2_0", "Quantity", 1, "cartType", 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_nav_btn_03).performClick();
        Shop.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("page3") != null);
        cart = main.getSupportFragmentManager().findFragmentByTag("page3").getView();
        list = cart.findViewById(R.id.certListView);
        // Nine rows include supplier heading rows as well as items. The wait also covers the
        // supplier option being stored in `Preferences`.
        Shop.waitFor(() -> rows() == 9 && Preferences.getIsOpenSupplier());
    }

    private int rows() {
        // `ListView.getCount` counts header and footer views, so they are taken off to count data
        // rows only.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private View row(int i) {
        // `i` is a data-row index. Adding the header count turns it into a list position, so
        // `row(0)` is the first data row.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Scans the data rows for a `titleTextView` with exactly this text. Rows without one, such as
     * supplier headings, are skipped, and if no row matches the method throws an `AssertionError`.
     */
    private View row(String name) {
        for (int i = 0; i < rows(); i++) {
            TextView title = row(i).findViewById(R.id.titleTextView);
            if (title != null && title.getText().toString().equals(name)) return row(i);
        }
        throw new AssertionError("no row " + name);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        cart.findViewById(id).performClick();
    }

    private int quantity(String sku) {
        // Reads the quantity from the store, not from the screen, so it proves the app sent the
        // change.
        return Store.i(Store.find(st.cart(1), "SkuId", sku), "Quantity");
    }

    /**
     * The latest `AlertDialog` is taken from the shadow, and its positive button confirms the
     * pending action.
     */
    private void okDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsCartBySupplierWithInvalidAndGiftsApartThenOverseas() {
        // supplier 0: 1_101, 2_0 | supplier 2: 4_0 | gifts: 7 | invalid: 8_0
        assertEquals("乳清蛋白粉", text(row(1), R.id.titleTextView));
        assertEquals("￥168.00", text(row(1), R.id.priceTextView));
        assertEquals("2", text(row(1), R.id.quantityTextView));
        assertEquals("维生素C咀嚼片", text(row(2), R.id.titleTextView));
        assertEquals("示例日化供应商", text(row(3), R.id.supplierNameTV));
        assertEquals("植萃洗发水", text(row(4), R.id.titleTextView));
        assertEquals("积分：100", text(row(6), R.id.priceTextView));
        assertEquals("旧款绿茶", text(row(8), R.id.titleTextView));
        assertEquals(View.VISIBLE, row(8).findViewById(R.id.tv_invalide).getVisibility());
        // The count badge shows 5 items.
        assertEquals("5", ((TextView) main.findViewById(R.id.certProductCountTextView)).getText().toString());

        // The overseas button switches the list to the overseas cart, which shows 2 rows and its
        // own total.
        click(R.id.haiwaigou);
        Shop.waitFor(() -> rows() == 2);
        assertEquals("进口婴儿奶粉", text(row(1), R.id.titleTextView));
        assertEquals("￥298.00", text(cart, R.id.totalTextView));
    }

    @Test
    public void selectingItemsSetsPriceAndPvTotals() {
        // Everything valid starts selected: 168 × 2 for `1_101` is 336, plus 104 for the other
        // lines, gives 440. The PV shown is one tenth of the price total here.
        assertEquals("￥440.00", text(cart, R.id.totalTextView));
        assertEquals("pv44.00", text(cart.findViewById(R.id.bottomBarView), R.id.pvTextView));
        assertEquals("结算(4)", text(cart, R.id.submitButtonView));

        // Unselecting row 1 removes 336: the total becomes 104 and PV 10.40. The button count
        // follows quantities, so it drops from 4 by that row's two units to 2.
        row(1).findViewById(R.id.selectedCheckBox).performClick();
        assertEquals("￥104.00", text(cart, R.id.totalTextView));
        assertEquals("pv10.40", text(cart.findViewById(R.id.bottomBarView), R.id.pvTextView));
        assertEquals("结算(2)", text(cart, R.id.submitButtonView));
        assertFalse(((CheckBox) cart.findViewById(R.id.selectAllCheckBox)).isChecked());

        click(R.id.selectAllCheckBox);
        assertEquals("￥440.00", text(cart, R.id.totalTextView));

        // The self-pickup filter keeps only the self-pickup line, 59.00, with a count of 1.
        click(R.id.selectSelfCarryTextView);
        assertEquals("￥59.00", text(cart, R.id.totalTextView));
        assertEquals("结算(1)", text(cart, R.id.submitButtonView));
    }

    @Test
    public void changingQuantityUpdatesTheCart() {
        // The + button raises `1_101` to 3 in the store, and the total becomes 440 + 168 = 608.
        row(1).findViewById(R.id.ascendButtonView).performClick();
        Shop.waitFor(() -> "3".equals(text(row(1), R.id.quantityTextView)));
        assertEquals(3, quantity("1_101"));
        assertEquals("￥608.00", text(cart, R.id.totalTextView));

        row(1).findViewById(R.id.decreaseButtonView).performClick();
        Shop.waitFor(() -> "2".equals(text(row(1), R.id.quantityTextView)));
        assertEquals(2, quantity("1_101"));
    }

    @Test
    public void changingQuantityKeepsEachItemsSelection() {
        // Gives the second SKU of product 1 stock and adds it to the cart. After the title click
        // the list is expected to reload to ten rows.
        st.product("1").getAsJsonArray("SKUs").get(1).getAsJsonObject().addProperty("Stock", 10);
        st.cart(1).add(Store.obj("SkuId", "1_102", "Quantity", 1, "cartType", 0));
        click(R.id.titleTextView);
        Shop.waitFor(() -> rows() == 10);
        // Row 3 is unselected. The total after the quantity change is still 608, which shows that
        // this unselected line stays out after the reload.
        row(3).findViewById(R.id.selectedCheckBox).performClick();
        row(1).findViewById(R.id.ascendButtonView).performClick();
        Shop.waitFor(() -> "3".equals(text(row(1), R.id.quantityTextView)));
        assertEquals("￥608.00", text(cart, R.id.totalTextView));

        // The right toolbar button switches to edit mode. A quantity change there must still leave
        // row 7 unchecked.
        click(R.id.rightToolbarButton);
        row(1).findViewById(R.id.ascendButtonView).performClick();
        Shop.waitFor(() -> "4".equals(text(row(1), R.id.quantityTextView)));
        assertFalse(((TouchCheckBox) row(7).findViewById(R.id.selectedCheckBox)).isChecked());
    }

    @Test
    public void deletesByLongPressAndInEditMode() {
        row(1).findViewById(R.id.selectedCheckBox).performClick();
        // The long-click listener is called directly with a list position, so the header count is
        // added to the data index 1.
        list.getOnItemLongClickListener().onItemLongClick(list, row(1), 1 + list.getHeaderViewsCount(), 1);
        okDialog();
        Shop.waitFor(() -> rows() == 8);
        assertEquals(0, quantity("1_101"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        click(R.id.rightToolbarButton);
        assertEquals("完成", text(cart, R.id.rightToolbarButton));
        // In edit mode rows are found by title because earlier deletions shift their positions.
        row("植萃洗发水").findViewById(R.id.selectedCheckBox).performClick();
        row("保温杯（积分礼品）").findViewById(R.id.selectedCheckBox).performClick();
        click(R.id.deleteButtonView);
        okDialog();
        // Deleting a product line and the gift line leaves four rows, and the store no longer
        // holds `4_0` or gift 7, while `2_0` stays.
        Shop.waitFor(() -> rows() == 4);
        assertEquals(0, quantity("4_0"));
        assertNull(Store.find(st.cart(1), "GiftID", "7"));
        assertEquals(1, quantity("2_0"));
    }

    @Test
    public void checksOutTheSelectedItemsOnTheOrderPage() throws Exception {
        // All lines start selected, so this click clears them. Submitting with nothing selected
        // still opens a page, and that page reports there is nothing to check out.
        click(R.id.selectAllCheckBox);
        click(R.id.submitButtonView);
        try (InputStream in = new URL(shadowOf(main).getNextStartedActivity().getStringExtra("webUrl")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("没有要结算的商品"));
        }
        click(R.id.selectAllCheckBox);
        // Selecting all and then unselecting row 2 leaves `1_101` and `4_0`. Only these appear in
        // `ckids`, and invalid and gift lines are not part of it.
        row(2).findViewById(R.id.selectedCheckBox).performClick();
        click(R.id.submitButtonView);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("确认订单", web.getStringExtra("webTitle"));
        String url = web.getStringExtra("webUrl");
        assertEquals("http://www.shop.example//appshop/SubmmitOrder.aspx?ckids=1_101,4_0&SessionId=" + token + "&ifOverSeaFlag=false", url);
        // The order page is fetched from the fake server and must list the selected products but
        // not the unselected one.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("乳清蛋白粉") && page.contains("植萃洗发水") && !page.contains("维生素C"));
        }
    }

    @Test
    public void expiredSessionResetsLoginAndLoggedOutCartAsksForLogin() {
        // Once the store expires the session, the next cart request (the overseas switch) fails.
        // The app then drops its token and member info and shows the logged-out layout.
        st.expireSession(token);
        click(R.id.haiwaigou);
        Shop.waitFor(() -> !AppUtils.IsValidAccessToken());
        assertNull(Preferences.getMemberinfo());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.showNotLoginLayout).getVisibility());

        click(R.id.loginButton);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), login.getComponent().getClassName());
        // Logs in at the store, then delivers the login screen's OK result. The cart reloads to
        // the two overseas rows and hides the logged-out layout.
        Shop.login();
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        Shop.waitFor(() -> rows() == 2);
        assertEquals(View.GONE, cart.findViewById(R.id.showNotLoginLayout).getVisibility());
    }
}
