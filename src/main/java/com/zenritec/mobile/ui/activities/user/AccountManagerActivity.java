/*
 * Shows the account's bound mobile and email in masked form, and links to password change, member
 * info, binding and logout. initData clears both values and calls getData. onHttpSuccess parses
 * the reply into accountEmail and accountMobile, then updateUI masks them for display. A bind
 * click opens AccountBindEmailActivity when nothing is bound, or
 * AccountReBindVerifyOldEmailAndPhoneActivity first when a value exists. When either returns
 * RESULT_OK, onActivityResult fetches the data again.
 */
package com.zenritec.mobile.ui.activities.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.events.LoginStatusChangedEvent;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.HuiyuanxinXiActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountManagerActivity extends BaseActivityWithMenuAndNet {
    /**
     * Request code for fetching the account data. REQUEST_BIND_BACK tags both bind screens started
     * for a result.
     */
    private final static int REQUEST_GET_EMAIL_AND_MOBILE = 5000;
    private final static int REQUEST_BIND_BACK = 1000;

    private TextView mobileTextView;
    private TextView mobileHintTextView;

    private TextView emailTextView;
    private TextView emailHintTextView;

    /**
     * updateUI calls isEmpty on these values, so they are kept non-null: initData sets empty
     * strings, and optString gives an empty string for a missing key.
     */
    private String accountEmail;
    private String accountMobile;


    /**
     * Set when the fetch reply has Status "false". After that, bindMobile and bindEmail only show
     * errorMsg.
     */
    private boolean hasError = false;
    private String errorMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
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
            case R.id.modifyPwdItem:
                // Opens the password page from the app config in the in-app web view.
                Intent modifyPwdIntent = new Intent(AccountManagerActivity.this, WebViewActivity.class);
                modifyPwdIntent.putExtra("webUrl", app.getAppConfig().getModifyPwd());
                startActivity(modifyPwdIntent);
                break;
            case R.id.bindMobileItem:
                bindMobile();
                break;
            case R.id.bindEmailItem:
                bindEmail();
                break;

           case R.id.huiyuanxinxi:
                // Unlike the other items, this screen finishes after starting the member-info
                // screen.
                Intent intent = new Intent(this, HuiyuanxinXiActivity.class);
                startActivity(intent);
               finish();
               break;


            case R.id.logoutButton:
                logout();
                break;
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by back or an outside touch. Only
     * the OK button clears the session.
     */
    private void logout() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(this.getString(R.string.dialog_content_sign_out)).setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resets the token to the app default and clears the stored member info. The web
                // view cookies are then removed so later pages do not carry the old session.
                Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                Preferences.setMemberinfo(null);

                // 移除COOKIE
                CookieSyncManager.createInstance(getApplicationContext());
                android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();

                // Resets the stored cert count, then posts the logged-out status on eventBus
                // before closing the screen.
                Preferences.setCertCount(0);

                eventBus.post(new LoginStatusChangedEvent(false, false));
                finish();
            }
        }).setNegativeButton(this.getString(R.string.button_title_cancel), null).create();
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * A stored mobile of at least 11 characters counts as bound, so the user must first verify it
     * (type 1 plus the number). Example: "" or "1381234" opens AccountBindEmailActivity directly,
     * with no old value to check.
     */
    private void bindMobile() {
        if (hasError) {
            showToast(errorMsg);
            return;
        }

        if (accountMobile != null && !accountMobile.isEmpty() && (accountMobile.length() >= 11)) {
            Intent intent = new Intent(this, AccountReBindVerifyOldEmailAndPhoneActivity.class);
            intent.putExtra(AccountReBindVerifyOldEmailAndPhoneActivity.INTENT_PARAM_TYPE, 1);
            intent.putExtra(AccountReBindVerifyOldEmailAndPhoneActivity.INTENT_PARAM_ACCOUNT, accountMobile);
            startActivityForResult(intent, REQUEST_BIND_BACK);
        } else {
            Intent intent = new Intent(this, AccountBindEmailActivity.class);
            intent.putExtra(AccountBindEmailActivity.INTENT_PARAM_TYPE, 1);
            startActivityForResult(intent, REQUEST_BIND_BACK);
        }

    }

    /**
     * Any non-empty email counts as bound; there is no length check here, unlike the mobile case.
     */
    private void bindEmail() {
        if (hasError) {
            showToast(errorMsg);
            return;
        }

        if (accountEmail != null && !accountEmail.isEmpty()) {
            Intent intent = new Intent(this, AccountReBindVerifyOldEmailAndPhoneActivity.class);
            intent.putExtra(AccountReBindVerifyOldEmailAndPhoneActivity.INTENT_PARAM_TYPE, 2);
            intent.putExtra(AccountReBindVerifyOldEmailAndPhoneActivity.INTENT_PARAM_ACCOUNT, accountEmail);
            startActivityForResult(intent, REQUEST_BIND_BACK);
        } else {
            Intent intent = new Intent(this, AccountBindEmailActivity.class);
            intent.putExtra(AccountBindEmailActivity.INTENT_PARAM_TYPE, 2);
            startActivityForResult(intent, REQUEST_BIND_BACK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful bind triggers a fresh fetch; cancel or back leaves the shown values
        // unchanged.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_BIND_BACK)) {
            this.getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When a value is empty, only its hint changes, and its text view keeps whatever it showed
     * before.
     */
    private void updateUI() {
        if (this.accountEmail.isEmpty()) {
            emailHintTextView.setText(R.string.lbl_unbind_email);
        } else {
            String account = accountEmail.substring(0, accountEmail.indexOf("@"));
            String hideStringEmail;
            if (account.length() > 4) {
                hideStringEmail = account.substring(0, (account.length() - 4)) + "****";
            } else {
                hideStringEmail = "****".substring(0, account.length());
            }

            emailTextView.setText(this.accountEmail.replace(account, hideStringEmail));
            emailHintTextView.setText(R.string.lbl_bind_email);
        }

        if (this.accountMobile.isEmpty()) {
            mobileHintTextView.setText(R.string.lbl_unbind_mbile);
        } else {
            // Keeps the first three characters and everything from index 7, so "13812345678" shows
            // "138****5678". A shorter value keeps only what it has of the first three.
            mobileTextView.setText(accountMobile.substring(0, Math.min(3, accountMobile.length())) + "****" + accountMobile.substring(Math.min(7, accountMobile.length())));
            mobileHintTextView.setText(R.string.lbl_bind_mbile);
        }
    }

    private void getData() {
        // Fetches both bound values for the current session; the reply comes back under
        // REQUEST_GET_EMAIL_AND_MOBILE.
        String url = app.getAppConfig().API_URL + "/AppShop/AppShopHandler.ashx?action=GetCellPhoneAndEmail";
        Map<String, String> params = new HashMap<>();
        params.put("SessionID", Preferences.getAccessToken());
        http.post(url, REQUEST_GET_EMAIL_AND_MOBILE, params);
        showProgressDlg();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        findViewById(R.id.logoutButton).setOnClickListener(this);
        findViewById(R.id.bindMobileItem).setOnClickListener(this);
        findViewById(R.id.bindEmailItem).setOnClickListener(this);
        findViewById(R.id.modifyPwdItem).setOnClickListener(this);
        findViewById(R.id.huiyuanxinxi).setOnClickListener(this);


        mobileTextView = (TextView) findViewById(R.id.mobileTextView);
        mobileHintTextView = (TextView) findViewById(R.id.mobileHintTextView);
        emailTextView = (TextView) findViewById(R.id.emailTextView);
        emailHintTextView = (TextView) findViewById(R.id.emailHintTextView);
    }

    @Override
    protected void initData() {
        // Empty strings rather than null, so the bind checks work before the first reply arrives.
        this.accountEmail = "";
        this.accountMobile = "";
        this.getData();
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        closeProgressDlg();
        if (RequestCode == REQUEST_GET_EMAIL_AND_MOBILE) {
            JSONTokener jsonTokener = new JSONTokener(content);
            try {
                JSONObject rootObject = (JSONObject) jsonTokener.nextValue();
                // A Result.Status of "false" (trimmed, any case) marks a failure, with its text in
                // Msg. Any other status, including a missing one, takes the success branch.
                if ("false".equalsIgnoreCase(rootObject.getJSONObject("Result").optString("Status").trim())) {
                    hasError = true;
                    errorMsg = rootObject.optString("Msg");
                } else {
                    // A missing field becomes an empty string, which updateUI shows as unbound.
                    this.accountEmail = rootObject.getJSONObject("Result").optString("email");
                    this.accountMobile = rootObject.getJSONObject("Result").optString("cellphone");
                    this.updateUI();
                }
            } catch (JSONException e) {
                // A malformed reply, or one without Result, is only logged; the shown values and
                // hasError stay as they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        // A timeout and a failure leave hasError unchanged, so bind clicks still work with the
        // last known values.
        showToast(R.string.oper_time_out);
        closeProgressDlg();
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        showToast(ErrorMsg);
        closeProgressDlg();
    }
}
