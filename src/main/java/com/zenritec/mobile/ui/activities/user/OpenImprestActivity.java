/*
 * Lets the user open the advance-payment account by choosing a password. The confirm button runs
 * setPwd, which checks the two password fields and posts the password with the session token. If
 * the response reports the account as opened, the code starts MyImprestActivity, returns RESULT_OK
 * to the caller and closes this screen.
 */
package com.zenritec.mobile.ui.activities.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;

import java.util.HashMap;
import java.util.Map;

/**
 * 垫资购 开通  页面
 */
public class OpenImprestActivity extends BaseActivityWithMenuAndNet{
    /**
     * Request code shared by both posts in this class; onHttpSuccess does not check it.
     */
    private static int REQUEST_SET_PWD=100;//设置密码请求码

    @Override
    protected void initData() {

    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        closeProgressDlg();
        showToast(R.string.request_time_out);
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        closeProgressDlg();
        showToast(ErrorMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_open_imprest);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
            case R.id.btnLogin:
                setPwd();
        }
    }

    /**
     * 设置垫资帐号密码
     */
    private void setPwd(){
        // Hides the soft keyboard attached to the password field's window before any checks run.
        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.passWordEditText)).getWindowToken(),0);
        // Both values are trimmed, so surrounding spaces are ignored and a field of only spaces
        // counts as empty.
        String pwd=((EditText) findViewById(R.id.passWordEditText)).getText().toString().trim();
        String pwdAgain=((EditText) findViewById(R.id.passWordAgainEditText)).getText().toString().trim();
        // Checks run in this order: empty, shorter than 6 characters, then mismatch. The first
        // failure puts an error on its field and returns without a request. For example, "12345"
        // fails the length check and "123456" passes it.
        if(pwd.isEmpty()){
            ((EditText) findViewById(R.id.passWordEditText)).setError(getString(R.string.code_user_login_pwd_error));
            return;
        }
        if(pwd.length()<6){
            ((EditText) findViewById(R.id.passWordEditText)).setError("密码长度必须大于6位");
            return;
        }
        if(!pwd.equals(pwdAgain)){
            ((EditText)findViewById(R.id.passWordAgainEditText)).setError(getString(R.string.code_user_login_pwd_error1));
            return;
        }
        final String url="https://shop.example/"+"/AppShop/AppShopHandler.ashx?action=AdvanceOpen";
        Map<String,String> params=new HashMap<>();
        params.put("SessionID", Preferences.getAccessToken());
        params.put("password",pwd);
        http.post(url, REQUEST_SET_PWD,params);
        showProgressDlg();
    }

    /**
     * Posts the same open action with only the session ID and the same request code, so its
     * response goes through the same success handling.
     */
    private void getData(){
        final String url="https://shop.example/"+"/AppShop/AppShopHandler.ashx?action=AdvanceOpen";
        Map<String,String> params=new HashMap<>();
        params.put("SessionID",Preferences.getAccessToken());
        http.post(url,REQUEST_SET_PWD,params);
        showProgressDlg();
    }
    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        try {
            closeProgressDlg();
            // Only a true result moves on; false leaves the user on this screen with no message.
            boolean opened= DataParser.getAdvanceOpenResult(content);
            if(opened){
                startActivity(new Intent(OpenImprestActivity.this,MyImprestActivity.class));
                setResult(Activity.RESULT_OK);
                finish();
            }
        }catch (HiDataException ex){
            // Error code 107 is not shown to the user; any other parsed error shows its message in
            // a toast.
            if (ex.ErrorCode!=107){
                showToast(ex.Message);
            }

        }catch (Exception ex){
            showToast(ex.getMessage());
        }
    }
}
