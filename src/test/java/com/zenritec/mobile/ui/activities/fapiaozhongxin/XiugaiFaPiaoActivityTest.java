/*
 * Covers the edit screen for a saved title. setUp opens title 2 and waits until its name loads, so
 * each test starts with the company title filled in. The tests check the loaded fields and saving
 * an edited name as the new default. They also check deletion after the confirm dialog and an id
 * the store lacks.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class XiugaiFaPiaoActivityTest {
    private XiugaiFaPiaoActivity a;
    private JsonArray titles;

    @Before
    public void setUp() {
        Shop.reset();
        Shop.login();
        titles = Store.arr(Shop.store().member(1), "invoiceTitles");
        a = Robolectric.buildActivity(XiugaiFaPiaoActivity.class, new Intent().putExtra("invoiceId", 2)).setup().get();
        // The name loads after the reply arrives, so the tests wait for it before reading or
        // editing the form.
        Shop.waitFor(() -> text(a.getWindow().getDecorView(), R.id.taitoumingcheng).equals("示例科技有限公司"));
    }

    @Test
    public void editsATitleAndMakesItTheDefault() {
        assertTrue(((RadioButton) a.findViewById(R.id.rb_company)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.danwei).getVisibility());
        assertEquals("91110000MA0000000X", text(a.getWindow().getDecorView(), R.id.shuihao));
        CheckBox moren = a.findViewById(R.id.moren);
        // Title 2 starts as non-default, so the click below turns the box on.
        assertFalse(moren.isChecked());
        ((EditText) a.findViewById(R.id.taitoumingcheng)).setText("示例科技（北京）有限公司");
        moren.performClick();
        a.findViewById(R.id.tijiao).performClick();
        Shop.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // Editing updates the entry in place, and the count stays at 2.
        assertEquals(2, titles.size());
        JsonObject t = Store.find(titles, "InvoiceID", 2);
        assertEquals("示例科技（北京）有限公司", Store.s(t, "InvoiceTitle"));
        assertEquals("02", Store.s(t, "InvoiceType"));
        assertTrue(Store.b(t, "IsDefault"));
        // Making title 2 default clears IsDefault on title 1.
        assertFalse(Store.b(Store.find(titles, "InvoiceID", 1), "IsDefault"));
    }

    @Test
    public void deletesATitleAfterConfirming() {
        // Clicking shanchu only asks for confirmation; nothing is removed until the positive
        // button is pressed.
        a.findViewById(R.id.shanchu).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // Store.find is expected to return null once the id is gone.
        assertNull(Store.find(titles, "InvoiceID", 2));
        assertEquals(1, titles.size());
    }

    @Test
    public void anUnknownTitleLeavesTheFormEmpty() {
        // Id 9 is not stored. A separate activity is used because setUp already opened one for
        // title 2.
        XiugaiFaPiaoActivity b = Robolectric.buildActivity(XiugaiFaPiaoActivity.class, new Intent().putExtra("invoiceId", 9)).setup().get();
        // The wait dialog must close, and the name must stay empty.
        Shop.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(b.getWindow().getDecorView(), R.id.taitoumingcheng));
    }
}
