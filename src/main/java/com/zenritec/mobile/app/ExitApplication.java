/*
 * Keeps one process-wide reference to the activity last passed in, so that exit() can finish that
 * activity if it is not already finishing, and then drop the reference.
 */
package com.zenritec.mobile.app;

import android.app.Activity;

/**
 * 记录当前界面，退出应用时关闭它
 */
public class ExitApplication {

    private static final ExitApplication instance = new ExitApplication();
    private Activity currentActivity;

    public static ExitApplication getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void exit() {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            currentActivity.finish();
        }
        // Cleared even when finish() was skipped, so a later exit() does nothing until a new
        // activity is set.
        currentActivity = null;
    }
}
