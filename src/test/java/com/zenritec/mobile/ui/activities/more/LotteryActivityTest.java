/*
 * Tests the shake-to-draw lottery screen under Robolectric against a reset test shop store. setUp
 * logs in, leaves only prize 2 drawable, fakes media playback and an accelerometer, then starts
 * the activity, and shake() pushes one reading to the activity's listener. Each test polls with
 * Shop.waitFor until the asynchronous draw has finished. One test follows a drawn prize to the
 * result screen and then to the history page, and the other expires the session and expects a
 * logout.
 */
package com.zenritec.mobile.ui.activities.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenritec.mobile.R;
import com.zenritec.mobile.Shop;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {
    private Store st;
    private String token;
    private SensorManager sensors;
    private Sensor accelerometer;
    private LotteryActivity act;

    @Before
    public void setUp() {
        st = Shop.reset();
        token = Shop.login();
        for (JsonObject p : Store.list(st.all("prizes"))) {
            if (Store.i(p, "Id") != 2) p.addProperty("Count", 0); // only the points prize is left to draw
        }
        // Robolectric's ShadowMediaPlayer fails on a source it has no media info for, so every
        // sound the activity loads gets empty info.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registering the shadow sensor lets the activity find an accelerometer when it starts,
        // which is what shake() reaches.
        shadowOf(sensors).addSensor(accelerometer);
        // The points extra is "0", yet the draw test expects 570 on screen, so after a draw the
        // balance shown does not come from this extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class).putExtra("points", "0");
        act = Robolectric.buildActivity(LotteryActivity.class, i).setup().get();
    }

    /**
     * One reading of 18 on the y axis beside 9.8 on z, handed directly to every listener on the
     * shadow sensor manager.
     */
    private void shake() {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{3, 18, 9.8f}).build());
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shakingDrawsAPrizeAndShowsItThenTheHistory() {
        shake();
        // peek leaves the started intent in place so the next line can take it.
        Shop.waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(act).getNextStartedActivityForResult().intent;
        // Screen and store agree on 2 chances left, and the member's first recorded prize is the
        // points prize.
        assertEquals("您还有 2 次机会", text(act, R.id.msgTextView));
        assertEquals("当前可用积分：570", text(act, R.id.pointsTextView));
        JsonObject m = st.member(1);
        assertEquals(2, Store.i(m, "LotteryTimes"));
        assertEquals("积分奖", Store.s(Store.list(Store.arr(m, "prizes")).get(0), "Name"));
        Shop.assertSentOverTls("lotteryDraw");

        LotteryResultActivity shown = Robolectric.buildActivity(LotteryResultActivity.class, result).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.resultBoxView).getVisibility());
        assertEquals("积分奖", text(shown, R.id.nameTextView));
        assertEquals("50积分", text(shown, R.id.valueTextView));
        // Retry closes the result screen, and handing RESULT_CANCELED back to the lottery stands
        // in for what Android would deliver before the history tap.
        shown.findViewById(R.id.retryTextView).performClick();
        assertTrue(shown.isFinishing());
        shadowOf(act).receiveResult(result, Activity.RESULT_CANCELED, null);

        act.findViewById(R.id.historyTextView).performClick();
        Intent history = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("中奖记录", history.getStringExtra("webTitle"));
        assertEquals("https://www.store.example//AppShop/DrawingBox.aspx?SessionId=" + token, history.getStringExtra("webUrl"));
    }

    @Test
    public void expiredSessionResetsLoginAndThenShakingAsksForLogin() {
        // With the session expired in the store, the draw reply must make the app invalidate its
        // token and clear the stored member, and no result screen may start.
        st.expireSession(token);
        shake();
        Shop.waitFor(() -> !AppUtils.IsValidAccessToken());
        assertNull(Preferences.getMemberinfo());
        assertNull(shadowOf(act).getNextStartedActivity());

        shake();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
