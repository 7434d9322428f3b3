/*
 * Robolectric tests for the main screen's home tab, fed by the fake shop that `Shop` controls.
 * `start` builds `MainActivity`, unwraps the feed list's adapter and waits for its seven seeded
 * rows: banner, navigation grid, topics and product rows. Tests read those rows through `getView`,
 * tap their images or grid cells, and use `assertOpens` to check the class and one extra of the
 * next started intent. Store edits are made after `reset` and before `start`, except the
 * pull-to-refresh case, which edits the store and then drags the feed.
 */
package com.zenritec.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.events.LoginStatusChangedEvent;
import com.zenritec.mobile.ui.activities.group.GroupListProductActivity;
import com.zenritec.mobile.ui.activities.group.MygroupListActivity;
import com.zenritec.mobile.ui.activities.more.LotteryActivity;
import com.zenritec.mobile.ui.activities.products.ProductOrdersActivity;
import com.zenritec.mobile.ui.activities.qrcode.CaptureActivity;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class TabHomeFragMentTest {
    private MainActivity main;
    /**
     * Set by `start`. Every row lookup goes through this list.
     */
    private ListView feed;

    /** Starts the app's main screen on its home tab and waits for the feed of the seed: 3 topics, 2 + 2 product rows. */
    private BaseAdapter start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("page1") != null);
        feed = main.findViewById(R.id.lvData);
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        // The adapter is unwrapped from its header wrapper, so the count of 7 covers feed rows
        // only.
        Shop.waitFor(() -> rows.getCount() == 7);
        return rows;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Takes the next started intent from the queue and checks its class. The extra is checked only
     * when a key is given.
     */
    private void assertOpens(Class<?> screen, String key, String value) {
        Intent i = next();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, i.getStringExtra(key));
        }
    }

    /**
     * Navigation cells are built fresh from the grid's adapter, and the click goes to the cell's
     * image view.
     */
    private static void click(View grid, int cell) {
        GridView g = (GridView) grid;
        g.getAdapter().getView(cell, null, g).findViewById(R.id.homeNavgateImageView1).performClick();
    }

    @Test
    public void browsesTheFeedAndPullsToRefresh() {
        Shop.reset();
        BaseAdapter rows = start();
        ViewGroup banner = rows.getView(0, null, feed).findViewById(R.id.ads_vpView);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        GridView nav = rows.getView(1, null, feed).findViewById(R.id.navigateGridView);
        assertEquals(5, nav.getAdapter().getCount());
        assertEquals("摇一摇", text(nav.getAdapter().getView(4, null, nav), R.id.homeNavgateTextView1));
        assertEquals("page:MyFightGroups", rows.getView(2, null, feed).findViewById(R.id.topicImgView2).getTag());
        View featured = rows.getView(3, null, feed);
        assertEquals("乳清蛋白粉", text(featured, R.id.tvLeftTitle));
        assertEquals("￥168.00", text(featured, R.id.tvLeftPrice));
        assertEquals("维生素C咀嚼片", text(featured, R.id.tvRightTitle));
        View guess = rows.getView(6, null, feed);
        assertEquals("植萃洗发水", text(guess, R.id.tvTitleLeft));
        assertEquals("PV 4.50", text(guess, R.id.tvPvLeft));

        // Product 4 is marked for the home page before the refresh, so the reload is expected to
        // add it.
        Shop.store().product("4").addProperty("Home", true);
        long t = SystemClock.uptimeMillis();
        // The y coordinates go down at 10, move to 30, 40 and then 400, and lift at 400: a
        // downward drag of 390 px. All events use time `t`.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // The refreshed feed has one more row, 8, with the new product at row 4, right.
        Shop.waitFor(() -> rows.getCount() == 8);
        assertEquals("植萃洗发水", text(rows.getView(4, null, feed), R.id.tvRightTitle));
    }

    @Test
    public void leavesOutATopicOfATypeItCannotShow() {
        Shop.reset();
        // A copy of the third topic is given type 30. The feed still settles at seven rows with
        // the last row unchanged, so the topic is left out.
        JsonObject odd = Shop.store().all("homeTopics").get(2).getAsJsonObject().deepCopy();
        odd.addProperty("type", 30);
        Shop.store().all("homeTopics").add(odd);
        BaseAdapter rows = start();
        assertEquals("植萃洗发水", text(rows.getView(6, null, feed), R.id.tvTitleLeft));
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        Shop.reset();
        // The returned token appears in the message page URL below.
        String token = Shop.login();
        BaseAdapter rows = start();
        main.findViewById(R.id.scanButtonView).performClick();
        assertOpens(CaptureActivity.class, null, null);
        main.findViewById(R.id.signButtonView).performClick();
        assertOpens(WebViewActivity.class, "webUrl", "http://shop.example//wapshop/MyReceivedMessage?SessionId=" + token);

        View nav = rows.getView(1, null, feed).findViewById(R.id.navigateGridView);
        click(nav, 2);
        assertOpens(GroupListProductActivity.class, "title", "拼团");
        click(nav, 3);
        assertOpens(ProductOrdersActivity.class, ProductOrdersActivity.INTENT_PARAM_STATUS, "0");
        click(nav, 4);
        assertOpens(LotteryActivity.class, "points", "0");

        View topic = rows.getView(2, null, feed);
        topic.findViewById(R.id.topicImgView1).performClick();
        assertOpens(WebViewActivity.class, "webUrl", "http://shop.example//AppShop/Topics.aspx?id=1");
        topic.findViewById(R.id.topicImgView2).performClick();
        assertOpens(MygroupListActivity.class, null, null);
        topic.findViewById(R.id.topicImgView3).performClick();
        // The third topic asks first in a dialog. Its positive button leads to a call intent after
        // `settle`.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shop.settle();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008000000", call.getDataString());

        // Grid cells 0 and 1 switch to the category and cart tabs, and the home fragment is
        // hidden, not removed.
        click(nav, 0);
        Shop.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("page2") != null);
        click(nav, 1);
        Shop.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("page3") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("page1").isHidden());
    }

    @Test
    public void memberShortcutsAskForLoginWhenLoggedOut() {
        Shop.reset();
        BaseAdapter rows = start();
        View nav = rows.getView(1, null, feed).findViewById(R.id.navigateGridView);
        // Cells 3 and 4 need a member. Resetting the toasts before each click keeps an earlier
        // toast from passing the check, and no screen is started.
        for (int cell : new int[]{3, 4}) {
            ShadowToast.reset();
            click(nav, cell);
            assertEquals(main.getString(R.string.toast_login_prompts), ShadowToast.getTextOfLatestToast());
        }
        assertNull(next());
    }

    @Test
    public void claimsTheFirstLoginRedPacket() {
        Shop.reset();
        start();
        TextView bar = main.findViewById(R.id.redpacketTextView);
        // The red packet bar is the label's parent. It shows while no one is logged in.
        assertEquals(View.VISIBLE, ((View) bar.getParent()).getVisibility());
        assertEquals("首次登录APP即可享20.00元红包", bar.getText().toString());
        ((View) bar.getParent()).performClick();
        // The bar starts the login screen for a result, so the intent is read from the for-result
        // queue.
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhoneLoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // what the login screen leaves (its analytics library can't load on a JVM, so its own flow is not run here)
        Shop.login();
        EventBus.getDefault().post(new LoginStatusChangedEvent(true));
        assertEquals(View.GONE, ((View) bar.getParent()).getVisibility());

        // An OK result from login starts `MainActivity` again.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertOpens(MainActivity.class, null, null);
    }
}
