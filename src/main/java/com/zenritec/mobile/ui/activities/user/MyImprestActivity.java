/*
 * Shows the user's prepaid balance as three amounts: total, usable and frozen, all loaded from a
 * single AdvanceInfo request when initData runs. Other controls open a balance detail screen, or a
 * web page for withdrawing or depositing that carries the session token in its URL. The amount and
 * withdraw sections appear only when the stored member info has EnableBulkPaymentAdvance set.
 */
package com.zenritec.mobile.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.BalanceVo;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的预付款：余额、可用余额、冻结金额
 */
public class MyImprestActivity extends BaseActivityWithMenuAndNet {
	private TextView totalBalanceTextView;
	private TextView balanceTextView;
	private TextView frozenFundTextView;

    private View amountView,withdrawView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_account_my_imprest);
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.imgBack:
            finish();
            break;
        case R.id.imgMore:
            showMenu(v);
            break;
        case R.id.balanceDetailTextView:
            showDetail();
            break;
        case R.id.withdrawTextView:
            //预付款提现
            goWebType(0);
            break;
        case R.id.depositTextView:
            //预付款充值
            goWebType(1);
            break;
        }
	}

    /**
     * Type 0 opens the withdraw page and type 1 the deposit page; any other value leaves the title
     * and URL empty. Without a valid access token, only a login prompt is shown.
     */
    private void goWebType(int type){
        if (AppUtils.IsValidAccessToken()){
            Intent intent = new Intent(MyImprestActivity.this,WebViewActivity.class);
            String title = "";
            String url = "";
            switch (type){
                case 0:
                    title = "预付款提现";
                    url = app.getAppConfig().ServerLocation+ "/AppShop/RequestBalanceDraw.aspx?sessionid="+Preferences.getAccessToken();
                    break;
                case 1:
                    title = "预付款充值";
                    url = app.getAppConfig().ServerLocation+ "/AppShop/RechargeRequest.aspx?sessionid="+Preferences.getAccessToken();
                    break;
            }
            intent.putExtra("webTitle",title);
            intent.putExtra("webUrl", url);
            startActivity(intent);
        }else{
            showToast(R.string.toast_login_prompts);
        }
    }
	
	/*
	 * 显示详细
	 */
	private void showDetail(){
		Intent intent = new Intent(this,ImprestDetailActivity.class);
		startActivity(intent);
	}
	
	/*
	 * 初始化Views
	 */
	@Override
	protected void initViews() {
		findViewById(R.id.imgBack).setOnClickListener(this);
		findViewById(R.id.imgMore).setOnClickListener(this);
		findViewById(R.id.balanceDetailTextView).setOnClickListener(this);
        findViewById(R.id.withdrawTextView).setOnClickListener(this);
        findViewById(R.id.depositTextView).setOnClickListener(this);

		totalBalanceTextView = (TextView)findViewById(R.id.totalBalanceTextView);
		balanceTextView = (TextView)findViewById(R.id.balanceTextView);
		frozenFundTextView = (TextView)findViewById(R.id.frozenFundTextView);
		
		amountView = findViewById(R.id.amountView);

        withdrawView = findViewById(R.id.withdrawView);
		amountView.setVisibility(Preferences.getMemberinfo().EnableBulkPaymentAdvance ? View.VISIBLE : View.GONE);
        // Copies amountView's visibility so the withdraw section appears or hides together with
        // it.
        withdrawView.setVisibility(amountView.getVisibility());
	}
	
	@Override
	protected void initData() {
		getData();
	}
	
	/**
	 * The only request this screen sends, so onHttpSuccess does not check the request code.
	 */
	private static int REQUEST_GET_DATA = 100;
	
	/*
	 * 获取数据
	 */
	private void getData(){		
		String url = app.getAppConfig().ServerLocation + "/AppShop/AppShopHandler.ashx?action=AdvanceInfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("SessionID", Preferences.getAccessToken());
		http.post(url, REQUEST_GET_DATA,params);
		showProgressDlg();
	}
	
	@Override
	protected void onHttpSuccess(int requestCode, String json) {
		try {
			// The dialog is closed before parsing, so it is dismissed even when parsing fails.
			closeProgressDlg();
			
			BalanceVo result = DataParser.getUserBalance(json);
			
			// Each amount is parsed and shown with two decimals, so "12.5" displays as "¥12.50".
			// Any parse or format error is swallowed and leaves the previous text in place.
			totalBalanceTextView.setText("¥" + String.format("%.2f", Double.parseDouble(result.Balance)));
			
			// The usable amount is shown without the "¥" prefix.
			balanceTextView.setText(String.format("%.2f", Double.parseDouble(result.UsableBalance())));
			
			frozenFundTextView.setText("¥"+String.format("%.2f", Double.parseDouble(result.RequestBalance)));//冻结的金额
			
		} catch (Exception e) {

		}
	}

	@Override
	protected void onHttpTimeout(int requestCode) {
		// A timeout or failure closes the dialog and shows a toast, leaving the earlier amounts on
		// screen.
		closeProgressDlg();
		showToast(R.string.request_time_out);	
	}

	@Override
	protected void onHttpFailed(int requestCode, int statusCode, String errorMsg) {
		closeProgressDlg();
		showToast(errorMsg);			
	}
	

}
