/*
 * Builds one HttpUtil per activity in onCreate and forwards its success, error and timeout
 * callbacks to three empty hooks that subclasses override. Each hook receives the request code
 * that identifies the call. The class also holds the default EventBus and a dialog field for
 * subclasses to use.
 */
package com.zenritec.mobile.ui.comm;

import android.app.Dialog;
import android.os.Bundle;

import com.zenritec.mobile.utils.HttpUtil;

import de.greenrobot.event.EventBus;

/**
 * 带菜单和网络请求的界面基类：http 的结果交给 onHttpSuccess / onHttpFailed / onHttpTimeout
 */
public class BaseActivityWithMenuAndNet extends BaseActivityWithMenu {

    protected HttpUtil http;
    protected Dialog dialog;
    protected EventBus eventBus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // http stays null until this runs, so a subclass must send requests only after its call to
        // super.onCreate.
        http = new HttpUtil(this, new HttpUtil.HttpEventListener() {
            @Override
            public void OnSuccess(int RequestCode, String retString) {
                onHttpSuccess(RequestCode, retString);
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String errorMsg) {
                onHttpFailed(RequestCode, ErrorCode, errorMsg);
            }

            @Override
            public void OnTimeOut(int RequestCode) {
                onHttpTimeout(RequestCode);
            }
        });
    }

    protected void onHttpSuccess(int requestCode, String content) {
    }

    protected void onHttpFailed(int requestCode, int errorCode, String errorMsg) {
    }

    protected void onHttpTimeout(int requestCode) {
    }
}
