/*
 * Checks the screen shown after opening a group. It reads the share reply with a plain URL request
 * and passes the raw text as the personal_detial extra, together with group_status 1 and
 * personal_left 2. It then checks the success block, the message naming 2 more friends, and the
 * toast from the share button. Finally it checks that tvMoreGroup starts GroupListProductActivity
 * with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 */
package com.zenritec.mobile.ui.activities.group;

import static com.zenritec.mobile.ui.activities.group.GroupListDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FinishGroupOrderActivityTest {

    @Test
    public void showsTheOpenedGroupSharesItAndBrowsesMore() throws Exception {
        Shop.reset();
        Shop.login();
        String share;
        // The reply is read as a UTF-8 string and handed over unparsed, just as the extra would
        // carry it.
        try (InputStream in = new URL("http://www.shop.example//AppShop/AppShopHandler.ashx?action=FightGroupShare&FightGroupId=5001").openStream()) {
            share = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        FinishGroupOrderActivity a = Robolectric.buildActivity(FinishGroupOrderActivity.class, new Intent()
                .putExtra("group_status", 1).putExtra("personal_left", 2).putExtra("personal_detial", share)).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_group_open_success).getVisibility());
        // The personal_left value 2 appears inside the message.
        assertEquals("您已开团成功，再邀请2个好友就拼团成功了！", text(a, R.id.tvOpenSuccess));
        a.findViewById(R.id.tvShareFriend).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tvMoreGroup).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupListProductActivity.class.getName(), more.getComponent().getClassName());
        // The flag is tested by bit mask, because other flags may be set as well.
        assertTrue((more.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }
}
