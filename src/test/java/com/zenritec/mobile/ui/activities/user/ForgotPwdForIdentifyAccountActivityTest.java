/*
 * Tests password recovery: the account is identified by card number plus the captcha held by
 * CodeUtils, then the password is reset with the SMS code sent to the bound phone. The identify
 * screen starts the reset screen for a result, passing the phone as user_account and the typed
 * number as user_account1. The tests build the reset screen from that intent and return its result
 * by hand. The second test checks that a wrong captcha sends no SMS, and that backing out of the
 * reset screen leaves the next button disabled with a countdown label.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.utils.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ForgotPwdForIdentifyAccountActivityTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void resetsThePasswordBySmsToTheBoundPhone() {
        Store store = Shop.reset();
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // Starting from the login screen's link checks that it opens this screen.
        login.findViewById(R.id.forgetPwd).performClick();
        ForgotPwdForIdentifyAccountActivity a = Robolectric.buildActivity(ForgotPwdForIdentifyAccountActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(a, R.id.etUserName, "80000001");
        // The current code is read from CodeUtils, so the test can type a matching captcha without
        // reading the image.
        type(a, R.id.picture_code, CodeUtils.getInstance().getCode());
        a.findViewById(R.id.nextButton).performClick();
        ShadowActivity sa = shadowOf(a);
        // Waits with peek so the intent stays queued for the get below.
        Shop.waitFor(() -> sa.peekNextStartedActivityForResult() != null);
        Intent next = sa.getNextStartedActivityForResult().intent;
        assertEquals("13800000001", next.getStringExtra("user_account"));
        // The bound phone is looked up from the card number typed as the account.
        assertEquals("80000001", next.getStringExtra("user_account1"));

        ForgotPwdForResetPasswordActivity r = Robolectric.buildActivity(ForgotPwdForResetPasswordActivity.class, next).setup().get();
        // The reset screen gets no send click, so the code must already have been sent by the
        // identify step.
        type(r, R.id.etVerifyCode, ShopServer.lastSmsCode("13800000001"));
        type(r, R.id.etPassword, "abc1234");
        type(r, R.id.etPasswordAgain, "abc1234");
        r.findViewById(R.id.submitButton).performClick();
        Shop.waitFor(r::isFinishing);
        assertEquals("abc1234", Store.s(store.member(1), "password"));
        // Returning the reset result is what makes the identify screen finish.
        sa.receiveResult(next, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWrongPictureCodeSendsNoSmsAndABackedOutResetCountsDown() {
        Shop.reset();
        ForgotPwdForIdentifyAccountActivity a = Robolectric.buildActivity(ForgotPwdForIdentifyAccountActivity.class).setup().get();
        type(a, R.id.etUserName, "80000001");
        // One extra character guarantees a mismatch with the current code.
        type(a, R.id.picture_code, CodeUtils.getInstance().getCode() + "X");
        a.findViewById(R.id.nextButton).performClick();
        // settle instead of waitFor, since the check is that no SMS appears, and there is no state
        // to wait for.
        Shop.settle();
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(ShopServer.lastSmsCode("13800000001"));

        type(a, R.id.picture_code, CodeUtils.getInstance().getCode());
        a.findViewById(R.id.nextButton).performClick();
        Shop.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        ForgotPwdForResetPasswordActivity r = Robolectric.buildActivity(ForgotPwdForResetPasswordActivity.class, next).setup().get();
        // Backing out returns without a reset.
        r.findViewById(R.id.imgBack).performClick();
        shadowOf(a).receiveResult(next, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        // Idle lets the countdown update the button text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Button button = a.findViewById(R.id.nextButton);
        assertFalse(button.isEnabled());
        // startsWith, because the seconds shown after the bracket change while the countdown runs.
        assertTrue(button.getText().toString().startsWith("下一步("));
    }
}
