/*
 * Shows the member message centre page in a WebView on the main screen's message tab. When there
 * is no valid access token it shows a login prompt instead. refresh decides what to show and
 * whether to reload, comparing the current token with the one last loaded. Links tapped in the
 * page are routed through WebViewActivity.openAppLink, and onKeyDown lets the host screen hand
 * over the back key.
 */
package com.zenritec.mobile.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.WindowAttr;

/**
 * 主界面“消息”标签：会员的消息中心网页，未登录时提示登录
 */
public class MessageFragMent extends BaseFragMent {
    private static final int REQUEST_LOGIN = 1000;

    private WebView webView;
    private View unloginLayoutView;
    /**
     * Token behind the page currently shown, or "" while logged out. Because of the "" value, the
     * next login always looks like a change of member.
     */
    private String loadedToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Gives the status-bar spacer the real status-bar height, so the content starts below it.
        view.findViewById(R.id.status_bar_fix).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WindowAttr.getStateBarHeight(getActivity())));
        unloginLayoutView = view.findViewById(R.id.showNotLoginLayout);
        view.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login result comes back through onActivityResult, which forces a reload.
                startActivityForResult(new Intent(getActivity(), PhoneLoginActivity.class), REQUEST_LOGIN);
            }
        });
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Whatever openAppLink returns decides whether the WebView itself skips loading
                // the URL.
                return WebViewActivity.openAppLink(getActivity(), url, "消息中心-商品详情");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not forced: the page reloads on resume only if the logged-in member changed.
        refresh(false);
    }

    @Override
    public void onShow() {
        // onShow always reloads, even for the same member.
        refresh(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            refresh(true);
        }
    }

    /**
     * 登录时加载消息中心（换了会员或 force 时重新加载），未登录时显示登录提示
     */
    private void refresh(boolean force) {
        // Skips calls made before onCreateView or after onDestroyView has nulled the WebView.
        if (webView == null) {
            return;
        }
        boolean login = AppUtils.IsValidAccessToken();
        unloginLayoutView.setVisibility(login ? View.GONE : View.VISIBLE);
        webView.setVisibility(login ? View.VISIBLE : View.GONE);
        String token = login ? Preferences.getAccessToken() : "";
        // Example: the page was loaded with token A and the member logs in again as B. Then "B"
        // differs from "A" and the page reloads; on a plain resume with A still active, nothing is
        // loaded.
        if (login && (force || !token.equals(loadedToken))) {
            webView.loadUrl("http://shop.example//wapshop/MyReceivedMessage?SessionId=" + token);
        }
        loadedToken = token;
    }

    /**
     * 主界面的返回键：网页能后退时后退并返回 true，否则返回 false（由主界面处理）
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page is visible and has history; otherwise the caller
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null
                && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView before dropping the reference; refresh and onKeyDown check for null
        // afterwards.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }
}
