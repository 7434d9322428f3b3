/*
 * Tests the favorites screen against member 1's favorites array, which setUp keeps so tests can
 * change or inspect it directly. Each test starts from a reset shop and a list that has finished
 * loading its three rows. The tests cover listing, opening a product, deleting one selected item,
 * deleting all items to reach the empty state, and a page load that fails once and is asked for
 * again on the next scroll.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.widgets.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {
    private MyFavoritesActivity a;
    private MyListView l;
    private JsonArray favorites;

    @Before
    public void setUp() {
        Shop.reset();
        Shop.login();
        // This is the store's live array: ids added to it change what the server answers, and the
        // delete asserts read it back afterwards.
        favorites = Store.arr(Shop.store().member(1), "favorites");
        a = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        l = a.findViewById(R.id.dataListView);
        // The list counts one row more than the favorites it shows. Two seeded favorites give 3,
        // one left gives 2, and none left gives 1.
        Shop.waitFor(() -> l.getCount() == 3);
    }

    @Test
    public void listsOpensAndDeletesTheSelected() {
        // Row 1 is the first favorite, product "2", so its title must equal that product's Name in
        // the store.
        assertEquals(Store.s(Shop.store().product("2"), "Name"), ImprestDetailActivityTest.title(l, 1));
        ImprestDetailActivityTest.scrollToEnd(l);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());

        // Clicking position 1 must start ProductDetailActivity with that row's product id.
        l.performItemClick(null, 1, 1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));

        // Edit mode must be on before a row's checkbox can be clicked, and settling lets the rows
        // show their checkboxes first.
        a.findViewById(R.id.editTextView).performClick();
        Shop.settle();
        // getChildAt counts only the shown children, so list position 1 is shifted by the first
        // visible position; when position 0 is first visible, child 1 is used.
        l.getChildAt(1 - l.getFirstVisiblePosition()).findViewById(R.id.selectedCheckBox).performClick();
        a.findViewById(R.id.deleteButtonView).performClick();
        Shop.waitFor(() -> l.getCount() == 2);
        // Only product "2" was selected, so the store keeps just "3".
        assertEquals("[\"3\"]", favorites.toString());
    }

    @Test
    public void aFailedNextPageLoadsOnTheNextScroll() {
        // Two seeded favorites plus five added make 7. The first page shows 5 of them, which gives
        // a count of 6, so reaching 8 proves the remaining 2 came on the retried page.
        for (String id : new String[]{"1", "4", "5", "6", "7"}) favorites.add(id);
        a = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        l = a.findViewById(R.id.dataListView);
        Shop.waitFor(() -> l.getCount() == 6);
        // The next Favorites request is set to fail with status 500, so the first scroll to the
        // end adds nothing and the second scroll must ask again.
        Shop.store().failNext("Favorites", 500);
        ImprestDetailActivityTest.scrollToEnd(l);
        Shop.settle();
        ImprestDetailActivityTest.scrollToEnd(l);
        Shop.waitFor(() -> l.getCount() == 8);
    }

    @Test
    public void deletesAllSelectedAndShowsTheEmptyState() {
        a.findViewById(R.id.editTextView).performClick();
        a.findViewById(R.id.deleteButtonView).performClick();
        // Deleting with nothing selected only toasts and sends no change.
        assertEquals("请先选择要删除的商品", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.selectAllCheckBox).performClick();
        a.findViewById(R.id.deleteButtonView).performClick();
        // The empty view appears once every favorite is gone, and the extra row alone keeps the
        // count at 1.
        Shop.waitFor(() -> a.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(1, l.getCount());
        assertEquals(0, favorites.size());
    }
}
