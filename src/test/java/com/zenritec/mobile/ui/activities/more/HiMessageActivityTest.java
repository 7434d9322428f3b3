/*
 * Tests the message centre fed by push notifications. The test sends notification broadcasts to
 * the app and opens the list, which shows ten messages per page, newest first. It then pages to
 * the end, opens messages by their type, checks which ones stay marked as new, and deletes
 * everything. Messages pushed while another member is set must not appear, and a deletion must
 * persist across a fresh screen.
 */
package com.zenritec.mobile.ui.activities.more;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HiMessageActivityTest {

    /**
     * Builds the notification broadcast with its title, text, JSON extra and id n. Idling the main
     * looper delivers the broadcast before the method returns, so the message is stored by then.
     */
    static void push(int n, String extra) {
        Intent i = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.zenritec.mobile");
        i.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "消息" + n);
        i.putExtra("cn.jpush.android.ALERT", "内容" + n);
        i.putExtra("cn.jpush.android.EXTRA", extra);
        i.putExtra("cn.jpush.android.NOTIFICATION_ID", n);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        shadowOf(getMainLooper()).idle();
    }

    private static HiMessageActivity open() {
        HiMessageActivity a = Robolectric.buildActivity(HiMessageActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void pushedMessagesArePagedOpenedAndCleared() {
        // Message 30 is pushed while member 2 is current and must stay out of the list shown after
        // the member is cleared. The final count of 21 confirms it.
        UserInfoVo other = new UserInfoVo();
        other.UID = 2;
        Preferences.setMemberinfo(other);
        push(30, "{\"type\":\"1\",\"url\":\"shop.example/other\"}");
        Preferences.setMemberinfo(null);
        // Only message 2's URL carries a scheme; every other URL is bare, which tests how a bare
        // link is opened.
        for (int n = 1; n <= 20; n++) push(n, "{\"type\":\"1\",\"url\":\"" + (n == 2 ? "https://" : "") + "shop.example/m" + n + "\"}");
        push(21, "{\"type\":\"4\",\"productid\":\"2\"}");
        HiMessageActivity a = open();
        ListView list = a.findViewById(R.id.gvData);
        assertEquals(10, rows(list));
        // Position 0 is the list header, so position 1 holds the newest message, 21.
        assertEquals("消息21", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.titleTextView)).getText().toString());

        // Each scroll to the bottom followed by an idle scroll state loads one more page: 10 rows,
        // then 20, then 21.
        for (int loaded : new int[]{20, 21}) {
            list.setSelection(list.getCount() - 1);
            shadowOf(getMainLooper()).idle();
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            shadowOf(getMainLooper()).idle();
            assertEquals(loaded, rows(list));
        }

        // Message 21 has type 4, so tapping it opens the product with id 2.
        shadowOf(list).performItemClick(1);
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("2", product.getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
        shadowOf(list).performItemClick(21);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/m1", web.getStringExtra("webUrl"));
        shadowOf(list).performItemClick(20);
        assertEquals("https://shop.example/m2", shadowOf(a).getNextStartedActivity().getStringExtra("webUrl"));
        // The last position is the footer, so tapping it starts nothing.
        shadowOf(list).performItemClick(list.getCount() - 1);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        ListView again = open().findViewById(R.id.gvData);
        // On a fresh screen, message 21 was opened and loses its new mark, while message 20 was
        // never tapped and keeps it.
        assertEquals(View.INVISIBLE, again.getAdapter().getView(1, null, again).findViewById(R.id.newPointImageView).getVisibility());
        assertEquals(View.VISIBLE, again.getAdapter().getView(2, null, again).findViewById(R.id.newPointImageView).getVisibility());

        a.findViewById(R.id.deleteAllTextView).performClick();
        // Deleting everything needs the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, rows(list));
        a = open();
        // A fresh screen also shows no rows and the empty view, so the deletion reached storage
        // and not only the adapter.
        assertEquals(0, rows((ListView) a.findViewById(R.id.gvData)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.messageEmptyView).getVisibility());
    }
}
