/*
 * Tests first-time e-mail binding for member 2 through the account manager, so the bind screen is
 * built from the exact intent the manager sends. setUp stores a session token for member 2, waits
 * for the manager's hint to load, clicks the bind item and builds the bind activity from the
 * captured intent. The success test submits the code the server recorded for the address, then
 * hands the bind result back to the manager and checks the refreshed masked address. The failure
 * test covers an address that is already bound and a wrong code.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountBindEmailActivityTest {
    private Store store;
    private AccountManagerActivity manager;
    /**
     * Kept so the manager's receiveResult is matched to the same request it started.
     */
    private Intent bind;
    private AccountBindEmailActivity b;

    /** Member 2 has no e-mail: the account screen opens the first-time bind. */
    @Before
    public void setUp() {
        store = Shop.reset();
        Preferences.setAccessToken(store.openSession(store.member(2)));
        manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        TextView hint = manager.findViewById(R.id.emailHintTextView);
        Shop.waitFor(() -> "未绑定，点击绑定".equals(hint.getText().toString()));
        manager.findViewById(R.id.bindEmailItem).performClick();
        bind = shadowOf(manager).getNextStartedActivityForResult().intent;
        b = Robolectric.buildActivity(AccountBindEmailActivity.class, bind).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) b.findViewById(id)).setText(text);
    }

    @Test
    public void bindsAnEmailWithItsCode() {
        assertEquals("绑定邮箱", ((TextView) b.findViewById(R.id.tvTitle)).getText().toString());
        type(R.id.emailEditText, "lisi@mail.example");
        b.findViewById(R.id.getVerifyCodeButton).performClick();
        // The disabled button is taken as the sign the code request finished; reading lastSmsCode
        // before then could give null.
        Shop.waitFor(() -> !b.findViewById(R.id.getVerifyCodeButton).isEnabled());
        type(R.id.etRegVerifyCode, ShopServer.lastSmsCode("lisi@mail.example"));
        b.findViewById(R.id.submitButton).performClick();
        Shop.waitFor(b::isFinishing);
        assertEquals("lisi@mail.example", Store.s(store.member(2), "Email"));

        // Delivers the bind screen's own result code to the manager, as returning from it would,
        // so the manager reloads the address.
        shadowOf(manager).receiveResult(bind, shadowOf(b).getResultCode(), null);
        TextView email = manager.findViewById(R.id.emailTextView);
        // The expected text replaces the last four characters of the local part with asterisks:
        // lisi becomes ****, just as zhangsan becomes zhan**** in AccountManagerActivityTest.
        Shop.waitFor(() -> "****@mail.example".equals(email.getText().toString()));
    }

    @Test
    public void refusesATakenAddressAndAWrongCode() {
        type(R.id.emailEditText, "zhangsan@mail.example");
        b.findViewById(R.id.getVerifyCodeButton).performClick();
        Shop.waitFor(() -> "zhangsan@mail.example已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        // The taken address is refused before any code is issued, so none is recorded for it.
        assertNull(ShopServer.lastSmsCode("zhangsan@mail.example"));

        type(R.id.emailEditText, "lisi@mail.example");
        // No code was ever requested for this address, so any value is wrong.
        type(R.id.etRegVerifyCode, "000000");
        b.findViewById(R.id.submitButton).performClick();
        Shop.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
        assertEquals("", Store.s(store.member(2), "Email"));
        // The screen never set a success result, so the manager would get RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }
}
