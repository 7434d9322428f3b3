/*
 * Drives the search-history screen through one full cycle: a typed keyword is searched, it is
 * listed on the next visit, tapping it searches again, and clearing history through a confirmation
 * dialog empties the list. fromHome clicks the home search button and builds a new history
 * activity from the intent MainActivity started. Each step therefore sees what was stored, not
 * what the previous instance held, and main must be built before the first call.
 */
package com.zenritec.mobile.ui.activities.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.MainActivity;
import com.zenritec.mobile.ui.activities.SearchProductActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryActivityTest {
    /**
     * Home activity shared by every step; fromHome consumes the next intent it started, so each
     * click must be followed by exactly one fromHome read.
     */
    private MainActivity main;

    private SearchHistoryActivity fromHome() {
        main.findViewById(R.id.searchButtonView).performClick();
        return Robolectric.buildActivity(SearchHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void searchesKeepsReusesAndClearsPastKeywords() {
        Shop.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the search button exists; clicking a null view in fromHome would throw
        // instead of failing an assertion.
        Shop.waitFor(() -> main.findViewById(R.id.searchButtonView) != null);
        SearchHistoryActivity history = fromHome();
        View footer = history.findViewById(R.id.searchHistoryListFooterTextView);
        // With no past searches the clear-history footer is hidden.
        assertEquals(View.GONE, footer.getVisibility());
        ((EditText) history.findViewById(R.id.etSearch)).setText("蛋白");
        history.findViewById(R.id.imgSearch).performClick();
        // Searching finishes the history screen, so each later step reopens it through fromHome.
        assertTrue(history.isFinishing());
        Intent search = shadowOf(history).getNextStartedActivity();
        assertEquals("首页-搜索-商品列表", search.getStringExtra("functionalModule"));
        assertEquals("1", new SearchProductActivityTest().results(search));

        history = fromHome();
        ViewGroup past = history.findViewById(R.id.searchHistroyView);
        // One child: the keyword searched above.
        assertEquals(1, past.getChildCount());
        past.getChildAt(0).performClick();
        assertEquals("蛋白", shadowOf(history).getNextStartedActivity().getStringExtra("search_keyword"));

        history = fromHome();
        history.findViewById(R.id.searchHistoryListFooterTextView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle runs the work the dialog button posted before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) history.findViewById(R.id.searchHistroyView)).getChildCount());
        // A new screen also hides the footer, so the clearing was stored and did not only empty
        // the visible list.
        history = fromHome();
        assertEquals(View.GONE, history.findViewById(R.id.searchHistoryListFooterTextView).getVisibility());
    }
}
