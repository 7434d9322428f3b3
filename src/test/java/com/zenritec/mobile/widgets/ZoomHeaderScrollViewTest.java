/*
 * Tests the pull-to-refresh header of ZoomHeaderScrollView by feeding it synthetic touch events
 * through drag() and reading the header's state text after release. A drag that goes past the
 * refresh point and then comes back must not refresh. A drag released at the far point shows the
 * updating text.
 */
package com.zenritec.mobile.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenritec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomHeaderScrollViewTest {
    private ZoomHeaderScrollView view;

    /** One finger drag through the given heights, then release; returns the header's state text. */
    private String drag(int... ys) {
        // The down event goes through onInterceptTouchEvent, as a parent would send it; the moves
        // and the up go to onTouchEvent, with each event's time set to its index.
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, ys[0], 0));
        for (int n = 1; n < ys.length; n++) {
            view.onTouchEvent(MotionEvent.obtain(0, n, MotionEvent.ACTION_MOVE, 0, ys[n], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, ys.length, MotionEvent.ACTION_UP, 0, ys[ys.length - 1], 0));
        // The result is the header's state text after the up event has been handled.
        return ((TextView) view.findViewById(R.id.common_pull_header_state)).getText().toString();
    }

    @Test
    public void releasingAfterDraggingBackBelowTheThresholdDoesNotRefresh() {
        view = new ZoomHeaderScrollView(Robolectric.buildActivity(Activity.class).setup().get());
        // A drag from 100 to 250 and back to 150 leaves the text empty, while the same drag
        // released at 250 starts the update.
        assertEquals("", drag(100, 250, 250, 150));
        assertEquals("正在更新", drag(100, 250, 250));
    }
}
