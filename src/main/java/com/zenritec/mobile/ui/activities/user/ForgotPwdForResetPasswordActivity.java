/*
 * Second step of a forgotten-password reset: shows the masked phone that received the SMS code,
 * checks the entered code and new password, and posts them with the card number to
 * ChangePassword_Baojian. A response whose Success.Status is true sets resetDone and RESULT_OK,
 * then finishes. Any other call to finish(), including the back button, goes through the override
 * below. That override reports how many seconds remain of the 120-second SMS wait, counted from
 * initData.
 */
package com.zenritec.mobile.ui.activities.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.StringUtil;

import org.json.JSONObject;

/**
 * 忘记密码第二步：输入短信验证码和新密码。extra "user_account" 为接收验证码的手机号，"user_account1" 为卡号。
 * 总是带 data 返回：修改成功为 RESULT_OK，否则带 "reset_seconds"（短信重发还需等待的秒数）。
 */
public class ForgotPwdForResetPasswordActivity extends BaseActivity {
    private static final int REQUEST_RESET_PWD = 103;
    private static final int SMS_SECONDS = 120;

    private HttpUtil http;
    private String account;
    private long startTime;
    private boolean resetDone;
    private EditText codeEditText;
    private EditText pwdEditText;
    private EditText pwdAgainEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_reset_password);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.submitButton).setOnClickListener(this);
        codeEditText = (EditText) findViewById(R.id.etVerifyCode);
        pwdEditText = (EditText) findViewById(R.id.etPassword);
        pwdAgainEditText = (EditText) findViewById(R.id.etPasswordAgain);
    }

    @Override
    protected void initData() {
        // elapsedRealtime is monotonic and keeps counting while the device sleeps, so a change to
        // the wall clock cannot skew the remaining seconds.
        startTime = SystemClock.elapsedRealtime();
        account = getIntent().getStringExtra("user_account1");
        String phone = getIntent().getStringExtra("user_account");
        // Keeps the first three and last four digits of an 11-digit number, so "13812345678"
        // becomes "138****5678"; shorter values are shown unmasked.
        if (phone != null && phone.length() >= 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        ((TextView) findViewById(R.id.accountTextView)).setText("验证码已发送至手机 " + phone);

        http = new HttpUtil(mContext, new HttpUtil.HttpEventListener() {
            @Override
            public void OnSuccess(int RequestCode, String content) {
                closeProgressDlg();
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject success = json.optJSONObject("Success");
                    // Without a Success object, the error text is read from
                    // ErrorResponse.ErrorMsg; if that is missing too, getJSONObject throws and the
                    // parse-error toast is shown.
                    if (success == null) {
                        showToast(json.getJSONObject("ErrorResponse").optString("ErrorMsg"));
                        return;
                    }
                    showToast(success.optString("Msg"));
                    // The server message is shown either way, but only a true Status ends the
                    // screen; resetDone must be set before finish() so the override does not
                    // replace RESULT_OK.
                    if (success.optBoolean("Status")) {
                        resetDone = true;
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                } catch (Exception e) {
                    showToast(R.string.data_parser_error);
                }
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                closeProgressDlg();
                showToast(ErrorMsg);
            }

            @Override
            public void OnTimeOut(int RequestCode) {
                closeProgressDlg();
                showToast(R.string.oper_time_out);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.submitButton:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        String code = codeEditText.getText().toString().trim();
        // The code is trimmed, but the password is checked and sent exactly as typed, spaces
        // included.
        String pwd = pwdEditText.getText().toString();
        if (StringUtil.isEmpty(code)) {
            showToast("验证码不能为空！");
        } else if (pwd.length() < 6 || pwd.length() > 8) {
            showToast("密码长度应为6-8位");
        } else if (!pwd.equals(pwdAgainEditText.getText().toString())) {
            showToast("两次输入的密码不一致");
        } else {
            String url = app.getAppConfig().Server + "action=ChangePassword_Baojian&ifVerifyCode=true"
                    + "&userName=" + Uri.encode(account) + "&verifyCode=" + Uri.encode(code)
                    + "&password=" + Uri.encode(pwd) + "&againPassword=" + Uri.encode(pwd);
            http.post(url, REQUEST_RESET_PWD, null);
            showProgressDlg();
        }
    }

    @Override
    public void finish() {
        if (!resetDone) {
            // Remaining wait, clamped at zero: 45 s after initData gives 120 - 45 = 75, and 130 s
            // gives -10, which is sent as 0.
            long left = SMS_SECONDS - (SystemClock.elapsedRealtime() - startTime) / 1000;
            Intent data = new Intent();
            data.putExtra("reset_seconds", (int) Math.max(0, left));
            setResult(RESULT_CANCELED, data);
        }
        super.finish();
    }
}
