/*
 * Checks the detail screen for one order's invoice application. open() builds it for the invoiced
 * order and waits until zhuangtai has text, which marks the detail reply as shown. The first test
 * rewrites the stored Invoice into a failed company application and checks the reason, the company
 * fields and the hidden download row. The second test keeps the stored invoice and checks the
 * download intent. The third test covers an order with no application and an unreadable reply.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import static com.zenritec.mobile.ui.activities.fapiaozhongxin.FaPiaoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KaiPiaoXiangqingActivityTest {

    @Before
    public void setUp() {
        Shop.reset();
        Shop.login();
    }

    private KaiPiaoXiangqingActivity open() {
        KaiPiaoXiangqingActivity a = Robolectric.buildActivity(KaiPiaoXiangqingActivity.class,
                new Intent().putExtra("orderId", "202403010005")).setup().get();
        // The wait is on zhuangtai because it stays empty until a detail reply is applied, as the
        // last test shows.
        Shop.waitFor(() -> !text(a.getWindow().getDecorView(), R.id.zhuangtai).isEmpty());
        return a;
    }

    @Test
    public void failedCompanyApplicationShowsItsReasonAndDetail() {
        // The store is edited before open(), so the very first detail reply already carries the
        // failed state.
        JsonObject invoice = Shop.store().find("orders", "OrderId", "202403010005").getAsJsonObject("Invoice");
        invoice.addProperty("InvoiceState", "开票失败");
        invoice.addProperty("InvoiceFailReason", "税号有误");
        invoice.addProperty("InvoiceType", "02");
        invoice.addProperty("InvoiceTitle", "示例科技有限公司");
        invoice.addProperty("InvoiceTaxNum", "91110000MA0000000X");
        KaiPiaoXiangqingActivity a = open();
        View v = a.getWindow().getDecorView();
        assertEquals("开票失败", text(v, R.id.zhuangtai));
        assertEquals("税号有误", text(v, R.id.yuanyin));
        // The reason row is visible for the failed state and hidden for an issued invoice, as the
        // next test checks.
        assertEquals(View.VISIBLE, a.findViewById(R.id.yuanyin).getVisibility());
        // Type "02" is shown as "单位", and the company tax-number row appears with it.
        assertEquals("单位", text(v, R.id.taitouleixing));
        assertEquals("示例科技有限公司", text(v, R.id.taitoumingcheng));
        assertEquals("91110000MA0000000X", text(v, R.id.danweishuihao));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_danweishuihao).getVisibility());
        assertEquals("购货明细", text(v, R.id.fapiaoneirong));
        // The amount is shown with two decimals here, unlike the one-decimal form in the records
        // list.
        assertEquals("168.00", text(v, R.id.kaipiaojine));
        assertEquals("zhangsan@mail.example", text(v, R.id.shoupiaoyouxiang));
        // The time label reads "申请时间" for a failed application and "开票时间" once issued.
        assertEquals("申请时间", text(v, R.id.shenqingshijian_text));
        assertEquals("2024-02-21 10:00:00", text(v, R.id.shenqingshijian));
        // There is no download row until the invoice is issued.
        assertEquals(View.GONE, a.findViewById(R.id.fapiaoxiazai_lin).getVisibility());
    }

    @Test
    public void issuedPersonalInvoiceOpensInTheBrowser() {
        KaiPiaoXiangqingActivity a = open();
        View v = a.getWindow().getDecorView();
        assertEquals("已开票", text(v, R.id.zhuangtai));
        assertEquals(View.GONE, a.findViewById(R.id.yuanyin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lin_danweishuihao).getVisibility());
        assertEquals("开票时间", text(v, R.id.shenqingshijian_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fapiaoxiazai_lin).getVisibility());
        // The download button opens the invoice file in the browser with ACTION_VIEW. The data is
        // a file address built from this order's id.
        a.findViewById(R.id.fapiaoxiazai).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.shop.example/Storage/invoice/202403010005.pdf", view.getDataString());
    }

    @Test
    public void anOrderWithoutApplicationOrAnUnreadableReplyClosesTheWaitDialog() {
        // The first order has no application. The second order's reply is made unreadable by
        // failNext with status 200.
        for (String orderId : new String[]{"202403010004", "202403010005"}) {
            // Only the id ending in 5 is the one given the unreadable reply.
            if (orderId.endsWith("5")) Shop.store().failNext("GetInvoiceApplyDetail", 200);
            KaiPiaoXiangqingActivity a = Robolectric.buildActivity(KaiPiaoXiangqingActivity.class,
                    new Intent().putExtra("orderId", orderId)).setup().get();
            // In both cases the wait dialog must close and zhuangtai must stay empty.
            Shop.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", text(a.getWindow().getDecorView(), R.id.zhuangtai));
        }
    }
}
