/*
 * Tests changing the bound phone in two steps: verify the current phone by SMS code, then bind a
 * new number in the bind screen titled for a phone change. setUp logs in member 1, opens the
 * verify screen from the manager's bind-phone item, checks it shows the current number, and waits
 * until a code for that number has been recorded. The success test hands results back by hand,
 * bind to verify and then verify to manager, in the order the screens would return, and expects
 * the manager to show the new masked number. The failure test checks that a wrong code starts
 * nothing.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountReBindVerifyOldEmailAndPhoneActivityTest {
    private Store store;
    private AccountManagerActivity manager;
    /**
     * Kept so the manager's result is matched to its own request.
     */
    private Intent verify;
    private AccountReBindVerifyOldEmailAndPhoneActivity v;

    @Before
    public void setUp() {
        store = Shop.reset();
        Shop.login();
        manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        TextView mobile = manager.findViewById(R.id.mobileTextView);
        Shop.waitFor(() -> mobile.getText().length() > 0);
        manager.findViewById(R.id.bindMobileItem).performClick();
        verify = shadowOf(manager).getNextStartedActivityForResult().intent;
        v = Robolectric.buildActivity(AccountReBindVerifyOldEmailAndPhoneActivity.class, verify).setup().get();
        assertEquals("13800000001", ((TextView) v.findViewById(R.id.accountTextView)).getText().toString());
        v.findViewById(R.id.getVerifyCodeButton).performClick();
        // Both tests rely on a code having been sent for the current phone before they start.
        Shop.waitFor(() -> ShopServer.lastSmsCode("13800000001") != null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void verifiesTheOldPhoneThenBindsTheNewOne() {
        type(v, R.id.etRegVerifyCode, ShopServer.lastSmsCode("13800000001"));
        v.findViewById(R.id.submitButton).performClick();
        // peek leaves the intent queued, so the get below can consume it.
        Shop.waitFor(() -> shadowOf(v).peekNextStartedActivityForResult() != null);
        Intent rebind = shadowOf(v).getNextStartedActivityForResult().intent;
        AccountBindEmailActivity b = Robolectric.buildActivity(AccountBindEmailActivity.class, rebind).setup().get();
        assertEquals("更换手机", ((TextView) b.findViewById(R.id.tvTitle)).getText().toString());
        // In this mode the bind screen's e-mail field takes the new phone number.
        type(b, R.id.emailEditText, "13900000009");
        b.findViewById(R.id.getVerifyCodeButton).performClick();
        Shop.waitFor(() -> ShopServer.lastSmsCode("13900000009") != null);
        type(b, R.id.etRegVerifyCode, ShopServer.lastSmsCode("13900000009"));
        b.findViewById(R.id.submitButton).performClick();
        Shop.waitFor(b::isFinishing);
        assertEquals("13900000009", Store.s(store.member(1), "Cellphone"));

        // Order matters: the verify screen's result code is read only after it has handled the
        // bind result.
        shadowOf(v).receiveResult(rebind, shadowOf(b).getResultCode(), null);
        shadowOf(manager).receiveResult(verify, shadowOf(v).getResultCode(), null);
        TextView mobile = manager.findViewById(R.id.mobileTextView);
        // 13900000009 keeps its first three and last four digits around four asterisks.
        Shop.waitFor(() -> "139****0009".equals(mobile.getText().toString()));
    }

    @Test
    public void aWrongCodeForTheOldPhoneGoesNoFurther() {
        type(v, R.id.etRegVerifyCode, "000000");
        v.findViewById(R.id.submitButton).performClick();
        Shop.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code stops on the toast; nothing was started for a result, so get gives null.
        assertNull(shadowOf(v).getNextStartedActivityForResult());
    }
}
