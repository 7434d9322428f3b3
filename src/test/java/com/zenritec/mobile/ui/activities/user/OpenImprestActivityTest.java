/*
 * Tests opening the advance-payment account. setUp marks member 1's balance as not yet open before
 * building OpenImprestActivity. set() types the password twice, presses submit and returns the
 * first field so a test can read its error. The tests cover a successful open, the local length
 * and match checks, the shop's refusal when the account is already open, and an expired session.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OpenImprestActivityTest {
    private String token;
    private JsonObject member;
    private OpenImprestActivity a;

    @Before
    public void setUp() {
        Shop.reset();
        token = Shop.login();
        member = Shop.store().member(1);
        // The flag is set before the activity is built so the server starts in the not-open state.
        member.addProperty("IsOpenBalance", false);
        a = Robolectric.buildActivity(OpenImprestActivity.class).setup().get();
    }

    private EditText set(String pwd, String again) {
        EditText e = a.findViewById(R.id.passWordEditText);
        e.setText(pwd);
        ((EditText) a.findViewById(R.id.passWordAgainEditText)).setText(again);
        // The click follows the typing at once, and the field errors it raises can be read without
        // waiting on the server.
        a.findViewById(R.id.btnLogin).performClick();
        return e;
    }

    @Test
    public void settingThePasswordOpensTheAccountAndShowsIt() {
        set("654321", "654321");
        // Success is shown by finishing, which also starts MyImprestActivity and sets RESULT_OK;
        // the store then holds the flag and the trade password.
        Shop.waitFor(a::isFinishing);
        assertEquals(MyImprestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(Store.b(member, "IsOpenBalance"));
        assertEquals("654321", Store.s(member, "tradePassword"));
        Shop.assertSentOverTls("AdvanceOpen");
    }

    @Test
    public void refusesShortOrUnequalPasswordsAndShowsTheShopsRefusal() {
        // Five matching digits are refused on the first field, and six digits that differ are
        // refused on the second.
        assertNotNull(set("12345", "12345").getError());
        set("123456", "123457");
        assertNotNull(((EditText) a.findViewById(R.id.passWordAgainEditText)).getError());
        // Settling first lets any pending work end, so the unchanged flag shows that neither
        // attempt opened the account.
        Shop.settle();
        assertFalse(Store.b(member, "IsOpenBalance"));

        // With the account already open in the store, the server refuses, the activity shows the
        // server's message, and it stays open.
        member.addProperty("IsOpenBalance", true);
        set("123456", "123456");
        Shop.waitFor(() -> "预付款账户已开通".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void anExpiredSessionIsNotToasted() {
        // An expired session must end with no toast at all, no finish and no change in the store.
        Shop.store().expireSession(token);
        set("123456", "123456");
        Shop.settle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        assertFalse(Store.b(member, "IsOpenBalance"));
    }
}
