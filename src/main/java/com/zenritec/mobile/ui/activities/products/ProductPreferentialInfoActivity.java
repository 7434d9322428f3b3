/*
 * Full-width window at the bottom of the screen that shows a product's promotion text and gift
 * text, both taken from Intent extras. Each of the two sections, together with its divider line,
 * is hidden when its text is empty. The HTTP callbacks do nothing, and the screen sends no
 * request.
 */
package com.zenritec.mobile.ui.activities.products;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;

/***
 * 商品优惠信息Activity
 */
public class ProductPreferentialInfoActivity extends BaseActivityWithMenuAndNet {
    //region 变量
    public static String INTENT_PARAM_PROMOTION_CONTENT="promotion_content";
    /**
     * Key for the gift text, read in initData. The promotion key uses the same string value as
     * ProductCouponActivity's coupon key.
     */
    public static String INTENT_PARAM_GIFT_CONTENT="gift_content";

    private TextView promotionTextView;
    private TextView giftTextView;
    //endregion

    /********************************************************
     *                                         初始化
     * ****************************************************/
    //region 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_preferential);
        // Window attributes are set after setContentView so the window spans the width and sits at
        // the bottom.
        WindowManager.LayoutParams wl=getWindow().getAttributes();
        wl.width=WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity= Gravity.BOTTOM;
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    /**
     * Left empty because this screen sends no request.
     */
    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {

    }

    /***
     * 初始化控件
     */
    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    /***
     * 初始化数据
     */
    @Override
    protected void initData() {
        String promotionContent=getIntent().getStringExtra(INTENT_PARAM_PROMOTION_CONTENT);
        // An empty promotion hides both the section and its divider. Otherwise the text is put
        // into promotionTextView.
        if(promotionContent.isEmpty()){
            findViewById(R.id.preferential1View).setVisibility(View.GONE);
            findViewById(R.id.preferential1LineView).setVisibility(View.GONE);
        }
        else{
            TextView promotionTextView=(TextView)findViewById(R.id.promotionTextView);
            promotionTextView.setText(promotionContent);
        }
        String giftContent=getIntent().getStringExtra(INTENT_PARAM_GIFT_CONTENT);
        // The gift section is checked on its own. For example, an empty promotion with a gift of
        // "free case" shows only the gift section.
        if(giftContent.isEmpty()){
            findViewById(R.id.preferential2View).setVisibility(View.GONE);
            findViewById(R.id.preferential2LineView).setVisibility(View.GONE);
        }
        else{
            TextView giftTextView=(TextView)findViewById(R.id.giftTextView);
            giftTextView.setText(giftContent);
        }
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {

    }

    @Override
    protected void onHttpTimeout(int RequestCode) {

    }
    //endregion
}
