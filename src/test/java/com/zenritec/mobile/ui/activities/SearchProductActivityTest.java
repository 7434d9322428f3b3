package com.zenritec.mobile.ui.activities;

import android.content.Intent;

import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SearchProductActivityTest {

    @Test
    public void searchAndListVisitReachTheShop() {
        Store st = Shop.reset();
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class)
                .putExtra(SearchProductActivity.INTENT_PARAM_KEYWORD, "维生素");
        Robolectric.buildActivity(SearchProductActivity.class, search).setup();
        Shop.waitFor(() -> MainActivityTest.recorded(st, "event", "body", "\"page\":\"product_list\"")
                && MainActivityTest.recorded(st, "event", "body", "\"search_content\":\"维生素\"")
                && MainActivityTest.recorded(st, "event", "body", "\"list_product_id\":[\"2\"]"));
    }
}
