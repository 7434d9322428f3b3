/*
 * Tests the member's consultation list against a shop seed that is reset before each test,
 * followed by a fresh login. open() builds MyConsultationActivity and hands back its list only
 * after the footer shows the all-loaded text, so callers always count the rows of a finished load.
 * The first test counts the rows, submits a question through ProductConsultationActivity and
 * expects exactly one more row. The second expires the session and expects the log-in-again toast.
 */
package com.zenritec.mobile.ui.activities.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.ui.activities.products.ProductConsultationActivity;
import com.zenritec.mobile.widgets.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyConsultationActivityTest {
    private String token;

    @Before
    public void setUp() {
        Shop.reset();
        // The token is kept so that a test can expire exactly this session in the store.
        token = Shop.login();
    }

    private static MyListView open() {
        MyConsultationActivity a = Robolectric.buildActivity(MyConsultationActivity.class).setup().get();
        MyListView l = a.findViewById(R.id.dataListView);
        // The footer text stays empty until the first answer arrives, so waiting on it keeps the
        // assert and the row count from racing the load.
        Shop.waitFor(() -> ((TextView) a.findViewById(R.id.textview_fotter_text)).length() > 0);
        assertEquals("已加载全部数据", ((TextView) a.findViewById(R.id.textview_fotter_text)).getText().toString());
        return l;
    }

    @Test
    public void listsTheConsultationsTheMemberAsked() {
        // the seed holds another member's question only
        assertEquals(2, open().getCount());

        // With none of this member's questions, the list still counts 2, so each question this
        // member asks adds one row on top of that; after one submission the expected count is 3.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), ProductConsultationActivity.class)
                .putExtra(ProductConsultationActivity.INTENT_PARAM_ID, "1");
        ProductConsultationActivity p = Robolectric.buildActivity(ProductConsultationActivity.class, ask).setup().get();
        ((EditText) p.findViewById(R.id.userNameEditText)).setText("13800000001");
        ((EditText) p.findViewById(R.id.contentEditText)).setText("一天吃几次？");
        p.findViewById(R.id.submitTextView).performClick();
        // The activity finishes only after the submission is done, and only then is a reopened
        // list sure to include the new question as its first data row, position 1.
        Shop.waitFor(p::isFinishing);
        Shop.assertSentOverTls("ProductConsultations");

        MyListView l = open();
        assertEquals(3, l.getCount());
        assertEquals("一天吃几次？", ImprestDetailActivityTest.title(l, 1));
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() {
        // Only the store's session is expired and the app keeps its saved token, so the app still
        // sends that token and must react to the server's refusal with the toast.
        Shop.store().expireSession(token);
        Robolectric.buildActivity(MyConsultationActivity.class).setup();
        Shop.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
