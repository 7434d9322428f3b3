/*
 * Tests the second order list, opened with status "0" from the my-orders module after logging in
 * to a freshly reset test store, and setUp waits for the first page's six rows. The tests send an
 * order card to the customer service chat, retry a failed page with scrollToEnd from
 * ProductOrdersActivityTest, and cancel an old order that this list, unlike the other, lets go.
 */
package com.zenritec.mobile.ui.activities.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.sobot.chat.ZCSobotApi;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductOrders2ActivityTest {
    private Store st;
    private ProductOrders2Activity act;
    private ListView list;

    @Before
    public void setUp() {
        st = Shop.reset();
        Shop.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductOrders2Activity.class)
                .putExtra("status", "0").putExtra("functionalModule", "我的-我的订单");
        act = Robolectric.buildActivity(ProductOrders2Activity.class, i).setup().get();
        list = act.findViewById(R.id.dataListView);
        Shop.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 6);
    }

    /**
     * Binds a fresh row for data position i, skipping the list's header views.
     */
    private View row(int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void sendsAnOrderCardToCustomerServiceChat() {
        row(0).findViewById(R.id.totalTextView).performClick();
        String url = "https://www.shop.example/Appshop/MemberOrderDetails.aspx?OrderId=202403010004";
        // Tapping an order's total hands an order card to the chat and closes the list; 45.00 goes
        // out as totalFee 4500, in hundredths. HTML escaping is off so the = in the URL stays
        // literal, as Gson escapes it by default.
        assertEquals("{\"orderStatus\":0,\"statusCustom\":\"订单已完成\",\"orderCode\":\"202403010004\",\"goods\":[{\"name\":\"植萃洗发水\","
                + "\"pictureUrl\":\"http://shop.example/Storage/master/product/thumbs180/180_p4.jpg\"}],\"orderUrl\":\"" + url
                + "\",\"goodsCount\":\"1\",\"totalFee\":4500}", new GsonBuilder().disableHtmlEscaping().create().toJson(ZCSobotApi.lastOrderCard));
        assertTrue(act.isFinishing());

        // The chat's link listener claims order detail links and opens them in the web view, but
        // returns false for the shop's home URL.
        assertTrue(ZCSobotApi.hyperlinkListener.onUrlClick(act, url));
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("webUrl"));
        assertFalse(ZCSobotApi.hyperlinkListener.onUrlClick(act, "http://www.shop.example/"));

        row(1).findViewById(R.id.totalTextView).performClick(); // 202403010003, ¥39.80
        // The second order, at 39.80, gives 3980, and default Gson is enough since this fragment
        // holds no character it escapes.
        assertTrue(new GsonBuilder().create().toJson(ZCSobotApi.lastOrderCard).contains("\"totalFee\":3980}"));
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        Shop.store().failNext("OrdersNew", 500);
        ProductOrdersActivityTest.scrollToEnd(list);
        // Waits for the failed second request and for its progress dialog to close before
        // scrolling again.
        Shop.waitFor(() -> Shop.sent("OrdersNew").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        ProductOrdersActivityTest.scrollToEnd(list);
        Shop.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 9);
        // The third request asks again for page 2, the one that failed, not page 3.
        assertEquals("2", Shop.sent("OrdersNew").get(2).get("pageIndex"));
    }

    @Test
    public void cancelsAnOrderWhateverItsAge() {
        row(5).findViewById(R.id.cancelOrderTextView).performClick(); // 202403010001, placed long ago
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要取消此订单吗？", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Here the long-placed order is cancelled after the confirm alone, with no one-hour
        // refusal, and the store records status 4.
        Shop.waitFor(() -> "已关闭".equals(((TextView) row(4).findViewById(R.id.orderStatusTextView)).getText().toString()));
        assertEquals("4", Store.s(st.find("orders", "OrderId", "202403010001"), "Status"));
    }
}
