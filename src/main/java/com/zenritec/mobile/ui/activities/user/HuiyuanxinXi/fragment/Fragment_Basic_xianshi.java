/*
 * Member basic-info page: shows the stored card number at once, then sends two requests when the
 * view is created. GetCellPhoneAndEmail with the session token fetches the phone, and
 * GetVestBranch with the account name fetches the branch. One listener serves both, tells them
 * apart by request code, and writes each answer into its TextView or shows the server message.
 * Tapping a change link passes the values shown now to the edit page and places that page over
 * this one.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the member's card number, bound phone and branch, each loaded fresh when the page is
 * created, with links to change the phone (Fragment_Basic_UpdatePhone) and the branch
 * (Fragment_Basic_bindwangdian). Both pages are added into the parent's R.id.rel over this one.
 */
public class Fragment_Basic_xianshi extends BaseFragMent implements View.OnClickListener {

    private static final int REQUEST_PHONE = 1;
    private static final int REQUEST_WANGDIAN = 2;
    private TextView kahao;
    private TextView phone;
    private TextView wangdian;
    private HttpUtil http;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic_xianshi, container, false);
        kahao = (TextView) view.findViewById(R.id.xianshi_kahao);
        phone = (TextView) view.findViewById(R.id.xianshi_phone);
        wangdian = (TextView) view.findViewById(R.id.xianshi_wangdian);
        view.findViewById(R.id.xianshi_update_phone).setOnClickListener(this);
        view.findViewById(R.id.xianshi_update_wangdian).setOnClickListener(this);
        kahao.setText(Preferences.getAccountName());

        http = new HttpUtil(getActivity(), httpListener);
        Map<String, String> params = new HashMap<>();
        params.put("SessionID", Preferences.getAccessToken());
        http.post(app.getAppConfig().API_URL + "/AppShop/AppShopHandler.ashx?action=GetCellPhoneAndEmail", REQUEST_PHONE, params);
        Map<String, String> branchParams = new HashMap<>();
        branchParams.put("userName", Preferences.getAccountName());
        http.post(app.getAppConfig().ApiHostAppShop + "AppShopHandler.ashx?action=GetVestBranch", REQUEST_WANGDIAN, branchParams);
        return view;
    }

    @Override
    public void onClick(View v) {
        Fragment page;
        Bundle args = new Bundle();
        if (v.getId() == R.id.xianshi_update_phone) {
            page = new Fragment_Basic_UpdatePhone();
            // Passes whatever the views show at this moment; if a response has not arrived yet,
            // the edit page gets the layout's initial text.
            args.putString("shoujihao", phone.getText().toString());
            args.putString("baoyoukahao", kahao.getText().toString());
        } else {
            page = new Fragment_Basic_bindwangdian();
            args.putString("wangdian", wangdian.getText().toString());
        }
        page.setArguments(args);
        // hide keeps this fragment and its loaded values in place beneath the new page, unlike
        // replace; getFragmentManager here is the manager that holds R.id.rel.
        getFragmentManager().beginTransaction().hide(this).add(R.id.rel, page).commit();
    }

    /**
     * GetCellPhoneAndEmail answers {"Result":{"Status":..,"cellphone":..},"Msg":..};
     * GetVestBranch answers {"Success":{"Status":bool,"Msg":..,"branchname":..}}.
     */
    private HttpUtil.HttpEventListener httpListener = new HttpUtil.HttpEventListener() {
        @Override
        public void OnSuccess(int RequestCode, String content) {
            try {
                JSONObject json = new JSONObject(content);
                if (RequestCode == REQUEST_PHONE) {
                    JSONObject result = json.getJSONObject("Result");
                    // Status is compared as text, so only "false" (in any case) shows the message;
                    // a missing Status reads as "" and the phone is still shown.
                    if ("false".equalsIgnoreCase(result.optString("Status").trim())) {
                        showToast(json.optString("Msg"));
                    } else {
                        phone.setText(result.optString("cellphone"));
                    }
                } else {
                    // Any code other than REQUEST_PHONE is read as the branch answer; getBoolean
                    // throws when Status is missing or is neither a boolean nor the text
                    // true/false, which lands in the catch below.
                    JSONObject success = json.getJSONObject("Success");
                    if (success.getBoolean("Status")) {
                        wangdian.setText(success.optString("branchname"));
                    } else {
                        showToast(success.optString("Msg"));
                    }
                }
            } catch (JSONException e) {
                // A malformed response is only logged, so the view keeps its earlier text and no
                // toast appears.
                e.printStackTrace();
            }
        }

        @Override
        public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
            showToast(ErrorMsg);
        }

        @Override
        public void OnTimeOut(int RequestCode) {
            showToast(R.string.request_time_out);
        }
    };
}
