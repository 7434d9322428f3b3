/*
 * Tests the member information screen for member 1. The activity's fragments include
 * Fragment_Basic, whose own child fragments show the profile and handle phone and branch changes,
 * plus Fragment_updatepassword and Fragment_shouhuodizhi. setUp logs in, builds the activity,
 * keeps its controller so one test can tear it down mid-run, and settles pending work. The helpers
 * find fragments by class and position, read or type into their views by id, and click followed by
 * a main-looper idle, so posted work runs before the next check. Tests check both the screen and
 * the store.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.entities.ShouHuoDiZhi;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_Basic;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_Basic_UpdatePhone;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_Basic_bindwangdian;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_Basic_xianshi;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_shouhuodizhi;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment.Fragment_updatepassword;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.user.ShouHuo;
import com.zenritec.mobile.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HuiyuanxinXiActivityTest {
    private Store store;
    private String token;
    /**
     * Kept so the phone-change test can pause, stop and destroy the activity itself.
     */
    private ActivityController<HuiyuanxinXiActivity> c;
    private HuiyuanxinXiActivity a;

    @Before
    public void setUp() {
        store = Shop.reset();
        token = Shop.login();
        c = Robolectric.buildActivity(HuiyuanxinXiActivity.class).setup();
        a = c.get();
        Shop.settle();
    }

    /**
     * Returns the zero-based nth fragment of class c in list order, or null if there are fewer;
     * nth is decremented only for matching fragments because && short-circuits, so nth = 1 skips
     * the first match and returns the second.
     */
    private static <T extends Fragment> T find(List<Fragment> in, Class<T> c, int nth) {
        for (Fragment f : in) if (c.isInstance(f) && nth-- == 0) return c.cast(f);
        return null;
    }

    private <T extends Fragment> T page(Class<T> c) {
        return find(a.getSupportFragmentManager().getFragments(), c, 0);
    }

    /**
     * Searches Fragment_Basic's child fragment manager, not the activity's.
     */
    private <T extends Fragment> T basic(Class<T> c, int nth) {
        return find(page(Fragment_Basic.class).getChildFragmentManager().getFragments(), c, nth);
    }

    private static String text(Fragment f, int id) {
        // Returns "" when the fragment, its view or the id's view is missing, so waitFor
        // conditions can poll before layout without throwing.
        View v = f == null || f.getView() == null ? null : f.getView().findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static void type(Fragment f, int id, String s) {
        ((EditText) f.getView().findViewById(id)).setText(s);
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Idle runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView dialogList() {
        // Both the region and the branch choice show up in this list inside the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.list_yinyang);
    }

    private static void pick(ListView list, int position) {
        // Clicks the item with no view and its position as the id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBasicInformationUnderThreeTabs() {
        assertEquals("个人信息", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        Fragment_Basic_xianshi info = basic(Fragment_Basic_xianshi.class, 0);
        Shop.waitFor(() -> text(info, R.id.xianshi_wangdian).length() > 0 && text(info, R.id.xianshi_phone).length() > 0);
        assertEquals("80000001", text(info, R.id.xianshi_kahao));
        assertEquals("13800000001", text(info, R.id.xianshi_phone));
        assertEquals("北京朝阳网点", text(info, R.id.xianshi_wangdian));
        // The tab titles sit at a fixed depth under ss: its first child, then that child's first
        // child, which holds one view per tab.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ss)).getChildAt(0)).getChildAt(0);
        assertEquals(3, titles.getChildCount());
        titles.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void changesThePasswordThenAsksForALogin() {
        Fragment_updatepassword f = page(Fragment_updatepassword.class);
        // A wrong old password comes first; the screen must stay open.
        type(f, R.id.old_password, "654321");
        // +, & and # have meanings in URL-encoded form data, so this checks the new password
        // reaches the store unchanged.
        type(f, R.id.new_password, "a+b&c#1");
        type(f, R.id.renew_password, "a+b&c#1");
        click(f, R.id.confirm_the_change);
        Shop.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        type(f, R.id.old_password, "123456");
        click(f, R.id.confirm_the_change);
        // On success the activity finishes and starts the phone login screen.
        Shop.waitFor(a::isFinishing);
        assertEquals("a+b&c#1", Store.s(store.member(1), "password"));
        Shop.assertSentOverTls("ChangePassword_Baojian");
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private RecyclerView addresses() {
        return page(Fragment_shouhuodizhi.class).getView().findViewById(R.id.recyclerView);
    }

    /** A pull down at the top of the address list. */
    private void pullToRefresh() {
        View v = page(Fragment_shouhuodizhi.class).getView().findViewById(R.id.xRefreshView);
        // One down time for the whole gesture; x stays 50 while y goes 10, 100, 400, a 390-pixel
        // pull down before the up event.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
    }

    @Test
    public void addressBookListsRefreshesEditsAndAddsUpToTwenty() {
        // Member 1 starts with one address in the store.
        Shop.waitFor(() -> addresses().getAdapter().getItemCount() == 1);
        View row = addresses().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("张三", ((TextView) row.findViewById(R.id.qq)).getText().toString());
        row.findViewById(R.id.recycler_view_test_item_person_view).performClick();
        // Tapping the row opens the edit screen with that address as a serializable extra, id 1.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(1, ((ShouHuoDiZhi) edit.getSerializableExtra("shouHuoDiZhi")).getShippingId());
        click(page(Fragment_shouhuodizhi.class), R.id.addshouhuodizhi);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(ShouHuo.class.getName(), add.getComponent().getClassName());
        // Adding opens ShouHuo with no extras, unlike editing.
        assertNull(add.getExtras());

        // Appends 19 addresses, ids 100 to 118, to the store directly, making 20 with the first;
        // only the refresh below can bring them to the list.
        for (int i = 0; i < 19; i++) Store.arr(store.member(1), "addresses").add(Store.obj("ShippingId", 100 + i, "ShipTo", "地址" + i));
        pullToRefresh();
        Shop.waitFor(() -> addresses().getAdapter().getItemCount() == 20);
        click(page(Fragment_shouhuodizhi.class), R.id.addshouhuodizhi);
        // At 20 addresses the add button shows a toast and starts nothing.
        assertEquals("收货地址不能超过20个", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        Shop.assertSentOverTls("GetShippingAddresses");
    }

    @Test
    public void deletesAnAddressAfterAsking() {
        Shop.waitFor(() -> addresses().getAdapter().getItemCount() == 1);
        addresses().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        // Confirming the dialog must empty both the list and the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.waitFor(() -> addresses().getAdapter().getItemCount() == 0);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Store.arr(store.member(1), "addresses").size());
        Shop.assertSentOverTls("DelShippingAddress");
    }

    @Test
    public void anExpiredSessionOnRefreshLogsOut() {
        Shop.waitFor(() -> addresses().getAdapter().getItemCount() == 1);
        // The session ends on the server only; the next refresh is expected to log the app out,
        // clearing token and member info.
        store.expireSession(token);
        pullToRefresh();
        Shop.waitFor(() -> !AppUtils.IsValidAccessToken());
        assertNull(Preferences.getMemberinfo());
    }

    @Test
    public void changesTheBoundPhoneByCaptchaAndSms() {
        Fragment_Basic_xianshi info = basic(Fragment_Basic_xianshi.class, 0);
        Shop.waitFor(() -> text(info, R.id.xianshi_phone).length() > 0);
        // Opens Fragment_Basic_UpdatePhone among Fragment_Basic's child fragments.
        click(info, R.id.xianshi_update_phone);
        Fragment_Basic_UpdatePhone f = basic(Fragment_Basic_UpdatePhone.class, 0);
        assertEquals("13800000001", text(f, R.id.tb));
        assertEquals("80000001", text(f, R.id.yibangding));
        // A number bound to another member is refused before a code is sent.
        type(f, R.id.new_phoneNumber, "13800000002");
        click(f, R.id.getcode);
        Shop.waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));

        type(f, R.id.new_phoneNumber, "13900000009");
        click(f, R.id.getcode);
        Shop.waitFor(() -> ShopServer.lastSmsCode("13900000009") != null);
        type(f, R.id.yanzhengma, ShopServer.lastSmsCode("13900000009"));
        // Here the back click submits the new number with its code.
        click(f, R.id.back);
        // After the change a second Fragment_Basic_xianshi, index 1, shows the new number while
        // the edit fragment is hidden.
        Shop.waitFor(() -> "13900000009".equals(text(basic(Fragment_Basic_xianshi.class, 1), R.id.xianshi_phone)));
        assertEquals("13900000009", Store.s(store.member(1), "Cellphone"));
        assertTrue(f.isHidden());
        c.pause().stop().destroy(); // closed mid-countdown: the countdown must not tick on into unbound views
        // Runs two seconds of scheduled ticks after destroy; any tick that touched the views would
        // run here, inside the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void changesTheServiceBranch() {
        Fragment_Basic_xianshi info = basic(Fragment_Basic_xianshi.class, 0);
        Shop.waitFor(() -> text(info, R.id.xianshi_wangdian).length() > 0);
        click(info, R.id.xianshi_update_wangdian);
        Fragment_Basic_bindwangdian f = basic(Fragment_Basic_bindwangdian.class, 0);
        assertEquals("北京朝阳网点", text(f, R.id.yibangding));
        click(f, R.id.update_wangdian);
        // Submitting before a region is chosen is refused with a toast.
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        click(f, R.id.ivchoose_address);
        // The region list loads with two entries; index 1 is the one the test expects in the
        // field.
        Shop.waitFor(() -> dialogList().getAdapter().getCount() == 2);
        pick(dialogList(), 1);
        assertEquals("广东省", text(f, R.id.tvchoose_address));
        click(f, R.id.update_wangdian);
        // After a region is set, the same button opens a branch list for that region with one
        // entry.
        Shop.waitFor(() -> dialogList().getAdapter().getCount() == 1);
        pick(dialogList(), 0);
        assertEquals("广州天河网点", text(f, R.id.my_phonenumber));
        // The branch address fills later than the name, so it is waited for separately.
        Shop.waitFor(() -> "广州市天河区天河路100号".equals(text(f, R.id.wangdian_address)));
        assertEquals("孙经理", text(f, R.id.fuzeren_name));
        click(f, R.id.back);
        Shop.waitFor(() -> "广州天河网点".equals(text(basic(Fragment_Basic_xianshi.class, 1), R.id.xianshi_wangdian)));
        assertEquals("B3", Store.s(store.member(1), "branchId"));
    }
}
