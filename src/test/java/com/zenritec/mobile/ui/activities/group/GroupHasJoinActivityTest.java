/*
 * Checks the screen for joining a group. fromDetail opens the detail screen of group activity "1"
 * and taps its first group, so each test gets the intent the app itself builds. open() waits for
 * the product name as the sign that the group detail has loaded. The first test joins: the spec
 * sheet's result leads to an order page whose URL carries the group and SKU, submitting brings the
 * group to two members, and reopening shows one place left and the invite button. The other tests
 * cover a failed detail load and a tap while logged out.
 */
package com.zenritec.mobile.ui.activities.group;

import static com.zenritec.mobile.ui.activities.group.GroupListDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupHasJoinActivityTest {

    /** Group 5001 opened from its activity's detail screen. */
    private static Intent fromDetail() {
        // The detail screen is built fresh each time. Tapping its first layout_group child records
        // the intent for group 5001.
        GroupListDetailActivity d = GroupListDetailActivityTest.open("1");
        ((ViewGroup) d.findViewById(R.id.layout_group)).getChildAt(0).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    private static GroupHasJoinActivity open(Intent intent) {
        GroupHasJoinActivity a = Robolectric.buildActivity(GroupHasJoinActivity.class, intent).setup().get();
        // The product name stays empty until the detail reply is applied.
        Shop.waitFor(() -> text(a, R.id.tv_product_name).length() > 0);
        return a;
    }

    @Test
    public void joinsAnOpenGroupThenInvitesFriends() throws Exception {
        Shop.reset();
        Shop.login();
        Intent group = fromDetail();
        GroupHasJoinActivity a = open(group);
        // "2" more people are needed before anyone joins.
        assertEquals("2", text(a, R.id.tv_person_dis));
        ViewGroup time = a.findViewById(R.id.layout_remian_time);
        // The countdown is made of several TextViews, so the wait requires more than one child
        // before reading them.
        Shop.waitFor(() -> time.getChildCount() > 1);
        StringBuilder left = new StringBuilder();
        for (int n = 0; n < time.getChildCount(); n++) left.append(((TextView) time.getChildAt(n)).getText());
        // Joined together, the pieces must read "距结束：" followed by two-digit hours, minutes and
        // seconds.
        assertTrue(left.toString(), left.toString().matches("距结束：\\d\\d:\\d\\d:\\d\\d"));
        // The invite block stays hidden until the member has joined.
        assertEquals(View.GONE, a.findViewById(R.id.layout_call_friend).getVisibility());
        a.findViewById(R.id.btn_join_group).performClick();
        Intent sheet = shadowOf(a).getNextStartedActivity();
        // The test feeds a RESULT_OK reply built by choose for the recorded sheet intent, as if a
        // spec had been picked.
        shadowOf(a).receiveResult(sheet, Activity.RESULT_OK, GroupProductStanderActivityTest.choose(sheet, 1, 0, 0));
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("webUrl");
        // The order page URL must be https and carry the activity id 1, group id 5001 and the
        // chosen SKU.
        assertTrue(url, url.startsWith("https://") && url.contains("from=fightGroup&fightGroupActivityId=1&fightGroupId=5001&productSku=3_201_211&"));
        GroupListDetailActivityTest.submitOrder(url);
        // Submitting the order adds the member, so the group now has 2 members.
        assertEquals(2, Store.arr(Shop.store().find("groups", "GroupId", "5001"), "members").size());

        // Reopening with the same intent reloads the group after the join.
        a = open(group);
        // After joining, "1" more is needed, the join block is hidden, and the invite button
        // shares.
        assertEquals("1", text(a, R.id.tv_person_dis));
        assertEquals(View.GONE, a.findViewById(R.id.layout_join_group).getVisibility());
        a.findViewById(R.id.btn_call_friend).performClick();
        Shop.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void joiningBeforeTheGroupHasArrivedOpensNoOrder() {
        Shop.reset();
        Shop.login();
        Intent group = fromDetail();
        // The group detail request fails with HTTP 500, so the screen never receives a group id.
        Shop.store().failNext("FightGroupDetail", 500);
        GroupHasJoinActivity a = Robolectric.buildActivity(GroupHasJoinActivity.class, group).setup().get();
        // The test waits until the request has been sent and then settles, so the failure is
        // handled before the tap.
        Shop.waitFor(() -> !Shop.sent("FightGroupDetail").isEmpty());
        Shop.settle();
        a.findViewById(R.id.btn_join_group).performClick();
        Intent sheet = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(sheet, Activity.RESULT_OK, GroupProductStanderActivityTest.choose(sheet, 1, 0, 0));
        // Without a group id, the join shows "未获取到团Id" and opens no order page.
        assertEquals("未获取到团Id", ShadowToast.getTextOfLatestToast());
        // The sheet intent was already taken off by the earlier getNextStartedActivity, so null
        // means nothing else was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void joiningWhileLoggedOutAsksForLogin() {
        // No login follows the reset here, so the tap must run as a logged-out user.
        Shop.reset();
        GroupHasJoinActivity a = open(fromDetail());
        a.findViewById(R.id.btn_join_group).performClick();
        // A logged-out join starts PhoneLoginActivity and shows toast_login_prompts instead of the
        // spec sheet.
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.toast_login_prompts), ShadowToast.getTextOfLatestToast());
    }
}
