/*
 * Lets the user bind a new phone number. onCreateView fills in the current phone and card number
 * from the arguments, draws a local image code, and prepares the HTTP client and the captcha
 * helper. To request an SMS code the user must first pass AliyunCaptchaHelper verification, after
 * which REQUEST_GETCODE is posted; saving posts REQUEST_UPDATE. One listener handles both replies
 * by request code. A sent code starts a 120-second countdown on getcode through handler, and a
 * successful bind shows a new Fragment_Basic_xianshi in the parent fragment's container in place
 * of this one. The loading overlay is shown on each post and hidden in every listener callback.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenritec.mobile.R;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.AliyunCaptchaHelper;
import com.zenritec.mobile.utils.CodeUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.StringUtil;
import com.zenritec.mobile.utils.StringUtils;
import com.github.ybq.android.spinkit.SpinKitView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 修改手机号
 */
public class Fragment_Basic_UpdatePhone extends BaseFragMent {

    /**
     * These request codes let the shared httpListener tell the SMS-code reply apart from the bind
     * reply.
     */
    private static final int REQUEST_GETCODE = 1;
    private static final int REQUEST_UPDATE = 2;
    private static final String TAG = "Fragment_Basic_UpdatePh";
    /**
     * Bound in onCreateView and released in onDestroyView, so these fields can only be used while
     * the view exists.
     */
    @BindView(R.id.tb)
    TextView tb;
    @BindView(R.id.yibangding)
    TextView yibangding;
    @BindView(R.id.new_phoneNumber)
    EditText newPhoneNumber;
    @BindView(R.id.getpictureCode)
    ImageView getpictureCode;
    @BindView(R.id.tuxingyanzhengma)
    EditText tuxingyanzhengma;
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.yanzhengma)
    EditText yanzhengma;
    /**
     * This button's click runs onViewClicked, which posts the bind request.
     */
    @BindView(R.id.baocun)
    Button back;
    @BindView(R.id.ly_loading)
    LinearLayout lyLoading;



    @BindView(R.id.whorl2)
    SpinKitView whorl2;
    private HttpUtil http;
    private CodeUtils codeUtils;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uphone, null);
        unbinder = ButterKnife.bind(this, view);
        http = new HttpUtil(getActivity(), httpListener);
        // The fragment must be created with arguments holding both keys; the card number shown in
        // yibangding is later sent as userName in the bind request.
        tb.setText(getArguments().getString("shoujihao"));
        yibangding.setText(getArguments().getString("baoyoukahao"));
        codeUtils = CodeUtils.getInstance();
        // The first image code is drawn here; tapping the image draws a new one.
        Bitmap bitmap = codeUtils.createBitmap();
        getpictureCode.setImageBitmap(bitmap);
        aliyunCaptchaHelper = new AliyunCaptchaHelper(getActivity(), CAPTCHA_ID, false);
        // The view starts with the loading overlay hidden.
        closeProgressDlg();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are rebound on every onCreateView, so the binding is released with each view,
        // and the countdown that writes to getcode stops with it.
        handler.removeCallbacks(countDownRunnable);
        unbinder.unbind();
    }
    private HttpUtil.HttpEventListener httpListener = new HttpUtil.HttpEventListener() {
        @Override
        public void OnTimeOut(int RequestCode) {
            Log.e("OnTimeOut", "----------");
            closeProgressDlg();
        }

        @Override
        public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
            Log.e("OnError", "----------");
            Toast.makeText(mContext, ErrorMsg, Toast.LENGTH_LONG).show();
            closeProgressDlg();
        }

        @Override
        public void OnSuccess(int RequestCode, String content) {
            Log.e(TAG, "----------" + content);
            // Each case reads one value from this tokener. If the reply is not a JSON object, the
            // cast throws, the outer catch logs it, and the overlay is still closed below.
            JSONTokener jsonTokener = new JSONTokener(content);
            try {
                switch (RequestCode) {
                    case REQUEST_GETCODE:
                        try {
                            JSONObject json = (JSONObject) jsonTokener.nextValue();
                            // The checks run in order: ErrorResponse comes first, then Code 100
                            // means the code was sent. optInt gives 0 for a missing Code, so such
                            // replies show Msg.
                            if (json.has("ErrorResponse")) {
                                showToast(json.getJSONObject("ErrorResponse").optString("ErrorMsg"));
                            } else if (json.optInt("Code") == 100) {
                                showToast(R.string.toast_reg_send_verify_code_success);
                                getcode.setText(120 + "秒");
                                // countDownRunnable decrements before displaying, so the first tick shows
                                // 119 and the 120th tick reaches 0.
                                timeCount = 120;
                                //Handler调用傀儡方法，1秒循环执行效果
                                handler.postDelayed(countDownRunnable, 1000);//1s
                            } else {
                                showToast(json.optString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case REQUEST_UPDATE:
                        try {
                            JSONObject json = (JSONObject) jsonTokener.nextValue();

                            // Status is trimmed and compared ignoring case, so "True " counts as
                            // success. A missing Success object throws JSONException, which is
                            // only logged.
                            if ("true".equalsIgnoreCase((json.getJSONObject("Success").getString("Status")).trim())) {
                                showToast(json.getJSONObject("Success").getString("Msg"));
                                Fragment_Basic_xianshi basic_xianshi = new Fragment_Basic_xianshi();
                                // Needs a parent fragment whose child manager hosts R.id.rel; a
                                // freshly created fragment is never already added, so the add
                                // always runs.
                                FragmentTransaction transaction = Fragment_Basic_UpdatePhone.this.getParentFragment().getChildFragmentManager().beginTransaction();
                                if (!basic_xianshi.isAdded()) {
                                    transaction.add(R.id.rel, basic_xianshi);
                                }
                                // Hiding rather than removing keeps this fragment in the parent's
                                // manager behind the one shown.
                                transaction.hide(Fragment_Basic_UpdatePhone.this).show(basic_xianshi).commit();
                            } else {
                                showToast(json.getJSONObject("Success").getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            closeProgressDlg();
        }

    };
    /**
     * Created on the thread that builds the fragment, so posted ticks run on that thread's looper
     * and can update views.
     */
    Handler handler = new Handler();
    private int timeCount = 0;
    /**
     * Each tick updates the label and reposts itself one second later while time remains. At 0 it
     * shows the retry label and makes getcode clickable again. getcode first becomes unclickable
     * at the first tick, one second after the code is sent.
     */
    Runnable countDownRunnable = new Runnable() {
        public void run() {
            timeCount--;
            getcode.setText("倒计时" + timeCount + "秒");
            if (timeCount > 0)
            {

                //秒循环执行倒计时
                handler.postDelayed(this, 1000);//1s
                getcode.setClickable(false);//设置不能点击
            } else {
                getcode.setText("重新获取");//倒计时完成显示重新获取
                // Also drops any other pending post of the runnable.
                handler.removeCallbacks(countDownRunnable);
                getcode.setClickable(true); //点击发送按钮
            }
        }
    };

    @Override
    protected synchronized void showProgressDlg() {
        lyLoading.setVisibility(View.VISIBLE);

    }

    @Override
    protected synchronized void closeProgressDlg() {
        lyLoading.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private AliyunCaptchaHelper aliyunCaptchaHelper;
    private static final String CAPTCHA_ID = "YOUR_CAPTCHA_ID";
    /**
     * Concatenating with "" turns the Editable into a String for the empty and format checks.
     */
    @OnClick({R.id.baocun})
    public void onViewClicked() {
        if (StringUtil.isEmpty(("" + newPhoneNumber.getText()))) {
            showToast("请输入手机号!");
            return;
        }
        if (!StringUtils.isMobileNumber("" + newPhoneNumber.getText())) {
            showToast("请输入正确手机号!");
        } else {
            // Each value goes through Uri.encode so spaces or symbols cannot break the query
            // string; the body passed to post is null because all parameters travel in the URL.
            String url =
                    app.getAppConfig().ApiHostAppShop + "AppShopHandler.ashx?action=BindPhone_Baojian&userName=" + Uri.encode(yibangding.getText().toString()) + "&value=" + Uri.encode(newPhoneNumber.getText().toString()) + "&verifyCode=" + Uri.encode(yanzhengma.getText().toString());
            Log.e(TAG, "onViewClicked: " + url);

            http.post(url, REQUEST_UPDATE, null);
            // The overlay is shown after posting; each listener callback hides it again.
            showProgressDlg();
        }


    }

    @OnClick(R.id.getpictureCode)
    public void onGetpictureCodeClicked() {
        Bitmap bitmap = codeUtils.createBitmap();
        getpictureCode.setImageBitmap(bitmap);
    }

    /**
     * Uses the same phone checks as saving; only a verified captcha goes on to request the code,
     * and a failure shows the helper's message.
     */
    @OnClick(R.id.getcode)
    public void onGetcodeClicked() {
        if (StringUtil.isEmpty(("" + newPhoneNumber.getText()))) {
            showToast("请输入手机号!");
            return;
        }
        if (!StringUtils.isMobileNumber("" + newPhoneNumber.getText())) {
            showToast("请输入正确手机号!");
        } else {
            aliyunCaptchaHelper.verify(new AliyunCaptchaHelper.VerifyCallback() {
                @Override
                public void onVerified(AliyunCaptchaHelper.CaptchaToken token) {
                    sendMobileCodeCaptcha(token);
                }

                @Override
                public void onFailed(String errorMsg) {
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * Forwards the four fields of the captcha token unchanged, along with the number.
     */
    private void sendMobileCodeCaptcha(AliyunCaptchaHelper.CaptchaToken token) {
        String url =
                app.getAppConfig().ApiHostAppShop + "AppShopHandler.ashx?action=SendMobileCodeCaptch" +
                        "&mobile_number=" + Uri.encode(newPhoneNumber.getText().toString()) +
                        "&from_id=" + Uri.encode("04") +
                        "&lot_number=" + Uri.encode(token.lotNumber) +
                        "&captcha_output=" + Uri.encode(token.captchaOutput) +
                        "&pass_token=" + Uri.encode(token.passToken) +
                        "&gen_time=" + Uri.encode(token.genTime);

        http.post(url, REQUEST_GETCODE, null);
        showProgressDlg();
    }

    @Override
    public void onDestroy() {
        // The helper exists only if onCreateView ran, hence the null check.
        if (aliyunCaptchaHelper != null) {
            aliyunCaptchaHelper.destroy();
        }
        super.onDestroy();
    }
}
