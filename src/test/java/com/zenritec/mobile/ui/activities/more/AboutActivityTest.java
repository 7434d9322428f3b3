/*
 * Tests the about screen from end to end. It checks the version label, a QR image whose decoded
 * link must answer with HTTP 200, and the update button opening a store listing. It then follows
 * the licences screen into a full-screen picture and checks that a tap closes it. Finally it
 * pauses the about screen and checks that the page visit was recorded under the functionalModule
 * label passed in the intent.
 */
package com.zenritec.mobile.ui.activities.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionQrUpdateAndLicencesFullScreen() throws Exception {
        Shop.reset();
        Shop.login();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("functionalModule", "我的-关于我们");
        // The controller is kept so the screen can be paused at the end, which is when the visit
        // is recorded.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, in).setup();
        AboutActivity a = about.get();
        assertEquals("示例商城 V1.0.0", ((TextView) a.findViewById(R.id.tvVersion)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.QRCodeImageView)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the bitmap into an ARGB pixel array, the input RGBLuminanceSource expects for
        // ZXing to decode the QR code.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded link must reach the test server and answer with status 200.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        a.findViewById(R.id.banbengengxin).performClick();
        assertEquals("market://details?id=com.zenritec.mobile", shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.gongshi).performClick();
        Intent licences = shadowOf(a).getNextStartedActivity();
        // The licences screen gets the parent module label with its own suffix appended.
        assertEquals("我的-关于我们-证照公式", licences.getStringExtra("functionalModule"));
        ZhengZhaoGongShiActivity z = Robolectric.buildActivity(ZhengZhaoGongShiActivity.class, licences).setup().get();
        z.findViewById(R.id.image1).performClick();
        TuPianYuLanActivity full = Robolectric.buildActivity(TuPianYuLanActivity.class, shadowOf(z).getNextStartedActivity()).setup().get();
        ImageView image = full.findViewById(R.id.image);
        // The full-screen view must show the same drawable resource that was tapped, and a tap on
        // it closes the view.
        assertEquals(R.drawable.shu, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertTrue(full.isFinishing());

        about.pause();
        // Pausing stores the visit, and the first recorded page carries the module label from the
        // intent.
        assertEquals("我的-关于我们", Preferences.getPageinfos().get(0).functionalModule);
    }
}
