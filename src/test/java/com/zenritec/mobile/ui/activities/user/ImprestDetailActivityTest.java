/*
 * Tests the prepaid-balance transaction list paging to its end. Ten spending records are added for
 * member 1 on top of what the store already holds. The first load should give 12 list entries, and
 * a scroll to the end should load a second page, giving 14. A further scroll should report that
 * all data is loaded and hide the footer. scrollToEnd, row and title are static so other tests can
 * reuse them.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.widgets.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ImprestDetailActivityTest {

    /** Scrolls the list to its last row and lets it come to rest, as a member's fling does. */
    public static void scrollToEnd(ListView l) {
        // Selecting the last row moves the list to its end; settle lets the layout finish.
        l.setSelection(l.getCount() - 1);
        Shop.settle();
        // No real fling happens here, so the list's private scroll listener is fetched by
        // reflection and told the scroll came to rest, which the test expects to start the next
        // page.
        AbsListView.OnScrollListener s = ReflectionHelpers.getField(l, "mOnScrollListener");
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The row the list shows at this position (0 is its refresh header). */
    static View row(ListView l, int position) {
        // Builds a new row from the adapter without a recycled view, so any position can be read.
        return l.getAdapter().getView(position, null, l);
    }

    static String title(ListView l, int position) {
        return ((TextView) row(l, position).findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void listsTransactionsPageByPageToTheEnd() {
        Shop.reset();
        Shop.login();
        JsonArray advances = Store.arr(Shop.store().member(1), "advances");
        for (int n = 0; n < 10; n++) {
            advances.add(Store.obj("TypeName", "消费", "HappendAt", "2024-03-01", "Money", -1.5, "Income", 0));
        }
        ImprestDetailActivity a = Robolectric.buildActivity(ImprestDetailActivity.class).setup().get();
        MyListView l = a.findViewById(R.id.dataListView);
        // 12 counts the refresh header at position 0 together with the rows.
        Shop.waitFor(() -> l.getCount() == 12);
        assertEquals("交易类型：充值", title(l, 1));
        // Row 1 is a top-up record the store already held, not one of the added spending records.
        assertEquals("1200.0", ((TextView) row(l, 1).findViewById(R.id.pointsTextView)).getText().toString());

        scrollToEnd(l);
        assertEquals("正在加载下一页", ShadowToast.getTextOfLatestToast());
        Shop.waitFor(() -> l.getCount() == 14);
        scrollToEnd(l);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
        // The footer's parent ends INVISIBLE, not GONE, once no pages remain.
        assertEquals(View.INVISIBLE, ((View) a.findViewById(R.id.textview_fotter_text).getParent()).getVisibility());
    }
}
