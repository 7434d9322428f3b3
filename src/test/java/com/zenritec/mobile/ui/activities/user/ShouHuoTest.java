/*
 * Tests the shipping-address form ShouHuo against member 1's live address array, which starts with
 * one default address. Without an extra the form adds an address, and with a ShouHuoDiZhi extra it
 * edits that address. type() fills a field, and click() taps a view and then runs the main looper
 * so toasts and dialogs are settled before the next assert. The add test checks phone validation,
 * region picking and that a new default clears the seeded default. The edit test checks that the
 * region code and default flag survive a change of recipient.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.entities.ShouHuoDiZhi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShouHuoTest {
    private Store store;
    private JsonArray addresses;

    @Before
    public void setUp() {
        store = Shop.reset();
        Shop.login();
        // This is the store's live array, so the asserts see exactly what the server saved.
        addresses = Store.arr(store.member(1), "addresses");
    }

    private static void type(ShouHuo s, int id, String text) {
        ((EditText) s.findViewById(id)).setText(text);
    }

    private static void click(ShouHuo s, int id) {
        s.findViewById(id).performClick();
        // Idling runs everything queued on the main looper, so the click's effects are finished
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsADefaultAddressPickedByRegion() {
        ShouHuo s = Robolectric.buildActivity(ShouHuo.class).setup().get();
        assertEquals("添加收货地址", ((TextView) s.findViewById(R.id.tvTitle)).getText().toString());
        type(s, R.id.shouhuoren, "李雷");
        // A seven-digit number is refused locally with a toast, and the address count stays at 1.
        type(s, R.id.shoujihao, "1390000");
        type(s, R.id.adress, "天河路1号");
        click(s, R.id.addshouhuodizhi);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(s, R.id.shoujihao, "13900000009");
        click(s, R.id.eads);
        // The region picker is a DialogFragment tagged "address", and it has to appear before its
        // list can be used.
        Shop.waitFor(() -> s.getFragmentManager().findFragmentByTag("address") != null);
        DialogFragment pop = (DialogFragment) s.getFragmentManager().findFragmentByTag("address");
        ListView regions = pop.getView().findViewById(R.id.lv_address);
        // Three picks in turn, one for each region level, build the three-part region text shown
        // below.
        for (int pick : new int[]{1, 0, 1}) regions.performItemClick(null, pick, pick);
        assertEquals("广东省广州市天河区", ((TextView) s.findViewById(R.id.eads)).getText().toString());
        // This tap makes the new address the default, as the IsDefaut asserts confirm.
        click(s, R.id.set_moren1);
        click(s, R.id.addshouhuodizhi);
        Shop.waitFor(s::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, addresses.size());
        // The store joins the region parts and the street with spaces, while the form shows the
        // region with no spaces.
        assertEquals("广东省 广州市 天河区 天河路1号", Store.s(Store.find(addresses, "ShipTo", "李雷"), "FullAddress"));
        assertEquals("true", Store.s(Store.find(addresses, "ShipTo", "李雷"), "IsDefaut"));
        // Only one address keeps the default: the seeded one is switched to false.
        assertEquals("false", Store.s(Store.find(addresses, "ShipTo", "张三"), "IsDefaut"));
        Shop.assertSentOverTls("AddShippingAddress");
    }

    @Test
    public void editsAnAddressKeepingItsRegion() {
        // The seeded address goes through Gson into the entity and is passed in the intent, which
        // puts the form into edit mode.
        ShouHuoDiZhi old = new Gson().fromJson(addresses.get(0), ShouHuoDiZhi.class);
        ShouHuo s = Robolectric.buildActivity(ShouHuo.class, new Intent().putExtra("shouHuoDiZhi", old)).setup().get();
        assertEquals("修改收货地址", ((TextView) s.findViewById(R.id.tvTitle)).getText().toString());
        // The region text comes from the passed address before anything is typed.
        assertEquals("北京市北京市朝阳区", ((TextView) s.findViewById(R.id.eads)).getText().toString());
        type(s, R.id.shouhuoren, "张三丰");
        click(s, R.id.addshouhuodizhi);
        Shop.waitFor(s::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, addresses.size());
        assertEquals("张三丰", Store.s(addresses.get(0).getAsJsonObject(), "ShipTo"));
        // Changing only the recipient must keep the area code and the default flag.
        assertEquals("110105", Store.s(addresses.get(0).getAsJsonObject(), "AreaCode"));
        assertEquals("true", Store.s(addresses.get(0).getAsJsonObject(), "IsDefaut"));
        Shop.assertSentOverTls("UpdateShippingAddress");
    }
}
