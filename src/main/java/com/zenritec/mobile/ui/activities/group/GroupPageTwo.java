/*
 * Second page of a CompatibleTwoPageView: a WebView showing either product details or product
 * consultations for the product id passed to getData, switched through a radio group. In-shop
 * links load in place, and other links go to the system through ACTION_VIEW. goTop scrolls
 * everything back up with three chained animations, first the WebView, then the paging view, then
 * the scroll view inside it. isAtTop and isAtBottom answer the McoySnapPage queries from the
 * WebView's scroll position.
 */
package com.zenritec.mobile.ui.activities.group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.ui.activities.products.ProductConsultationActivity;
import com.zenritec.mobile.widgets.BadgeView;
import com.zenritec.mobile.widgets.group.CompatibleTwoPageView;

/**
 *
 * 活动相关
 *
 */
public class GroupPageTwo implements CompatibleTwoPageView.McoySnapPage {

    private HiApplication app;
    private View rootView;
    private WebView mWebView;
    private RadioGroup rgGroup;
    private RadioButton rbProductDetail;
    private RadioButton rbProductDiscuss;
    private BadgeView bvDiscussCount;

    private ImageView imgConsole;
    private ImageView imgGoTop;

    /**
     * Used to start activities and to show toasts.
     */
    private Context context;
    private String productId;
    /**
     * Kept together with the product id, and also shown in the badge by getData.
     */
    private String discussCount;

    /**
     * Handler bound to the constructing thread's looper; JavaScript bridge calls post work back
     * through it.
     */
    private Handler mHandler = new Handler();

    private View lyLoading;
    private ProgressBar whorlView;

    private Scroller mScroller;

    /**
     * All views are looked up and wired immediately, so rootView must already contain every id
     * used by registerComponent.
     */
    public GroupPageTwo(Context context, View rootView, HiApplication app) {
        this.context = context;
        this.rootView = rootView;
        this.app = app;
        mScroller = new Scroller(context);
        registerComponent();

    }

    private void registerComponent() {
        mWebView = (WebView) rootView.findViewById(R.id.web_view);
        rbProductDetail = (RadioButton) rootView
                .findViewById(R.id.viewProductDetailTextView);
        rbProductDiscuss = (RadioButton) rootView
                .findViewById(R.id.consultationProductTextView);
        bvDiscussCount = (BadgeView) rootView
                .findViewById(R.id.consultationCountTextView);
        imgConsole = (ImageView) rootView.findViewById(R.id.img_console);
        imgGoTop = (ImageView) rootView.findViewById(R.id.img_go_top);

        imgConsole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConsoleAction();
            }
        });

        imgGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTop();
            }
        });

        rgGroup = (RadioGroup) rootView.findViewById(R.id.rg_group);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button decides which page loads; both pages use the productId last
                // given to getData.
                if (checkedId == R.id.viewProductDetailTextView) {
                    String url = "https://shop.example/"
                            + "/AppShop/ProductDetails.aspx?productId="
                            + productId;
                    Log.i("Tag", url);
                    mWebView.loadUrl(url);
                }
                if (checkedId == R.id.consultationProductTextView) {
                    String url = "https://shop.example/"
                            + "/AppShop/ProductDetailsConsultations.aspx?productId="
                            + productId;
                    Log.i("Tag", url);
                    mWebView.loadUrl(url);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // Always returns true, so the WebView never navigates by itself; in-shop URLs are
            // reloaded explicitly in this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 本店的链接在当前 WebView 中打开，其他链接交给系统处理
                if (url.startsWith("https://shop.example/")) {
                    view.loadUrl(url);
                } else {
                    try {
                        // ActivityNotFoundException means no installed app handles the URL, so a
                        // toast is shown instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "无法打开该链接", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load.
                handler.cancel();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDlg();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgressDlg();
                super.onPageFinished(view, url);

                // After every page finishes, the page's init() script is called and the WebView
                // takes focus.
                view.loadUrl("javascript:init();");
                view.requestFocus();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // JavaScript must be enabled for the init() and wave() calls; LOAD_NO_CACHE makes every
        // load fetch again from the network.
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes clickOnAndroid to page scripts as "demo"; bridge calls arrive on a WebView
        // background thread, so the reply is posted to mHandler to run loadUrl on this view's
        // thread.
        mWebView.addJavascriptInterface(new Object() {
            public void clickOnAndroid() {
                mHandler.post(new Runnable() {
                    public void run() {
                        mWebView.loadUrl("javascript:wave()");
                    }
                });
            }
        }, "demo");

        // The loading layout may be missing, so the spinner is only looked up when it exists.
        lyLoading = rootView.findViewById(R.id.lyLoading);
        if (lyLoading != null) {
            whorlView = (ProgressBar) lyLoading.findViewById(R.id.whorl2);
        }

    }

    /**
     * rootView's parent must be a CompatibleTwoPageView whose first child is a RelativeLayout
     * wrapping a ScrollView, or the casts fail; each duration is scrollY / 7 ms, so a 1400 px
     * offset animates in 200 ms.
     */
    private void goTop() {

        final CompatibleTwoPageView pageView = (CompatibleTwoPageView) rootView
                .getParent();
        final ScrollView mScrollView = (ScrollView) ((RelativeLayout) pageView
                .getChildAt(0)).getChildAt(0);
        final ValueAnimator scrollViewAnimator = ValueAnimator.ofInt(
                mScrollView.getScrollY(), 0);
        scrollViewAnimator.setDuration(mScrollView.getScrollY() / 7);
        scrollViewAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        mScrollView.scrollTo(0, value);

                    }
                });
        final ValueAnimator pageAnimator = ValueAnimator.ofInt(
                pageView.getScrollY(), 0);
        // The animated value is not used: each frame calls pageView.goTop() with
        // setCanGotop(false), and the end listener sets it back to true.
        pageAnimator.setDuration(pageView.getScrollY() / 7);
        pageAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        pageView.goTop();
                        pageView.setCanGotop(false);
                    }
                });
        // When the paging view is done, the inner scroll view is scrolled up.
        pageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pageView.setCanGotop(true);
                scrollViewAnimator.start();
            }
        });

        ValueAnimator webViewAnimator = ValueAnimator.ofInt(
                mWebView.getScrollY(), 0);
        webViewAnimator.setDuration(mWebView.getScrollY() / 7);
        webViewAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        mWebView.scrollTo(0, value);

                    }
                });
        // The WebView scrolls first, and its end starts the paging view animation.
        webViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pageView.setCanGotop(true);
                pageAnimator.start();
            }
        });

        webViewAnimator.start();

    }

    /**
     * Does nothing until getData has set a product id.
     */
    private void onConsoleAction() {
        if (null == productId) {
            return;
        }
        Intent intent = new Intent(context,
                ProductConsultationActivity.class);
        intent.putExtra(ProductConsultationActivity.INTENT_PARAM_ID, productId);
        context.startActivity(intent);
    }

    /**
     * Show and hide use the same loading layout found in registerComponent.
     */
    protected synchronized void showProgressDlg() {
        lyLoading.setVisibility(View.VISIBLE);
    }

    protected synchronized void closeProgressDlg() {
        lyLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the product and badge count, then loads the detail page directly whatever the radio
     * group's current state.
     */
    public void getData(String productId, String discussCount) {
        this.productId = productId;
        this.discussCount = discussCount;
        bvDiscussCount.setText(discussCount);
        String url = "https://shop.example/"
                + "/AppShop/ProductDetails.aspx?productId=" + productId;
        mWebView.loadUrl(url);

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Reports top while the WebView's own scroll offset is zero.
     */
    @Override
    public boolean isAtTop() {
        return mWebView.getScrollY() <= 0;
    }

    @Override
    public boolean isAtBottom() {
        // Always reports not at bottom.
        return false;
    }
}
