/*
 * Full-width window pinned to the bottom of the screen, where the user asks a question about one
 * product. initData takes the product id from the Intent. Submitting checks that the contact and
 * content fields are not empty, then posts them with the product id. A session id is added only
 * when the access token is valid. If the response parses as true, the screen shows a toast and
 * closes. A false result or a HiDataException leaves it open without a message.
 */
package com.zenritec.mobile.ui.activities.products;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ProductConsultationActivity extends BaseActivityWithMenuAndNet {
    //region 变量
    public static String INTENT_PARAM_ID = "product_id";

    /**
     * Request code for the consultation post; the success handler does not check it.
     */
    private static final int REQUEST_SUBMIT_CONSULTATION = 100;

    /**
     * Set from the Intent in initData and sent unchanged as the ProductId parameter.
     */
    private String productId;
    //endregion

    /********************************************************
     *                                              Override
     * ****************************************************/
    //region 重写父类
    /***
     * 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_consultation);

        // Window attributes are changed after setContentView: full width, anchored to the bottom,
        // which makes the window look like a bottom sheet.
        WindowManager.LayoutParams wl=getWindow().getAttributes();
        wl.width= WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity= Gravity.BOTTOM;
        getWindow().setAttributes(wl);
    }

    /***
     * 点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.submitTextView:
                submitConsultation();
                break;
            default:
                break;
        }
    }

    /***
     * 初始化控件
     */
    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.submitTextView).setOnClickListener(this);
    }

    /***
     * 初始化数据
     */
    @Override
    protected void initData() {
        productId = getIntent().getStringExtra(INTENT_PARAM_ID);
    }

    /***
     * HTTP请求成功回调
     *
     * @param RequestCode
     * @param content
     */
    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        closeProgressDlg();
        try {
            // Only a true result closes the screen. A false result keeps the form so the user can
            // try again.
            boolean result = DataParser.getOperationResult(content);
            if (result) {
                showToast("咨询成功!");
                finish();
            }
        } catch (HiDataException ex) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * HTTP请求超时
     *
     * @param RequestCode
     */
    @Override
    protected void onHttpTimeout(int RequestCode) {
        showToast("操作超时");
        closeProgressDlg();
    }

    /***
     * HTTP请求失败
     *
     * @param RequestCode
     * @param ErrorCode
     * @param ErrorMsg
     */
    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        showToast(ErrorMsg);
        closeProgressDlg();
    }
    //endregion

    /********************************************************
     *                                         手机业务
     * ****************************************************/
    //region 手机业务
    /***
     * 提交咨询
     */
    private void submitConsultation() {
        EditText userNameEditText=(EditText)findViewById(R.id.userNameEditText);
        String userName=userNameEditText.getText().toString();
        // On an empty field the form stops here without any request. Making the field focusable,
        // also in touch mode, lets requestFocusFromTouch move the cursor there, and setError marks
        // the field.
        if(userName.isEmpty()){
            userNameEditText.setFocusable(true);
            userNameEditText.setFocusableInTouchMode(true);
            userNameEditText.requestFocus();
            userNameEditText.requestFocusFromTouch();
            // The error text asks for contact details, so this field holds the user's contact and
            // not a login name.
            userNameEditText.setError("请输入您联系方式");
            return;
        }
        EditText contentEditText=(EditText)findViewById(R.id.contentEditText);
        String consultationText=contentEditText.getText().toString();
        // The question text gets the same empty check and focus handling as the contact field.
        if(consultationText.isEmpty()){
            contentEditText.setFocusable(true);
            contentEditText.setFocusableInTouchMode(true);
            contentEditText.requestFocus();
            contentEditText.requestFocusFromTouch();
            contentEditText.setError("请输入您要咨询的内容");
            return;
        }
        // The dialog opens only after both checks pass, so a rejected form never leaves it
        // showing.
        showProgressDlg();
        String url = "https://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=ProductConsultations";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductId", productId);
        params.put("userName", userName);
        params.put("consultationText", consultationText);
        // Without a valid token the consultation is still posted, just without SessionId.
        if(AppUtils.IsValidAccessToken()){
            params.put("SessionId", Preferences.getAccessToken());
        }
        http.post(url, REQUEST_SUBMIT_CONSULTATION, params);
    }
    //endregion
}
