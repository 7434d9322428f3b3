/*
 * Checks that the user still controls the bound mobile or email before letting them replace it.
 * initData reads the bind type and the account from the Intent and shows them. getVerifyCode asks
 * the server to send a code to that account and starts a 120-second countdown on success. submit
 * posts the typed code back for checking. When the server accepts it, AccountBindEmailActivity
 * opens in rebind mode, and its result is passed to this screen's caller as this screen finishes.
 */
package com.zenritec.mobile.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.OperationResultVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;

import java.util.HashMap;
import java.util.Map;

public class AccountReBindVerifyOldEmailAndPhoneActivity extends BaseActivityWithMenuAndNet {

    /**
     * Uses the same key as AccountBindEmailActivity.INTENT_PARAM_TYPE, and the value is passed on
     * to it unchanged.
     */
    public static final String INTENT_PARAM_TYPE = "bind_type";//1.mobile;2.email
    /**
     * The account that is already bound. It is shown on screen and sent as value in both requests.
     */
    public static final String INTENT_PARAM_ACCOUNT = "account";

    private final static int REQUEST_BIND_BACK = 1000;
    /**
     * Request codes sent with http.post and matched in onHttpSuccess. REQUEST_BIND_BACK tags the
     * bind screen started after the code is accepted.
     */
    private final static int REQUEST_GET_VERITY_CODE = 4000;
    private final static int REQUEST_VERIFY_CODE = 4001;

    private int bindType = 1;//1.mobile;2.email
    private String strAccount;


    private final static int MSG_TICK = 5000;

    /**
     * Seconds left before another code can be requested; reset to 120 after each successful send.
     */
    private int tickCount = 120;

    private Button getVerifyCodeButton;

    /**
     * Same countdown as the bind screen: each tick lowers tickCount and posts itself again a
     * second later. At 0 the label resets and the button is enabled.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                if (tickCount > 0) {
                    tickCount--;
                    getVerifyCodeButton.setText("获取验证码(" + tickCount + "S)");
                    msgHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                } else {
                    getVerifyCodeButton.setText("获取验证码");
                    getVerifyCodeButton.setEnabled(true);
                }
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_rebind_verify_account);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending tick so the handler stops touching the button after the screen is
        // destroyed.
        msgHandler.removeMessages(MSG_TICK);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMore:
                showMenu(v);
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.submitButton:
                submit();
                break;
            case R.id.getVerifyCodeButton:
                getVerifyCode();
                break;
        }
    }

    /**
     * Only checks that a code was typed. The account comes from the Intent, not from an input
     * field.
     */
    private void submit() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.etRegVerifyCode)).getWindowToken(), 0);

        EditText verifyCodeEditText = (EditText) findViewById(R.id.etRegVerifyCode);
        String input = verifyCodeEditText.getText().toString().trim();
        if (input.isEmpty()) {
            verifyCodeEditText.setFocusable(true);
            verifyCodeEditText.setFocusableInTouchMode(true);
            verifyCodeEditText.requestFocus();
            verifyCodeEditText.requestFocusFromTouch();
            verifyCodeEditText.setError(getString(R.string.code_user_login_verify_code_error));
            return;
        }

        // The server checks the code against the same account it was sent to in getVerifyCode.
        String url = app.getAppConfig().API_URL + "/AppShop/AppShopHandler.ashx?action=ValidVerfication";
        Map<String, String> params = new HashMap<>();
        params.put("value", this.strAccount);
        params.put("verifyCode", input);
        http.post(url, REQUEST_VERIFY_CODE, params);
        showProgressDlg();
    }

    /**
     * There is no local check, because the caller supplied the account. A request goes out on
     * every tap while the button is enabled.
     */
    private void getVerifyCode() {
        String url = app.getAppConfig().API_URL + "/AppShop/AppShopHandler.ashx?action=VerficationPhoneOrEmail";
        Map<String, String> params = new HashMap<>();
        params.put("value", this.strAccount);
        http.post(url, REQUEST_GET_VERITY_CODE, params);
        showProgressDlg();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        findViewById(R.id.submitButton).setOnClickListener(this);
        getVerifyCodeButton = (Button) findViewById(R.id.getVerifyCodeButton);
        getVerifyCodeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing type extra defaults to 1, so the screen is then treated as mobile.
        this.bindType = getIntent().getIntExtra(INTENT_PARAM_TYPE, 1);
        this.strAccount = getIntent().getStringExtra(INTENT_PARAM_ACCOUNT);

        TextView accountTextView = (TextView) findViewById(R.id.accountTextView);
        TextView accountLabelTextView = (TextView) findViewById(R.id.accountLabelTextView);
        EditText emailEditText = (EditText) findViewById(R.id.emailEditText);

        // Only the label depends on the type; the account is shown as received, without masking.
        if (this.bindType == 1) {
            accountLabelTextView.setText("已绑定手机：");
        } else {
            accountLabelTextView.setText("已绑定邮箱：");
        }

        accountTextView.setText(this.strAccount);
    }

    /**
     * This screen starts only one activity for a result, so requestCode is not checked. Any
     * result, including cancel, is passed to the caller and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        closeProgressDlg();
        try {
            if (RequestCode == REQUEST_GET_VERITY_CODE) {
                OperationResultVo result = DataParser.getOperationResult1(content);
                if (result.Success) {
                    // The button stays disabled until the countdown in msgHandler ends.
                    getVerifyCodeButton.setEnabled(false);
                    tickCount = 120;
                    msgHandler.sendEmptyMessage(MSG_TICK);
                } else
                    showToast(result.Message);
            } else if (REQUEST_VERIFY_CODE == RequestCode) {
                OperationResultVo result = DataParser.getOperationResult1(content);
                if (result.Success) {
                    // Rebind mode (operation type 2) with the same bind type; the user enters the
                    // new value there.
                    Intent intent = new Intent(this, AccountBindEmailActivity.class);
                    intent.putExtra(AccountBindEmailActivity.INTENT_PARAM_TYPE, this.bindType);
                    intent.putExtra(AccountBindEmailActivity.INTENT_PARAM_OPERATION_TYPE, 2);
                    startActivityForResult(intent, REQUEST_BIND_BACK);
                } else
                    showToast(result.Message);
            }
        } catch (HiDataException ex) {
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        // A timeout and a failure only show a toast and close the dialog; the user can try again.
        showToast(R.string.oper_time_out);
        closeProgressDlg();
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        showToast(ErrorMsg);
        closeProgressDlg();
    }
}
