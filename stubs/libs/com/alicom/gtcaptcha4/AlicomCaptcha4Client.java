// Stand-in for Aliyun's gtcaptcha4 captcha SDK: no captcha service runs here, so each verification passes at once and
// hands the success listener a token in the service's JSON form (lot_number, captcha_output, pass_token, gen_time).
package com.alicom.gtcaptcha4;

import android.content.Context;
import android.content.res.Configuration;

import java.util.UUID;

public class AlicomCaptcha4Client {
    private OnSuccessListener onSuccessListener;

    public interface OnSuccessListener {
        void onSuccess(boolean isSuccess, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public static AlicomCaptcha4Client getClient(Context context) {
        return new AlicomCaptcha4Client();
    }

    public void setLogEnable(boolean enable) {
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        onSuccessListener = listener;
        return this;
    }

    /** Never called here: verification can't fail. */
    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    public void verifyWithCaptcha() {
        onSuccessListener.onSuccess(true, "{\"lot_number\":\"" + hex() + "\",\"captcha_output\":\"" + hex()
                + "\",\"pass_token\":\"" + hex() + "\",\"gen_time\":\"" + System.currentTimeMillis() / 1000 + "\"}");
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void destroy() {
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
