package com.zenritec.mobile.ui.activities;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SearchProductActivityTest {

    private static boolean event(Store st, String type, String content) {
        synchronized (st) {
            for (JsonObject e : st.events)
                if (Store.s(e, "event_type").equals(type) && Store.s(e, "body").contains(content)) return true;
        }
        return false;
    }

    @Test
    public void searchAndListVisitReachTheShop() {
        Store st = Shop.reset();
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class)
                .putExtra(SearchProductActivity.INTENT_PARAM_KEYWORD, "维生素");
        Robolectric.buildActivity(SearchProductActivity.class, search).setup();
        Shop.waitFor(() -> event(st, "app_page_view", "product_list")
                && event(st, "app_user_search", "\"search_content\":\"维生素\"") && event(st, "app_user_search", "\"list_product_id\":[\"2\"]"));
    }
}
