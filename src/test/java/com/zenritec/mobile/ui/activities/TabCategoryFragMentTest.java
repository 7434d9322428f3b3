/*
 * Robolectric tests that drive the main screen's category tab against the fake shop that `Shop`
 * controls. Each test first calls `Shop.reset()` and may add categories or products to the store.
 * It then calls `openCategories` with a template value, which writes that value into the store's
 * home settings, builds `MainActivity`, waits for the home feed and switches to the category tab.
 * Store edits must therefore come before `openCategories`. The small helpers unwrap list adapters,
 * read labels and read the category extra of the next started intent, so each test can follow data
 * from store to screen to the intent it fires.
 */
package com.zenritec.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabCategoryFragMentTest {
    /**
     * Set by each `openCategories` call and replaced by the next one. `tab` and `opened` read it,
     * so they may only be used after a tab has been opened.
     */
    private MainActivity main;

    /** Starts the app, lets the home tab read the server's settings, then opens the category tab. */
    private View openCategories(int template) {
        // The template goes into the store's settings before the activity is built. The layout the
        // tests later look for depends on it: `lvData` for 0, `lvSecondCategoryData` for 1,
        // `categoryData` with `lvData` for 2, and `categoryData` with `lvSecondCategoryData` for
        // 3.
        Shop.store().settings.getAsJsonObject("home").addProperty("AppCategoryTemplateStatus", template);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list must show more than five rows before the tab is switched. Per the note
        // above, that is the sign that the home tab has read the settings.
        Shop.waitFor(() -> main.findViewById(R.id.lvData) != null && ((ListView) main.findViewById(R.id.lvData)).getCount() > 5);
        main.findViewById(R.id.index_nav_btn_02).performClick();
        // The fragment is looked up by the tag `page2`, and both it and its view may still be null
        // right after the click, so the test waits for both.
        Shop.waitFor(() -> tab() != null && tab().getView() != null);
        return tab().getView();
    }

    private Fragment tab() {
        return main.getSupportFragmentManager().findFragmentByTag("page2");
    }

    /**
     * A `ListView` with header or footer views wraps its adapter in a `HeaderViewListAdapter`.
     * Unwrapping it makes counts and positions cover data rows only, for example 3 top-level
     * categories and not 3 plus a footer.
     */
    private static BaseAdapter items(AdapterView<?> v) {
        ListAdapter a = (ListAdapter) v.getAdapter();
        return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * `getNextStartedActivity` takes the intent off Robolectric's queue, so each call reads the
     * next launch. If nothing was started it returns null and this line throws a
     * `NullPointerException`.
     */
    private String opened() {
        return shadowOf(main).getNextStartedActivity().getStringExtra(SearchProductActivity.INTENT_PARAM_CATEGORY);
    }

    @Test
    public void browsesTheDefaultTemplateAndOpensSubCategories() {
        Shop.reset();
        // A deep copy keeps category 11 as seeded. With a new `Cid` of 111 and `ParentId` 11, the
        // copy becomes a third-level child of 11.
        JsonObject third = Shop.store().find("categories", "Cid", "11").deepCopy();
        third.addProperty("Cid", "111");
        third.addProperty("ParentId", "11");
        Shop.store().all("categories").add(third);
        ListView rows = openCategories(0).findViewById(R.id.lvData);
        BaseAdapter grades = items(rows);
        Shop.waitFor(() -> grades.getCount() == 3);
        // Row views are built fresh through `getView` with no convert view, so they reflect the
        // adapter's state at this moment.
        View first = grades.getView(0, null, rows);
        assertEquals("营养食品", text(first, R.id.categoryName));
        // The big image of top-level row 0 searches that category itself, so the category extra is
        // `1`.
        first.findViewById(R.id.categoryBigImgView).performClick();
        assertEquals("1", opened());

        ListView cells = first.findViewById(R.id.secondCategoryGV);
        View row = cells.getAdapter().getView(0, null, cells);
        assertEquals("饮料", text(row, R.id.categoryName2));
        ((View) row.findViewById(R.id.categoryName2).getParent()).performClick();
        Intent drinks = shadowOf(main).getNextStartedActivity();
        assertEquals("分类-饮料", drinks.getStringExtra("functionalModule"));
        assertEquals("3", new SearchProductActivityTest().results(drinks));

        ((View) row.findViewById(R.id.categoryName1).getParent()).performClick();
        // The row is rebuilt after the `categoryName1` click because the expanded sub-category
        // grid shows only in views made after the state changed.
        cells = grades.getView(0, null, rows).findViewById(R.id.secondCategoryGV);
        AdapterView<?> sub = cells.getAdapter().getView(0, null, cells).findViewById(R.id.subCategoryGV);
        assertEquals(View.VISIBLE, sub.getVisibility());
        // Cell 0 is the all entry, which searches the parent itself (11). Cell 1 is the added
        // child 111.
        assertEquals("全部", text(sub.getAdapter().getView(0, null, sub), R.id.tvTitle));
        sub.getAdapter().getView(1, null, sub).findViewById(R.id.tvTitle).performClick();
        assertEquals("111", opened());
        sub.getAdapter().getView(0, null, sub).findViewById(R.id.tvTitle).performClick();
        assertEquals("11", opened());
    }

    @Test
    public void followsTheTemplateTheServerSelects() {
        Shop.reset();
        AdapterView<?> grid = openCategories(1).findViewById(R.id.lvSecondCategoryData);
        Shop.waitFor(() -> grid.getAdapter().getCount() == 3);
        // On template 1 the grid holds the top-level categories. A click at position 2 searches
        // category 3.
        grid.performItemClick(null, 2, 2);
        assertEquals("3", opened());

        // A second `openCategories` in the same test builds a new `MainActivity` and reassigns
        // `main`, while the store keeps its state because there is no reset.
        View tab = openCategories(3);
        AdapterView<?> parents = tab.findViewById(R.id.categoryData);
        AdapterView<?> children = tab.findViewById(R.id.lvSecondCategoryData);
        Shop.waitFor(() -> children.getAdapter().getCount() == 2);
        // Selecting the parent at position 1 reloads the children list, and the wait ends once its
        // first row shows the new title.
        parents.performItemClick(null, 1, 1);
        Shop.waitFor(() -> "个人护理".equals(text(children.getAdapter().getView(0, null, children), R.id.tvTitle)));
        children.performItemClick(null, 1, 1);
        assertEquals("22", opened());
    }

    @Test
    public void gridOpensACategorysSubCategoriesAndTheirProducts() {
        Shop.reset();
        // This builds a chain 11 → 111 → 1111, so one level of the sub-category screen leads to
        // another.
        JsonObject third = Shop.store().find("categories", "Cid", "11").deepCopy();
        third.addProperty("Cid", "111");
        third.addProperty("ParentId", "11");
        third.addProperty("Name", "蛋白粉");
        Shop.store().all("categories").add(third);
        JsonObject fourth = third.deepCopy();
        fourth.addProperty("Cid", "1111");
        fourth.addProperty("ParentId", "111");
        fourth.addProperty("Name", "乳清");
        Shop.store().all("categories").add(fourth);
        AdapterView<?> grid = openCategories(1).findViewById(R.id.lvSecondCategoryData);
        Shop.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch started activities, so the screen is built by hand from the
        // captured intent.
        SubCategoriesActivity screen = Robolectric.buildActivity(SubCategoriesActivity.class, next).setup().get();
        assertEquals("营养食品", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        ListView parents = screen.findViewById(R.id.parentCategoryListView);
        ListView children = screen.findViewById(R.id.childCategoryListView);
        // The left list holds the two children of the opened category. The right list holds the
        // all entry plus the grandchild added above, for the first child.
        assertEquals("保健品,饮料", names(parents));
        assertEquals("全部,蛋白粉", names(children));
        // 111 has a child of its own (1111), so clicking it opens another sub-category screen
        // instead of a search.
        children.performItemClick(null, 1, 1);
        SubCategoriesActivity deeper = Robolectric.buildActivity(SubCategoriesActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("乳清", names(deeper.findViewById(R.id.parentCategoryListView)));
        ((ListView) deeper.findViewById(R.id.childCategoryListView)).performItemClick(null, 0, 0);
        // On the deeper screen, child position 0 searches 1111.
        assertEquals("1111", shadowOf(deeper).getNextStartedActivity().getStringExtra(SearchProductActivity.INTENT_PARAM_CATEGORY));
        // The second parent has no children, so only the all entry remains. Clicking it runs a
        // search with 3 results.
        parents.performItemClick(null, 1, 1);
        assertEquals("全部", names(children));
        children.performItemClick(null, 0, 0);
        assertEquals("3", new SearchProductActivityTest().results(shadowOf(screen).getNextStartedActivity()));
    }

    @Test
    public void readsTheTopLevelAgainWhenItsViewIsMadeAgain() {
        Shop.reset();
        AdapterView<?> first = openCategories(3).findViewById(R.id.lvSecondCategoryData);
        Shop.waitFor(() -> first.getAdapter().getCount() == 2);
        // `commitNow` runs each transaction at once. Detach destroys the fragment's view and
        // attach creates a new one, and the new lists must be filled again from the top level.
        main.getSupportFragmentManager().beginTransaction().detach(tab()).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab()).commitNow();
        AdapterView<?> parents = tab().getView().findViewById(R.id.categoryData);
        AdapterView<?> children = tab().getView().findViewById(R.id.lvSecondCategoryData);
        // The new view gets fresh lists, read here only after the attach: 3 parents and 2
        // children.
        Shop.waitFor(() -> parents.getAdapter().getCount() == 3 && children.getAdapter().getCount() == 2);
    }

    /**
     * Joins the `tvTitle` texts of every row with commas, for example `全部,蛋白粉`. An empty list
     * gives an empty string.
     */
    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText());
        }
        return b.toString();
    }

    /** Brings the list's last row into view, then drags it a little and lets go, as a scroll ends. */
    private static void scrollToEnd(ListView list) {
        // `setSelection` moves to the last row. Idling the main looper runs the layout it posts,
        // so the drag below starts at the end of the list.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate. The finger goes down at 300, moves to 200 and
        // then 150, and lifts at 150: an upward drag of 150 px with events 500 ms apart, all
        // sharing down time `t`.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}};
        for (int k = 0; k < moves.length; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * k, moves[k][0], 100, moves[k][1], 0));
        }
    }

    @Test
    public void pagesThroughACategorysProducts() {
        Shop.reset();
        // Twelve copies of product 2 get ids 11 to 22 and `DisplaySequence` equal to the id. The
        // one with the highest sequence, 22, is expected first.
        for (int i = 11; i <= 22; i++) {
            JsonObject p = Shop.store().product("2").deepCopy();
            p.addProperty("Id", "" + i);
            p.addProperty("Name", "样品" + i);
            p.addProperty("DisplaySequence", i);
            Shop.store().all("products").add(p);
        }
        View tab = openCategories(2);
        ListView products = tab.findViewById(R.id.lvData);
        BaseAdapter items = items(products);
        // The first page shows 10 products.
        Shop.waitFor(() -> items.getCount() == 10);
        assertEquals("样品22", text(items.getView(0, null, products), R.id.productNameTV));
        assertEquals("销量:860", text(items.getView(0, null, products), R.id.saleCountTV));
        // The next `getProducts` call answers 500. The first scroll sends request two, which fails
        // and leaves 10 rows; after `settle` a second scroll sends request three.
        Shop.store().failNext("getProducts", 500);
        scrollToEnd(products);
        Shop.waitFor(() -> Shop.sent("getProducts").size() == 2);
        Shop.settle();
        scrollToEnd(products);
        Shop.waitFor(() -> items.getCount() == 15);
        // The third request, index 2 in the sent list, asks for `pageIndex` 2, so the failed page
        // is asked for again, and it adds five rows for 15.
        assertEquals("2", Shop.sent("getProducts").get(2).get("pageIndex"));
        // `ListView.getCount` includes the footer, so the last position is the footer row.
        // Clicking it must leave the data as it was, checked by row 14 still holding the last
        // product.
        int footer = products.getCount() - 1;
        products.performItemClick(null, footer, products.getAdapter().getItemId(footer));
        assertEquals("乳清蛋白粉", text(items.getView(14, null, products), R.id.productNameTV));
        // A further scroll finds no more pages: the load-complete toast appears and the count
        // stays 15.
        scrollToEnd(products);
        Shop.waitFor(() -> main.getString(R.string.data_load_complate).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, items.getCount());

        ((AdapterView<?>) tab.findViewById(R.id.categoryData)).performItemClick(null, 1, 1);
        Shop.waitFor(() -> items.getCount() == 2);
        // A click at list position 2 on the reloaded list opens the detail screen for product 4.
        products.performItemClick(null, 2, 1);
        assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
    }
}
