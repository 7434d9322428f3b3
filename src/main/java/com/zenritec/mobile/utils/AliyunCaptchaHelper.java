/*
 * Wraps the captcha4 client. The constructor builds and initializes a client for the given
 * activity and captcha id, and each verify call stores its callback and opens the captcha. The
 * success listener turns the JSON result into a CaptchaToken or a failure message, and the failure
 * listener turns the raw error into a message. Both listeners report to the callback stored by the
 * most recent verify. After destroy, the next verify creates a new client.
 */
package com.zenritec.mobile.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alicom.gtcaptcha4.AlicomCaptcha4Client;
import com.alicom.gtcaptcha4.AlicomCaptcha4Config;

import org.json.JSONObject;

/**
 * Runs the Aliyun captcha4 dialog (the flow ForgotPwdForIdentifyAccountActivity runs inline) and
 * hands the four result fields, or a message to show, to a VerifyCallback.
 */
public class AliyunCaptchaHelper {

    private static final String TAG = "AliyunCaptchaHelper";

    public interface VerifyCallback {
        void onVerified(CaptchaToken token);

        void onFailed(String errorMsg);
    }

    /**
     * The four captcha result fields; parseCaptchaToken builds one only when all are non-empty.
     */
    public static class CaptchaToken {
        public final String lotNumber;
        public final String captchaOutput;
        public final String passToken;
        public final String genTime;

        CaptchaToken(String lotNumber, String captchaOutput, String passToken, String genTime) {
            this.lotNumber = lotNumber;
            this.captchaOutput = captchaOutput;
            this.passToken = passToken;
            this.genTime = genTime;
        }
    }

    private final Activity activity;
    private final String captchaId;
    private final boolean debug;
    /**
     * Null only after destroy; verify then recreates it.
     */
    private AlicomCaptcha4Client captchaClient;
    /**
     * The callback of the latest verify call; the client's listeners are registered once.
     */
    private VerifyCallback callback;

    public AliyunCaptchaHelper(Activity activity, String captchaId, boolean debug) {
        this.activity = activity;
        this.captchaId = captchaId;
        this.debug = debug;
        initCaptchaClient();
    }

    /**
     * The callback is stored before the client runs, because the listeners read this field when
     * the result arrives.
     */
    public void verify(VerifyCallback callback) {
        this.callback = callback;
        if (captchaClient == null) {
            initCaptchaClient();
        }
        captchaClient.verifyWithCaptcha();
    }

    public void destroy() {
        // A second destroy finds the field null and does nothing.
        if (captchaClient != null) {
            captchaClient.destroy();
            captchaClient = null;
        }
    }

    private void initCaptchaClient() {
        AlicomCaptcha4Config config = new AlicomCaptcha4Config.Builder()
                .setLanguage("zh")
                .setTimeOut(10000)
                .setCanceledOnTouchOutside(true)
                .build();
        captchaClient = AlicomCaptcha4Client.getClient(activity);
        captchaClient.setLogEnable(debug);
        captchaClient.init(captchaId, config)
                .addOnSuccessListener(new AlicomCaptcha4Client.OnSuccessListener() {
                    @Override
                    public void onSuccess(boolean isSuccess, String captcha4ResultJsonStr) {
                        // When isSuccess is false the user did not pass the challenge, and the
                        // JSON is not read.
                        if (!isSuccess) {
                            callback.onFailed("图形验证码校验未通过");
                            return;
                        }
                        // A null token means the four fields were missing or the JSON was invalid,
                        // so a retry message is reported instead.
                        CaptchaToken captchaToken = parseCaptchaToken(captcha4ResultJsonStr);
                        if (captchaToken == null) {
                            callback.onFailed("未获取到图形验证码参数，请重试");
                            return;
                        }
                        callback.onVerified(captchaToken);
                    }
                })
                .addOnFailureListener(new AlicomCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String s) {
                        callback.onFailed(formatCaptchaError(s));
                    }
                });
    }

    /**
     * Reads lot_number, captcha_output, pass_token and gen_time at the top level; if any is
     * missing, all four are read again from a nested "data" object.
     */
    private CaptchaToken parseCaptchaToken(String captcha4ResultJsonStr) {
        // A null or empty result gives null, which the success listener reports as missing
        // parameters.
        if (TextUtils.isEmpty(captcha4ResultJsonStr)) {
            return null;
        }
        try {
            JSONObject temp = new JSONObject(captcha4ResultJsonStr);
            // The data object is used only when the top level lacks a field. A result with all
            // four fields on top ignores data, and if data also lacks one, null is returned.
            if (!hasToken(temp) && temp.optJSONObject("data") != null) {
                temp = temp.optJSONObject("data");
            }
            if (!hasToken(temp)) {
                return null;
            }
            // optString gives text, so numeric values such as gen_time are kept in their string
            // form.
            return new CaptchaToken(temp.optString("lot_number"), temp.optString("captcha_output"),
                    temp.optString("pass_token"), temp.optString("gen_time"));
        } catch (Exception e) {
            Log.e(TAG, "parse captcha token error: " + e.getMessage());
            return null;
        }
    }

    private static boolean hasToken(JSONObject json) {
        // optString returns an empty string for a missing key, so an absent field and an empty
        // field both fail this check.
        return !TextUtils.isEmpty(json.optString("lot_number"))
                && !TextUtils.isEmpty(json.optString("captcha_output"))
                && !TextUtils.isEmpty(json.optString("pass_token"))
                && !TextUtils.isEmpty(json.optString("gen_time"));
    }

    /**
     * JSON with a code or msg becomes "图形验证码失败(code): msg"; empty input gets a retry message;
     * anything else is shown as received.
     */
    private static String formatCaptchaError(String rawError) {
        if (TextUtils.isEmpty(rawError)) {
            return "图形验证码校验失败，请重试";
        }
        try {
            JSONObject temp = new JSONObject(rawError);
            String code = temp.optString("code");
            String msg = temp.optString("msg");
            // For example, {"code":"-1","msg":"bad"} becomes 图形验证码失败(-1): bad. When only msg is
            // present, the parentheses are left empty.
            if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(msg)) {
                return "图形验证码失败(" + code + "): " + msg;
            }
        } catch (Exception ignore) {
        }
        // Reached when the input is not JSON or has neither field, so plain-text errors pass
        // through unchanged.
        return rawError;
    }
}
