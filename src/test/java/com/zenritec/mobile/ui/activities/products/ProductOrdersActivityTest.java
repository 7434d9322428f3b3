/*
 * Tests the order list against a reset test store with a logged-in member. open starts the list
 * and polls until the expected rows have loaded, and row binds data rows past the header, so each
 * test reads and taps rows whatever the scroll position. The tests cover paging with a retried
 * failure, the to-receive filter and the detail page, cancelling within an hour and confirming
 * receipt through alert dialogs, and the web pages for refund, return, logistics and pickup code.
 */
package com.zenritec.mobile.ui.activities.products;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductOrdersActivityTest {
    private Store st;
    private String token;
    private ProductOrdersActivity act;
    private ListView list;

    @Before
    public void setUp() {
        st = Shop.reset();
        token = Shop.login();
    }

    /**
     * Starts the list with status "0" and waits until the given number of rows, headers excluded,
     * has loaded.
     */
    private void open(int rows) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductOrdersActivity.class).putExtra("status", "0");
        act = Robolectric.buildActivity(ProductOrdersActivity.class, i).setup().get();
        list = act.findViewById(R.id.dataListView);
        Shop.waitFor(() -> rows() == rows);
    }

    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private View row(int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String status(String orderId) {
        return Store.s(st.find("orders", "OrderId", orderId), "Status");
    }

    /**
     * Reads the latest alert's message and then confirms it, so a test can assert what was asked
     * after the action has gone ahead.
     */
    private String dialogAndOk() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(d).getMessage().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return msg;
    }

    private Intent web(int row, int button) {
        row(row).findViewById(button).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void listsByStatusPagesOnAndOpensDetail() {
        open(6); // four orders on the first page, two of them with two lines
        assertEquals("示例日化供应商", text(row(0), R.id.supplierNameTV));
        assertEquals("订单已完成", text(row(0), R.id.orderStatusTextView));
        assertEquals("共1件商品 总价：￥45.00", text(row(0), R.id.totalTextView));
        assertEquals("保温杯（积分礼品）", text(row(3), R.id.titleTextView));

        // The next OrdersNew call fails with HTTP 500, so the first scroll to the end adds no
        // rows.
        Shop.store().failNext("OrdersNew", 500);
        scrollToEnd(list);
        // Two requests in all: the first page and the failed second.
        Shop.waitFor(() -> Shop.sent("OrdersNew").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        scrollToEnd(list); // the failed page is asked for again
        Shop.waitFor(() -> rows() == 9);
        assertEquals("进口婴儿奶粉", text(row(8), R.id.titleTextView));
        assertEquals("2", Shop.sent("OrdersNew").get(2).get("pageIndex"));
        Shop.assertSentOverTls("OrdersNew");

        // The to-receive filter reloads the list with its one order, and tapping it opens the
        // order detail with the session token.
        act.findViewById(R.id.forReceiveOrderButton).performClick();
        Shop.waitFor(() -> rows() == 1);
        assertEquals("纯棉毛巾", text(row(0), R.id.titleTextView));
        // performItemClick takes an adapter position, so the header count is the first data row.
        list.performItemClick(row(0), list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://www.store.example//AppShop/MemberOrderDetails.aspx?orderId=202403010003&SessionId=" + token,
                detail.getStringExtra("webUrl"));
    }

    /**
     * Selects the last item and lets pending work settle, then drags a finger 100 px upward, from
     * y 300 to 200 over one second, pulling the list past its end so it requests its next page;
     * static so ProductOrders2ActivityTest can reuse it.
     */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        Shop.settle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    @Test
    public void cancelsWithinAnHourAndConfirmsReceipt() {
        open(6);
        // 202403010001 was placed long ago: it can no longer be cancelled
        row(5).findViewById(R.id.cancelOrderTextView).performClick();
        // The long-placed order is refused with the one-hour rule and keeps status 1 in the store.
        assertEquals("完成下单后1小时内可以取消订单，1小时后订单已经确认，则不可取消。", dialogAndOk());
        assertEquals("1", status("202403010001"));

        // Re-dating the order to now and reloading all orders brings it within the hour.
        st.find("orders", "OrderId", "202403010001").addProperty("OrderDate", Store.now());
        act.findViewById(R.id.allOrderButton).performClick();
        Shop.waitFor(() -> "202403010001".equals(text(row(0), R.id.supplierNameTV)));
        row(1).findViewById(R.id.cancelOrderTextView).performClick();
        assertEquals("确定要取消此订单吗？", dialogAndOk());
        Shop.waitFor(() -> "已关闭".equals(text(row(0), R.id.orderStatusTextView)));
        assertEquals("4", status("202403010001"));

        // Confirming receipt of the shipped order moves it to status 5, shown as completed.
        row(3).findViewById(R.id.confirmReceiveTextView).performClick(); // 202403010003, shipped
        assertEquals("确定已收货吗？", dialogAndOk());
        Shop.waitFor(() -> "订单已完成".equals(text(row(3), R.id.orderStatusTextView)));
        assertEquals("5", status("202403010003"));
        // Both the close and the finish calls must have gone out over TLS.
        Shop.assertSentOverTls("CloseOrder");
        Shop.assertSentOverTls("FinishOrder");
    }

    @Test
    public void opensRefundReturnLogisticsAndPickupCodePages() {
        // Gives order 202403010002 a take code before loading, for the pickup-code page.
        st.find("orders", "OrderId", "202403010002").addProperty("TakeCode", "8866");
        open(6);
        // Each page gets the order id and the token as lower-case sessionid, so row 3 yields
        // ?OrderId=202403010002&sessionid= followed by the token.
        String q = "?OrderId=%s&sessionid=" + token;
        Intent refund = web(3, R.id.applyRefundTextView);
        assertEquals("申请退款", refund.getStringExtra("webTitle"));
        assertEquals("https://www.shop.example//AppShop/ApplyRefund.aspx" + String.format(q, "202403010002"), refund.getStringExtra("webUrl"));
        assertEquals("https://www.shop.example//AppShop/ViewQRCode.aspx" + String.format(q, "202403010002"),
                web(3, R.id.takeDeliveryCodeTextView).getStringExtra("webUrl"));
        assertEquals("https://www.shop.example//AppShop/ApplyReturn.aspx" + String.format(q, "202403010004"),
                web(0, R.id.applyReturnTextView).getStringExtra("webUrl"));
        Intent logistics = web(1, R.id.viewExpressTextView);
        assertEquals("查看物流", logistics.getStringExtra("webTitle"));
        assertEquals("https://www.shop.example//AppShop/MyLogistics.aspx" + String.format(q, "202403010003"), logistics.getStringExtra("webUrl"));

        // Once the stored token is replaced, the same logistics button only toasts the login
        // prompt.
        Preferences.setAccessToken("");
        row(1).findViewById(R.id.viewExpressTextView).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
