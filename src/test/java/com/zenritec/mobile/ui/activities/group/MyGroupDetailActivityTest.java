/*
 * Tests the screen for one group the user belongs to. A captain's running group offers an invite
 * button. The same group with a changed stored status offers starting a new group or browsing more
 * group buys. An ended activity offers only more group buys. Each screen instance reads the store
 * when it opens, so changes to the store take effect by opening a new instance.
 */
package com.zenritec.mobile.ui.activities.group;

import static com.zenritec.mobile.ui.activities.group.GroupListDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGroupDetailActivityTest {

    private static MyGroupDetailActivity open(String groupId) {
        MyGroupDetailActivity a = Robolectric.buildActivity(MyGroupDetailActivity.class,
                new Intent().putExtra(MyGroupDetailActivity.INTENT_GOURP_ID, groupId)).setup().get();
        // The product name being filled is the sign that the group detail request has finished.
        Shop.waitFor(() -> text(a, R.id.tv_product_name).length() > 0);
        return a;
    }

    private static String started(MyGroupDetailActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void captainInvitesFriendsThenStartsANewGroup() {
        Shop.reset();
        // Opens a session for member 2 and stores its token, so the screen is viewed as that
        // member, who is the group's captain.
        Preferences.setAccessToken(Shop.store().openSession(Shop.store().member(2)));
        MyGroupDetailActivity a = open("5001");
        Shop.assertSentOverTls("FightGroupDetail");
        assertEquals("¥29.90", text(a, R.id.tv_product_price));
        ViewGroup members = a.findViewById(R.id.layout_members);
        assertEquals(1, members.getChildCount());
        assertEquals("李四", text(members, R.id.tv_member_name));
        assertEquals("团长", text(members, R.id.tv_member_position));
        // Two more people are needed, since one member is in a group of three.
        assertEquals("2", text(a, R.id.tv_person_dis));
        // The remaining-time text is refreshed over time, so the test waits for the countdown
        // rather than reading it once.
        Shop.waitFor(() -> text(a, R.id.tv_time_rest).startsWith("还剩23小时"));
        assertEquals(View.GONE, a.findViewById(R.id.layout_open_group).getVisibility());
        a.findViewById(R.id.btn_call_friend).performClick();
        Shop.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // Sets the stored group's GroupStatus to "1". The second screen, opened afterwards, then
        // hides the invite button and offers starting a group instead.
        Shop.store().find("groups", "GroupId", "5001").addProperty("GroupStatus", "1");
        MyGroupDetailActivity b = open("5001");
        assertEquals(View.GONE, b.findViewById(R.id.layout_call_friend).getVisibility());
        b.findViewById(R.id.btn_open_group).performClick();
        Intent detail = shadowOf(b).getNextStartedActivity();
        assertEquals(GroupListDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Starting a new group returns to the detail screen for this group's activity, id "1".
        assertEquals("1", detail.getStringExtra("hgid"));
        b.findViewById(R.id.btn_more_group).performClick();
        assertEquals(GroupListProductActivity.class.getName(), started(b));
    }

    @Test
    public void anEndedActivityOffersOnlyMoreGroupBuys() {
        Shop.reset();
        Shop.login();
        MyGroupDetailActivity a = open("5002");
        // An ended group shows its formation time in place of a countdown.
        assertEquals("成团时间 2023-06-01 10:00:00", text(a, R.id.tv_time_rest));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.layout_members)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.layout_open_group).getVisibility());
        a.findViewById(R.id.btn_more_group_with_noactivity).performClick();
        assertEquals(GroupListProductActivity.class.getName(), started(a));
    }
}
