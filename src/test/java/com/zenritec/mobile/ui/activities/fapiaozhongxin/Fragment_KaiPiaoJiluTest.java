/*
 * Checks the second tab, which sends status "2" and lists invoice records. Twenty copies of an
 * invoiced order plus their source fill page 1 with 20 rows and page 2 with 1. The same page-2
 * recovery path from FaPiaoActivityTest must hold. An order given an application while the screen
 * is away must join this list on return. A record row's chakan button must open
 * KaiPiaoXiangqingActivity for that order.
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
public class Fragment_KaiPiaoJiluTest {

    @Test
    public void recordsLoadByPageAndOpenTheirDetail() {
        Shop.reset();
        Shop.login();
        // Twenty copies plus the source give the 21 rows that pageTwoAfterFailures waits for
        // below.
        copies("202403010005", 20);
        ActivityController<FaPiaoActivity> screen = Robolectric.buildActivity(FaPiaoActivity.class).setup();
        FaPiaoActivity activity = screen.get();
        RecyclerView list = page(activity, 1).findViewById(R.id.recyclerView);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 20);
        pageTwoAfterFailures(list, "2", 21);
        // The order that gains an "申请中" invoice joins this tab, so the count rises from 21 to 22.
        appliedForOnReturn(screen, list, "202403010004", 22);
        list.scrollToPosition(0);
        Shop.settle();
        // After scrolling to the top, the newly applied order is expected at row 0 and the source
        // record at row 1.
        assertEquals("202403010004", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.bianhao));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("202403010005", text(row, R.id.bianhao));
        assertEquals("已开票", text(row, R.id.kaipiaozhuangtai));
        // The amount here is shown with a yen sign and one decimal; the detail screen shows the
        // same amount as "168.00".
        assertEquals("￥168.0", text(row, R.id.shifu));
        assertEquals("查看详情", text(row, R.id.chakan));
        // For a record, chakan reads "查看详情" and starts the detail screen with the record's order
        // id.
        row.findViewById(R.id.chakan).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KaiPiaoXiangqingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202403010005", next.getStringExtra("orderId"));
    }
}
