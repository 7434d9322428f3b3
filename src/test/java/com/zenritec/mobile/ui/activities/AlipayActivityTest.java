/*
 * Opens the payment result screen from a deep link. The test checks that the manifest routes the
 * link to AlipayActivity, that the screen shows the result text carried in errStr, and that its
 * close button finishes the screen.
 */
package com.zenritec.mobile.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {

    @Test
    public void deepLinkShowsThePaymentResult() {
        // reset() also lifts ButterKnife's static click guard, which an earlier test in the same
        // JVM may have left set.
        Shop.reset();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenritecpay://alipay?errCode=9000&errStr=%E6%94%AF%E4%BB%98%E6%88%90%E5%8A%9F"));
        // resolveActivity goes through the manifest's intent filters, so this assertion checks the
        // custom scheme is declared, not only that the class can be built.
        assertEquals(AlipayActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        AlipayActivity a = Robolectric.buildActivity(AlipayActivity.class, link).setup().get();
        assertEquals("支付成功", ((TextView) a.findViewById(R.id.payResult)).getText().toString());
        a.findViewById(R.id.finshi).performClick();
        shadowOf(getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertTrue(a.isFinishing());
    }
}
