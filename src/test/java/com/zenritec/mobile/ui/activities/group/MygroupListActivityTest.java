/*
 * Tests the list of the logged-in member's own groups: row contents for a running and a finished
 * group, links to the group detail and to the order, retrying a failed page, and the empty state.
 * Rows come from the ListView's wrapped adapter once the loading view hides.
 */
package com.zenritec.mobile.ui.activities.group;

import static com.zenritec.mobile.ui.activities.group.GroupListDetailActivityTest.text;
import static com.zenritec.mobile.ui.activities.user.ImprestDetailActivityTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MygroupListActivityTest {

    private static MygroupListActivity open() {
        MygroupListActivity a = Robolectric.buildActivity(MygroupListActivity.class).setup().get();
        // The loading view turning INVISIBLE is the sign that the first page has arrived.
        Shop.waitFor(() -> a.findViewById(R.id.lyLoading).getVisibility() == View.INVISIBLE);
        return a;
    }

    @Test
    public void listsMyGroupsAndOpensAGroupOrItsOrder() {
        Shop.reset();
        Shop.login();
        // Adds member 1, the logged-in user, to group 5001 so that group appears in the list
        // beside the user's seeded group.
        Store.arr(Shop.store().find("groups", "GroupId", "5001"), "members").add(Store.obj("UID", 1, "JoinTime", Store.now()));
        MygroupListActivity a = open();
        Shop.assertSentOverTls("MyFightGroupList");
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.gvData)).getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        View open = rows.getView(0, null, null), done = rows.getView(1, null, null);
        assertEquals("鲜榨橙汁", text(open, R.id.tv_product_name));
        assertEquals("23小时", text(open, R.id.tv_time_rest));
        // One place is left: three people are needed and the group now has two members, so 3 - 2 =
        // 1.
        assertEquals("1", text(open, R.id.tv_person_dis));
        // The member strip holds three slots, one per required person, filled or not.
        assertEquals(3, ((ViewGroup) ((ViewGroup) open.findViewById(R.id.layout_members)).getChildAt(0)).getChildCount());
        assertEquals("成团时间：2023-06-01 10:00:00", text(done, R.id.tv_finish_time));
        // A finished group shows the success tip and its formation time instead of a countdown.
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_member_tip_suc).getVisibility());
        done.findViewById(R.id.tv_group_detail).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyGroupDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", next.getStringExtra(MyGroupDetailActivity.INTENT_GOURP_ID));
        done.findViewById(R.id.tv_query_order).performClick();
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("webUrl");
        // The order link carries this group's order id in the query.
        assertTrue(url, url.contains("MemberOrderDetails.aspx?orderId=202402010006&"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        Shop.reset();
        Shop.login();
        // Clones group 5002 as 6001 to 6005. With the original, that makes six of the user's
        // groups, and only five fit on the first page.
        for (int n = 1; n <= 5; n++) {
            JsonObject g = Shop.store().find("groups", "GroupId", "5002").deepCopy();
            g.addProperty("GroupId", "600" + n);
            Shop.store().all("groups").add(g);
        }
        MygroupListActivity a = open();
        ListView list = a.findViewById(R.id.gvData);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(5, rows.getCount());
        // The next list request answers 500, so the first scroll fails and the second retries.
        Shop.store().failNext("MyFightGroupList", 500);
        scrollToEnd(list);
        scrollToEnd(list);
        Shop.waitFor(() -> rows.getCount() == 6);
        // Request 2 is the retry and still asks for page 2, so the failure left the page counter
        // where it was.
        assertEquals("2", Shop.sent("MyFightGroupList").get(2).get("pageIndex"));
    }

    @Test
    public void noGroupsOffersGroupBuys() {
        // Removing the second stored group leaves the user with no groups, so the empty state and
        // its link to group buys appear.
        Shop.reset().all("groups").remove(1);
        Shop.login();
        MygroupListActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_nogroup).getVisibility());
        a.findViewById(R.id.tv_go_fighting).performClick();
        assertEquals(GroupListProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
