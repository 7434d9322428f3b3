/*
 * Tests the advance-payment screen MyImprestActivity from a reset shop. The first test logs in,
 * waits until the balance figures are shown, and checks that the withdraw and recharge taps each
 * open a web page carrying the session token. The second turns off EnableBulkPaymentAdvance in the
 * saved member info to hide the amount and withdraw views. It then puts back the default access
 * token to check that a logged-out tap only toasts.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyImprestActivityTest {

    @Before
    public void setUp() {
        Shop.reset();
    }

    /**
     * The view found by this id must be a TextView, or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBalanceAndOpensWithdrawAndRechargePages() {
        String token = Shop.login();
        MyImprestActivity a = Robolectric.buildActivity(MyImprestActivity.class).setup().get();
        // The frozen figure serves as the sign that the server's answer is on screen before all
        // three fields are read.
        Shop.waitFor(() -> !text(a, R.id.frozenFundTextView).isEmpty());
        // The seed's figures fit together: 800.00 available plus 200.00 frozen is the 1000.00
        // total, and only the total and frozen texts carry the currency sign.
        assertEquals("¥1000.00", text(a, R.id.totalBalanceTextView));
        assertEquals("800.00", text(a, R.id.balanceTextView));
        assertEquals("¥200.00", text(a, R.id.frozenFundTextView));
        Shop.assertSentOverTls("AdvanceInfo");

        a.findViewById(R.id.withdrawTextView).performClick();
        // getNextStartedActivity takes started intents in order, so the withdraw intent is read
        // before the deposit click starts the next one.
        assertEquals("https://www.shop.example/AppShop/RequestBalanceDraw.aspx?sessionid=" + token,
                shadowOf(a).getNextStartedActivity().getStringExtra("webUrl"));
        a.findViewById(R.id.depositTextView).performClick();
        assertEquals("https://www.shop.example/AppShop/RechargeRequest.aspx?sessionid=" + token,
                shadowOf(a).getNextStartedActivity().getStringExtra("webUrl"));
    }

    @Test
    public void withdrawIsHiddenFromMembersNotAllowedAndLoggedOutAreAskedToLogIn() {
        Shop.login();
        // Member info is changed before the activity is built, because visibility is checked right
        // after setup.
        UserInfoVo u = Preferences.getMemberinfo();
        u.EnableBulkPaymentAdvance = false;
        Preferences.setMemberinfo(u);
        MyImprestActivity a = Robolectric.buildActivity(MyImprestActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.amountView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.withdrawView).getVisibility());

        // The default token makes the app treat the user as logged out without rebuilding the
        // activity.
        Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
        a.findViewById(R.id.depositTextView).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // After the login toast, no page is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
