/*
 * Shows the payment result handed to this screen in the launching intent's data URI: the errStr
 * query parameter is put into the payResult text, and the finish button closes the screen. Views
 * and the click handler are wired by ButterKnife.bind, which has to run after setContentView so
 * the views exist.
 */
package com.zenritec.mobile.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenritec.mobile.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 支付宝支付结果回调
 */
public class AlipayActivity extends AppCompatActivity {

    TextView payResult;
    Button finshi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        ButterKnife.bind(this);


        //支付宝的支付结果返回

        if (getIntent() != null) {
            // Nothing is shown when the screen opens without a data URI; a missing query parameter
            // comes back as null.
            if (getIntent().getData() != null) {
                Gson gson = new Gson();
                Uri data = getIntent().getData();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("errCode", data.getQueryParameter("errCode"));
                jsonObject.addProperty("errStr", data.getQueryParameter("errStr"));
                jsonObject.addProperty("msg", data.getQueryParameter("errCode"));
                String jsonResult = gson.toJson(jsonObject);
                payResult.setText(data.getQueryParameter("errStr"));
            }


        }

    }

    public void onClick() {
        AlipayActivity.this.finish();
    }
}
