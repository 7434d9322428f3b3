/*
 * Checks the first tab, which sends status "1" and lists orders that have no invoice application.
 * The 21 copies plus their source are expected to fill page 1 with 20 rows and page 2 with 2. Page
 * 2 must survive two failed replies and a doubled load-more. On return, an order given an
 * application while the screen was away must leave the list. Finally, the first row's texts and
 * button are checked; the button starts KaiFaPiaoActivity with that order's id.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.appliedForOnReturn;
import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.copies;
import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.page;
import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.pageTwoAfterFailures;
import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Fragment_FapiaoShenQingTest {

    @Test
    public void ordersWithoutInvoiceLoadByPageAndOfferTheApplication() {
        Shop.reset();
        Shop.login();
        // The copies are older than their source, so the source order is expected to stay at row
        // 0.
        copies("202403010004", 21);
        ActivityController<FaPiaoActivity> screen = Robolectric.buildActivity(FaPiaoActivity.class).setup();
        FaPiaoActivity activity = screen.get();
        RecyclerView list = page(activity, 0).findViewById(R.id.recyclerView);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The test expects 22 rows in all: 20 from page 1 and 2 from page 2.
        pageTwoAfterFailures(list, "1", 22);
        // Copy 10 gains an "申请中" invoice, so it leaves this tab and the reloaded list pages to 21
        // rows.
        appliedForOnReturn(screen, list, "202301010010", 21);
        // Scrolling to the top and then settling lays out row 0. Without that,
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.scrollToPosition(0);
        Shop.settle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("202403010004", text(row, R.id.bianhao));
        assertEquals("订单已完成", text(row, R.id.kaipiaozhuangtai));
        assertEquals("共1件商品 实付", text(row, R.id.miaoshu));
        // The product name is read from the first child of the row's nested hor_list.
        assertEquals("植萃洗发水", text(((RecyclerView) row.findViewById(R.id.hor_list)).getChildAt(0), R.id.name));
        assertEquals("申请补开", text(row, R.id.chakan));
        // For an order with no invoice, the chakan button reads "申请补开" and starts
        // KaiFaPiaoActivity with the order id as the "orderId" extra.
        row.findViewById(R.id.chakan).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KaiFaPiaoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202403010004", next.getStringExtra("orderId"));
    }
}
