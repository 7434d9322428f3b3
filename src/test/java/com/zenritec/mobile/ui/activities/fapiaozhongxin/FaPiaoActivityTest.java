/*
 * Drives the tabbed screen under Robolectric and holds static helpers that the fragment tests
 * reuse. Each test first calls Shop.reset and Shop.login and only then builds an activity, so the
 * requests made during setup see a reset store with a member logged in. The helpers find a tab's
 * fragment view by the "android:switcher:<pager id>:<index>" tag that FragmentPagerAdapter gives
 * its fragments, and read a TextView's text. They also page a tab's list through failed replies
 * and change orders in Shop.store(), so callers must reset and log in before using them.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FaPiaoActivityTest {
    private FaPiaoActivity activity;

    @Before
    public void setUp() {
        Shop.reset();
        Shop.login();
        // setup() runs the activity through create, start and resume, so the pager and its
        // fragments exist before any test body runs.
        activity = Robolectric.buildActivity(FaPiaoActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchBetweenApplyRecordsAndTitles() {
        assertEquals("发票中心", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The title row sits two levels below R.id.ss, in the first child of its first child. This
        // lookup breaks if the tab strip's layout nesting changes.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.ss)).getChildAt(0)).getChildAt(0);
        Class<?>[] pages = {Fragment_FapiaoShenQing.class, Fragment_KaiPiaoJilu.class, Fragment_TaiTou.class};
        String[] names = {"发票申请", "开票记录", "抬头管理"};
        assertEquals(3, titles.getChildCount());
        // The tabs are visited from last to first, so each click has to move the pager. If the
        // screen opens on item 0, clicking tab 0 first would pass the getCurrentItem check without
        // the click doing anything.
        for (int i : new int[]{2, 1, 0}) {
            TextView title = (TextView) titles.getChildAt(i);
            assertEquals(names[i], title.getText().toString());
            title.performClick();
            // The checks below expect the page switch and the title recolouring to have run by the
            // time settle returns.
            Shop.settle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
            // The pages array fixes which fragment class each tab index must hold. For example,
            // index 2 must resolve to Fragment_TaiTou under the tag ending ":2".
            assertEquals(pages[i], activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getClass());
            // The parent check proves that the fragment's view is attached inside the pager, not
            // merely created.
            assertEquals(page(activity, i).getParent(), pager);
        }
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeOpensTheNoticePage() {
        // The click only records an intent. The test then builds WebViewActivity from that intent
        // to check the title and the URL that the web view loads.
        activity.findViewById(R.id.fapiaoxizhis).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("发票须知", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("http://www.shop.example//Wapshop/WAPOverSeaBuyRule?ifTitle=false&helpId=37",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The view of the centre's page i. */
    static View page(FaPiaoActivity a, int i) {
        // findFragmentByTag returns null until the pager has created fragment i, so calling this
        // too early ends in a NullPointerException.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
    }

    static String text(View v, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Marks an order as applied for while the screen is away, comes back and pages the tab's list again to the given rows. */
    static void appliedForOnReturn(ActivityController<FaPiaoActivity> screen, RecyclerView list, String orderId, int rows) {
        // The store is changed directly, so the app sees the new invoice state only on its next
        // list request.
        Shop.store().find("orders", "OrderId", orderId).add("Invoice", Store.obj("InvoiceState", "申请中"));
        // Pausing and resuming makes the tab reload. The reload is expected to start again from
        // the first page of 20 rows.
        screen.pause().resume();
        // Waiting for the 20-row reload first keeps the scrolling below from firing load-more
        // against the stale list.
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling to the top and then far down reaches the end again, which asks for page 2 and
        // brings the list to the given number of rows.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    /**
     * Page 2 of the tab's list (status) fails (HTTP 500), then can't be read; each time the list still scrolls by touch.
     * Then load-more fires twice before its reply: page 2 is asked for once more and its rows are shown once.
     */
    static void pageTwoAfterFailures(RecyclerView list, String status, int rows) {
        // The first round fails with HTTP 500. The second round returns status 200 with a body
        // that cannot be read.
        for (int fail : new int[]{500, 200}) {
            Shop.store().failNext("InvoiceOrders", fail);
            // The count taken before scrolling lets the wait require exactly one new page-2
            // request in each round.
            int asked = pageTwo(status);
            list.scrollBy(0, 100000);
            Shop.waitFor(() -> pageTwo(status) == asked + 1);
            Shop.settle();
            long t = SystemClock.uptimeMillis();
            // A drag from y 100 to y 300 pulls the list back from its end. stopScroll then ends
            // any fling, and canScrollVertically(1) confirms there is still content below. This
            // shows the failed load left the list responsive to touch.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 300, 0));
            list.stopScroll();
            assertTrue(list.canScrollVertically(1));
        }
        // Reaching the end, backing off 10 px and reaching it again fires load-more twice before
        // page 2 replies.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == rows);
        Shop.settle();
        // The checks run after settle, so a late duplicate append of page 2 would still be caught.
        assertEquals(rows, list.getAdapter().getItemCount());
        // Three page-2 requests are expected: one for each failed round plus one for the doubled
        // trigger. The second trigger therefore must not send a request of its own.
        assertEquals(3, pageTwo(status));
    }

    private static int pageTwo(String status) {
        int n = 0;
        // Each request to InvoiceOrders counts when its status matches and its pageIndex is "2".
        for (ShopServer.Req r : Shop.sent("InvoiceOrders")) if (r.get("status").equals(status) && r.get("pageIndex").equals("2")) n++;
        return n;
    }

    /** Adds n older copies of one of member 1's orders to the store. */
    static void copies(String orderId, int n) {
        JsonObject order = Shop.store().find("orders", "OrderId", orderId);
        // The loop starts at 10 so that each id suffix and seconds field has two digits. For
        // example, n = 21 gives suffixes 10 through 30. The seconds stay valid only while 10 + n −
        // 1 ≤ 59, which means n ≤ 50.
        for (int i = 10; i < 10 + n; i++) {
            // deepCopy is used so that setting the copy's id and date leaves the source order
            // unchanged.
            JsonObject o = order.deepCopy();
            o.addProperty("OrderId", "2023010100" + i);
            o.addProperty("OrderDate", "2023-01-01 00:00:" + i);
            Shop.store().all("orders").add(o);
        }
    }
}
