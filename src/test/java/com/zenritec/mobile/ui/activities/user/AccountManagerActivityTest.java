/*
 * Tests the account manager screen for logged-in member 1: masked phone and e-mail, masking of a
 * short phone, the password page opened in a web view with the session, and logout. setUp resets
 * the shop, logs in and waits for the phone text to fill. During logout the test object registers
 * itself on the default EventBus so onEvent captures the posted login-status change. It
 * unregisters in finally, so a failing click leaves no stale subscriber for later tests.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.events.LoginStatusChangedEvent;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
    /**
     * Token from Shop.login; the password test expects it in the page URL and the logout test
     * stores it as a cookie.
     */
    private String token;
    private AccountManagerActivity a;
    private LoginStatusChangedEvent posted;

    @Before
    public void setUp() {
        Shop.reset();
        token = Shop.login();
        a = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        TextView mobile = a.findViewById(R.id.mobileTextView);
        Shop.waitFor(() -> mobile.getText().length() > 0);
    }

    /**
     * Called by EventBus on the posting thread for each LoginStatusChangedEvent while this object
     * is registered.
     */
    public void onEvent(LoginStatusChangedEvent e) {
        posted = e;
    }

    @Test
    public void showsTheBoundPhoneAndEmailMasked() {
        // 13800000001 keeps its first three and last four digits with four asterisks between.
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.mobileTextView)).getText().toString());
        assertEquals("zhan****@mail.example", ((TextView) a.findViewById(R.id.emailTextView)).getText().toString());
        assertEquals("已绑定，点击更换", ((TextView) a.findViewById(R.id.emailHintTextView)).getText().toString());
    }

    @Test
    public void masksAPhoneShorterThanSeven() {
        // Edits member 1 in the store before a second activity is built, so that screen loads the
        // five-digit number.
        Shop.store().member(1).addProperty("Cellphone", "12345");
        TextView mobile = Robolectric.buildActivity(AccountManagerActivity.class).setup().get().findViewById(R.id.mobileTextView);
        // Below seven digits the expected mask keeps the first three and adds four asterisks with
        // no tail: 12345 becomes 123****.
        Shop.waitFor(() -> "123****".equals(mobile.getText().toString()));
    }

    @Test
    public void changesThePasswordOnItsWebPageInTheSession() {
        a.findViewById(R.id.modifyPwdItem).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        String url = shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl();
        // Passing url as the message shows the actual URL if the suffix check fails.
        assertTrue(url, url.endsWith("/AppShop/SetPassword.aspx?SessionId=" + token));
    }

    @Test
    public void logsOutClearingTokenMemberAndCookies() {
        // Preset cookie, so the test can show that logout removes it.
        CookieManager.getInstance().setCookie("http://www.shop.example", "sid=" + token);
        EventBus.getDefault().register(this);
        try {
            a.findViewById(R.id.logoutButton).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idle runs what the confirm button posted before the checks.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertFalse(AppUtils.IsValidAccessToken());
        assertNull(Preferences.getMemberinfo());
        assertNull(CookieManager.getInstance().getCookie("http://www.shop.example"));
        // If no event arrived, posted is null and this throws instead of passing.
        assertFalse(posted.IsLogined());
        assertTrue(a.isFinishing());
    }
}
