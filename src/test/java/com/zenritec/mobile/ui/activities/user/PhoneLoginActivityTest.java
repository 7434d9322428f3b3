/*
 * Tests SMS-code login on PhoneLoginActivity from a reset shop. The first test reads the code the
 * server issued for a number and checks that submitting with the agreement box clear only toasts.
 * It then ticks the box and expects a login that saves member 2's account and a token the store
 * maps to member 2, and it checks that the store recorded the agreement. The second test submits a
 * wrong code, expects a refusal, and checks that destroying the activity unregisters it from the
 * default EventBus.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @Test
    public void logsInBySmsCodeOnlyWithTheCharterAccepted() {
        Store store = Shop.reset();
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        CheckBox agree = a.findViewById(R.id.yes_agreed);
        agree.setChecked(true);
        ((EditText) a.findViewById(R.id.phoneNumber)).setText("13800000002");
        // Typing the number makes the screen set the box from that member's agreement state, so
        // the earlier tick is what lets this wait show the box being cleared.
        Shop.waitFor(() -> !agree.isChecked()); // member 2 has not agreed yet
        a.findViewById(R.id.getcode).performClick();
        // The code is read from the server, so the test does not depend on how codes are made.
        Shop.waitFor(() -> ShopServer.lastSmsCode("13800000002") != null);
        ((EditText) a.findViewById(R.id.ed_getcode)).setText(ShopServer.lastSmsCode("13800000002"));

        a.findViewById(R.id.commit).performClick();
        assertEquals("请同意示例之友章程", ShadowToast.getTextOfLatestToast());
        // A refused submission leaves no valid token.
        assertFalse(AppUtils.IsValidAccessToken());

        agree.setChecked(true);
        a.findViewById(R.id.commit).performClick();
        Shop.waitFor(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("80000002", Preferences.getAccountName());
        assertEquals(2, Preferences.getUserId());
        // The saved token must be a live store session of UID 2, not just a value in Preferences.
        assertEquals(2, Store.i(store.memberOrNull(Preferences.getAccessToken()), "UID"));
        assertTrue(Store.b(store.member(2), "agreedPrivacy"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        Shop.reset();
        ActivityController<PhoneLoginActivity> c = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        PhoneLoginActivity a = c.get();
        ((EditText) a.findViewById(R.id.phoneNumber)).setText("13800000001");
        ((EditText) a.findViewById(R.id.ed_getcode)).setText("000000");
        // Member 1 has agreed, so the box ticks itself; waiting for it makes sure the refusal
        // comes from the code and not from the agreement check.
        Shop.waitFor(((CheckBox) a.findViewById(R.id.yes_agreed))::isChecked);
        a.findViewById(R.id.commit).performClick();
        Shop.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(AppUtils.IsValidAccessToken());
        // Taking the activity through pause, stop and destroy is what must unregister it from
        // EventBus.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(a));
    }
}
