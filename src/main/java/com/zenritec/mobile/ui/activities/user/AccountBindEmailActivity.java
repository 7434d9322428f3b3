/*
 * Lets the user bind a mobile number or an email address to the logged-in account. initData reads
 * the bind type and the operation type from the launching Intent and sets the title, label, hint
 * and keyboard to match. getVerifyCode checks the typed value and posts it to the server. On a
 * successful reply, onHttpSuccess disables the code button and starts a 120-second countdown that
 * msgHandler runs. submit checks the value and the code, posts them with the stored access token,
 * and on success returns RESULT_OK to the caller and finishes.
 */
package com.zenritec.mobile.ui.activities.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.OperationResultVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountBindEmailActivity extends BaseActivityWithMenuAndNet {

    /**
     * Any value other than 1 takes the email branches in initData, submit and getVerifyCode.
     */
    public static final String INTENT_PARAM_TYPE = "bind_type";//1.mobile;2.email
    /**
     * Only the title and hint text depend on this: 1 gives the bind wording, any other value the
     * rebind wording. The requests sent are the same either way.
     */
    public static final String INTENT_PARAM_OPERATION_TYPE = "oper_type";//1.bind;2.Rebind

    /**
     * Request codes are passed to http.post and come back in onHttpSuccess, which uses them to
     * tell the code reply from the bind reply.
     */
    private final static int REQUEST_GET_VERITY_CODE = 1000;

    private int bindType = 1;
    private int operaType = 1;

    private static final int REQUEST_BIND_EMAIL_OR_MOBILE = 1001;

    private final static int MSG_TICK = 5000;

    /**
     * Seconds left before another code can be requested. It is shown on the button and reset to
     * 120 after each successful code request.
     */
    private int tickCount = 120;

    private Button getVerifyCodeButton;

    /**
     * Each MSG_TICK lowers tickCount and shows it on the button. At 0 the plain label returns and
     * the button is enabled. Example: starting from 120, the first tick shows 119 at once, and the
     * button comes back after 120 one-second delays.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                if (tickCount > 0) {
                    tickCount--;
                    getVerifyCodeButton.setText("获取验证码(" + tickCount + "S)");
                    // The handler reschedules itself, and the countdown stops when tickCount
                    // reaches 0 or the screen is destroyed.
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
        setContentView(R.layout.activity_account_bind_email);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending tick so the handler stops updating the button once the screen is
        // destroyed.
        msgHandler.removeMessages(MSG_TICK);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Handles the four views registered in initViews; any other id is ignored.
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
     * Checks the account value against bindType first, then the code. Each failure puts the error
     * on that field and returns before any request is sent.
     */
    private void submit() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the checks, so it closes whether or not a request goes
        // out.
        imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.emailEditText)).getWindowToken(), 0);

        EditText emailEditText = (EditText) findViewById(R.id.emailEditText);
        String input = emailEditText.getText().toString().trim();
        // One field holds either kind of value: bindType 1 needs a mobile number, anything else an
        // email address.
        if (this.bindType == 1) {
            if (!StringUtil.isMobileNo(input)) {
                // mobile format error;
                emailEditText.setFocusable(true);
                emailEditText.setFocusableInTouchMode(true);
                emailEditText.requestFocus();
                emailEditText.requestFocusFromTouch();
                emailEditText.setError(getString(R.string.code_user_login_phone_error));
                return;
            }
        } else {
            if (!StringUtil.isEmail(input)) {
                emailEditText.setFocusable(true);
                emailEditText.setFocusableInTouchMode(true);
                emailEditText.requestFocus();
                emailEditText.requestFocusFromTouch();
                emailEditText.setError(getString(R.string.code_user_login_email_error));
                return;
            }
        }

        EditText verifyCodeEditText = (EditText) findViewById(R.id.etRegVerifyCode);
        String verifyCodeInput = verifyCodeEditText.getText().toString().trim();
        // Only emptiness is checked here; the server decides whether the code is correct.
        if (verifyCodeInput.isEmpty()) {
            verifyCodeEditText.setFocusable(true);
            verifyCodeEditText.setFocusableInTouchMode(true);
            verifyCodeEditText.requestFocus();
            verifyCodeEditText.requestFocusFromTouch();
            verifyCodeEditText.setError("验证码不能为空");
            return;
        }

        // SessionID names the logged-in account, value is the new mobile or email, and verifyCode
        // is the code the user received.
        String url = app.getAppConfig().API_URL + "/AppShop/AppShopHandler.ashx?action=BindPhoneOrEmail";
        Map<String, String> params = new HashMap<>();
        params.put("SessionID", Preferences.getAccessToken());
        params.put("value", input);
        params.put("verifyCode", verifyCodeInput);
        http.post(url, REQUEST_BIND_EMAIL_OR_MOBILE, params);
        // The dialog stays up until onHttpSuccess, onHttpTimeout or onHttpFailed closes it.
        showProgressDlg();
    }

    /**
     * Runs the same format check as submit, then asks the server to send a code to the value.
     * Unlike submit, it sends no SessionID.
     */
    private void getVerifyCode() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.emailEditText)).getWindowToken(), 0);

        EditText emailEditText = (EditText) findViewById(R.id.emailEditText);
        String input = emailEditText.getText().toString().trim();
        if (this.bindType == 1) {
            if (!StringUtil.isMobileNo(input)) {
                // mobile format error;
                emailEditText.setFocusable(true);
                emailEditText.setFocusableInTouchMode(true);
                emailEditText.requestFocus();
                emailEditText.requestFocusFromTouch();
                emailEditText.setError(getString(R.string.code_user_login_phone_error));
                return;
            }
        } else {
            if (!StringUtil.isEmail(input)) {
                emailEditText.setFocusable(true);
                emailEditText.setFocusableInTouchMode(true);
                emailEditText.requestFocus();
                emailEditText.requestFocusFromTouch();
                emailEditText.setError(getString(R.string.code_user_login_email_error));
                return;
            }
        }

        String url = app.getAppConfig().API_URL + "/AppShop/AppShopHandler.ashx?action=VerficationPhoneOrEmailNoValid";
        Map<String, String> params = new HashMap<>();
        params.put("value", input);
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
        // Both default to 1, so an Intent without extras opens the first-time mobile bind screen.
        this.bindType = getIntent().getIntExtra(INTENT_PARAM_TYPE, 1);
        this.operaType = getIntent().getIntExtra(INTENT_PARAM_OPERATION_TYPE, 1);

        TextView mTitleTextView = (TextView) findViewById(R.id.tvTitle);
        TextView accountLabelTextView = (TextView) findViewById(R.id.accountLabelTextView);
        EditText emailEditText = (EditText) findViewById(R.id.emailEditText);

        if (this.bindType == 1) {
            accountLabelTextView.setText("　　手机：");
            if (this.operaType == 1) {
                mTitleTextView.setText(R.string.bind_mobile);
                emailEditText.setHint(R.string.hint_mobile);
            } else {
                mTitleTextView.setText(R.string.rebind_mobile);
                emailEditText.setHint(R.string.rehint_mobile);
            }
            // Phone keypad for a mobile number; for email, a text keyboard with the email-address
            // variation.
            emailEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            accountLabelTextView.setText("　　邮箱：");
            if (this.operaType == 1) {
                mTitleTextView.setText(R.string.bind_email);
                emailEditText.setHint(R.string.hint_email);
            } else {
                mTitleTextView.setText(R.string.rebind_email);
                emailEditText.setHint(R.string.rehint_email);
            }
            emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        closeProgressDlg();
        try {
            if (RequestCode == REQUEST_GET_VERITY_CODE) {
                // Both replies are parsed the same way into an OperationResultVo. If parsing
                // throws, the catch blocks end the callback and the screen stays as it was.
                OperationResultVo result = DataParser.getOperationResult1(content);
                if (result.Success) {
                    // The button is disabled before the countdown starts; only the handler enables
                    // it again, when tickCount reaches 0.
                    getVerifyCodeButton.setEnabled(false);
                    tickCount = 120;
                    msgHandler.sendEmptyMessage(MSG_TICK);
                } else
                    showToast(result.Message);
            } else if (REQUEST_BIND_EMAIL_OR_MOBILE == RequestCode) {
                OperationResultVo result = DataParser.getOperationResult1(content);
                // The server's message is shown whether or not the bind succeeded.
                showToast(result.Message);
                if (result.Success) {
                    // RESULT_OK makes AccountManagerActivity fetch the account data again. When
                    // AccountReBindVerifyOldEmailAndPhoneActivity started this screen, it passes
                    // the result on to its own caller.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        } catch (HiDataException ex) {
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        // A timeout and a failure both show a toast and close the dialog; the countdown state is
        // not changed.
        showToast(R.string.oper_time_out);
        closeProgressDlg();
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        showToast(ErrorMsg);
        closeProgressDlg();
    }

}
