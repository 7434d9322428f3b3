/*
 * Checks the third tab, which lists member 1's saved invoice titles and follows store changes each
 * time the screen returns. The list starts with two rows. Row 1's edit button starts
 * XiugaiFaPiaoActivity with that title's id, and the add button starts TianxieFaPiaoActivity. A
 * title added to the store, and then one removed from it, must show up after each pause and
 * resume.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.page;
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

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class Fragment_TaiTouTest {

    @Test
    public void savedTitlesAreListedAndLeadToEditAndAdd() {
        Shop.reset();
        Shop.login();
        ActivityController<FaPiaoActivity> controller = Robolectric.buildActivity(FaPiaoActivity.class).setup();
        FaPiaoActivity activity = controller.get();
        View page = page(activity, 2);
        RecyclerView list = page.findViewById(R.id.recycler);
        // getChildCount counts laid-out child views, not adapter items, so these waits assume
        // every row fits on screen.
        Shop.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("示例科技有限公司", text(row, R.id.taitou_name));
        assertEquals("91110000MA0000000X", text(row, R.id.taitou_shuihao));
        row.findViewById(R.id.taitou_bianji).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(XiugaiFaPiaoActivity.class.getName(), edit.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra would fail this check rather than pass
        // it.
        assertEquals(2, edit.getIntExtra("invoiceId", 0));
        page.findViewById(R.id.add_taitou).performClick();
        assertEquals(TianxieFaPiaoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The new title is personal type "01" with id 3 and no tax number. It is written straight
        // into the store, so only a reload shows it.
        Store.arr(Shop.store().member(1), "invoiceTitles").add(Store.obj("InvoiceID", 3, "InvoiceType", "01", "InvoiceTitle", "李四"));
        // Pausing and resuming is what makes the tab fetch the titles again.
        controller.pause().resume();
        Shop.waitFor(() -> list.getChildCount() == 3);
        assertEquals("李四", text(list.getChildAt(2), R.id.taitou_name));
        // JsonArray.remove(1) drops the second stored title by index, which is the one row 1
        // showed. The added title then moves up to row 1.
        Store.arr(Shop.store().member(1), "invoiceTitles").remove(1);
        controller.pause().resume();
        Shop.waitFor(() -> list.getChildCount() == 2);
        assertEquals("李四", text(list.getChildAt(1), R.id.taitou_name));
        // A title with no tax number shows empty text, not a placeholder.
        assertEquals("", text(list.getChildAt(1), R.id.taitou_shuihao));
    }
}
