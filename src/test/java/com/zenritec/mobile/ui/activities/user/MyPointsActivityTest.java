/*
 * Tests the points screen. After ten one-point sign-in records are added to member 1, the header
 * row shows the member's total and the history pages in on scroll. The header's mall button opens
 * a web page carrying the session token.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.widgets.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyPointsActivityTest {

    @Test
    public void showsTotalAndHistoryByPageAndOpensThePointsMall() {
        Shop.reset();
        String token = Shop.login();
        JsonObject m = Shop.store().member(1);
        // The ten new records fill the first page, so the seed's own records come on the second
        // page and take the count from 13 to 15, with row 12 as that page's first record.
        for (int n = 0; n < 10; n++) {
            Store.addPoints(m, "签到", 1, "");
        }
        MyPointsActivity a = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        MyListView l = a.findViewById(R.id.dataListView);
        // the list's refresh header, the points header, 10 records, the footer
        Shop.waitFor(() -> l.getCount() == 13);
        // Row 1 is the points header, the one after the refresh header.
        View header = ImprestDetailActivityTest.row(l, 1);
        // The total is read after the ten records were added.
        assertEquals("530", ((TextView) header.findViewById(R.id.pointsTextView)).getText().toString());

        ImprestDetailActivityTest.scrollToEnd(l);
        Shop.waitFor(() -> l.getCount() == 15);
        // A further scroll finds nothing more and only toasts the all-loaded text.
        ImprestDetailActivityTest.scrollToEnd(l);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
        assertEquals("购物获得", ImprestDetailActivityTest.title(l, 12));

        header.findViewById(R.id.goIntegralMallImageView).performClick();
        assertEquals("https://www.store.example//AppShop/PointMall.aspx?SessionId=" + token,
                shadowOf(a).getNextStartedActivity().getStringExtra("webUrl"));
    }
}
