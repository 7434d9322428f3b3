/*
 * Callback with one no-argument method, invoked when an animation ends.
 */
package com.zenritec.mobile.widgets.circularprogressbutton;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
