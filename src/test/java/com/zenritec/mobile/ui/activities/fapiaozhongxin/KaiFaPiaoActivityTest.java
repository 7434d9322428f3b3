/*
 * Drives the form for applying for an invoice on one order. On open, the form fills with the
 * member's default title, which is personal. Switching to the company type clears the name and
 * shows the danwei block. The title picker dialog then supplies the tax number. Submitting writes
 * an Invoice object into the store's order, shows a toast, starts the detail screen and finishes.
 * A second test expires the session before opening, so the default-title reply brings no title.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class KaiFaPiaoActivityTest {

    @Test
    public void appliesWithAPickedCompanyTitleAndShowsTheApplication() {
        Shop.reset();
        Shop.login();
        KaiFaPiaoActivity a = Robolectric.buildActivity(KaiFaPiaoActivity.class,
                new Intent().putExtra("orderId", "202403010004")).setup().get();
        View form = a.getWindow().getDecorView();
        // The name arrives asynchronously. Waiting for it ensures the later checks see loaded
        // data, not the empty layout.
        Shop.waitFor(() -> text(form, R.id.taitoumingcheng).equals("张三"));
        assertEquals("zhangsan@mail.example", text(form, R.id.youxiang));
        assertTrue(((RadioButton) a.findViewById(R.id.rb_personal)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.danwei).getVisibility());
        a.findViewById(R.id.rb_company).performClick();
        // Changing the title type empties the name field, so a personal name cannot be sent as a
        // company title.
        assertEquals("", text(form, R.id.taitoumingcheng));
        assertEquals(View.VISIBLE, a.findViewById(R.id.danwei).getVisibility());
        a.findViewById(R.id.choose_taitou).performClick();
        // A ProgressDialog is shown first. Waiting until the latest dialog is no longer one makes
        // picker refer to the title list.
        Shop.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView titles = picker.findViewById(R.id.recyclerview);
        // With the company type chosen, the picker is expected to list only the member's one
        // company title.
        Shop.waitFor(() -> titles.getChildCount() == 1);
        assertEquals("示例科技有限公司", text(titles.getChildAt(0), R.id.name));
        // Picking a row closes the dialog and copies that title's tax number into shuihao.
        titles.getChildAt(0).performClick();
        assertFalse(picker.isShowing());
        assertEquals("91110000MA0000000X", text(form, R.id.shuihao));
        a.findViewById(R.id.tijiao).performClick();
        // The toast is awaited first because the next activity is started only once the reply has
        // come back.
        Shop.waitFor(() -> "申请补开成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(KaiPiaoXiangqingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202403010004", next.getStringExtra("orderId"));
        assertTrue(a.isFinishing());
        // The stored email is not the one the form first showed, so choosing the company title
        // also replaced the email.
        JsonObject invoice = Shop.store().find("orders", "OrderId", "202403010004").getAsJsonObject("Invoice");
        assertEquals("02", Store.s(invoice, "InvoiceType"));
        assertEquals("示例科技有限公司", Store.s(invoice, "InvoiceTitle"));
        assertEquals("91110000MA0000000X", Store.s(invoice, "InvoiceTaxNum"));
        assertEquals("finance@mail.example", Store.s(invoice, "InvoiceEmail"));
    }

    @Test
    public void aReplyWithoutADefaultTitleLeavesTheFormEmpty() {
        Shop.reset();
        // The session returned by login is expired before the activity sends its first request.
        Shop.store().expireSession(Shop.login());
        KaiFaPiaoActivity a = Robolectric.buildActivity(KaiFaPiaoActivity.class,
                new Intent().putExtra("orderId", "202403010004")).setup().get();
        // The latest dialog is the wait dialog. Its closing shows the failed reply was handled,
        // not left pending.
        Shop.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.taitoumingcheng));
    }
}
