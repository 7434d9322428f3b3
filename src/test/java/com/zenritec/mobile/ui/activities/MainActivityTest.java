/*
 * Tests the main screen's five tabs, its back-key handling, its update prompt, a banner, and the
 * background requests it makes to the shop server. The tabs are fragments tagged page1 to page5
 * that are shown and hidden rather than replaced. Most tests reseed the store and log member 1 in
 * before building the activity. recorded() scans the store's event log so that tests can wait for
 * requests the screen sends in the background; SearchProductActivityTest also uses it.
 */
package com.zenritec.mobile.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idles first so that pending fragment transactions have committed. It returns the last of
     * page1 to page5 that exists and is not hidden, or null if none is visible.
     */
    private static Fragment shown(MainActivity a) {
        shadowOf(getMainLooper()).idle();
        Fragment shown = null;
        for (int n = 1; n <= 5; n++) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("page" + n);
            if (f != null && !f.isHidden()) shown = f;
        }
        return shown;
    }

    /**
     * Only a key-down event is sent; the activity reacts to it without a matching key-up.
     */
    private static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Server threads add events while the test reads, so the scan holds the store's lock. kind
     * must match exactly, while the other field only has to contain part.
     */
    static boolean recorded(Store st, String kind, String key, String part) {
        synchronized (st) {
            for (JsonObject e : st.events) if (Store.s(e, "kind").equals(kind) && Store.s(e, key).contains(part)) return true;
        }
        return false;
    }

    @Test
    public void tabsSwitchWithCartCountAndUnreadDot() {
        Shop.reset();
        Shop.login();
        MainActivity a = main();
        // Waiting for the unread dot shows that the server's replies arrived before the tabs are
        // clicked.
        Shop.waitFor(() -> a.findViewById(R.id.hasMessage).getVisibility() == View.VISIBLE);
        // The buttons pair with the fragment classes by index: btn_02 shows the category tab,
        // btn_03 the cart, btn_05 messages, btn_04 the user centre and btn_01 home. The order ends
        // back on home.
        int[] buttons = {R.id.index_nav_btn_02, R.id.index_nav_btn_03, R.id.index_nav_btn_05, R.id.index_nav_btn_04, R.id.index_nav_btn_01};
        Class<?>[] tabs = {TabCategoryFragMent.class, TabCertFragMent.class, MessageFragMent.class, TabUserCenterFragMent.class, TabHomeFragMent.class};
        for (int n = 0; n < buttons.length; n++) {
            a.findViewById(buttons[n]).performClick();
            assertEquals(tabs[n], shown(a).getClass());
        }
        TextView badge = a.findViewById(R.id.certProductCountTextView);
        Shop.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge must equal the cart count the app stored in Preferences.
        assertEquals(String.valueOf(Preferences.getCertCount()), badge.getText().toString());
    }

    @Test
    public void customerServiceNotificationOpensTheMessageTab() {
        Shop.reset();
        Shop.login();
        // isForeground is static, so a main screen from an earlier test in the same JVM could
        // leave it set.
        MainActivity.isForeground = false; // no main screen in front yet, as when the app starts
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.MESSAGE_ZAIXIANKEFU_ACTION, true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        assertEquals(MessageFragMent.class, shown(a).getClass());
    }

    @Test
    public void backGoesBackInsideTheMessageCentreThenHome() {
        Shop.reset();
        String token = Shop.login();
        MainActivity a = main();
        a.findViewById(R.id.index_nav_btn_05).performClick();
        WebView web = shown(a).getView().findViewById(R.id.webView);
        // The message tab loads the received-message page with the session token that login()
        // returned.
        assertEquals("http://shop.example//wapshop/MyReceivedMessage?SessionId=" + token, shadowOf(web).getLastLoadedUrl());
        // Two history entries make canGoBack true, so the first back key steps back inside the web
        // view instead of leaving the tab.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://shop.example/wapshop/MessageDetail");
        back(a);
        assertEquals(MessageFragMent.class, shown(a).getClass());
        assertFalse(web.canGoBack());
        // With no web history left, back switches to the home tab.
        back(a);
        assertEquals(TabHomeFragMent.class, shown(a).getClass());
    }

    @Test
    public void backOnHomeLeavesAfterConfirmation() {
        Shop.reset();
        MainActivity a = main();
        // Back on the home tab asks for confirmation before leaving; the positive button finishes
        // the activity.
        back(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.dialog_content_quit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newerVersionPromptsToOpenTheStore() {
        // The version is raised on the server before the screen is built, so the check the screen
        // makes on start sees versionCode 2 and versionName 1.1.0.
        JsonObject version = Shop.reset().settings.getAsJsonObject("appVersion");
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.1.0");
        MainActivity a = main();
        Shop.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新版本为:1.1.0，确定要更新吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming starts a view intent whose data is the store page address for the package.
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.zenritec.mobile", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerOpensTheMiniProgramShopOrIsDismissed() {
        Store st = Shop.reset();
        Shop.login();
        MainActivity a = main();
        // No toast means no error was shown; the server then records a userSkip event with member
        // 1's card number.
        a.findViewById(R.id.baojianhua).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        Shop.waitFor(() -> recorded(st, "userSkip", "cardNumber", "80000001"));
        View banner = a.findViewById(R.id.baba);
        a.findViewById(R.id.guan).performClick();
        // The idle lifts ButterKnife's click guard set by the guan click; without it, the next
        // click would be ignored.
        shadowOf(getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals(View.GONE, banner.getVisibility());
        a.findViewById(R.id.index_nav_btn_01).performClick();
        // Returning to the home tab shows the dismissed banner again.
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void homeVisitAndStalePushAliasReachTheShop() {
        Store st = Shop.reset();
        String token = Shop.login();
        MainActivity a = main();
        Shop.waitFor(() -> recorded(st, "event", "event_type", "app_page_view"));
        // Calls the alias callback directly with result 6002. The screen should then ask the
        // server to delete the alias for this session's token.
        a.mAliasTagCallback.gotResult(6002, "80000001", new HashSet<String>());
        Shop.waitFor(() -> recorded(st, "deleteAlias", "sessionId", token));
    }
}
