/*
 * Lets the member change their password. onViewClicked checks the three fields in order and, only
 * if all checks pass, getDataupdatepassword posts them and shows the lyLoading panel. The reply's
 * "Success" object carries Status and Msg. On a true status the message is shown, the phone login
 * screen opens and the host activity finishes, so the user must sign in again. Timeouts, errors
 * and every success callback hide the panel again. The HttpUtil is built in onCreateView, so no
 * request can be sent before the view exists.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fragment_updatepassword extends BaseFragMent {
    /**
     * Only this request code is handled in OnSuccess; any other code skips straight to hiding the
     * panel.
     */
    private final static int REQUEST_SUPDATEPASSWORD		= 1;
    Unbinder unbinder;
    EditText oldPassword;
    EditText newPassword;
    EditText renewPassword;
    Button confirmTheChange;
    private HttpUtil http;
    /**
     * In-layout loading panel that the showProgressDlg and closeProgressDlg overrides below use
     * instead of the base class dialog.
     */
    LinearLayout lyLoading;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updapassword,null);
        unbinder = ButterKnife.bind(this,view);
        http = new HttpUtil(getActivity(), httpListener);
        // Hides the panel if the inflated layout shows it, so the form starts without a loading
        // state.
        closeProgressDlg();
        return view;

    }


    private HttpUtil.HttpEventListener httpListener=new HttpUtil.HttpEventListener() {

        @Override
        public void OnTimeOut(int RequestCode) {
            Log.e("OnTimeOut","----------");
            Toast.makeText(mContext, "连接超时!", Toast.LENGTH_LONG).show();
            closeProgressDlg();
        }

        @Override
        public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
            Toast.makeText(mContext, ErrorMsg,Toast.LENGTH_LONG).show();
            closeProgressDlg();
        }

        @Override
        public void OnSuccess(int RequestCode, String content) {
            if(RequestCode==REQUEST_SUPDATEPASSWORD){
                try{
                    // A parse failure or a missing key falls into the catch, which only prints the
                    // trace. No toast appears, but the panel is still hidden below.
                    JSONObject success = new JSONObject(content).getJSONObject("Success");
                    if(success.getBoolean("Status")){
                        showToast(success.getString("Msg"));
                        Intent intent = new Intent(getActivity(),PhoneLoginActivity.class);
                        startActivity(intent);
                        // Finishing the host activity removes this screen, so Back does not return
                        // to the form after a successful change.
                        getActivity().finish();

                    }else {
                        showToast(success.getString("Msg"));
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeProgressDlg();
        }
    };

    public void getDataupdatepassword() {
        //请求传递的Url地址参数
        String url = "https://www.mall.example//AppShop/AppShopHandler.ashx?action=ChangePassword_Baojian&ifVerifyCode=false";
        Map<String,String> parms = new HashMap<>();
        parms.put("password",newPassword.getText().toString());
        parms.put("againPassword",renewPassword.getText().toString());
        // userName comes from the stored account name, not from an input field.
        parms.put("userName",Preferences.getAccountName());
        parms.put("oldpassword",oldPassword.getText().toString());
        http.post(url, REQUEST_SUPDATEPASSWORD, parms);
        showProgressDlg();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onViewClicked() {
        // The first failing check wins. Example: old "abc", new and repeat "1234567" pass, with
        // length 7 and a match that differs from old. New "12345" stops at the length rule.
        if(StringUtils.isEmpty(oldPassword.getText().toString())){
        	showToast("旧密码不能为空");
        }else if(!(newPassword.getText().toString().length()>=6&&newPassword.getText().toString().length()<=8)){
        	showToast("密码长度应为6-8位");
        }else if(StringUtils.isEmpty(""+renewPassword.getText())){
        	showToast("请再次输入新密码");
        }else if(!(""+newPassword.getText()).equals(""+renewPassword.getText())){
        	showToast("新密码不一致");
        }else if((""+newPassword.getText()).equals(""+oldPassword.getText())){
        	showToast("新密码不能与旧密码一样");
        }else{
        	getDataupdatepassword();
        }
    }

    @Override
    protected synchronized void showProgressDlg() {
        // lyLoading is null after unbind, so a late callback does nothing instead of touching a
        // released view.
        if (lyLoading != null) {
            if (lyLoading.getVisibility() == View.GONE) {
                lyLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected synchronized void closeProgressDlg() {
        if (lyLoading != null) {
            if (lyLoading.getVisibility() == View.VISIBLE) {
                lyLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
