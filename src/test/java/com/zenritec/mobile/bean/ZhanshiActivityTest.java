/*
 * Tests the set-purchase screen. Each test reseeds the shop, logs member 1 in, and opens the
 * screen with a two-item set and a set header whose set code varies. It then drives the quantity
 * buttons and the add-to-cart button. The first test checks that the totals and the per-item
 * counts scale with the number of sets, and that the cart held by the shop server receives them.
 * The second test checks that a set code the shop no longer sells leads to a web page instead.
 */
package com.zenritec.mobile.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.entities.TaoZhuangBean;
import com.zenritec.mobile.entities.Taozhaungzhanshitupian;
import com.zenritec.mobile.ui.activities.MainActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ZhanshiActivityTest {
    private ZhanshiActivity act;

    /**
     * The items and the header are parsed from JSON into the entity classes the screen reads from
     * its extras. Only PROD differs between the tests; WHOLEPRICE 286.00 and SV 28.60 are the
     * figures the totals below multiply.
     */
    private void open(String prod) {
        Shop.reset();
        Shop.login();
        Gson gson = new Gson();
        ArrayList<Taozhaungzhanshitupian> items = gson.fromJson("[{ProductName:'乳清蛋白粉',SalePrice:168,PV:17,Qty:1},"
                + "{ProductName:'维生素C咀嚼片',SalePrice:59,PV:6,Qty:2}]", new TypeToken<ArrayList<Taozhaungzhanshitupian>>() {}.getType());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhanshiActivity.class)
                .putExtra("taozhaungzhanshitupian", items)
                .putExtra("shangzhanshi", gson.fromJson("{PROD:'" + prod + "',WHOLEPRICE:'286.00',SV:'28.60'}", TaoZhuangBean.class));
        act = Robolectric.buildActivity(ZhanshiActivity.class, i).setup().get();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Reads the count label of a row that setup() has already laid out in the recycler.
     */
    private String count(int row) {
        RecyclerView r = act.findViewById(R.id.recycler);
        return ((TextView) r.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.count)).getText().toString();
    }

    @Test
    public void choosesHowManySetsAndAddsThemToTheCart() {
        open("TZ001");
        // With one set, the SV label shows the whole price 286 as "286.0", and item 1 shows its
        // Qty 2 times 1 set as "×2".
        assertEquals("286.0", text(R.id.SV));
        assertEquals("×2", count(1));
        // Decreasing from one set leaves the quantity at 1.
        act.findViewById(R.id.decreaseButtonView).performClick();
        assertEquals("1", text(R.id.quantityTextView));
        act.findViewById(R.id.ascendButtonView).performClick();
        // Lets any reply triggered by the click run before the totals are read.
        Shop.settle();
        assertEquals("2", text(R.id.quantityTextView));
        // At two sets, 286 × 2 = 572.0, the PV label shows 28.6 × 2 = 57.2, and item 1 shows 2 × 2
        // = "×4".
        assertEquals("572.0", text(R.id.SV));
        assertEquals("57.2", text(R.id.PV));
        assertEquals("×4", count(1));

        act.findViewById(R.id.jiarugouwuche).performClick();
        // The toast is the only sign on screen that the server accepted the cart request, so the
        // test waits for it before it reads the store.
        Shop.waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        Store st = Shop.store();
        // Checks the server's cart for member 1 directly, by sku id, rather than what the screen
        // shows.
        assertEquals(4, Store.i(Store.find(st.cart(1), "SkuId", "1_101"), "Quantity"));
        assertEquals(4, Store.i(Store.find(st.cart(1), "SkuId", "2_0"), "Quantity"));
        Shop.assertSentOverTls("AddPackagToCart");
        // After a successful add, the screen starts MainActivity through the application.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aSetNoLongerSoldOpensTheDeletedProductPage() {
        open("TZ999");
        act.findViewById(R.id.jiarugouwuche).performClick();
        // The screen finishes itself once the server's reply arrives, so the test waits on
        // isFinishing rather than on a toast.
        Shop.waitFor(() -> act.isFinishing());
        // The web page is started from the activity, so it is read from the activity's shadow.
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webUrl").endsWith("/Appshop/ProductDelete.aspx"));
    }
}
