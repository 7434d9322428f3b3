/*
 * Shows one web page in a WebView with a back button, a title bar and a loading bar. BaseActivity
 * calls initViews and then initData from setContentView, so the views are found before initData
 * sets up the WebView and loads the webUrl extra. Links tapped in the page pass through
 * openAppLink, which other classes can also call. Back presses walk the WebView history before the
 * screen finishes. On pause, a page-visit record is stored when a functionalModule was given and
 * the user holds a valid access token.
 */
package com.zenritec.mobile.ui.activities.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Pageinfo;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.StringUtil;

/**
 * 网页界面：extra "webUrl" 为页面地址，"webTitle" 为标题（为空时用网页自身的标题），
 * "functionalModule" 用于记录页面访问
 */
public class WebViewActivity extends BaseActivity {
    /** 网页里的商品链接，后面跟商品Id */
    public static final String PRODUCT_LINK = "hishop://webShowProduct/null/";

    private WebView webView;
    private TextView titleTextView;
    private ProgressBar progressBar;
    private String functionalModule;
    /**
     * True when the caller passed a non-empty webTitle, in which case titles reported by the page
     * are ignored.
     */
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setContentView runs initViews and initData, so the whole screen is set up
        // during this call.
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.tvTitle);
        progressBar = (ProgressBar) findViewById(R.id.webProgress);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initData() {
        functionalModule = getIntent().getStringExtra("functionalModule");
        String title = getIntent().getStringExtra("webTitle");
        // With no title extra, the bar starts blank and onReceivedTitle fills it in once the page
        // reports its title.
        fixedTitle = !StringUtil.isEmpty(title);
        titleTextView.setText(title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. Only http and
                // https links fall through to normal loading.
                return openAppLink(WebViewActivity.this, url, functionalModule);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle) {
                    titleTextView.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows while progress is below 100 and hides at 100. For example, 40
                // keeps it visible at 40 of its range.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        String url = getIntent().getStringExtra("webUrl");
        // Without a webUrl nothing is loaded and the page stays blank.
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 网页里的链接：商品链接打开商品详情；http(s) 以外的链接（电话、支付等）交给系统处理；
     * 返回 false 时由 WebView 自己加载
     */
    public static boolean openAppLink(Context context, String url, String functionalModule) {
        // url must not be null here. For a product link, the text after the prefix becomes the
        // product id: the prefix followed by 123 opens the detail screen for id 123.
        if (url.startsWith(PRODUCT_LINK)) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, url.substring(PRODUCT_LINK.length()));
            intent.putExtra("functionalModule", functionalModule);
            context.startActivity(intent);
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // Other schemes go to whatever app handles ACTION_VIEW. If no app can handle the link, a
        // toast is shown instead, and true is still returned so the WebView does not try to load
        // it.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无法打开该链接", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that it follows the page history instead of closing the
        // activity at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页有上一页时回退，否则关闭界面
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs after BaseActivity.onPause has set leaveTime, so the record pairs the intoTime
        // from onResume with this leaveTime.
        if (!StringUtil.isEmpty(functionalModule) && AppUtils.IsValidAccessToken()) {
            Preferences.addpageinfo(new Pageinfo(Preferences.getAccountName(), "Android-示例应用",
                    functionalModule, intoTime, leaveTime, ""));
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
