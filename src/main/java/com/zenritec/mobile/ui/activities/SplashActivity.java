/*
 * Startup screen. It asks the shop server for a start advertisement and then opens the next screen
 * exactly once. A usable advert opens GuangGaoYeActivity with the advert bean; any other outcome
 * opens MainActivity. Every reply, error or timeout path ends in open, which finishes the splash.
 */
package com.zenritec.mobile.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zenritec.mobile.R;
import com.zenritec.mobile.entities.QiDongYe;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.HttpUtil;

/**
 * 启动界面：向商城取启动广告，有广告时打开广告页，否则直接进入主界面
 */
public class SplashActivity extends BaseActivity {

    private static final int REQUEST_ADVERTISE = 220;
    private static final String URL_START_ADVERTISE = "http://api.shop.example:8211/api/shop/shop/advertise/getStartAdvertise";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initData() {
        // The layout is set in onCreate before initData runs, and the request fires from initData.
        new HttpUtil(this, new HttpUtil.HttpEventListener() {
            @Override
            public void OnSuccess(int RequestCode, String retString) {
                // advert stays null on a null reply, a code other than 1 or a JSON parse
                // exception. All of these fall back to the main screen.
                QiDongYe.DataBean advert = null;
                try {
                    QiDongYe reply = new Gson().fromJson(retString, QiDongYe.class);
                    if (reply != null && reply.code == 1) {
                        advert = reply.data;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                open(advert);
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String errorMsg) {
                // Network errors and timeouts never block startup; they go straight to the main
                // screen.
                open(null);
            }

            @Override
            public void OnTimeOut(int RequestCode) {
                open(null);
            }
        }).get(URL_START_ADVERTISE, REQUEST_ADVERTISE, -1);
    }

    private void open(QiDongYe.DataBean advert) {
        Intent intent;
        if (advert != null) {
            intent = new Intent(this, GuangGaoYeActivity.class);
            // The bean travels as a Serializable extra under GuangGaoYeActivity.GUANGGAO.
            intent.putExtra(GuangGaoYeActivity.GUANGGAO, advert);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash, so pressing back from the next screen does not return to
        // it.
        finish();
    }
}
