/*
 * Tests the product results screen against the seeded products 1 to 6. It covers search by
 * keyword, category or coupon, the sort tabs, sub-category labels, and paged loading on scroll.
 * Each list row holds two product boxes, left and right. ids() reads the ids of the visible boxes
 * in order into a comma-joined string. Each results() call replaces screen and list with a new
 * activity.
 */
package com.zenritec.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.entities.ProductVo;
import com.zenritec.mobile.widgets.label.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SearchProductActivityTest {
    private SearchProductActivity screen;
    private ListView list;

    /** Starts the results screen and returns the ids of the products it then shows, in order. */
    public String results(Intent intent) {
        screen = Robolectric.buildActivity(SearchProductActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.gvData);
        // Waits for at least one product row, so a search that matches nothing would time out
        // here.
        Shop.waitFor(() -> rows().getCount() > 0);
        return ids();
    }

    private String results(String extra, String value) {
        return results(new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class).putExtra(extra, value));
    }

    /**
     * The list carries a footer, so the adapter is unwrapped to count only product rows.
     */
    private BaseAdapter rows() {
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * A null convertView makes the adapter build a new, detached row, so reading it does not
     * depend on what is scrolled into view.
     */
    private View row(int i) {
        return rows().getView(i, null, list);
    }

    /**
     * For example, a first row with 6 on the left and 5 on the right begins "6,5". A last row with
     * its right box hidden adds one id only.
     */
    private String ids() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows().getCount(); i++) {
            for (int box : new int[]{R.id.lyLeft, R.id.lyRight}) {
                View v = row(i).findViewById(box);
                if (v.getVisibility() == View.VISIBLE) {
                    b.append(b.length() == 0 ? "" : ",").append(((ProductVo) v.getTag()).Id);
                }
            }
        }
        return b.toString();
    }

    /**
     * On timeout, the comparison is repeated with assertEquals so the failure shows the expected
     * and actual ids instead of "timed out waiting".
     */
    private void shows(String expected) {
        try {
            Shop.waitFor(() -> expected.equals(ids()));
        } catch (AssertionError e) {
            assertEquals(expected, ids());
        }
    }

    /** Brings the list's last row (the footer) into view, then drags it a little and lets go, as a scroll ends. */
    private void scrollToEnd() {
        // The footer is the list's last child; idling lays it out before the drag.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag goes down at y 300, moves to 200 then 150, and lifts at 150, with x fixed at
        // 100. The events are 500 ms apart from t, so the scroll ends on the up event.
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}};
        for (int k = 0; k < moves.length; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * k, moves[k][0], 100, moves[k][1], 0));
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void findsByKeywordCategoryOrCoupon() {
        Shop.reset();
        // Spaces around the keyword still match only product 1.
        assertEquals("1", results(SearchProductActivity.INTENT_PARAM_KEYWORD, " 蛋白 "));
        assertEquals("乳清蛋白粉", text(row(0), R.id.tvTitleLeft));
        assertEquals("￥198.00", text(row(0), R.id.tvPriceLeft));
        // The search is also reported as an app_user_search event whose body contains the keyword;
        // the store's lock guards the read.
        Shop.waitFor(() -> {
            synchronized (Shop.store()) {
                return Shop.store().events.stream().anyMatch(e -> Store.s(e, "event_type").equals("app_user_search") && Store.s(e, "body").contains("蛋白"));
            }
        });
        // Product 2 is then the right box of row 0 in "3,2,1", so its price reads "-".
        Shop.store().product("2").addProperty("HidePriceFlag", true);
        assertEquals("3,2,1", results(SearchProductActivity.INTENT_PARAM_CATEGORY, "1"));
        assertEquals("-", text(row(0), R.id.tvPriceRight));
        assertEquals("2,1", results(SearchProductActivity.INTENT_PARAM_COUPON_ID, "2"));
    }

    @Test
    public void sortsByEachOrder() {
        Shop.reset();
        // With no extras, the list shows all six products in order 6 down to 1.
        assertEquals("6,5,4,3,2,1", results(new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class)));
        // Each pair is a tab label and the order expected after clicking it. The second click on
        // 人气 gives exactly the reverse of the first.
        String[][] orders = {{"综合", "1,2,3,4,5,6"}, {"最新", "3,6,2,4,1,5"}, {"价格", "6,1,2,4,3,5"}, {"销量", "5,2,1,4,3,6"},
                {"人气", "5,2,1,6,3,4"}, {"人气", "4,3,6,1,2,5"}};
        // The sort tabs are the children of tvOrderZonghe's parent, and each is found by its text.
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.tvOrderZonghe).getParent();
        for (String[] order : orders) {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if (order[0].equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                    tabs.getChildAt(i).performClick();
                }
            }
            shows(order[1]);
        }
    }

    @Test
    public void filtersBySubCategoryLabel() {
        Shop.reset();
        assertEquals("3,2,1", results(SearchProductActivity.INTENT_PARAM_CATEGORY, "1"));
        ViewGroup labels = screen.findViewById(R.id.label_view);
        // The labels load after the results, so the test waits until both are present; index 1 is
        // 饮料.
        Shop.waitFor(() -> labels.getChildCount() == 2);
        assertEquals("饮料", ((Label) labels.getChildAt(1)).getText());
        labels.getChildAt(1).performClick();
        shows("3");
        assertTrue(labels.getChildAt(1).isSelected());
        assertFalse(labels.getChildAt(0).isSelected());
    }

    @Test
    public void loadsMoreOnScroll() {
        Shop.reset();
        // Adds twelve copies of product 5 with ids and display sequences 11 to 22, for 18 products
        // in all. The first page shows the ten highest sequences.
        for (int i = 11; i <= 22; i++) {
            JsonObject p = Shop.store().product("5").deepCopy();
            p.addProperty("Id", "" + i);
            p.addProperty("DisplaySequence", i);
            Shop.store().all("products").add(p);
        }
        assertEquals("22,21,20,19,18,17,16,15,14,13", results(new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class)));
        // The next getProducts reply is a 500, so the first scroll's request, the second sent in
        // all, fails.
        Shop.store().failNext("getProducts", 500);
        scrollToEnd();
        Shop.waitFor(() -> Shop.sent("getProducts").size() == 2);
        Shop.settle();
        scrollToEnd();
        shows("22,21,20,19,18,17,16,15,14,13,12,11,6,5,4,3,2,1");
        // The third request still asks for page 2, so the failed page was not counted as loaded,
        // and the retry brings the last eight products.
        assertEquals("2", Shop.sent("getProducts").get(2).get("pageIndex"));
        scrollToEnd();
        // A further scroll finds no more data and shows the load-complete toast without adding
        // rows.
        Shop.waitFor(() -> screen.getString(R.string.data_load_complate).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(18, ids().split(",").length);
    }

    @Test
    public void searchAndListVisitReachTheShop() {
        Store st = Shop.reset();
        // Only product 2 matches this keyword, as the list_product_id event shows.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class)
                .putExtra(SearchProductActivity.INTENT_PARAM_KEYWORD, "维生素");
        Robolectric.buildActivity(SearchProductActivity.class, search).setup();
        Shop.waitFor(() -> MainActivityTest.recorded(st, "event", "body", "\"page\":\"product_list\"")
                && MainActivityTest.recorded(st, "event", "body", "\"search_content\":\"维生素\"")
                && MainActivityTest.recorded(st, "event", "body", "\"list_product_id\":[\"2\"]"));
    }
}
