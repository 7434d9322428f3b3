/*
 * Signs a user in with a mobile number and an SMS code, and keeps the privacy-agreement checkbox
 * in step with the server. All requests go through one HttpUtil whose listener branches on request
 * codes: 1001 reads whether the agreement was accepted, 1002 sends the code, 1003 logs in, and
 * 1004 records acceptance. Typing a phone number triggers a debounced agreement lookup. A sent
 * code starts a 60-second countdown on the code button through an EventBus event that the activity
 * posts to itself. A successful login stores the session in Preferences, broadcasts
 * LoginStatusChangedEvent and finishes with RESULT_OK.
 */
package com.zenritec.mobile.ui.activities.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.AppConfig;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.events.LoginStatusChangedEvent;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.CountDownTimerUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.MyClickText;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PhoneLoginActivity extends BaseActivity {
    private ImageView back;
    private TextView titleName;
    private TextView getcode;//获取验证码按钮
    private Button commit;//提交登录
    private EditText phoneNumber;
    private EditText edGetcode;
    private EventBus eventBus = EventBus.getDefault();
    private String registrationID;
    /**
     * Created in initData; the debounced lookup and codelogin check it for null.
     */
    private HttpUtil http;
    private static final String TAG = "PhoneLoginActivity";
    private CheckBox yesArg;
    private AppConfig appConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonelogin_layout);
        // Registering lets onEvent receive the CodeBean posted after a code is sent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        registrationID = JPushInterface.getRegistrationID(PhoneLoginActivity.this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus 获取  倒计时
     */
    public void onEvent(CodeBean codeBean) {
        // Only a non-null bean with flag true starts a countdown. It runs on the code button for
        // 60000 ms in steps of 1000 ms, which is 60 one-second ticks.
        if (codeBean != null) {
            if (codeBean.isFlag()) {
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(getcode, 60000, 1000);
                mCountDownTimerUtils.start();
            }
        }
    }

    @Override
    protected void initViews() {
        appConfig = new AppConfig();
        back = (ImageView) findViewById(R.id.iv_back);
        commit = (Button) findViewById(R.id.commit);
        titleName = (TextView) findViewById(R.id.title_name);
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        edGetcode = (EditText) findViewById(R.id.ed_getcode);
        getcode = (TextView) findViewById(R.id.getcode);
        back.setOnClickListener(this);
        getcode.setOnClickListener(this);
        commit.setOnClickListener(this);
        findViewById(R.id.forgetPwd).setOnClickListener(this);
        yesArg = (CheckBox) findViewById(R.id.yes_agreed);
        titleName.setText("手机号登录");
        //下面是协议的设置
        SpannableString ss = new SpannableString("我已阅读并同意《示例之友章程》和《示例隐私政策》,愿意遵守此章程内容");
        int charterColor = getResources().getColor(R.color.xieyi);
        // The spans cover offsets 7 to 15 and 16 to 25, the two bracketed titles with their
        // brackets. If the sentence is edited, these offsets must be recomputed or the links will
        // cover the wrong characters.
        ss.setSpan(new MyClickText(PhoneLoginActivity.this, "示例之友章程", "https://docs.example/web/salesman/rules/charter.htm", charterColor), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyColor = getResources().getColor(R.color.xieyi);
        ss.setSpan(new MyClickText(PhoneLoginActivity.this, "示例隐私政策", "https://docs.example/privacy-policy/privacy.html", privacyColor), 16, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yesArg.setText(ss);
        // LinkMovementMethod lets the clickable spans receive taps inside the checkbox text, and
        // the transparent highlight removes the background shown on tap.
        yesArg.setMovementMethod(LinkMovementMethod.getInstance());
        //控制 setHighlightColor()控制点击后背景颜色
        yesArg.setHighlightColor(Color.TRANSPARENT);

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged: ");
                // Each edit cancels the pending lookup, and afterTextChanged schedules a new one 1
                // s later, so only the last edit in a burst fires. Typing 11 digits quickly sends
                // one request about a second after the final digit.
                if (delayRunnable != null) {
                    handler.removeCallbacks(delayRunnable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "afterTextChanged: ");
                handler.postDelayed(delayRunnable, 1000);
            }
        });
    }

    /**
     * The handler is created on the thread that constructs the activity, so delayRunnable runs on
     * the main thread, where it can read the EditText.
     */
    Handler handler = new Handler();

    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the lookup if initData has not created http yet; the result arrives under 1001
            // and sets the checkbox.
            if (http != null) {
                String getAgreeRule = "http://mob.example:8211/api/pda/userLogin/getAgreeRule?cardNumber=" + phoneNumber.getText().toString();
                http.get(getAgreeRule, 1001, -1);
            }
        }
    };

    @Override
    protected void initData() {
        http = new HttpUtil(mContext, new HttpUtil.HttpEventListener() {

            @Override
            public void OnTimeOut(int RequestCode) {
                showToast(R.string.oper_time_out);
                closeProgressDlg();
            }

            @Override
            public void OnSuccess(int RequestCode, String content) {
                closeProgressDlg();
                if (RequestCode == 1001) {
                    JSONTokener jsonTokener = new JSONTokener(content);
                    try {
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        // optBoolean yields false when "data" is missing or not a boolean, which
                        // leaves the box unchecked.
                        boolean data = jsonObject.optBoolean("data");
                        yesArg.setChecked(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (RequestCode == 1002) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        Log.e(TAG, "OnSuccess: " + jsonObject.toString());
                        // The countdown event is posted whenever the body parses as a JSON object,
                        // whether or not it holds a Msg. A body that is not JSON goes to the catch
                        // and shows the exception message instead.
                        eventBus.post(new CodeBean(true));
                        if (jsonObject.has("Msg")) {
                            String msg = jsonObject.getString("Msg");
                            showToast(msg);
                        }
                    } catch (Exception ex) {
                        showToast(ex.getMessage());
                        ex.printStackTrace();
                    }
                } else if (RequestCode == 1003) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        // The presence of Result alone marks success. The user's details, token,
                        // id and name are stored before the login event is posted, so listeners
                        // see the new values.
                        if (jsonObject.has("Result")) {
                            UserInfoVo user = DataParser.getUserInfo(content);
                            Preferences.setMemberinfo(user);
                            Preferences.setAccessToken(user.SessionToken);
                            Preferences.setUserId(user.UID);
                            Preferences.setAccountName(user.userName);
                            //发送登录状态改变事件
                            eventBus.post(new LoginStatusChangedEvent(true));
                            MobclickAgent.onProfileSignIn(user.userName);
                            showToast(R.string.login_success);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Without Result, the body must hold ErrorResponse with ErrorMsg and
                            // ErrorCode. A missing key throws JSONException, which the catch below
                            // shows as a toast. An empty message shows nothing.
                            JSONObject jsonObjectError = jsonObject.getJSONObject("ErrorResponse");
                            String ErrorMsg = jsonObjectError.getString("ErrorMsg");
                            int ErrorCode = jsonObjectError.getInt("ErrorCode");
                            if (!TextUtils.isEmpty(ErrorMsg)) {
                                showToast(ErrorMsg);
                            }
                        }
                    } catch (HiDataException ex) {

                    } catch (Exception ex) {
                        showToast(ex.getMessage());
                        ex.printStackTrace();
                    }
                }

            }


            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                showToast("请求错误！");
                closeProgressDlg();
            }
        });
        // When an account name is stored, asks the server whether that account accepted the
        // policy, so the checkbox starts in the matching state; the reply also uses code 1001.
        if (!Preferences.getAccountName().equals("")) {
            if (http != null) {
                String url = "http://mob.example:8211/api/pda/userLogin/getUserAgreePrivacyPolicy?distId=" + Preferences.getAccountName();
                http.get(url, 1001, -1);
            }
        }
    }

    /**
     * 获取验证码
     */
    public void getcode(String phonenumbers) {
        // Sends the field text as it is; the reply under 1002 triggers the countdown.
        String url = "http://shop.example/" + "/Appshop/AppShopHandler.ashx?action=SendLoginCode";
        Map<String, String> param = new HashMap<>();
        param.put("mobile", phonenumbers);
        http.post(url, 1002, param);
        showProgressDlg();
    }

    /**
     * 手机验证码登录
     */
    private void codelogin(String phonenumber, String code) {
        // Records agreement as request 1004, with the phone number as distId, then posts the login
        // itself as 1003. The listener has no branch for 1004, so that reply only closes the
        // progress dialog.
        if (http != null) {
            String agreeUrl = "http://mob.example:8211/api/pda/userLogin/addUserAgreePrivacyPolicy?distId=" + phonenumber;
            Log.e(TAG, "afterTextChanged: " + agreeUrl);
            http.post(agreeUrl, 1004, null);
        }
        String url = "http://shop.example/" + "/Appshop/AppShopHandler.ashx?action=LoginByMobileAndCode";
        Map<String, String> param = new HashMap<>();
        param.put("mobile", phonenumber);
        param.put("code", code);
        http.post(url, 1003, param);
        showProgressDlg();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.forgetPwd:
                startActivity(new Intent(this, ForgotPwdForIdentifyAccountActivity.class));
                break;
            case R.id.getcode:
                Log.e(TAG, "onClick: " + phoneNumber.getText().toString());
                getcode(phoneNumber.getText().toString());
                break;
            case R.id.commit:
                // Checks the phone, then the code, then the agreement box; the first failure shows
                // a long toast and nothing is sent.
                if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
                    ToastUtils.showLong("手机号不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(edGetcode.getText().toString())) {
                    ToastUtils.showLong("验证码不能为空!");
                    return;
                }
                if (!yesArg.isChecked()) {
                    ToastUtils.showLong("请同意示例之友章程");
                    return;
                } else {
                    codelogin(phoneNumber.getText().toString(), edGetcode.getText().toString());

                }
                break;
        }
    }

    /**
     * Event object carried through EventBus from the 1002 success branch to onEvent in this same
     * activity.
     */
    public class CodeBean {
        private boolean flag;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public CodeBean(boolean flag) {
            this.flag = flag;
        }
    }

}
