/*
 * Covers the form that adds an invoice title for member 1. titles holds the store's array for that
 * member and is read after submit to see what the request wrote. The first test fills in a company
 * title marked as default and expects it as the third stored entry, with IsDefault cleared on the
 * first. The second test submits an empty form and expects the shop's reason in a toast, with
 * nothing added.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TianxieFaPiaoActivityTest {
    private TianxieFaPiaoActivity a;
    private JsonArray titles;

    @Before
    public void setUp() {
        Shop.reset();
        Shop.login();
        // The asserts read this array after submit, so they rely on it being the same array the
        // store changes.
        titles = Store.arr(Shop.store().member(1), "invoiceTitles");
        a = Robolectric.buildActivity(TianxieFaPiaoActivity.class).setup().get();
    }

    @Test
    public void addsACompanyTitleAsTheDefault() {
        a.findViewById(R.id.rb_company).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.danwei).getVisibility());
        // Choosing the company type shows the danwei block, and the content field reads "购货明细".
        assertEquals("购货明细", text(a.getWindow().getDecorView(), R.id.fapiaoneirong));
        ((EditText) a.findViewById(R.id.taitoumingcheng)).setText("新公司");
        ((EditText) a.findViewById(R.id.shuihao)).setText("91110000MA0000001Y");
        ((EditText) a.findViewById(R.id.youxiang)).setText("new@mail.example");
        // Clicking moren checks the default box before submitting.
        a.findViewById(R.id.moren).performClick();
        a.findViewById(R.id.tijiao).performClick();
        Shop.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // The member starts with two titles, so the new one lands at index 2.
        JsonObject added = titles.get(2).getAsJsonObject();
        assertEquals("02", Store.s(added, "InvoiceType"));
        assertEquals("新公司", Store.s(added, "InvoiceTitle"));
        assertEquals("91110000MA0000001Y", Store.s(added, "InvoiceTaxNum"));
        // The email typed into youxiang is stored under ReceiveEmail.
        assertEquals("new@mail.example", Store.s(added, "ReceiveEmail"));
        assertTrue(Store.b(added, "IsDefault"));
        // Only one title may stay default, so adding this default clears the flag on the first
        // title.
        assertFalse(Store.b(titles.get(0).getAsJsonObject(), "IsDefault"));
    }

    @Test
    public void titleWithoutANameShowsTheShopsReason() {
        a.findViewById(R.id.tijiao).performClick();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The text after the "失败：" prefix is the shop's own refusal, which shows the empty name
        // reached the request.
        assertEquals("失败：请填写发票抬头名称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A refused title adds nothing and the screen stays open.
        assertEquals(2, titles.size());
    }
}
