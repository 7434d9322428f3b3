/*
 * Exercises the group-buy detail screen under Robolectric against the Shop test server. Each test
 * resets the store, opens the screen for an activity id, then checks the rendered fields, the
 * intents the screen starts and the records the server stored. The helpers open, text and last are
 * static so the other group tests can import them. The order flow goes from this screen to the
 * standards sheet to an order-page URL. submitOrder then posts that URL directly, so the checks
 * end on the stored group and order rows rather than inside a web view.
 */
package com.zenritec.mobile.ui.activities.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.products.ProductConsultationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupListDetailActivityTest {

    /**
     * Passes the id as the "hgid" extra, and setup() runs the create, start and resume steps.
     * Details load asynchronously, so an empty product name means the screen is not filled yet.
     * Callers reset the store first, because the screen reads whatever the store holds at that
     * moment.
     */
    static GroupListDetailActivity open(String id) {
        GroupListDetailActivity a = Robolectric.buildActivity(GroupListDetailActivity.class,
                new Intent().putExtra("hgid", id)).setup().get();
        Shop.waitFor(() -> text(a, R.id.tv_product_name).length() > 0);
        return a;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or a subclass such as a
     * Button or RadioButton. Any other view type fails with ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window through the decor view, so ids inside included layouts are found
     * too.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Takes the last element as the newest record, which relies on the store appending new
     * records. An empty collection asks for index -1 and throws.
     */
    static JsonObject last(String name) {
        JsonArray all = Shop.store().all(name);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** Places the order as the order page's form does. */
    static String submitOrder(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Closing the output stream without writing sends the POST with an empty body, which is
        // all the order page's form needs here.
        c.getOutputStream().close();
        // getInputStream throws on an error status, so a rejected order fails the test here rather
        // than returning a page.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void showsTheActivityItsOpenGroupsAndPages() {
        Shop.reset();
        GroupListDetailActivity a = open("1");
        assertEquals("鲜榨橙汁", text(a, R.id.tv_product_name));
        assertEquals("39.90", text(a, R.id.tv_group_old_price));
        assertEquals("29.90", text(a, R.id.tv_group_price));
        assertEquals("活动规则：邀请3人即可成团，人数不足自动退款。", text(a, R.id.tv_group_rule));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("¥29.90  去拼团", text(a, R.id.btn_buy_group));
        ViewGroup groups = a.findViewById(R.id.layout_group);
        assertEquals(1, groups.getChildCount());
        assertEquals("李四", text(groups, R.id.tv_head_name));
        // Two places are still open: the rule asks for 3 people and the group has one member, so 3
        // - 1 = 2.
        assertEquals("2", text(groups, R.id.tv_person_rest));
        groups.getChildAt(0).performClick();
        Intent join = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupHasJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("5001", join.getStringExtra("fightGroupId"));
        a.findViewById(R.id.layout_product_discuss).performClick();
        assertEquals("http://shop.example//AppShop/ProductReview.aspx?productId=3",
                shadowOf(a).getNextStartedActivity().getStringExtra("webUrl"));
        // Switching to page 1 brings up the web view. Its first load is the https details URL,
        // while the review link above stays on http.
        a.onSnapedCompleted(1);
        WebView web = a.findViewById(R.id.web_view);
        assertEquals("https://shop.example//AppShop/ProductDetails.aspx?productId=3", shadowOf(web).getLastLoadedUrl());
        ((RadioButton) a.findViewById(R.id.consultationProductTextView)).performClick();
        assertEquals("https://shop.example//AppShop/ProductDetailsConsultations.aspx?productId=3", shadowOf(web).getLastLoadedUrl());
        // A link to another host is not loaded in place: the last loaded URL stays unchanged and
        // the link goes to a started activity instead. A details link on the shop host, in
        // contrast, loads in the same web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.mall.example/");
        assertEquals("https://shop.example//AppShop/ProductDetailsConsultations.aspx?productId=3", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://www.mall.example/", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example//AppShop/ProductDetails.aspx?productId=4");
        assertEquals("https://shop.example//AppShop/ProductDetails.aspx?productId=4", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anEndedActivityOffersMoreGroupBuys() {
        Shop.reset();
        GroupListDetailActivity a = open("2");
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_group_end).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_open).getVisibility());
        a.findViewById(R.id.btn_more_group_with_noactivity).performClick();
        assertEquals(GroupListProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void startsAGroupOrBuysAtTheOriginalPriceThroughTheOrderPage() throws Exception {
        Shop.reset();
        String token = Shop.login();
        GroupListDetailActivity a = open("1");
        Shop.assertSentOverTls("FightGroupActivityDetail");
        // The session token from login must not appear in any message logged under the "Tag" tag.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("Tag")) assertFalse(line.msg, line.msg.contains(token));
        a.findViewById(R.id.btn_buy_group).performClick();
        Intent sheet = shadowOf(a).getNextStartedActivity();
        assertEquals(2, sheet.getIntExtra("open_type", 0));
        // Picks quantity 2, value 0 of the first standard and value 1 of the second, then feeds
        // the sheet's result back to the detail screen.
        shadowOf(a).receiveResult(sheet, Activity.RESULT_OK, GroupProductStanderActivityTest.choose(sheet, 2, 0, 1));
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("webUrl");
        // fightGroupId=0 marks a new group rather than joining one, and 3_201_212 is the SKU the
        // two picks select.
        assertTrue(url, url.startsWith("https://") && url.contains("from=fightGroup&fightGroupActivityId=1&fightGroupId=0&productSku=3_201_212&"));
        assertTrue(submitOrder(url).contains("订单已提交"));
        JsonObject group = last("groups"), order = last("orders");
        assertEquals("1", Store.s(group, "ActivityId"));
        assertEquals(1, Store.i(Store.arr(group, "members").get(0).getAsJsonObject(), "UID"));
        // Two units at the chosen SKU's group price of 55.90 give 2 × 55.90 = 111.80.
        assertEquals(111.8, Store.d(order, "Amount"), 0.001);

        a.findViewById(R.id.btn_buy_old).performClick();
        url = shadowOf(a).getNextStartedActivity().getStringExtra("webUrl");
        assertTrue(url, url.startsWith("https://") && url.contains("from=signBuy&productSku=3_201_212&"));
        submitOrder(url);
        // The original-price order for the same SKU and quantity comes to 139.80, which is 2 ×
        // 69.90.
        assertEquals(139.8, Store.d(last("orders"), "Amount"), 0.001);
        // Three groups at the end show that the original-price purchase created no group of its
        // own.
        assertEquals(3, Shop.store().all("groups").size());
    }

    @Test
    public void asksAQuestionFromTheDetailsPage() {
        Shop.reset();
        Shop.login();
        GroupListDetailActivity a = open("1");
        // The consultation button only exists on the lower page, so the screen snaps there first.
        a.onSnapedCompleted(1);
        a.findViewById(R.id.img_console).performClick();
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals("3", ask.getStringExtra("product_id"));
        ProductConsultationActivity c = Robolectric.buildActivity(ProductConsultationActivity.class, ask).setup().get();
        ((EditText) c.findViewById(R.id.userNameEditText)).setText("13800000001");
        ((EditText) c.findViewById(R.id.contentEditText)).setText("常温能放几天？");
        c.findViewById(R.id.submitTextView).performClick();
        // Submission is asynchronous, and the consultation screen finishing is the sign that the
        // server answered.
        Shop.waitFor(c::isFinishing);
        assertEquals("咨询成功!", ShadowToast.getTextOfLatestToast());
        JsonObject q = last("consultations");
        assertEquals("3", Store.s(q, "ProductId"));
        assertEquals(1, Store.i(q, "UID"));
        assertEquals("常温能放几天？", Store.s(q, "Question"));
        // A fresh detail screen must count the stored consultation, so the count reads "1".
        GroupListDetailActivity again = open("1");
        again.onSnapedCompleted(1);
        assertEquals("1", text(again, R.id.consultationCountTextView));
    }
}
