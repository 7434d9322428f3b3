/*
 * Robolectric tests for the main screen's member tab. `meTab` builds `MainActivity`, taps the
 * fourth nav button, idles the main looper and returns the view of the fragment tagged `page5`.
 * `open` finds an entry by its integer tag, checks its label, clicks it and returns the next
 * started intent. The tests cover a logged-in member and a logged-out user, for whom entries lead
 * to login except the about entry.
 */
package com.zenritec.mobile.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.more.AboutActivity;
import com.zenritec.mobile.ui.activities.more.HiMessageActivity;
import com.zenritec.mobile.ui.activities.user.MyImprestActivity;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabUserCenterFragMentTest {
    private View meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_nav_btn_04).performClick();
        // Idling the main looper runs the pending fragment transaction, so the fragment and its
        // view exist before they are looked up.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("page5").getView();
    }

    private String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private Intent open(View tab, int entry, String name) {
        // The `int` is boxed to an `Integer`, so the entry's tag must be an equal `Integer` for it
        // to be found.
        TextView row = tab.findViewWithTag(entry);
        assertEquals(name, row.getText().toString());
        row.performClick();
        // The next started intent is read through `SplashActivityTest.next()`.
        return SplashActivityTest.next();
    }

    @Test
    public void memberSeesNameAndEntriesOpenTheirScreens() {
        Shop.reset();
        Shop.login();
        View tab = meTab();
        assertEquals("张三", text(tab, R.id.userNameTextView));
        assertEquals("卡号：80000001", text(tab, R.id.accountTextView));
        Intent messages = open(tab, 14, "我的消息");
        assertEquals(HiMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("我的-我的消息", messages.getStringExtra("functionalModule"));
        assertEquals(MyImprestActivity.class.getName(), open(tab, 2, "我的预付款").getComponent().getClassName());
    }

    @Test
    public void loggedOutEntriesAskForLoginButAbout() {
        Shop.reset();
        View tab = meTab();
        assertEquals("登录/注册", text(tab, R.id.userNameTextView));
        // Logged out, the favourites entry opens login and shows a prompt toast. The about entry
        // opens without login.
        assertEquals(PhoneLoginActivity.class.getName(), open(tab, 0, "我的收藏").getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(AboutActivity.class.getName(), open(tab, 15, "关于我们").getComponent().getClassName());
    }
}
