package com.zenritec.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SubCategoriesActivityTest {

    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText());
        }
        return b.toString();
    }

    @Test
    public void opensASubCategoryAndItsProducts() throws Exception {
        Shop.reset();
        JsonObject third = Shop.store().find("categories", "Cid", "11").deepCopy();
        third.addProperty("Cid", "111");
        third.addProperty("ParentId", "11");
        Shop.store().all("categories").add(third);
        String reply;
        try (InputStream in = new URL("http://www.shop.example/AppShop/AppShopHandler.ashx?action=getAllCategories").openStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoriesActivity.class)
                .putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_NAME, "全部分类")
                .putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_DATA, new JsonParser().parse(reply).getAsJsonObject().get("Result").toString());
        SubCategoriesActivity screen = Robolectric.buildActivity(SubCategoriesActivity.class, intent).setup().get();
        assertEquals("全部分类", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        ListView parents = screen.findViewById(R.id.parentCategoryListView);
        ListView children = screen.findViewById(R.id.childCategoryListView);
        assertEquals("营养食品,日用百货,海外购", names(parents));
        assertEquals("全部,保健品,饮料", names(children));

        children.performItemClick(null, 1, 1);
        Intent deeper = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubCategoriesActivity.class.getName(), deeper.getComponent().getClassName());
        assertEquals("11", deeper.getStringExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_ID));

        parents.performItemClick(null, 1, 1);
        assertEquals("全部,个人护理,家居用品", names(children));
        children.performItemClick(null, 0, 0);
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra(SearchProductActivity.INTENT_PARAM_CATEGORY));
        children.performItemClick(null, 2, 2);
        assertEquals("5", new SearchProductActivityTest().results(shadowOf(screen).getNextStartedActivity()));
    }
}
