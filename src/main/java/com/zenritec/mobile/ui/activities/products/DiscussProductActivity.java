/*
 * Screen with back and menu buttons that fetches orders as soon as its data is set up. initData
 * posts one request with an empty status, a page size of 4 and the session id. The progress dialog
 * is shown after posting and closed in each HTTP callback. A success response is passed through
 * DataParser.getCancelOrderResult and its return value is dropped. Only a parse error reaches the
 * user as a toast, and error code 107 produces none.
 */
package com.zenritec.mobile.ui.activities.products;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;

import java.util.HashMap;
import java.util.Map;

public class DiscussProductActivity extends BaseActivityWithMenuAndNet {
    //region 变量
    public static String INTENT_PARAM_STATUS = "status";
    /**
     * Request code attached to the post, so onHttpSuccess can tell this response apart.
     */
    private static final int REQUEST_GET_ORDER_LIST = 1000;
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

        setContentView(R.layout.activity_product_discuss);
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
            case R.id.imgMore:
                showMenu(v);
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
        findViewById(R.id.imgMore).setOnClickListener(this);
    }

    /***
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Loads with an empty status string, which is sent as-is in the status parameter.
        getData("", true);
    }

    /***
     * HTTP请求成功回调
     *
     * @param RequestCode
     * @param content
     */
    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        // The dialog is closed before parsing, so it goes away even when parsing throws.
        closeProgressDlg();
        if (RequestCode == REQUEST_GET_ORDER_LIST) {
            try {
                // The parsed result is ignored, so a successful response changes nothing on
                // screen.
                DataParser.getCancelOrderResult(content);
            } catch (HiDataException ex) {
                // A HiDataException with error code 107 is silent. Any other code shows its
                // message.
                if (ex.ErrorCode != 107) {
                    showToast(ex.Message);
                }
            } catch (Exception ex) {
                // Any other exception shows its own message as a toast.
                showToast(ex.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * HTTP请求超时
     *
     * @param RequestCode
     */
    @Override
    protected void onHttpTimeout(int RequestCode) {
        closeProgressDlg();
        // A timeout also closes the dialog first, then shows the request_time_out string.
        showToast(R.string.request_time_out);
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
        closeProgressDlg();
        // The toast shows the failure message as the HTTP layer passed it.
        showToast(ErrorMsg);
    }
    //endregion

    /********************************************************
     *                                         手机业务
     * ****************************************************/
    //region 手机业务
    /***
     * 获取数据
     * @param status
     */
    private void getData(String status, boolean isFirst) {
        // Form parameters for the orders action. The session id comes from Preferences, and
        // pageSize asks for 4 entries.
        String url = "http://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=Orders";
        Map<String, String> params = new HashMap<String, String>();
        params.put("SessionID", Preferences.getAccessToken());
        params.put("pageSize", "4");
        params.put("status", status);
        http.post(url, REQUEST_GET_ORDER_LIST, params);
        // The dialog opens after the post is queued. Each of the three HTTP callbacks closes it.
        showProgressDlg();
    }
    //endregion
}
