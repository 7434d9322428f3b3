/*
 * Identifies an account before a password reset: the typed account number is checked against a
 * locally drawn picture code, then a second captcha runs through AlicomCaptcha4Client, and its
 * token fields are posted to the server to request an SMS code. A success response that carries a
 * phone number opens ForgotPwdForResetPasswordActivity for a result. strUserName is set in
 * identifyAccount and read later by the captcha success callback and by the HTTP success handler.
 * codeUtils holds the expected picture code. resetCount and timerHander run a countdown on
 * nextButton when the reset screen returns without success. http is created in initData and must
 * exist before any captcha success, because sendMobileCodeCaptcha posts through it.
 */
package com.zenritec.mobile.ui.activities.user;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alicom.gtcaptcha4.AlicomCaptcha4Client;
import com.alicom.gtcaptcha4.AlicomCaptcha4Config;
import com.zenritec.mobile.R;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.CodeUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.StringUtil;

import org.json.JSONObject;

public class ForgotPwdForIdentifyAccountActivity extends BaseActivity {

    private static final String TAG = "ForgotPwdIdentify";
    private static final String CAPTCHA_ID = "YOUR_CAPTCHA_ID";
    /**
     * Tags the SMS-code post so that OnSuccess can pick the branch that parses its reply.
     */
    private static final int REQUEST_SEND_VERIFY_CODE = 102;
    /**
     * Request code for the reset-password screen; onActivityResult reacts only to this value.
     */
    private static int REQUEST_ACTIVITY_BACK_RESET_PWD = 101;
    private Button nextButton;
    private HttpUtil http;
    private String mobilephone;
    /**
     * Seconds left on the nextButton countdown; timerHander decrements it once per tick.
     */
    private int resetCount = 120;
    /**
     * Trimmed account number captured in identifyAccount; the captcha callback reuses it, and it
     * is forwarded as user_account1.
     */
    private String strUserName;
    private AlicomCaptcha4Client captchaClient;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful reset closes this screen too. Any other result restarts the countdown from
        // the "reset_seconds" extra, or from 120 when the extra is absent, and keeps nextButton
        // disabled until the countdown reaches zero.
        if (requestCode == REQUEST_ACTIVITY_BACK_RESET_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                //修改密码成功
                finish();
            } else {
                //重置短信发送计时
                resetCount = data.getIntExtra("reset_seconds", 120);
                nextButton.setEnabled(false);
                timerHander.sendEmptyMessage(1000);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each message 1000 shows the remaining seconds, decrements resetCount and schedules the next
     * tick one second later; at zero it restores the plain label and re-enables the button. For
     * example, resetCount 3 shows (3), (2), (1), then enables the button about three seconds after
     * the first tick.
     */
    private Handler timerHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                if (resetCount > 0) {
                    nextButton.setText("下一步" + "(" + resetCount + ")");
                    resetCount--;
                    timerHander.sendEmptyMessageDelayed(1000, 1000);
                } else {
                    nextButton.setText("下一步");
                    nextButton.setEnabled(true);
                }
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_identify_account);
        // bind must run before getpictureCode is used, because the generated binding is what
        // assigns that field.
        ButterKnife.bind(this);

        //获取图形验证码
        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        getpictureCode.setImageBitmap(bitmap);
        initCaptchaClient();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.nextButton:
                identifyAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields are assigned by the ViewBinding; tapping getpictureCode redraws the picture
     * through onViewClicked.
     */
    ImageView getpictureCode;
    EditText pictureCode;

    /**
     * Validates locally before any network or captcha work; each failed check shows a toast and
     * stops.
     */
    private void identifyAccount() {
        //先隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.etUserName)).getWindowToken(), 0);

        //检查输入框是否为空
        strUserName = ((EditText) findViewById(R.id.etUserName)).getText().toString().trim();
        if (StringUtil.isEmpty(strUserName)) {
            showToast("卡号不能为空！");
            return;
        }
        //检查图形验证码是否为空
        if (TextUtils.isEmpty(pictureCode.getText().toString().trim())) {
            showToast("验证码不能为空！");
            return;
        }
        // Exact, case-sensitive match after trimming; only a match goes on to the second captcha.
        String expectedCode = codeUtils.getCode();
        if (!expectedCode.equals(pictureCode.getText().toString().trim())) {
            String inputCode = pictureCode.getText().toString().trim();
            showToast("图形验证码错误");
            Log.e(TAG, "本地图形验证码校验失败, 输入值=" + inputCode + ", 期望值=" + expectedCode);
            // A new picture is drawn after a mismatch, so the next attempt is made against a fresh
            // image.
            getpictureCode.setImageBitmap(codeUtils.createBitmap());
        } else {
            Log.d(TAG, "nextButton点击通过本地图形验证码, 卡号=" + strUserName + ", 输入验证码="
                    + pictureCode.getText().toString().trim());
            showAliyunCaptcha();
        }
    }

    @Override
    protected void initViews() {
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Every callback closes the progress dialog, which the captcha success callback opens
        // right after posting.
        http = new HttpUtil(mContext, new HttpUtil.HttpEventListener() {
            @Override
            public void OnTimeOut(int RequestCode) {
                Log.e(TAG, "接口请求超时, RequestCode=" + RequestCode);
                showToast(R.string.oper_time_out);
                closeProgressDlg();
            }

            @Override
            public void OnSuccess(int RequestCode, String content) {
                Log.d(TAG, "接口请求成功, RequestCode=" + RequestCode + ", Response=" + content);
                closeProgressDlg();
                switch (RequestCode) {
                    case REQUEST_SEND_VERIFY_CODE:
                        try {
                            JSONObject json = new JSONObject(content);
                            // An ErrorResponse envelope takes precedence: its message is shown and
                            // the Code field is not read.
                            if (json.has("ErrorResponse")) {
                                JSONObject ErrorResponse = json.getJSONObject("ErrorResponse");
                                String ErrorMsg = ErrorResponse.optString("ErrorMsg");
                                Toast.makeText(mContext, ErrorMsg, Toast.LENGTH_LONG).show();
                                break;
                            }
                            int Code = json.optInt("Code");
                            String Msg = json.optString("Msg");
                            // Code 100 means the SMS was sent and Data holds the phone number; an
                            // empty number stops here without opening the next screen.
                            if (Code == 100) {
                                mobilephone = json.optString("Data");
                                if (TextUtils.isEmpty(mobilephone)) {
                                    showToast("短信发送成功，但未获取到手机号");
                                    break;
                                }
                                showToast(R.string.toast_reg_send_verify_code_success);
                                // The phone number goes as user_account and the typed account as
                                // user_account1; request code 101 routes the return back to
                                // onActivityResult.
                                Intent intent = new Intent(ForgotPwdForIdentifyAccountActivity.this, ForgotPwdForResetPasswordActivity.class);
                                intent.putExtra("user_account", mobilephone);
                                intent.putExtra("user_account1", strUserName);
                                startActivityForResult(intent, REQUEST_ACTIVITY_BACK_RESET_PWD);
                            } else {
                                showToast(TextUtils.isEmpty(Msg) ? "发送验证码失败" : Msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                Log.e(TAG, "接口请求失败, RequestCode=" + RequestCode
                        + ", ErrorCode=" + ErrorCode + ", ErrorMsg=" + ErrorMsg);
                showToast(ErrorMsg);
                closeProgressDlg();
            }
        });
    }

    private void sendMobileCodeCaptcha(String strUserName, String lotNumber, String captchaOutput,
                                       String passToken, String genTime) {
        // Builds the query by appending to the configured Server prefix. Each value is
        // Uri.encode'd, so characters such as & or + inside a token cannot split or corrupt
        // parameters. from_id is always "02", and the post has no body.
        String url = app.getAppConfig().Server + "action=SendMobileCodeCaptch"
                + "&mobile_number=" + Uri.encode(strUserName) + "&from_id=" + Uri.encode("02")
                + "&lot_number=" + Uri.encode(lotNumber)
                + "&captcha_output=" + Uri.encode(captchaOutput)
                + "&pass_token=" + Uri.encode(passToken)
                + "&gen_time=" + Uri.encode(genTime);
        Log.d(TAG, "请求发送短信验证码, action=SendMobileCodeCaptch, from_id=02, mobile_number="
                + strUserName + ", lot_number=" + lotNumber
                + ", captcha_output=" + captchaOutput + ", pass_token=" + passToken
                + ", gen_time=" + genTime);
        Log.d(TAG, "sendMobileCodeCaptcha url: " + url);
        http.post(url, REQUEST_SEND_VERIFY_CODE, null);
    }

    private CodeUtils codeUtils = null;

    public void onViewClicked() {
        getpictureCode.setImageBitmap(codeUtils.createBitmap());
    }

    private void initCaptchaClient() {
        // Chinese language, a 10000 ms timeout, and the dialog can be dismissed by touching
        // outside it.
        AlicomCaptcha4Config config = new AlicomCaptcha4Config.Builder()
                .setLanguage("zh")
                .setTimeOut(10000)
                .setCanceledOnTouchOutside(true)
                .build();
        captchaClient = AlicomCaptcha4Client.getClient(this);
        captchaClient.setLogEnable(false);
        // init returns the client, so the success and failure listeners chain onto the same call.
        captchaClient.init(CAPTCHA_ID, config)
                .addOnSuccessListener(new AlicomCaptcha4Client.OnSuccessListener() {
                    @Override
                    public void onSuccess(boolean isSuccess, String captcha4ResultJsonStr) {
                        // A rejected captcha only shows a toast; the user can press nextButton
                        // again.
                        if (!isSuccess) {
                            showToast("图形验证码校验未通过");
                            return;
                        }
                        CaptchaToken captchaToken = parseCaptchaToken(captcha4ResultJsonStr);
                        if (captchaToken == null) {
                            showToast("未获取到图形验证码参数，请重试");
                            return;
                        }
                        // strUserName still holds the value captured by the identifyAccount call
                        // that opened this captcha.
                        sendMobileCodeCaptcha(strUserName, captchaToken.lotNumber,
                                captchaToken.captchaOutput, captchaToken.passToken,
                                captchaToken.genTime);
                        showProgressDlg();
                    }
                })
                .addOnFailureListener(new AlicomCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String s) {
                        showToast(formatCaptchaError(s));
                    }
                });
    }

    /**
     * onCreate normally creates the client; this call re-creates it only if it is missing.
     */
    private void showAliyunCaptcha() {
        if (captchaClient == null) {
            initCaptchaClient();
        }
        Log.d(TAG, "开始拉起阿里云图形验证码弹窗");
        captchaClient.verifyWithCaptcha();
    }

    /**
     * First reads the four fields at the top level. If any is empty and a "data" object exists,
     * all four are re-read from it. Example: {"data":{lot_number, captcha_output, pass_token,
     * gen_time}} has nothing at the top level, so the values come from data. The method returns
     * null if any field is still empty or the JSON cannot be parsed.
     */
    private CaptchaToken parseCaptchaToken(String captcha4ResultJsonStr) {
        if (TextUtils.isEmpty(captcha4ResultJsonStr)) {
            return null;
        }
        try {
            Log.d(TAG, "阿里云图形验证码回调原始数据: " + captcha4ResultJsonStr);
            JSONObject json = new JSONObject(captcha4ResultJsonStr);
            String lotNumber = json.optString("lot_number");
            String captchaOutput = json.optString("captcha_output");
            String passToken = json.optString("pass_token");
            String genTime = json.optString("gen_time");
            if (TextUtils.isEmpty(lotNumber) || TextUtils.isEmpty(captchaOutput)
                    || TextUtils.isEmpty(passToken) || TextUtils.isEmpty(genTime)) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    lotNumber = dataJson.optString("lot_number");
                    captchaOutput = dataJson.optString("captcha_output");
                    passToken = dataJson.optString("pass_token");
                    genTime = dataJson.optString("gen_time");
                }
            }
            if (TextUtils.isEmpty(lotNumber) || TextUtils.isEmpty(captchaOutput)
                    || TextUtils.isEmpty(passToken) || TextUtils.isEmpty(genTime)) {
                return null;
            }
            return new CaptchaToken(lotNumber, captchaOutput, passToken, genTime);
        } catch (Exception e) {
            Log.e(TAG, "parse captcha token error: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the captcha client before the activity is torn down.
        if (captchaClient != null) {
            captchaClient.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration so the captcha client sees rotation and other changes.
        if (captchaClient != null) {
            captchaClient.configurationChanged(newConfig);
        }
    }

    /**
     * Empty input gives a generic message. JSON with a code or msg field gives "图形验证码失败(code):
     * msg"; for example {"code":"e1","msg":"x"} becomes 图形验证码失败(e1): x. Non-JSON input, or JSON
     * with neither field, is returned unchanged.
     */
    private String formatCaptchaError(String rawError) {
        if (TextUtils.isEmpty(rawError)) {
            return "图形验证码校验失败，请重试";
        }
        try {
            JSONObject json = new JSONObject(rawError);
            String code = json.optString("code");
            String msg = json.optString("msg");
            if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(msg)) {
                return "图形验证码失败(" + code + "): " + msg;
            }
        } catch (Exception ignore) {
        }
        return rawError;
    }

    /**
     * Immutable holder for the captcha result; parseCaptchaToken builds one only when all four
     * fields are non-empty.
     */
    private static class CaptchaToken {
        final String lotNumber;
        final String captchaOutput;
        final String passToken;
        final String genTime;

        CaptchaToken(String lotNumber, String captchaOutput, String passToken, String genTime) {
            this.lotNumber = lotNumber;
            this.captchaOutput = captchaOutput;
            this.passToken = passToken;
            this.genTime = genTime;
        }
    }
}
