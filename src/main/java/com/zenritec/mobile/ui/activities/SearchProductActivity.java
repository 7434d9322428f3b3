/*
 * Shows a product search result as a two-column list, filtered by the category, keyword and coupon
 * id passed in the starting Intent, with five sort tabs and a strip of sub-category labels above
 * it. Every server call goes through the single HttpUtil built in initData, and its listener
 * branches on the request code: the label reply refills lables and mAutoLabel, and a product reply
 * either replaces or appends to products before the adapter redraws. getData builds each product
 * URL from the current category, keyword, coupon, sort fields and page counter, and scroll, sort
 * and label clicks all end in it. Paging depends on iCurrentPage, iCurrentProducts, iTotalProducts
 * and isLoading, which getData, the scroll listener and the reply callbacks all read and change.
 * initViews must run before setAutoLabelUISettings and initData, because both use the views it
 * assigns.
 */
package com.zenritec.mobile.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Pageinfo;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.LaBles;
import com.zenritec.mobile.entities.ListResultVo;
import com.zenritec.mobile.entities.ProductVo;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.products.SearchHistoryActivity;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenu;
import com.zenritec.mobile.utils.AnalyticalRequest;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.NewHttpUtils;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.ScaleImageView;
import com.zenritec.mobile.widgets.label.AutoLabelUI;
import com.zenritec.mobile.widgets.label.AutoLabelUISettings;
import com.zenritec.mobile.widgets.label.Label;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchProductActivity extends BaseActivityWithMenu {
    /**
     * Intent extra keys read in initData. Each may be absent, and then the matching URL parameter
     * is left out.
     */
    public static final String INTENT_PARAM_KEYWORD = "search_keyword";
    public static final String INTENT_PARAM_CATEGORY = "search_category";
    public static final String INTENT_PARAM_COUPON_ID = "coupon_id";

    private static final String TAG = "SearchProductActivity";
    /**
     * Request codes passed to http.get and returned to the listener, which uses them to pick the
     * parsing path and to decide between replacing and appending.
     */
    public static final int REQUEST_ADD_DATA = 101;
    public static final int REQUEST_LOAD_DATA = 100;
    public static final int REQUEST_GET_LABLE = 102;
    private TextView keywordTextView;
    private ImageLoader imageLoader;
    private HttpUtil http;
    private GridViewAdapter adapter;
    /**
     * Flat list of loaded products. The adapter draws two of them per row.
     */
    private List<ProductVo> products;
    /**
     * Sub-categories from the label request. Label i in mAutoLabel is built from entry i here, and
     * the click code relies on that order.
     */
    private ArrayList<LaBles> lables;
    private MyListView gvData;
    private String url;
    private String searchParamKeywordString;
    private String searchParamCateogryString;
    private String searchParamCouponId;
    /**
     * Paging counters. iTotalProducts comes from the server, iCurrentProducts is the running sum
     * of products received, and iCurrentPage is the last page index requested.
     */
    private int iTotalProducts = 0;
    private int iCurrentProducts = 0;
    private int iCurrentPage = 1;
    /**
     * True while a next-page request is outstanding. The scroll listener sets it and the reply
     * callbacks clear it.
     */
    private boolean isLoading = false;
    private View view_listview_footer;
    private View lyLoading;
    private ProgressBar whorlView;
    /**
     * Side length in pixels of each square product image, set in initData from screenWidth.
     */
    private int imgWidth;
    private int orderByType = 0;//排序方式，对应getData中的sortBy
    /**
     * Either "desc" or "asc". order() sets it from the tapped tab's toggle tag.
     */
    private String orderByString = "desc";
    private String functionalModule;//记录页面访问路径
    private AutoLabelUI mAutoLabel;//自定义标签控件
    private ImageView xianyin;//隐现标签
    private RelativeLayout layoutEmpty;//空数据提示
    private RelativeLayout guodu;//过度

    @Override
    protected synchronized void showProgressDlg() {
        lyLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected synchronized void closeProgressDlg() {
        lyLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so coming back from a product detail resets the list and
        // all paging counters.
        getData(true);
        AnalyticalRequest.postProductListPageAnalyticalRequest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
        setAutoLabelUISettings();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.imgMore:
                showMenu(v);
                break;
            case R.id.img_mq_service://客服
                if (AppUtils.IsValidAccessToken()) {
                    openCustomerService();
                } else {
                    // Without a valid token the login screen opens for result code 200 and a
                    // prompt is shown.
                    startActivityForResult(new Intent(this, PhoneLoginActivity.class), 200);
                    showToast(R.string.toast_login_prompts);
                }
                break;
            case R.id.searchHistoryLayout:
                goSearch();
                break;
            case R.id.xianyin:
                // Toggles between showing every label (xianyintype 2) and only the first 8
                // (xianyintype 1). For example, with 12 labels one tap shows all 12 and the next
                // tap shows 8 again. In both cases the label whose cid equals the current category
                // is marked selected again, found by the shared index i.
                if (xianyintype == 1) {
                    xianyintype = 2;
                    xianyin.setImageDrawable(getDrawable(R.drawable.shangqu));
                    if (lables != null && lables != null && mAutoLabel != null) {
                        Log.e(TAG, "OnSuccess: lables");
                        mAutoLabel.clear();
                        for (int i = 0; i < lables.size(); i++) {
                            mAutoLabel.addLabel(lables.get(i).getName(), "");
                            if (lables.get(i).getCid().equals(searchParamCateogryString)) {//是被选中的
                                Label label = mAutoLabel.getLabel(i);
                                label.setSelected(true);
                                label.mTextView.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }


                } else {
                    xianyintype = 1;
                    xianyin.setImageDrawable(getDrawable(R.drawable.xialai));
                    if (lables != null && lables != null && mAutoLabel != null) {
                        Log.e(TAG, "OnSuccess: lables");
                        mAutoLabel.clear();
                        for (int i = 0; i < (lables.size() < 8 ? lables.size() : 8); i++) {
                            mAutoLabel.addLabel(lables.get(i).getName(), "");
                            if (lables.get(i).getCid().equals(searchParamCateogryString)) {//是被选中的
                                Label label = mAutoLabel.getLabel(i);
                                label.setSelected(true);
                                label.mTextView.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }

                }
                break;
            case R.id.tvOrderZonghe:
            case R.id.tvOrderPrice:
            case R.id.tvOrderTime:
            case R.id.tvOrderViews:
            case R.id.tvOrderSales:
                order(v);
                break;
        }
    }

    private void openCustomerService() {
        // Adds the member's real name to the map only when Preferences returns member info.
        // Otherwise the map stays empty.
        UserInfoVo memberinfo = Preferences.getMemberinfo();
        Map<String, String> hashMap = new HashMap<String, String>();
        if (memberinfo != null) {
            hashMap.put("name", memberinfo.realName);
        }
    }

    private void order(View view) {
        // The tapped tab's tag holds its toggle state and must be read before the resets below
        // overwrite it. A tab with no tag counts as 0.
        Integer orderType = (Integer) view.getTag();
        if (orderType == null) {
            orderType = 0;
        }

        // Every tab's state is cleared and every arrow reset, so only the tapped tab keeps an
        // arrow, a highlight and a non-zero state.
        findViewById(R.id.tvOrderZonghe).setTag(0);
        findViewById(R.id.tvOrderPrice).setTag(0);
        findViewById(R.id.tvOrderTime).setTag(0);
        findViewById(R.id.tvOrderSales).setTag(0);
        findViewById(R.id.tvOrderViews).setTag(0);
        Drawable drawable = getResources().getDrawable(R.drawable.none_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        ((TextView) findViewById(R.id.tvOrderPrice)).setCompoundDrawables(null, null, drawable, null);
        ((TextView) findViewById(R.id.tvOrderTime)).setCompoundDrawables(null, null, drawable, null);
        ((TextView) findViewById(R.id.tvOrderSales)).setCompoundDrawables(null, null, drawable, null);
        ((TextView) findViewById(R.id.tvOrderViews)).setCompoundDrawables(null, null, drawable, null);

        ((TextView) findViewById(R.id.tvOrderZonghe)).setTextColor(Color.rgb(120, 120, 120));
        ((TextView) findViewById(R.id.tvOrderPrice)).setTextColor(Color.rgb(120, 120, 120));
        ((TextView) findViewById(R.id.tvOrderTime)).setTextColor(Color.rgb(120, 120, 120));
        ((TextView) findViewById(R.id.tvOrderSales)).setTextColor(Color.rgb(120, 120, 120));
        ((TextView) findViewById(R.id.tvOrderViews)).setTextColor(Color.rgb(120, 120, 120));


        // Flips the tapped tab's state. For example, on a first tap on price the tag is null, so
        // orderType is 0, the tag becomes 1 and the down arrow and "desc" apply. A second tap
        // reads 1, stores 0 and gives the up arrow and "asc". tvOrderZonghe starts with tag 1 (set
        // in initData), so its first tap sorts ascending.
        view.setTag(orderType == 0 ? 1 : 0);

        Drawable drawable2 = getResources()
                .getDrawable(orderType == 0 ? R.drawable.down_arrow_xin : R.drawable.up_arrow_xin);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                drawable2.getMinimumHeight());

        // The overall tab never shows an arrow. Only its text colour changes.
        if (view.getId() != R.id.tvOrderZonghe) {
            ((TextView) view).setCompoundDrawables(null, null,
                    drawable2, null);
        }
        ((TextView) view)
                .setTextColor(getResources().getColor(R.color.greens2));

        orderByString = (orderType == 0 ? "desc" : "asc");
        // orderByType is the case number that getData's switch turns into a sortBy value.
        switch (view.getId()) {
            case R.id.tvOrderZonghe:
                orderByType = 0;
                break;
            case R.id.tvOrderPrice:
                orderByType = 1;
                break;
            case R.id.tvOrderTime:
                orderByType = 2;
                break;
            case R.id.tvOrderViews:
                orderByType = 3;
                break;
            case R.id.tvOrderSales:
                orderByType = 4;
                break;
        }
        // A new sort always starts again from page 1, with the counters reset by getData.
        getData(true);
        showProgressDlg();
    }

    private void goSearch() {
        // Opens the search history screen with a module suffix added to the visit path. This
        // activity then finishes, so leaving that screen does not come back to these results.
        Intent mIntent = new Intent(this, SearchHistoryActivity.class);
        mIntent.putExtra("functionalModule", functionalModule + "-商品搜索");
        startActivity(mIntent);
        finish();
    }

    /**
     * 1 means the label strip is collapsed to at most 8 labels. 2 means all labels are shown.
     */
    private int xianyintype = 1;

    /**
     * Needs mAutoLabel to be assigned already by initViews, because it configures that view and
     * attaches the click handler straight away.
     */
    private void setAutoLabelUISettings() {
        // edit label settings in settings
        AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                .withBackgroundResource(R.color.white)
                .withIconCross(R.drawable.delet_zhaopian_1x)
                .withShowCross(false)
                .withLabelsClickables(true)
                .withTextColor(R.color.text_gray_dark0)
                .withTextSize(R.dimen.label_title_size)
                .withLabelPadding(2)
                .build();

        mAutoLabel.setSettings(autoLabelUISettings);
        mAutoLabel.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onClickLabel(Label labelClicked) {
                // The clicked label is found by comparing each label's text with the clicked
                // label's tag. Each match is selected and coloured white, and every other label is
                // reset.
                String namestring = (String) labelClicked.getTag();
                List<Label> labels = mAutoLabel.getLabels();
                if (labels != null) {
                    for (int i = 0; i < labels.size(); i++) {
                        if (labels.get(i).getText().equals(namestring)) {//是被选中的
                            labels.get(i).setSelected(true);
                            labels.get(i).mTextView.setTextColor(getResources().getColor(R.color.white));
                            // The category id comes from lables at the same index as the matched
                            // label, and the list reloads from page 1. If two labels have the same
                            // text, both are selected and getData runs once for each.
                            searchParamCateogryString = lables.get(i).getCid();
                            getData(true);
                        } else {
                            labels.get(i).setSelected(false);
                            labels.get(i).mTextView.setTextColor(getResources().getColor(R.color.logintextcolor));
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // lables starts empty and non-null so the label reply handler, which checks it for null,
        // can fill it.
        lables = new ArrayList<>();
        mAutoLabel = (AutoLabelUI) findViewById(R.id.label_view);
        layoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);
        guodu = (RelativeLayout) findViewById(R.id.guodu);
        xianyin = (ImageView) findViewById(R.id.xianyin);
        xianyin.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.searchHistoryLayout).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);//更多
        // When the service is not supported the icon is hidden, but it still gets the click
        // listener.
        if (!Preferences.isSupportMQServcie()) {
            findViewById(R.id.img_mq_service).setVisibility(View.GONE);
        }
        findViewById(R.id.img_mq_service).setOnClickListener(this);//客服
        // Inflated without a parent. initData attaches it as the list footer.
        view_listview_footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        gvData = (MyListView) findViewById(R.id.gvData);
        // The empty view replaces the list whenever the adapter reports zero rows.
        gvData.setEmptyView(layoutEmpty);
        findViewById(R.id.tvOrderPrice).setOnClickListener(this);
        findViewById(R.id.tvOrderZonghe).setOnClickListener(this);
        findViewById(R.id.tvOrderTime).setOnClickListener(this);
        findViewById(R.id.tvOrderViews).setOnClickListener(this);
        findViewById(R.id.tvOrderSales).setOnClickListener(this);
        keywordTextView = (TextView) findViewById(R.id.keywordTextView);
        lyLoading = findViewById(R.id.lyLoading);
        // lyLoading may be missing from the layout, so the progress bar is looked up only when it
        // is present.
        if (lyLoading != null) {
            whorlView = (ProgressBar) lyLoading.findViewById(R.id.whorl2);
        }
    }

    @Override
    protected void initData() {
        // Two columns share the screen, less 12 pixels. For example, a 1080-pixel screen gives
        // (1080 - 12) / 2 = 534.
        imgWidth = (screenWidth - 12) / 2;
        searchParamCateogryString = getIntent().getStringExtra(INTENT_PARAM_CATEGORY);
        searchParamKeywordString = getIntent().getStringExtra(INTENT_PARAM_KEYWORD);
        searchParamCouponId = getIntent().getStringExtra(INTENT_PARAM_COUPON_ID);
        functionalModule = getIntent().getStringExtra("functionalModule");
        if (searchParamKeywordString != null && !searchParamKeywordString.isEmpty()) {
            keywordTextView.setText(searchParamKeywordString);
        }

        products = new ArrayList<ProductVo>();
        adapter = new GridViewAdapter();
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        gvData.addFooterView(view_listview_footer);
        gvData.setAdapter(adapter);    //设置adapter

        gvData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list is checked only when scrolling settles or flings, not on every scroll
                // step.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||//快速滑动
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//滚动已停止
                    Log.e(TAG, "onScrollStateChanged:" + "iCurrentProducts " + iCurrentProducts + "---iTotalProducts:" + iTotalProducts);
                    // getCount includes the footer row, so this is true once the footer is
                    // visible. For example, 10 products make 5 rows plus the footer, a count of 6,
                    // and last position 5 triggers it.
                    if (gvData.getLastVisiblePosition() == (gvData.getCount() - 1)) {//每行两个。。。。。。
                        // Before the first reply both counts are 0, so a scroll to the end at that
                        // point is treated as fully loaded and hides the footer.
                        if (iCurrentProducts >= iTotalProducts) {
                            showToast(R.string.data_load_complate);
                            TextView resultMsg = (TextView) view_listview_footer.findViewById(R.id.textview_fotter_text);
                            resultMsg.setText("");
                            view_listview_footer.setVisibility(View.GONE);
                        } else {
                            // isLoading blocks a second page request until the reply to this one
                            // has been handled.
                            if (!isLoading) {
                                showToast(R.string.data_load_next);
                                getData(false);
                                TextView resultMsg = (TextView) view_listview_footer.findViewById(R.id.textview_fotter_text);
                                resultMsg.setText(getString(R.string.data_load_isloading));
                                view_listview_footer.setVisibility(View.VISIBLE);
                            }
                            isLoading = true;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the first visible index on to MyListView on every scroll.
                gvData.setFirstItemIndex(firstVisibleItem);
            }
        });
        imageLoader = ImageLoader.getInstance();
        http = new HttpUtil(this, new HttpUtil.HttpEventListener() {

            @Override
            public void OnTimeOut(int RequestCode) {
                // A timeout on a first-page or label request only closes the overlay and shows a
                // toast. Counters change only for next-page requests.
                closeProgressDlg();
                showToast(R.string.request_time_out);
                if (RequestCode == REQUEST_ADD_DATA) {//下一页失败，下次滚动重新请求这一页
                    isLoading = false;
                    iCurrentPage -= 1;
                }
            }

            @Override
            public void OnSuccess(int RequestCode, String Content) {
                Log.i("Tag", Content);
                closeProgressDlg();
                try {
                    // Label reply: the old labels are cleared and replaced by the parsed list. The
                    // toggle icon shows only when there are 4 or more labels, and at most 8 are
                    // added. For example, 5 labels add 5 and 10 labels add 8. The first label is
                    // marked selected whatever the current category is.
                    if (RequestCode == REQUEST_GET_LABLE) {
                        if (lables != null && lables != null && mAutoLabel != null) {
                            Log.e(TAG, "OnSuccess: lables");
                            lables.clear();
                            mAutoLabel.clear();
                            lables = DataParser.getLaBles(Content);
                            if (xianyin != null) {
                                xianyin.setVisibility(lables.size() >= 4 ? View.VISIBLE : View.GONE);
                            }
                            for (int i = 0; i < (lables.size() < 8 ? lables.size() : 8); i++) {
                                mAutoLabel.addLabel(lables.get(i).getName(), "");
                                if (i == 0) {//第一个是选中的
                                    Label label = mAutoLabel.getLabel(i);
                                    label.setSelected(true);
                                    label.mTextView.setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                        }
                    } else {
                        // A first-page reply clears products before appending, and a next-page
                        // reply only appends.
                        ListResultVo result = DataParser.getProducts(Content);
                        if (RequestCode == REQUEST_LOAD_DATA) {
                            products.clear();
                        }
                        products.addAll(result.Data);
                        // For example, with a total of 23 and pages of 10, iCurrentProducts goes
                        // 10, 20, 23. After the third page 23 >= 23, so the scroll listener
                        // reports that loading is complete.
                        iTotalProducts = result.TotalCount;
                        iCurrentProducts += result.CurrentCount;
                        Log.e(TAG, "OnSuccess:" + "iCurrentProducts :  " + iCurrentProducts + " iTotalProducts: " + iTotalProducts);
                        adapter.notifyDataSetChanged();
                        // Cleared here on success; a page request that fails is cleared, and
                        // its page stepped back, in OnTimeOut, OnError and after the catch below.
                        isLoading = false;
                        // For keyword searches, records an analytics event with the keyword and
                        // the ids of the products in this reply only, not the whole list.
                        if (searchParamKeywordString != null && !searchParamKeywordString.isEmpty()) {
                            List<String> listTem = new ArrayList<String>();
                            for (int i = 0; i < result.Data.size(); i++) {
                                listTem.add(((ProductVo) result.Data.get(i)).Id);
                            }
                            long timeStamp = System.currentTimeMillis();
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("search_content", searchParamKeywordString);
                            hashMap.put("list_product_id", listTem);
                            NewHttpUtils.sendEvent(hashMap, "app_user_search", timeStamp, SearchProductActivity.this);
                        }
                    }
                } catch (HiDataException ex) {
                } catch (Exception e) {
                    showToast(e.getMessage());
                    e.printStackTrace();
                }
                if (RequestCode == REQUEST_ADD_DATA && isLoading) {//下一页没有解析成功
                    isLoading = false;
                    iCurrentPage -= 1;
                }
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {//获取数据失败
                closeProgressDlg();
                showToast(ErrorMsg);
                if (RequestCode == REQUEST_ADD_DATA) {
                    isLoading = false;
                    iCurrentPage -= 1;
                }
            }
        });
        // Only the labels are requested here. The first product page comes from getData(true) in
        // onResume.
        getlables(searchParamCateogryString);
        findViewById(R.id.tvOrderZonghe).setTag(1);
        showProgressDlg();
    }

    /**
     * Builds the sub-category request. With a null or empty categoryId no parentCategoryId is
     * sent. The reply is handled under REQUEST_GET_LABLE.
     */
    public void getlables(String categoryId) {
        String labelUrl = app.getAppConfig().URL_API_HOST;
        labelUrl += "/Appshop/AppShopHandler.ashx?action=GetSubCategories";
        if (categoryId != null && !categoryId.isEmpty()) {
            labelUrl += "&parentCategoryId=";
            labelUrl += searchParamCateogryString;
        }
        http.get(labelUrl, REQUEST_GET_LABLE, -1);
    }

    /**
     * Views for the left and right cell of one row, cached on the row view so they are looked up
     * only once.
     */
    protected static class ViewHolder {
        TextView titleLeft;
        TextView titleRight;
        ScaleImageView iconLeft;
        ScaleImageView iconRight;
        TextView priceLeft;
        TextView priceRight;
        TextView pvLeft;
        TextView pvRight;
        TextView countLeft;
        TextView countRight;
        View lyLeftBox;
        View lyRightBox;
    }

    /**
     * Each row stands for two consecutive products: the left cell at index position * 2 and the
     * right cell at position * 2 + 1.
     */
    class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rounds up so an odd count still gets a last row. For example, 7 products give 3 + 1
            // = 4 rows.
            return (products.size() / 2 + (products.size() % 2));
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when no recycled view is given. The image size and click
            // listeners are set once here and kept when the row is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ly_product_grid_item, null);
                holder.lyLeftBox = convertView.findViewById(R.id.lyLeft);
                holder.titleLeft = (TextView) convertView.findViewById(R.id.tvTitleLeft);
                holder.iconLeft = (ScaleImageView) convertView.findViewById(R.id.imgPosterLeft);
                holder.iconLeft.setImageHeight(imgWidth);
                holder.iconLeft.setImageWidth(imgWidth);
                holder.priceLeft = (TextView) convertView.findViewById(R.id.tvPriceLeft);
                holder.pvLeft = (TextView) convertView.findViewById(R.id.tvPvLeft);
                holder.countLeft = (TextView) convertView.findViewById(R.id.tvCountLeft);

                holder.lyRightBox = convertView.findViewById(R.id.lyRight);
                holder.titleRight = (TextView) convertView.findViewById(R.id.tvTitleRight);
                holder.iconRight = (ScaleImageView) convertView.findViewById(R.id.imgPosterRight);
                holder.iconRight.setImageHeight(imgWidth);
                holder.iconRight.setImageWidth(imgWidth);
                holder.priceRight = (TextView) convertView.findViewById(R.id.tvPriceRight);
                holder.pvRight = (TextView) convertView.findViewById(R.id.tvPvRight);
                holder.countRight = (TextView) convertView.findViewById(R.id.tvCountRight);
                holder.lyLeftBox.setOnClickListener(onPrductClickListener);
                holder.lyRightBox.setOnClickListener(onPrductClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductVo product = products.get(position * 2);
            if (product != null) {
                Log.e(TAG, "getView:--- " + product.HidePriceFlag);
                holder.titleLeft.setText(product.Name);
                // The cell's tag carries its product so onPrductClickListener can read it.
                holder.lyLeftBox.setTag(product);

                // A valid token shows Price and otherwise MarketPrice. HidePriceFlag replaces
                // either one with "-".
                if (AppUtils.IsValidAccessToken()) {
                    if (product.HidePriceFlag) {
                        holder.priceLeft.setText("-");
                    } else {
                        holder.priceLeft.setText("￥" + product.Price);
                    }
                    holder.pvLeft.setVisibility(View.GONE);
                    holder.pvLeft.setText("pv" + product.PV);
                } else {
                    if (product.HidePriceFlag) {
                        holder.priceLeft.setText("-");
                    } else {
                        holder.priceLeft.setText("￥" + product.MarketPrice);
                    }
                    holder.pvLeft.setVisibility(View.GONE);
                }

                holder.countLeft.setText(getString(R.string.code_search_sale_msg) + product.SaleCount + getString(R.string.code_search_sale_msg1));
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.default_pic)
                        .showImageOnLoading(R.drawable.default_pic)
                        .showImageOnFail(R.drawable.default_pic)
                        .cacheOnDisc(true).build();

                imageLoader.displayImage(product.getNormalPicture(), holder.iconLeft, options);
            }

            // The right cell exists only when index position * 2 + 1 is inside the list. For
            // example, with 7 products row 3 has no right cell. INVISIBLE keeps its space so the
            // left cell keeps the same width.
            if (products.size() > (position * 2 + 1)) {
                holder.lyRightBox.setVisibility(View.VISIBLE);
                product = products.get(position * 2 + 1);
                holder.lyRightBox.setTag(product);
                if (product != null) {
                    holder.titleRight.setText(product.Name);

                    if (AppUtils.IsValidAccessToken()) {
                        if (product.HidePriceFlag) {
                            holder.priceRight.setText("-");
                        } else {
                            holder.priceRight.setText("¥" + product.Price);
                        }
                        holder.pvRight.setVisibility(View.GONE);
                        holder.pvRight.setText("pv" + product.PV);
                    } else {
                        holder.pvRight.setVisibility(View.GONE);
                        if (product.HidePriceFlag) {
                            holder.priceRight.setText("-");
                        } else {
                            holder.priceRight.setText("¥" + product.MarketPrice);
                        }
                    }
                    holder.countRight.setText(getString(R.string.code_search_sale_msg) + product.SaleCount + getString(R.string.code_search_sale_msg1));
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.default_pic)
                            .showImageOnLoading(R.drawable.default_pic)
                            .showImageOnFail(R.drawable.default_pic)
                            .cacheOnDisc(true).build();

                    imageLoader.displayImage(product.getNormalPicture(), holder.iconRight, options);
                }
            } else {
                holder.lyRightBox.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    /**
     * Reads the product from the tapped cell's tag and opens its detail page only when the product
     * has a non-empty Id.
     */
    private View.OnClickListener onPrductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProductVo product = (ProductVo) v.getTag();
            if (product.Id != null && !product.Id.isEmpty()) {
                Intent intent = new Intent(SearchProductActivity.this, ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, product.Id);
                intent.putExtra("functionalModule", functionalModule + getResources().getString(R.string.moudle_xiangqing));
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Records a page visit with the inherited intoTime and leaveTime only while logged in.
        if (AppUtils.IsValidAccessToken()) {//登录状态才记录页面停留时间
            Log.e(TAG, "onPause: " + "是登录状态");
            Pageinfo pageinfo = new Pageinfo(Preferences.getAccountName(), "Android-示例应用", functionalModule, intoTime, leaveTime, "");
            Preferences.addpageinfo(pageinfo);
        }

    }

    /**
     * Builds the product URL from the current filters, sort fields and paging state. isResetData
     * chooses page 1 with a reset, or the next page appended to the list.
     */
    private void getData(boolean isResetData) {
        // The session id is added only when the token is non-null and non-empty.
        if (Preferences.getAccessToken() != null && !Preferences.getAccessToken().equals("")) {
            url = app.getAppConfig().URL_API_HOST;
            url += "/AppShop/AppShopHandler.ashx?action=getProducts&sessionid=" + Preferences.getAccessToken();
        } else {
            url = app.getAppConfig().URL_API_HOST;
            url += "/AppShop/AppShopHandler.ashx?action=getProducts";
        }
        if (searchParamCateogryString != null && !searchParamCateogryString.isEmpty()) {
            url += "&cId=";
            url += searchParamCateogryString;
        } else {
            // With no category the guodu view is hidden and no cId is sent.
            guodu.setVisibility(View.GONE);
        }
        if (searchParamKeywordString != null && !searchParamKeywordString.isEmpty()) {
            // The trimmed keyword is stored back in the field, then URL-encoded as UTF-8 before it
            // is appended.
            searchParamKeywordString = searchParamKeywordString.trim();
            url += "&keyword=";
            try {
                url += URLEncoder.encode(searchParamKeywordString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (searchParamCouponId != null && !searchParamCouponId.isEmpty()) {
            url += "&couponId=";
            url += searchParamCouponId;
        }
        // The next page is counted up before the URL is built. For example, after page 1 a scroll
        // requests pageIndex=2, and a failed reply steps iCurrentPage back to 1 so the next scroll
        // asks for page 2 again.
        if (!isResetData) {
            iCurrentPage += 1;
            url += "&pageSize=" + 10 + "&pageIndex=" + iCurrentPage;
        } else {
            url += "&pageSize=" + 10 + "&pageIndex=" + 1;
        }
        switch (orderByType) {
            case 0:
                url += "&sortBy=DisplaySequence&sortOrder=" + orderByString;
                break;
            case 1:
                url += "&sortBy=AddedDate&sortOrder=" + orderByString;
                break;
            case 2:
                url += "&sortBy=SalePrice&sortOrder=" + orderByString;
                break;
            case 3:
                url += "&sortBy=ShowSaleCounts&sortOrder=" + orderByString;
                break;
            case 4:
                url += "&sortBy=VistiCounts&sortOrder=" + orderByString;
                break;
        }
        // A reset clears the counters before sending. The request code then tells OnSuccess to
        // replace the list instead of appending.
        if (isResetData) {
            iTotalProducts = 0;
            iCurrentProducts = 0;
            iCurrentPage = 1;
            http.get(url, REQUEST_LOAD_DATA, -1);
        } else {
            http.get(url, REQUEST_ADD_DATA, -1);
        }
        // the session id is masked before logging
        Log.e("ceshi", "getData: " + url.replaceAll("sessionid=[^&]*", "sessionid=***"));
    }
}
