/*
 * Loads a shop storefront from the server and shows it as one pull-to-refresh list. getData sends
 * a settings-and-products request and a guess-you-like request through one shared HttpUtil. The
 * home-data response stores feature flags in Preferences, replaces the product list and starts a
 * topic-layout request; that response is cached to a file and filtered into the topics list.
 * ListViewAdapter reads the three lists on every call and lays out rows in a fixed order: topic
 * rows, then home products two per row, then guess-you-like products two per row. Taps on banners,
 * navigation cells and products end in onWebClickListener or onProductClickListener, which turn a
 * link or product id into an activity launch, a tab switch or a dial prompt.
 */
package com.zenritec.mobile.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.AppHomeTopic;
import com.zenritec.mobile.entities.ProductVo;
import com.zenritec.mobile.entities.RegisterOptVo;
import com.zenritec.mobile.entities.SignInVo;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.events.LoginStatusChangedEvent;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.group.GroupListProductActivity;
import com.zenritec.mobile.ui.activities.group.MygroupListActivity;
import com.zenritec.mobile.ui.activities.more.LotteryActivity;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.products.ProductOrdersActivity;
import com.zenritec.mobile.ui.activities.products.SearchHistoryActivity;
import com.zenritec.mobile.ui.activities.qrcode.CaptureActivity;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.AnalyticalRequest;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.DateUtil;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.ViewUtil;
import com.zenritec.mobile.utils.WindowAttr;
import com.zenritec.mobile.widgets.MyGridView;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.TopicImageView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tab fragment. onCreate builds the HttpUtil listener and the three data lists, and
 * onCreateView builds the views and adapter that the listener then updates.
 */
public class TabHomeFragMent extends BaseFragMent {
    /**
     * Request codes are passed to http.get and handed back to the listener, where OnSuccess
     * switches on them to pick a parser, so each must stay distinct from the others.
     */
    public static final int REQUEST_HOME_AD = 100;
    public static final int REQUEST_HOME_DATA = 101;
    public static final int REQUEST_SIGN_IN = 102;
    public static final int REQUEST_HOME_TOPIC = 103;
    public static final int REQUEST_HOME_GUESS = 104;
    private static final String TAG = "TabHomeFragMent";
    /**
     * Request code for the login screen opened from the red-packet bar; onActivityResult acts on
     * it whatever the result code.
     */
    private static final int REQUEST_LOGIN = 1000;

    /**
     * The home list is drawn from three lists: topics fill the first rows, while datas and
     * guessDatas each fill rows of two. OnSuccess clears and refills each list in place, so the
     * adapter always reads the same references.
     */
    private List<AppHomeTopic> topics;
    private List<ProductVo> datas;
    private List<ProductVo> guessDatas;

    private ListViewAdapter listAdapter;
    private int screenWidth;
    private MyListView lvData;
    /**
     * Keeps pull-to-refresh from stacking requests. It is set after getData starts a refresh and
     * cleared by whichever listener callback runs next: success, error or timeout.
     */
    private boolean isLoading = false;
    private HttpUtil http;
    /**
     * Universal Image Loader instance, used only for topic image slots; other images in this
     * fragment load through Glide.
     */
    private ImageLoader imgageLoader;
    private View lyLoading;
    private ProgressBar whorlView;

    private EventBus eventBus = EventBus.getDefault();

    private ImageView imgMQ;
    /**
     * File in the app cache directory that receives the raw topic JSON each time a topic response
     * arrives; each write replaces the previous contents.
     */
    private String topicJsonFilePath;
    /**
     * Topic version parsed from the home-data response and saved to Preferences when the topic
     * request is sent.
     */
    private String homeTopicVersion;
    private String homeTopicJson;
    private TextView redpacketTextView;
    /**
     * Coupon amount from the home-data response, shown with two decimals in the red-packet bar.
     */
    private double appPromoteCouponsAmount;

    /**
     * Auto-turn period of the advertisement banner in milliseconds; 3000 means a page change every
     * three seconds.
     */
    private long imageInterval = 3000;
    /**
     * Value of the functionalModule extra added to every product-detail launch made from this
     * fragment.
     */
    private String productDetailModule = "首页-商品详情";
    /**
     * Handler created on the thread that constructs the fragment. It carries the delayed what=1
     * message between onResume and onStop, and it posts the dial intent.
     */
    private Handler mHandler = new Handler();

    /**
     * Shows the loading overlay by changing its visibility instead of opening a dialog, so the
     * list stays in place underneath.
     */
    @Override
    protected synchronized void showProgressDlg() {
        lyLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay with INVISIBLE, which keeps its layout space; the listener calls it after
     * each response, error or timeout.
     */
    @Override
    protected synchronized void closeProgressDlg() {
        lyLoading.setVisibility(View.INVISIBLE);
    }

    RxPermissions rxPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering first lets LoginStatusChangedEvent reach onEvent for the whole life of the
        // fragment; onDestroy unregisters to match.
        eventBus.register(this);

        // Screen width in pixels, read once; ListViewAdapter derives the product image size from
        // it.
        screenWidth = AppUtils.getScreenWidth(getActivity()).x;

        topics = new ArrayList<>();
        datas = new ArrayList<>();
        guessDatas = new ArrayList<>();

        imgageLoader = ImageLoader.getInstance();
        topicJsonFilePath = getActivity().getCacheDir().getPath() + "/default.json";

        // One HttpUtil serves every request from this fragment. After each response, error or
        // timeout, its listener clears isLoading, ends the pull-to-refresh animation and hides the
        // overlay. The callbacks use lvData, imgMQ and listAdapter, which are only assigned in
        // onCreateView, so requests must not be sent before the view exists.
        http = new HttpUtil(getActivity().getApplicationContext(), new HttpUtil.HttpEventListener() {
            // A timeout only resets the loading state; the lists keep their previous contents.
            public void OnTimeOut(int RequestCode) {
                TabHomeFragMent.this.isLoading = false;
                lvData.onRefreshComplete();
                closeProgressDlg();
            }

            // Parses the body according to the request code and updates state. The reset after the
            // try runs whether parsing succeeded or threw.
            public void OnSuccess(int RequestCode, String content) {
                try {
                    switch (RequestCode) {
                        case REQUEST_HOME_DATA:
                            // Feature flags from this response are saved to Preferences before the
                            // UI is updated. showOrHideRedpacketTV reads the promote-coupons flag
                            // back from Preferences, so its setter must run before that call.
                            Preferences.setAppCategoryTemplateStatus(DataParser.AppCategoryTemplateStatus(content));
                            Preferences.setIsSupportMqService(DataParser.isSupportMQService(content));
                            Preferences.setIsOpenSupplier(DataParser.IsOpenSupplier(content));

                            boolean IsOpenAppPromoteCoupons = DataParser.IsOpenAppPromoteCoupons(content);
                            Preferences.setIsOpenAppPromoteCoupons(IsOpenAppPromoteCoupons);
                            appPromoteCouponsAmount = DataParser.AppPromoteCouponsAmount(content);
                            showOrHideRedpacketTV();

                            // The customer-service icon follows the flag in this response,
                            // overriding the state onCreateView set from the stored preference.
                            if (!DataParser.isSupportMQService(content)) {
                                imgMQ.setVisibility(View.GONE);
                            } else {
                                imgMQ.setVisibility(View.VISIBLE);
                            }
                            // datas is cleared and refilled rather than replaced, because the
                            // adapter reads the field directly and getView indexes it by row.
                            if (datas != null) {
                                datas.clear();
                            }
                            Log.i("ceshi", content);
                            List<ProductVo> adData = DataParser.getHomeItems(content);
                            datas.addAll(adData);
                            // The topic version and path come from this same response.
                            // getHomeTopicsData sends a third request, so one refresh produces up
                            // to three responses, and the first one to arrive clears isLoading.
                            homeTopicVersion = DataParser.getHomeTopicVersion(content);
                            String homeTopicPath = DataParser.getHomeTopicPath(content);
                            getHomeTopicsData(homeTopicPath);
                            // notifyDataSetChanged makes getCount recompute the product row count
                            // from the new size of datas.
                            listAdapter.notifyDataSetChanged();

                            // Registration options are stored last, so an exception earlier in
                            // this case leaves them at their previous values.
                            RegisterOptVo registerOpt = DataParser.getRegisterOpt(content);
                            Preferences.setIsSuportPhoneRegister(registerOpt.IsSuportPhoneRegister);
                            Preferences.setIsSuportEmailRegister(registerOpt.IsSuportEmailRegister);
                            Preferences.setIsValidEmail(registerOpt.IsValidEmail);
                            Preferences.setRegisterExtendInfo(registerOpt.RegisterExtendInfo);
                            break;
                        case REQUEST_SIGN_IN:
                            // The sign-in result is turned into a toast by showRet.
                            SignInVo signInVo = DataParser.getHomeSignIn(content);
                            showRet(signInVo);
                            Log.v("home", content);
                            break;
                        case REQUEST_HOME_TOPIC:
                            // The raw topic JSON is written to the cache file before it is parsed.
                            // The delete and the fresh FileWriter both leave only this response in
                            // the file.
                            File file = new File(topicJsonFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            FileWriter resultFile = new FileWriter(file);
                            BufferedWriter myFile = new BufferedWriter(resultFile);
                            myFile.write(content);
                            myFile.close();
                            resultFile.close();
                            // topics is rebuilt from scratch, so each topic response fully
                            // replaces the topic rows.
                            if (topics.size() > 0) {
                                topics.clear();
                            }
                            for (AppHomeTopic topic : DataParser.getAppHomeTopic(content)) {
                                // 只显示认识的专题类型(见 getItemViewType)
                                if (topic.type == 8 || topic.type == 9 || (topic.type >= 20 && topic.type <= 24)) {
                                    topics.add(topic);
                                }
                            }
                            listAdapter.notifyDataSetChanged();
                            Log.i("topic", "OnSuccess: ");
                            break;
                        case REQUEST_HOME_GUESS:
                            // Guess-you-like products replace the previous list, and the adapter
                            // recomputes the guess row count on refresh.
                            if (guessDatas != null) {
                                guessDatas.clear();
                            }
                            List<ProductVo> list = DataParser.getGuessLikeItems(content);
                            guessDatas.addAll(list);
                            listAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                } catch (HiDataException hiEx) {
                } catch (Exception ex) {
                    // Any other exception, including an IOException from the file write, shows a
                    // parse-error toast; a HiDataException is caught above without a toast.
                    Toast.makeText(getActivity(), R.string.data_parser_error, Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
                // Runs after success and after a caught failure alike, so a bad response never
                // leaves the list stuck refreshing.
                TabHomeFragMent.this.isLoading = false;
                lvData.onRefreshComplete();
                closeProgressDlg();
            }

            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                // Shows the server's error message and resets the same loading state as the other
                // callbacks.
                Toast.makeText(mContext, ErrorMsg, Toast.LENGTH_LONG).show();
                TabHomeFragMent.this.isLoading = false;
                lvData.onRefreshComplete();
                closeProgressDlg();
            }
        });
        super.onCreate(savedInstanceState);

        rxPermissions = new RxPermissions(getActivity());
    }

    /**
     * Shows the login red-packet bar only when the promote-coupons flag is on and there is no
     * valid access token; otherwise it hides the bar's parent view.
     */
    private void showOrHideRedpacketTV() {
        // 是否开启了首次登录分享优惠券，且用户未登录
        if (!Preferences.getIsOpenAppPromoteCoupons() || AppUtils.IsValidAccessToken()) {
            ((View) redpacketTextView.getParent()).setVisibility(View.GONE);
        } else {
            // For an amount of 5 the formatted text is 5.00 and the sentence reads
            // 首次登录APP即可享5.00元红包. The span below colours just 5.00 orange.
            String formatCoupons = String.format("%.2f", appPromoteCouponsAmount);
            String content = String.format("%s%s%s", "首次登录APP即可享", formatCoupons, "元红包");
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // indexOf finds the inserted amount, because the fixed prefix before it contains no
            // digits. The span runs from that index for the length of the formatted amount.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), content.indexOf(formatCoupons),
                    content.indexOf(formatCoupons) + formatCoupons.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((View) redpacketTextView.getParent()).setVisibility(View.VISIBLE);
            redpacketTextView.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Inflates the tab layout and wires the header buttons, customer-service icon, list and
     * red-packet bar. It then shows the overlay and starts the first load; the request is sent
     * last because the HTTP callbacks use the views assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myview = inflater.inflate(R.layout.tab_home, container, false);
        // Status bar height in pixels, used for the spacer view below so that the header starts
        // under the system bar.
        int statusBarHeight = WindowAttr.getStateBarHeight(getActivity());

        View statusBarView = myview.findViewById(R.id.status_bar_fix);
        RelativeLayout topbarView = myview.findViewById(R.id.topbarView);
        RelativeLayout searchButtonView = myview.findViewById(R.id.searchButtonView);
        // During the Chinese New Year holiday the status-bar spacer, top bar and search box get
        // holiday colours; otherwise the layout's colours stay.
        boolean chineseNewYearHoliday = DateUtil.isChineseNewYearHoliday();
        Log.e("TabHomeFragMent", "onCreateView: 判断今天是不是春节：" + chineseNewYearHoliday );
        if (chineseNewYearHoliday) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.chunjiepifu));
            topbarView.setBackgroundColor(getResources().getColor(R.color.chunjiepifu));
            searchButtonView.setBackgroundColor(getResources().getColor(R.color.chunjiepifusousuo));
        }

        // LinearLayout params require the spacer's parent to be a LinearLayout; the height equals
        // the status-bar height read above.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(lp);

        // The view with id signButtonView acts as the message-center button.
        messageImageView = myview.findViewById(R.id.signButtonView);
        myview.findViewById(R.id.searchButtonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchHistoryActivity.class);
                // Search opens the history screen and tags the launch with a home-search module
                // label.
                intent.putExtra("functionalModule", "首页-搜索");
                startActivity(intent);
            }
        });

        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message-center page opens in WebViewActivity, with the current access token
                // passed as SessionId in the URL.
                String url = "http://shop.example/" + "/wapshop/MyReceivedMessage?SessionId=" + Preferences.getAccessToken();
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("webTitle", "消息中心");
                intent.putExtra("webUrl", url);
                startActivity(intent);
            }
        });

        myview.findViewById(R.id.scanButtonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);

            }
        });


        // The customer-service icon starts hidden when the stored flag is off; the next home-data
        // response can show or hide it again.
        imgMQ = myview.findViewById(R.id.img_mq_service);
        if (!Preferences.isSupportMQServcie()) {
            imgMQ.setVisibility(View.GONE);
        }
        imgMQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to openCustomerService. Others are sent to the phone login
                // screen and shown a prompt toast.
                if (AppUtils.IsValidAccessToken()) {
                    openCustomerService();
                } else {
                    Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
                    startActivityForResult(intent, 200);
                    showToast(R.string.toast_login_prompts);
                }
            }
        });

        // Loading overlay and its spinner from the tab layout; showProgressDlg and
        // closeProgressDlg toggle this view.
        lyLoading = myview.findViewById(R.id.lyLoading);
        if (lyLoading != null) {
            whorlView = lyLoading.findViewById(R.id.whorl2);
        }

        listAdapter = new ListViewAdapter();
        lvData = (MyListView) myview.findViewById(R.id.lvData);
        lvData.setAdapter(listAdapter);
        // Pull-to-refresh reloads only when no load is running. isLoading is set right after
        // getData, so the guard blocks repeat pulls until a listener callback clears it.
        lvData.setonRefreshListener(new MyListView.OnRefreshListener() {
            public void onRefresh() {
                if (!isLoading) {
                    getData();
                    isLoading = true;
                }
            }
        });
        lvData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback reports the first visible row to lvData.
                lvData.setFirstItemIndex(firstVisibleItem);
            }
        });


        // The clickable area is the text view's parent, the whole bar. A tap opens login with
        // REQUEST_LOGIN so that onActivityResult can act on the return.
        redpacketTextView = myview.findViewById(R.id.redpacketTextView);
        ((View) redpacketTextView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        });

        // The close button hides whichever view contains it.
        myview.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) v.getParent()).setVisibility(View.GONE);
            }
        });

        // The first load shows the overlay, then sends the home and guess-you-like requests.
        // isLoading stays false for this first load, so the refresh guard does not apply to it.
        showProgressDlg();
        getData();

        updateMessageImageView();
        return myview;
    }

    private void openCustomerService() {

        UserInfoVo userinfo = Preferences.getMemberinfo();
        Map<String, String> customParams = new HashMap<>();
        if (userinfo != null) {
            customParams.put("name", userinfo.realName);
        }
    }

    /**
     * Starts a full reload: first home settings and products under REQUEST_HOME_DATA, then
     * guess-you-like products. Topics follow once the home-data response names their path.
     */
    private void getData() {

        String url = "http://shop.example/" + "/AppShop/AppShopHandler.ashx" + "?action=getDefaultData";
        http.get(url, REQUEST_HOME_DATA, -1);
        getGuessLikeData();
    }

    /**
     * The session id is the access token only when that token is valid; otherwise the sessionid
     * parameter is sent empty.
     */
    private void getGuessLikeData() {
        String sessionId = "";
        if (AppUtils.IsValidAccessToken()) {
            sessionId = Preferences.getAccessToken();
        }
        String url = "http://shop.example/" + "/Appshop/AppShopHandler.ashx" + "?action=GetQianMian&sessionid=" + sessionId;
        http.get(url, REQUEST_HOME_GUESS, -1);
    }

    /**
     * Fetches the topic layout, using the server-supplied path as the full URL. The version from
     * the same home-data response is stored at once, before the topic response has arrived.
     */
    private void getHomeTopicsData(String topicPath) throws Exception {
        String urlPath = topicPath;

        File file = new File(topicJsonFilePath);

        http.get(urlPath, REQUEST_HOME_TOPIC, -1);
        Preferences.setHomeTopicVersion(homeTopicVersion);
    }

    /**
     * Maps the sign-in status to a message: 0 is failure, 1 success, 2 already signed in, and any
     * other value an unknown error. With Status 1 and Points 10 the text is 签到成功！ +10分; with
     * Points 0 the points part is left out.
     */
    private void showRet(SignInVo ret) {


        String strRet = "";
        switch (ret.Status) {

            case 0:
                strRet = "签到失败！";
                break;
            case 1:
                if (ret.Points > 0) {
                    strRet = "签到成功！ +" + ret.Points + "分";
                } else {
                    strRet = "签到成功！";
                }
                break;
            case 2:
                strRet = "你已签到！";
                break;
            default:
                strRet = "未知错误";
                break;
        }

        // The toast is anchored at the top-start corner, 60 dp down, instead of the default bottom
        // position.
        Toast toast = Toast.makeText(mContext, strRet, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.START | Gravity.TOP, 0, ViewUtil.dpToPx(mContext, 60));
        toast.show();

    }

    @Override
    public void onResume() {
        // Queues an empty what=1 message two seconds ahead. onStop removes it, so leaving the
        // screen within that window cancels it.
        mHandler.sendEmptyMessageDelayed(1, 2000);
        super.onResume();
        // Reports a home-page view on every resume, after the super call.
        AnalyticalRequest.postHomePageAnalyticalRequest(getContext());
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Drops any pending what=1 message so that it cannot be handled after the fragment stops.
        mHandler.removeMessages(1);
        super.onStop();
    }

    /**
     * Adapter for the single home list. It holds no data of its own and reads topics, datas and
     * guessDatas from the fragment, so row positions shift whenever any list changes. Rows come in
     * this order: topic rows, then ceil(datas/2) product rows, then ceil(guessDatas/2) guess rows.
     */
    class ListViewAdapter extends BaseAdapter {
        /**
         * View-type ids returned by getItemViewType. They must stay between 0 and
         * getViewTypeCount() - 1, which is why getViewTypeCount returns 9 for ids 0 through 8.
         */
        private static final int TYPE_ADV = 0;
        private static final int TYPE_TOPIC1 = 1;
        private static final int TYPE_TOPIC2 = 2;
        private static final int TYPE_TOPIC3 = 3;
        private static final int TYPE_TOPIC4 = 4;
        private static final int TYPE_TOPIC5 = 5;
        private static final int TYPE_BOTTOM = 6;
        private static final int TYPE_NAV = 7;
        private static final int TYPE_GUESS = 8;

        private LayoutInflater inflater;
        /**
         * Banner image URLs shared by every ad row; getView clears and refills this one list in
         * place for the banner given it at inflation.
         */
        private ArrayList<String> images = new ArrayList<String>();
        private int imageWidth;
        private LinearLayout.LayoutParams productLayoutParams;

        /**
         * Each product image is a square of half the screen width minus 45 dp. On a 1080-pixel
         * screen where 45 dp is 135 px, that is (1080 - 135) / 2 = 472 px after integer division.
         * Every product image view shares this one LayoutParams object.
         */
        public ListViewAdapter() {
            inflater = getActivity().getLayoutInflater();
            imageWidth = (screenWidth - ViewUtil.dpToPx(mContext, 45)) / 2;
            productLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            productLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }

        @Override
        public int getCount() {
            // Example: 4 topics, 5 products and 6 guess items give 4 + 3 + 3 = 10 rows.
            return topics.size() + getHomeRowCount() + getGuessRowCount();
        }

        private int getHomeRowCount() {
            // Rows needed at two products per row, rounded up: 5 products give 5/2 + 5%2 = 2 + 1 =
            // 3 rows, the last holding one product.
            return (datas.size() / 2) + datas.size() % 2;
        }

        private int getGuessRowCount() {
            return (guessDatas.size() / 2) + guessDatas.size() % 2;
        }

        @Override
        public int getViewTypeCount() {
            return 9;
        }

        /**
         * Topic rows map the server type to a layout: 20 to 24 go to the five topic layouts, 8 to
         * the navigation grid and 9 to the banner. After the topics, positions below topics.size()
         * plus the home row count are product rows and the rest are guess rows. With 4 topics and
         * 3 home rows, position 5 is a product row and position 8 a guess row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < topics.size()) {
                AppHomeTopic item = topics.get(position);
                int type = item.type;
                if (type == 20) {
                    return TYPE_TOPIC1;
                } else if (type == 21) {
                    return TYPE_TOPIC2;
                } else if (type == 22) {
                    return TYPE_TOPIC3;
                } else if (type == 23) {
                    return TYPE_TOPIC4;
                } else if (type == 24) {
                    return TYPE_TOPIC5;
                } else if (type == 8) {
                    return TYPE_NAV;
                } else if (type == 9) {
                    return TYPE_ADV;
                } else {
                    return TYPE_GUESS;
                }
            } else if (position < topics.size() + getHomeRowCount()) {
                return TYPE_BOTTOM;
            } else {
                return TYPE_GUESS;
            }
        }

        @Override
        public Object getItem(final int index) {
            // Only topic rows have an item object. Product and guess positions return null, so
            // getView indexes datas and guessDatas directly for those rows.
            if (index < topics.size()) {
                return topics.get(index);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or reuses the row for a position. A new view stores a holder for its type in its
         * tag. ListView only passes back a recycled view of the same view type, so the tag can be
         * cast by rowType. The second switch then binds data for that type.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder1 = null;
            TopicHolder holder = null;
            AdvertisementHolder adHolder = null;
            GuessViewHolder guessHolder = null;
            NavigateHolder navHolder = null;
            final int rowType = getItemViewType(position);
            View rowView = convertView;
            if (rowView == null) {
                switch (rowType) {
                    // Product row: both cells share the square image size and the product click
                    // listener, which reads the product id put in each cell's tag during binding.
                    case TYPE_BOTTOM:
                        viewHolder1 = new ViewHolder1();
                        rowView = getActivity().getLayoutInflater()
                                .inflate(R.layout.ly_home_item, null);
                        viewHolder1.productTitleLayout = rowView.findViewById(R.id.productTitleLayout);
                        viewHolder1.lyLeftBox = rowView.findViewById(R.id.ly_left);
                        viewHolder1.lyRightBox = rowView.findViewById(R.id.ly_right);

                        viewHolder1.titleLeftTextView = (TextView) rowView
                                .findViewById(R.id.tvLeftTitle);
                        viewHolder1.priceLeftTextView = (TextView) rowView
                                .findViewById(R.id.tvLeftPrice);
                        viewHolder1.avatorLeftImageView = (ImageView) rowView
                                .findViewById(R.id.imgLeftAvatar);

                        viewHolder1.titleRightTextView = (TextView) rowView
                                .findViewById(R.id.tvRightTitle);
                        viewHolder1.priceRightTextView = rowView
                                .findViewById(R.id.tvRightPrice);
                        viewHolder1.avatorRightImageView = (ImageView) rowView
                                .findViewById(R.id.imgRightAvatar);

                        viewHolder1.avatorLeftImageView.setLayoutParams(productLayoutParams);
                        viewHolder1.avatorRightImageView.setLayoutParams(productLayoutParams);

                        viewHolder1.lyLeftBox
                                .setOnClickListener(onProductClickListener);
                        viewHolder1.lyRightBox
                                .setOnClickListener(onProductClickListener);
                        rowView.setTag(viewHolder1);
                        break;
                    // Guess row: the same two-cell layout as a product row, plus PV and
                    // sales-count fields and a section title.
                    case TYPE_GUESS:
                        guessHolder = new GuessViewHolder();
                        rowView = getActivity().getLayoutInflater().inflate(
                                R.layout.ly_home_guess_item, null);
                        guessHolder.guessTitleTextView = (TextView) rowView
                                .findViewById(R.id.tvGuessTitle);
                        guessHolder.lyLeftBox = rowView.findViewById(R.id.lyLeft);
                        guessHolder.lyRightBox = rowView.findViewById(R.id.lyRight);
                        guessHolder.titleLeftTextView = (TextView) rowView
                                .findViewById(R.id.tvTitleLeft);
                        guessHolder.priceLeftTextView = (TextView) rowView
                                .findViewById(R.id.tvPriceLeft);
                        guessHolder.pvLeftTextView = (TextView) rowView
                                .findViewById(R.id.tvPvLeft);
                        guessHolder.countLeftTextView = (TextView) rowView
                                .findViewById(R.id.tvCountLeft);

                        guessHolder.avatorLeftImageView = (ImageView) rowView
                                .findViewById(R.id.imgPosterLeft);

                        guessHolder.titleRightTextView = (TextView) rowView
                                .findViewById(R.id.tvTitleRight);
                        guessHolder.priceRightTextView = (TextView) rowView
                                .findViewById(R.id.tvPriceRight);
                        guessHolder.pvRightTextView = (TextView) rowView
                                .findViewById(R.id.tvPvRight);
                        guessHolder.countRightTextView = (TextView) rowView
                                .findViewById(R.id.tvCountRight);
                        guessHolder.avatorRightImageView = (ImageView) rowView
                                .findViewById(R.id.imgPosterRight);

                        guessHolder.avatorLeftImageView.setLayoutParams(productLayoutParams);
                        guessHolder.avatorRightImageView.setLayoutParams(productLayoutParams);

                        guessHolder.lyLeftBox
                                .setOnClickListener(onProductClickListener);
                        guessHolder.lyRightBox
                                .setOnClickListener(onProductClickListener);
                        rowView.setTag(guessHolder);
                        break;
                    // Navigation row: each new row gets its own grid adapter once; binding later
                    // swaps in the current topic's links.
                    case TYPE_NAV:
                        navHolder = new NavigateHolder();
                        rowView = inflater.inflate(
                                R.layout.ly_home_navigates, null);
                        navHolder.navigateGridView = (MyGridView) rowView.findViewById(R.id.navigateGridView);
                        rowView.setTag(navHolder);
                        NavigateGridAdapter navigateGridAdapter = new NavigateGridAdapter();
                        navHolder.navigateGridView.setAdapter(navigateGridAdapter);
                        break;
                    // Banner row: its width is the full display width and its height 0.625 of it,
                    // so 1080 px wide gives 675 px high. The banner is given the shared images
                    // list, turns every imageInterval ms and uses a centred two-drawable
                    // indicator.
                    case TYPE_ADV:
                        adHolder = new AdvertisementHolder();
                        rowView = inflater.inflate(
                                R.layout.ly_home_ad, null);
                        adHolder.vpAds = rowView.findViewById(R.id.ads_vpView);
                        //设置广告栏的宽高
                        ViewGroup.LayoutParams adLayoutParams = adHolder.vpAds.getLayoutParams();
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        adLayoutParams.width = dm.widthPixels;
                        adLayoutParams.height = (int) (dm.widthPixels * 0.625);
                        adHolder.vpAds.setLayoutParams(adLayoutParams);
                        adHolder.vpAds.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView();
                            }
                        }, images).startTurning(imageInterval).setPageIndicator(new int[]{R.drawable.home_point_normal, R.drawable.home_point_highlight}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                        rowView.setTag(adHolder);
                        break;
                    // The topic layouts differ in their image slots. topic1 has a title plus 4,
                    // topic2 and topic3 a title plus 6, topic4 a title plus 8, and topic5 one slot
                    // with no title. Slots a layout lacks stay null, and setTopicImages skips
                    // them.
                    case TYPE_TOPIC1:
                        holder = new TopicHolder();
                        rowView = inflater.inflate(R.layout.home_topic1, null);

                        holder.titleImgView = (ImageView) rowView.findViewById(R.id.titleImgView);
                        holder.topicImgView1 = (TopicImageView) rowView.findViewById(R.id.topicImgView1);
                        holder.topicImgView2 = (TopicImageView) rowView.findViewById(R.id.topicImgView2);
                        holder.topicImgView3 = (TopicImageView) rowView.findViewById(R.id.topicImgView3);
                        holder.topicImgView4 = (TopicImageView) rowView.findViewById(R.id.topicImgView4);

                        rowView.setTag(holder);
                        break;
                    case TYPE_TOPIC2:
                        holder = new TopicHolder();
                        rowView = inflater.inflate(R.layout.home_topic2, null);
                        holder.titleImgView = (ImageView) rowView.findViewById(R.id.titleImgView);
                        holder.topicImgView1 = (TopicImageView) rowView.findViewById(R.id.topicImgView1);
                        holder.topicImgView2 = (TopicImageView) rowView.findViewById(R.id.topicImgView2);
                        holder.topicImgView3 = (TopicImageView) rowView.findViewById(R.id.topicImgView3);
                        holder.topicImgView4 = (TopicImageView) rowView.findViewById(R.id.topicImgView4);
                        holder.topicImgView5 = (TopicImageView) rowView.findViewById(R.id.topicImgView5);
                        holder.topicImgView6 = (TopicImageView) rowView.findViewById(R.id.topicImgView6);

                        rowView.setTag(holder);
                        break;
                    case TYPE_TOPIC3:
                        holder = new TopicHolder();
                        rowView = inflater.inflate(R.layout.home_topic3, null);
                        holder.titleImgView = (ImageView) rowView.findViewById(R.id.titleImgView);
                        holder.topicImgView1 = (TopicImageView) rowView.findViewById(R.id.topicImgView1);
                        holder.topicImgView2 = (TopicImageView) rowView.findViewById(R.id.topicImgView2);
                        holder.topicImgView3 = (TopicImageView) rowView.findViewById(R.id.topicImgView3);
                        holder.topicImgView4 = (TopicImageView) rowView.findViewById(R.id.topicImgView4);
                        holder.topicImgView5 = (TopicImageView) rowView.findViewById(R.id.topicImgView5);
                        holder.topicImgView6 = (TopicImageView) rowView.findViewById(R.id.topicImgView6);

                        rowView.setTag(holder);
                        break;
                    case TYPE_TOPIC4:
                        holder = new TopicHolder();
                        rowView = inflater.inflate(R.layout.home_topic4, null);
                        holder.titleImgView = (ImageView) rowView.findViewById(R.id.titleImgView);
                        holder.titleImgView = (ImageView) rowView.findViewById(R.id.titleImgView);
                        holder.topicImgView1 = (TopicImageView) rowView.findViewById(R.id.topicImgView1);
                        holder.topicImgView2 = (TopicImageView) rowView.findViewById(R.id.topicImgView2);
                        holder.topicImgView3 = (TopicImageView) rowView.findViewById(R.id.topicImgView3);
                        holder.topicImgView4 = (TopicImageView) rowView.findViewById(R.id.topicImgView4);
                        holder.topicImgView5 = (TopicImageView) rowView.findViewById(R.id.topicImgView5);
                        holder.topicImgView6 = (TopicImageView) rowView.findViewById(R.id.topicImgView6);
                        holder.topicImgView7 = (TopicImageView) rowView.findViewById(R.id.topicImgView7);
                        holder.topicImgView8 = (TopicImageView) rowView.findViewById(R.id.topicImgView8);

                        rowView.setTag(holder);
                        break;
                    case TYPE_TOPIC5:
                        holder = new TopicHolder();
                        rowView = inflater.inflate(R.layout.home_topic5, null);
                        holder.topicImgView1 = (TopicImageView) rowView.findViewById(R.id.topicImgView1);

                        rowView.setTag(holder);
                        break;
                }
            } else {
                // Recycled row: the holder is read back from the tag; all five topic types share
                // TopicHolder.
                if (rowType == TYPE_ADV) {
                    adHolder = (AdvertisementHolder) rowView.getTag();
                } else if (rowType == TYPE_BOTTOM) {
                    viewHolder1 = (ViewHolder1) rowView.getTag();
                } else if (rowType == TYPE_NAV) {
                    navHolder = (NavigateHolder) rowView.getTag();
                } else if (rowType == TYPE_GUESS) {
                    guessHolder = (GuessViewHolder) rowView.getTag();

                } else {
                    holder = (TopicHolder) rowView.getTag();
                }
            }

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_pic)
                    .showImageOnLoading(R.drawable.default_pic)
                    .showImageOnFail(R.drawable.default_pic)
                    .cacheOnDisc(true).build();


            switch (rowType) {
                case TYPE_ADV:
                    // Copies each dataset picture into the shared images list and installs a click
                    // listener that looks up the tapped page's link. Only links with the
                    // webShowProduct prefix open a product page, and the remainder after the
                    // prefix is the product id.
                    List<AppHomeTopic.UrlModel> dataset = ((AppHomeTopic) getItem(position)).dataset;
                    if (dataset != null) {
                        images.clear();
                        for (int i = 0; i < dataset.size(); i++) {
                            images.add(dataset.get(i).pic);
                        }
                        adHolder.vpAds.setOnItemClickListener(new OnItemClickListener() {
                            private String strUrl;

                            @Override
                            public void onItemClick(int position) {
                                strUrl = dataset.get(position).link;
                                if (strUrl.startsWith("hishop://webShowProduct/null/")) {
                                    String strId = strUrl.replace("hishop://webShowProduct/null/", "");
                                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                                    intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, strId);
                                    intent.putExtra("functionalModule", productDetailModule);
                                    startActivity(intent);
                                }
                            }
                        });
                        adHolder.vpAds.notifyDataSetChanged();
                    }
                    break;
                case TYPE_NAV:
                    // Points the row's grid adapter at this topic's links and redraws the grid.
                    AppHomeTopic item = (AppHomeTopic) getItem(position);
                    NavigateGridAdapter adapter = (NavigateGridAdapter) navHolder.navigateGridView.getAdapter();
                    adapter.navigates = item.dataset;
                    adapter.notifyDataSetChanged();
                    break;
                case TYPE_GUESS: {
                    // Guess rows start after all topic and product rows. With 4 topics, 3 product
                    // rows and position 8, rowIndex is 1, so the cells show guessDatas entries 2
                    // and 3.
                    int rowIndex = position - topics.size() - getHomeRowCount();

                    ProductVo leftProductVo = guessDatas.get(rowIndex * 2);
                    if (leftProductVo != null) {
                        guessHolder.titleLeftTextView.setText(leftProductVo.Name);
                        guessHolder.lyLeftBox.setTag(leftProductVo.Id);
                        guessHolder.priceLeftTextView.setText("￥" + leftProductVo.Price);
                        guessHolder.pvLeftTextView.setText("PV " + leftProductVo.PV);

                        guessHolder.countLeftTextView.setText(getString(R.string.code_search_sale_msg) + leftProductVo.SaleCount + getString(R.string.code_search_sale_msg1));

                        Glide.with(getContext()).load(leftProductVo.getNormalPicture()).into(guessHolder.avatorLeftImageView);
                    }

                    // The right cell is filled only when an item exists at rowIndex*2+1. With 5
                    // items, row 2 has only index 4, so the right cell becomes INVISIBLE, which
                    // keeps its space in the row.
                    if (guessDatas.size() > rowIndex * 2 + 1) {
                        guessHolder.lyRightBox.setVisibility(View.VISIBLE);

                        ProductVo rightProductVo = guessDatas.get(rowIndex * 2 + 1);
                        guessHolder.lyRightBox.setTag(rightProductVo.Id);

                        if (rightProductVo != null) {
                            guessHolder.titleRightTextView.setText(rightProductVo.Name);
                            guessHolder.priceRightTextView.setText("￥" + rightProductVo.Price);
                            guessHolder.pvRightTextView.setText("PV " + rightProductVo.PV);
                            guessHolder.countRightTextView.setText(getString(R.string.code_search_sale_msg) + rightProductVo.SaleCount + getString(R.string.code_search_sale_msg1));
                            Glide.with(getContext()).load(rightProductVo.getNormalPicture()).into(guessHolder.avatorRightImageView);
                        }
                    } else {
                        guessHolder.lyRightBox.setVisibility(View.INVISIBLE);
                    }
                    // The section title appears only on the first guess row. Recycled rows must
                    // set it both ways, or a reused first row would keep its title.
                    if (rowIndex == 0) {
                        guessHolder.guessTitleTextView.setVisibility(View.VISIBLE);
                    } else {
                        guessHolder.guessTitleTextView.setVisibility(View.GONE);
                    }
                    break;
                }
                case TYPE_BOTTOM: {
                    // Product rows start right after the topics, so row 0 is position
                    // topics.size(). Cell indexes follow the same rowIndex*2 pattern as guess
                    // rows.
                    int rowIndex = position - topics.size();

                    ProductVo leftProductVo = datas.get(rowIndex * 2);
                    if (leftProductVo != null) {
                        viewHolder1.titleLeftTextView.setText(leftProductVo.Name);
                        viewHolder1.lyLeftBox.setTag(leftProductVo.Id);
                        viewHolder1.priceLeftTextView.setText("￥" + leftProductVo.Price);

                        Glide.with(getContext()).load(leftProductVo.getNormalPicture()).into(viewHolder1.avatorLeftImageView);
                    }

                    if (datas.size() > rowIndex * 2 + 1) {
                        viewHolder1.lyRightBox.setVisibility(View.VISIBLE);

                        ProductVo rightProductVo = datas.get(rowIndex * 2 + 1);
                        viewHolder1.lyRightBox.setTag(rightProductVo.Id);

                        if (rightProductVo != null) {
                            viewHolder1.titleRightTextView.setText(rightProductVo.Name);
                            viewHolder1.priceRightTextView.setText("￥" + rightProductVo.Price);

                            Glide.with(getContext()).load(rightProductVo.getNormalPicture()).into(viewHolder1.avatorRightImageView);
                        }
                    } else {
                        viewHolder1.lyRightBox.setVisibility(View.INVISIBLE);
                    }
                    // The product section title shows only on row 0 and is reset on every bind for
                    // the same recycling reason.
                    if (rowIndex == 0) {
                        viewHolder1.productTitleLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder1.productTitleLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    // The remaining types are the five topic layouts, drawn with a white
                    // placeholder instead of the default picture.
                    DisplayImageOptions topicOptions = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.white_bg)
                            .showImageOnLoading(R.drawable.white_bg)
                            .showImageOnFail(R.drawable.white_bg)
                            .cacheOnDisc(true).build();
                    setTopicImages((AppHomeTopic) getItem(position), holder, topicOptions);
                    break;

            }
            return rowView;
        }

        /**
         * Dataset entry 0 is the title image, and entries 1 to 8 fill topicImgView1 to
         * topicImgView8 in order. The title loads only when the holder has a title view and the
         * dataset has more than one entry. For type 24, which has no title view, entry 0 goes to
         * the single slot only when it is the only entry; with more entries, the loop puts entry 1
         * there instead. Entries past index 8 are ignored.
         */
        void setTopicImages(AppHomeTopic topic, TopicHolder holder, final com.nostra13.universalimageloader.core.DisplayImageOptions options) {
            if (holder.titleImgView != null) {
                if (topic.dataset.size() > 1) {
                    Glide.with(getContext()).load(topic.dataset.get(0).pic).into(holder.titleImgView);
                }
            } else if (topic.type == 24 && topic.dataset.size() == 1) {
                holder.topicImgView1.displayImage(topic.dataset.get(0), options,
                        imgageLoader);
            }

            // i - 1 turns a dataset index into a slot number, so index 1 lands in slot 0,
            // topicImgView1.
            for (int i = 1; i < topic.dataset.size(); i++) {
                switch (i - 1) {
                    case 0:
                        if (holder.topicImgView1 != null) {
                            holder.topicImgView1.displayImage(topic.dataset.get(i),
                                    options, imgageLoader);
                        }
                        break;
                    case 1:
                        if (holder.topicImgView2 != null) {
                            holder.topicImgView2.displayImage(topic.dataset.get(i),
                                    options, imgageLoader);
                        }
                        break;
                    case 2:
                        if (holder.topicImgView3 != null) {
                            holder.topicImgView3.displayImage(topic.dataset.get(i),
                                    options, imgageLoader);
                        }
                        break;
                    case 3:
                        if (holder.topicImgView4 != null) {
                            holder.topicImgView4.displayImage(topic.dataset.get(i),
                                    options, imgageLoader);
                        }
                        break;
                    case 4:
                        if (holder.topicImgView5 != null) {
                            holder.topicImgView5.displayImage(topic.dataset.get(i),
                                    options, imgageLoader);
                        }
                        break;
                    case 5:
                        if (holder.topicImgView6 != null) {
                            holder.topicImgView6.displayImage(topic.dataset.get(i),
                                    options, imgageLoader);
                        }
                        break;
                    case 6:
                        if (holder.topicImgView7 != null) {
                            holder.topicImgView7.displayImage(topic.dataset.get(i),
                                    options, imgageLoader);
                        }
                        break;
                    case 7:
                        if (holder.topicImgView8 != null) {
                            holder.topicImgView8.displayImage(topic.dataset.get(i),
                                    options, imgageLoader);
                        }
                        break;
                }
            }

        }

    }

    /**
     * Holder for a banner row, kept in the row's tag so that a recycled TYPE_ADV view reuses its
     * banner.
     */
    class AdvertisementHolder {
        ConvenientBanner vpAds;
    }

    /**
     * Holder shared by the five topic layouts; fields a layout lacks stay null, and setTopicImages
     * checks for them.
     */
    class TopicHolder {
        ImageView titleImgView;
        TopicImageView topicImgView1;
        TopicImageView topicImgView2;
        TopicImageView topicImgView3;
        TopicImageView topicImgView4;
        TopicImageView topicImgView5;
        TopicImageView topicImgView6;
        TopicImageView topicImgView7;
        TopicImageView topicImgView8;
    }

    /**
     * Holder for a home product row: a left and a right cell, plus the section title shown only on
     * the first row.
     */
    protected static class ViewHolder1 {
        TextView titleLeftTextView;
        TextView priceLeftTextView;
        ImageView avatorLeftImageView;
        TextView titleRightTextView;
        TextView priceRightTextView;
        ImageView avatorRightImageView;
        View lyLeftBox;
        View lyRightBox;
        View productTitleLayout;
    }

    /**
     * Holder for a guess-you-like row, laid out like the product row, with PV and sales-count text
     * per cell.
     */
    protected static class GuessViewHolder {
        TextView guessTitleTextView;
        TextView titleLeftTextView;
        TextView priceLeftTextView;
        TextView pvLeftTextView;
        TextView countLeftTextView;
        TextView titleRightTextView;
        TextView priceRightTextView;
        TextView pvRightTextView;
        TextView countRightTextView;
        ImageView avatorLeftImageView;
        ImageView avatorRightImageView;
        View lyLeftBox;

        View lyRightBox;
    }

    /**
     * Holder for a navigation row; its grid keeps the adapter created when the row was inflated.
     */
    class NavigateHolder {
        MyGridView navigateGridView;
    }

    /**
     * Grid adapter for one navigation row. navigates is set from the topic's dataset during
     * binding and may be null before that, in which case the grid has no cells.
     */
    class NavigateGridAdapter extends BaseAdapter {
        public List<AppHomeTopic.UrlModel> navigates;

        @Override
        public int getCount() {
            return navigates == null ? 0 : navigates.size();
        }

        @Override
        public Object getItem(int position) {
            return navigates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the cell and its holder when recycled; setNavigate rebinds the image, link tag
         * and title every time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NavigateViewHolder holder;
            View view;
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.navigate_grid_item, null);
                holder = new NavigateViewHolder();
                holder.setHomeNavigateImageView((ImageView) view.findViewById(R.id.homeNavgateImageView1));
                holder.setHomeNavigateTextView((TextView) view.findViewById(R.id.homeNavgateTextView1));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (NavigateViewHolder) view.getTag();
            }
            holder.setNavigate(navigates.get(position));
            return view;
        }

    }

    /**
     * Holds one navigation cell. The image view doubles as the button and carries its link in its
     * tag for onWebClickListener.
     */
    class NavigateViewHolder {
        private TextView homeNavigateTextView;
        private AppHomeTopic.UrlModel navigate;
        private DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.index_nav)
                .showImageOnLoading(R.drawable.index_nav)
                .showImageOnFail(R.drawable.index_nav)
                .cacheOnDisc(true).build();
        private ImageView homeNavigateImageView;

        /**
         * The click listener is attached once, when the holder is built; rebinding only changes
         * the tag.
         */
        public void setHomeNavigateImageView(ImageView homeNavigateImageView) {
            this.homeNavigateImageView = homeNavigateImageView;
            this.homeNavigateImageView.setOnClickListener(onWebClickListener);
        }

        public void setHomeNavigateTextView(TextView homeNavigateTextView) {
            this.homeNavigateTextView = homeNavigateTextView;

        }

        /**
         * Loads the icon, stores the link in the image tag, and hides the label when the title is
         * null or empty, so icons without a caption take no text space.
         */
        public void setNavigate(AppHomeTopic.UrlModel navigate) {
            this.navigate = navigate;
            Glide.with(getContext()).load(navigate.pic).into(homeNavigateImageView);
            homeNavigateImageView.setTag(navigate.link);
            homeNavigateTextView.setText(navigate.title);
            if (navigate.title != null && navigate.title.length() != 0) {
                homeNavigateTextView.setVisibility(View.VISIBLE);
            } else {
                homeNavigateTextView.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener onWebClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null)
                return;
            String url = view.getTag().toString();
            if (url == null || url.isEmpty()) {
                return;
            }

            if (url.startsWith("tel://")) {
                final String phoneString = url.replace("tel://", "");
                Dialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_dial))
                        .setMessage(phoneString)
                        .setPositiveButton(R.string.button_title_dial, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The call intent is posted to the handler, so it starts after the
                                // dialog's click callback has returned.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneString));
                                        getActivity().startActivity(intent);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.button_title_cancel, null)
                        .create();
                dialog.setCancelable(false);
                dialog.show();
                return;
            } else if (url.startsWith("http") || url.startsWith("/")) {

                // A root-relative link such as /a/b gets the shop host prepended; links starting
                // with http pass through unchanged.
                if (!url.startsWith("http")) {
                    url = "http://shop.example/" + url;
                }
                Intent intent = new Intent(getActivity(),
                        WebViewActivity.class);
                intent.putExtra("webUrl", url);
                startActivity(intent);
                return;
            }
            else if ("page:FightGroupList".equals(url)) {
                // Group pages open without a login check. The tab branches below cast the host to
                // MainActivity and use tab 3 for the order center, 2 for the cart and 1 for
                // categories.
                Intent intent = new Intent(getActivity(),
                        GroupListProductActivity.class);
                intent.putExtra("title", "拼团");
                startActivity(intent);
            } else if ("page:MyFightGroups".equals(url)) {
                Intent intent = new Intent(getActivity(),
                        MygroupListActivity.class);
                startActivity(intent);
                return;
            }
            // 跳转到订单中心
            else if ("page:OrderCenter".equals(url)) {
                ((MainActivity) getActivity()).changeTabs(3);
                return;
            }
            // 跳转到购物车
            else if ("page:ShoppingCart".equals(url)) {
                ((MainActivity) getActivity()).changeTabs(2);
                return;
            } else if ("page:Category".equals(url)) {
                ((MainActivity) getActivity()).changeTabs(1);
                return;
            } else if ("page:OrderList".equals(url)) {
                // The order list and Shake need a valid access token; without one they only show
                // the login prompt toast and do not open login.
                boolean hasUser = AppUtils.IsValidAccessToken();
                if (hasUser) {
                    Intent intent = new Intent(getActivity(),
                            ProductOrdersActivity.class);
                    intent.putExtra(ProductOrdersActivity.INTENT_PARAM_STATUS, "0");
                    startActivity(intent);
                } else {
                    showToast(R.string.toast_login_prompts);
                }
                return;
            } else if ("page:Shake".equals(url)) {

                boolean hasUser = AppUtils.IsValidAccessToken();
                if (hasUser) {
                    Intent intent = new Intent(getActivity(), LotteryActivity.class);
                    intent.putExtra("points", "0");
                    startActivity(intent);
                } else {
                    showToast(R.string.toast_login_prompts);
                }

            } else {
                // Any other link is tried as a webShowProduct link, and the suffix after the
                // prefix becomes the product id.
                if (url
                        .startsWith("hishop://webShowProduct/null/")) {
                    url = url.replace("hishop://webShowProduct/null/", "");

                    Intent intent = new Intent(getActivity(),
                            ProductDetailActivity.class);
                    intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, url);
                    intent.putExtra("functionalModule", productDetailModule);
                    startActivity(intent);
                    return;
                }
            }

        }
    };
    private ImageView messageImageView;
    /**
     * Opens product detail for the product id put in a cell's tag during getView; a missing or
     * empty tag does nothing.
     */
    private View.OnClickListener onProductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null)
                return;
            String productId = view.getTag().toString();
            Log.e("strUrl", "___________________________________" + productId);
            if (productId != null && !productId.isEmpty()) {
                Intent intent = new Intent(getActivity(),
                        ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, productId);
                intent.putExtra("functionalModule", productDetailModule);
                startActivity(intent);
            }
            return;
        }
    };

    /**
     * Banner page holder: createView makes one centre-cropped ImageView per page, and UpdateUI
     * loads that page's URL into it with Glide.
     */
    public static class LocalImageHolderView implements Holder<String> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            DisplayImageOptions localOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .build();
            Glide.with(context).load(data).into(imageView);
        }
    }


    /**
     * Returning from the red-packet login screen always calls goHome(3), whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            ((HiApplication) getActivity().getApplication()).goHome(3);
        }
    }

    /**
     * EventBus delivers LoginStatusChangedEvent here by method name. On login the red-packet bar
     * is checked again, and a valid token makes it hidden.
     */
    public void onEvent(LoginStatusChangedEvent event) {
        if (event.IsLogined()) {
            showOrHideRedpacketTV();
        }
    }

    /**
     * Exposes the shared link handler so that other code can route links the same way.
     */
    public View.OnClickListener getOnWebClickListener() {
        return onWebClickListener;
    }

    /**
     * When the tab is shown again after being hidden, the message icon is updated before the super
     * call.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updateMessageImageView();
        }
        super.onHiddenChanged(hidden);
    }

    public void updateMessageImageView() {
    }
}
