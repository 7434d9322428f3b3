/*
 * Tests the group-buy list screen: its title extra, its row contents, tapping into a detail
 * screen, retrying a failed page, and the empty state. Each test opens the screen against a fresh
 * store and waits for the loading view to hide. Rows are read through the adapter that the
 * ListView wraps.
 */
package com.zenritec.mobile.ui.activities.group;

import static com.zenritec.mobile.ui.activities.user.ImprestDetailActivityTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupListProductActivityTest {

    private GroupListProductActivity open() {
        GroupListProductActivity a = Robolectric.buildActivity(GroupListProductActivity.class,
                new Intent().putExtra("title", "拼团")).setup().get();
        // The loading view turning INVISIBLE is the readiness signal once the first page has
        // arrived.
        Shop.waitFor(() -> a.findViewById(R.id.lyLoading).getVisibility() == View.INVISIBLE);
        return a;
    }

    private static ListAdapter rows(GroupListProductActivity a) {
        // The list's adapter is a HeaderViewListAdapter. Unwrapping it counts only data rows and
        // leaves out the header and footer views.
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.gvData)).getAdapter()).getWrappedAdapter();
    }

    @Test
    public void browsesActivitiesAndOpensOne() {
        Shop.reset();
        GroupListProductActivity a = open();
        assertEquals("拼团", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, rows(a).getCount());
        View first = rows(a).getView(0, null, null), ended = rows(a).getView(1, null, null);
        assertEquals("鲜榨橙汁", ((TextView) first.findViewById(R.id.tvListTitle)).getText().toString());
        assertEquals("29.90", ((TextView) first.findViewById(R.id.tvListPrice)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.tvGroupCount)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.iv1mask).getVisibility());
        // The ended activity's row shows the mask, while the running activity's row keeps it
        // hidden.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.iv1mask).getVisibility());
        first.findViewById(R.id.ivgl11).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupListDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("hgid"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        Shop.reset();
        // Copying the first activity under id "3" makes three stored activities. The first page
        // still shows two, so the third only arrives on page 2.
        JsonObject more = Shop.store().all("groupBuys").get(0).getAsJsonObject().deepCopy();
        more.addProperty("ActivityId", "3");
        Shop.store().all("groupBuys").add(more);
        GroupListProductActivity a = open();
        ListView list = a.findViewById(R.id.gvData);
        assertEquals(2, rows(a).getCount());
        // The next list request answers 500, so the first scroll fails and the second scroll
        // retries.
        Shop.store().failNext("FightGroupActivityList", 500);
        scrollToEnd(list);
        scrollToEnd(list);
        Shop.waitFor(() -> rows(a).getCount() == 3);
        // Request 2 is the retry after the first page and the failed call, and it still asks for
        // page 2. The failure therefore did not advance the page counter.
        assertEquals("2", Shop.sent("FightGroupActivityList").get(2).get("pageIndex"));
    }

    @Test
    public void noActivitiesShowsTheEmptyState() {
        // reset() returns the store, and removing index 1 before index 0 empties the two seeded
        // activities.
        Shop.reset().all("groupBuys").remove(1);
        Shop.store().all("groupBuys").remove(0);
        GroupListProductActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_nogroup).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gvData).getVisibility());
    }
}
