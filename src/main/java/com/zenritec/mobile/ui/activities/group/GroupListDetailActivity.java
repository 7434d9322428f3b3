/*
 * Shows a group-buy product detail screen as two snap pages and lets the user buy at the group
 * price or the original price, finishing the order in a web checkout page. Page one loads the
 * product by the id in the launching intent and reports back through callbacks that fill this
 * activity's fields (product, id, status, stock, SKU content, activity id). onButtonChange then
 * picks the visible bottom button row from the status. Buying needs a valid token, else login
 * opens; with no SKU chosen the spec screen opens first, and its result re-enters buyNow with SKU
 * and quantity.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.entities.GroupProductInfoVo;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenu;
import com.zenritec.mobile.utils.AnalyticalRequest;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.widgets.group.CompatibleTwoPageView;

/**
 * 拼团商品详细页
 */
public class GroupListDetailActivity extends BaseActivityWithMenu implements GroupListDetailPageOne.onCallbackListener,
        CompatibleTwoPageView.PageSnapedListener {

    /**
     * Extra key holding the product id; read in onResume for analytics and in initViews to load
     * page one.
     */
    public static final String INTENT_PARAM_ID = "hgid";

    /**
     * Request codes that onActivityResult uses to tell the login result from the spec-selection
     * result.
     */
    private static final int LOGIN_ACTIVITY_CALL_BACK = 2000;
    private static final int SKU_SELECTED_ACTIVITY_CALL_BACK = 2001;
    /**
     * Stays empty until the spec screen returns; buyNow treats null or empty as no SKU chosen and
     * opens selection instead of checkout.
     */
    private String SKUID = ""; // 用户所选SKUID
    /**
     * Quantity kept as text; sent to the spec screen as the current value and appended to the
     * checkout URL as buyAmount.
     */
    private String Stock = "1"; // 用户所选商品数量

    private GroupListDetailPageOne topView;
    private GroupPageTwo bottomView;

    private CompatibleTwoPageView mCompatibleTwoPageView;

    private LinearLayout layoutOpen; // 立即拼团，原价购买
    private Button btnBuyNew; // 立即拼团
    private Button btnBuyOld; // 原价购买
    private LinearLayout layoutClose; // 更多拼团，原价购买
    private Button btnBuyClos; // 原价购买
    private Button btnMoreGroup; // 更多拼团

    private RelativeLayout layoutMoreGroup; // 查看更多拼团
    private Button btnMoreGroupWithNoActivity; // 更多拼团

    private int groupBuyType;//1：普通购买   2：拼团购买
    private ImageView imgMQService;

    private GroupProductInfoVo product = null;
    /**
     * Compared as the strings "1", "2" and "3"; any other value leaves the button rows untouched
     * in onButtonChange.
     */
    private String Status;//该商品拼团活动状态：1正在进行，2已失效  3商品已售罄(商品没有活动)
    private String StockGroup = "1";//拼团库存
    /**
     * Set at click time and read again after spec selection, so the purchase mode comes from this
     * field, not from the type the spec screen returns.
     */
    private boolean IsGroup = false;//true拼团购买   false原价购买
    /**
     * selectSKU opens the spec screen only when this is non-empty; filled through upContent.
     */
    private String strProductContent = null; // 原始SKU信息
    private String productId;
    /**
     * Used only in the group-purchase checkout URL.
     */
    private String FightGroupActivityId = null;//组团活动Id

    // 第二页数据只加载一次
    private boolean isLoadDown = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity returns to the foreground, so coming back from login, spec
        // selection or checkout reports the view again.
        AnalyticalRequest.postProductDetailPageAnalyticalRequest(this,getIntent().getStringExtra(INTENT_PARAM_ID),"4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks its views up in this layout, so the content view has to be in place
        // before it runs.
        setContentView(R.layout.activity_group_list_detail);
    }

    @Override
    protected void initViews() {
        // 顶部控制栏
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);

        // 手势控制
        mCompatibleTwoPageView = (CompatibleTwoPageView) findViewById(R.id.compatible_page);
        // 第一页
        topView = new GroupListDetailPageOne(this, inflate(R.layout.page_group_list_one), app);

        // 第二页
        bottomView = new GroupPageTwo(this, inflate(R.layout.page_group_two), app);

        // 装载
        mCompatibleTwoPageView.setSnapPages(topView, bottomView);

        // Listeners are registered before getData so results page one reports through the
        // callbacks reach this activity.
        topView.setOnCallbackListener(this);
        mCompatibleTwoPageView.setPageSnapListener(this);

        // Starts the load; results arrive later through the callbacks below, so fields such as
        // product stay null until then.
        topView.getData(getIntent().getStringExtra(INTENT_PARAM_ID));

        layoutOpen = (LinearLayout) findViewById(R.id.layout_open);
        btnBuyOld = (Button) findViewById(R.id.btn_buy_old);
        btnBuyNew = (Button) findViewById(R.id.btn_buy_group);

        layoutClose = (LinearLayout) findViewById(R.id.layout_close);
        btnBuyClos = (Button) findViewById(R.id.btn_buy_close);
        btnMoreGroup = (Button) findViewById(R.id.btn_more_group);
        imgMQService = (ImageView) findViewById(R.id.img_mq_service);

        // The icon is hidden but its click listener is still set below; a hidden view receives no
        // taps.
        if (!Preferences.isSupportMQServcie()) {
            imgMQService.setVisibility(View.GONE);
        }

        layoutMoreGroup = (RelativeLayout) findViewById(R.id.layout_more_group);
        btnMoreGroupWithNoActivity = (Button) findViewById(R.id.btn_more_group_with_noactivity);
        ((TextView)findViewById(R.id.tvTitle)).setText("拼团商品详情");

        btnBuyOld.setOnClickListener(this);
        btnBuyNew.setOnClickListener(this);
        btnBuyClos.setOnClickListener(this);
        btnMoreGroup.setOnClickListener(this);
        btnMoreGroupWithNoActivity.setOnClickListener(this);
        imgMQService.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
            // Original-price purchase from the row shown when the activity is expired or the
            // product is sold out.
            case R.id.btn_buy_close://关闭活动，原价购买
                if (AppUtils.IsValidAccessToken()) {
                    if ("2".equals(Status)) {
                        // 已经失效，关闭当前页
                        finish();
                    }

                    IsGroup = false;
                    buyNow(false);
                } else {
                    // The login result is ignored in onActivityResult, so after logging in the
                    // user must tap the button again.
                    Intent intentLogin = new Intent(this, PhoneLoginActivity.class);
                    startActivityForResult(intentLogin, LOGIN_ACTIVITY_CALL_BACK);
                    showToast(R.string.toast_login_prompts);
                }
                break;
            case R.id.btn_more_group://更多拼团
                Intent intent = new Intent(this, GroupListProductActivity.class);
                // CLEAR_TOP reuses an existing list screen in the back stack and drops the
                // activities above it; this screen also finishes itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("title", "拼团");
                startActivity(intent);
                finish();
                break;
            case R.id.btn_buy_group:// 拼团购买
                if (AppUtils.IsValidAccessToken()) {
                    // IsGroup is set before buyNow so that, if SKU selection is needed, the result
                    // path continues in the same mode.
                    IsGroup = true;
                    buyNow(true);
                } else {
                    Intent intentLogin = new Intent(this, PhoneLoginActivity.class);
                    startActivityForResult(intentLogin, LOGIN_ACTIVITY_CALL_BACK);
                    showToast(R.string.toast_login_prompts);
                }
                break;
            case R.id.btn_buy_old://单独购买单人是直接购买
                if (AppUtils.IsValidAccessToken()) {
                    IsGroup = false;
                    buyNow(false);
                } else {
                    Intent intentLogin = new Intent(this, PhoneLoginActivity.class);
                    startActivityForResult(intentLogin, LOGIN_ACTIVITY_CALL_BACK);
                    showToast(R.string.toast_login_prompts);
                }
                break;
            case R.id.btn_more_group_with_noactivity://查看更多拼团(没有商品可拼)
                Intent intentMoreGroup = new Intent(this, GroupListProductActivity.class);
                intentMoreGroup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentMoreGroup.putExtra("title", "拼团");
                startActivity(intentMoreGroup);
                finish();
                break;
            case R.id.img_mq_service://客服
                if (AppUtils.IsValidAccessToken()) {
                    openCustomerService();
                } else {
                    // Started without a request code, so no result comes back to this screen.
                    Intent intentLogin = new Intent(this, PhoneLoginActivity.class);
                    startActivity(intentLogin);
                    showToast(R.string.toast_login_prompts);
                }
                break;
        }
    }

    private void openCustomerService() {
    }

    private View inflate(int resId) {
        // Inflating with a null parent means root layout attributes that depend on a parent are
        // not applied; the page view is handed to CompatibleTwoPageView.
        return LayoutInflater.from(this).inflate(resId, null);
    }

    @Override
    public void onSnapedCompleted(int derection) {
        // -1 is ignored; 1 means the view snapped to the second page.
        if (derection == -1) {

        } else if (derection == 1) {// 下一页加载

            // Both are needed because ConsultationCount is read from product; if the snap happens
            // before the data arrives, the flag stays true and a later snap loads it.
            if (!isLoadDown || productId == null || product == null) {
                return;
            }

            // Cleared before the request so further snaps don't fetch the second page again.
            isLoadDown = false;

            bottomView.getData(productId, product.ConsultationCount);
        }
    }

    @Override
    public void onGetActivityId(String groupActivityId) {
        FightGroupActivityId = groupActivityId;
    }

    @Override
    public void onButtonChange(String ProductPrice, String FightGroupProductPrice) {
        // Example: status "1" with prices "99" and "59" sets "¥99  原价买" and "¥59  去拼团". This
        // branch reads product.ActivityStock, so upGroupProductInfo must have delivered the
        // product before this callback.
        if ("1".equals(Status)) {
            layoutOpen.setVisibility(View.VISIBLE);
            layoutClose.setVisibility(View.GONE);
            layoutMoreGroup.setVisibility(View.GONE);
            btnBuyOld.setText("¥" + ProductPrice + "  原价买");
            btnBuyNew.setText("¥" + FightGroupProductPrice + "  去拼团");

            // With no group stock left, the group button is disabled and greyed while the
            // original-price button stays usable.
            if ("0".equals(product.ActivityStock)) {
                btnBuyNew.setEnabled(false);
                btnBuyNew.setBackgroundResource(R.drawable.btn_gray);
            }
        } else if ("2".equals(Status)) {
            layoutOpen.setVisibility(View.GONE);
            layoutClose.setVisibility(View.VISIBLE);

            layoutMoreGroup.setVisibility(View.GONE);
            btnBuyClos.setText("¥" + ProductPrice + "  原价买");
            btnMoreGroup.setText("更多拼团");

        } else if ("3".equals(Status)) {

            // Sold out: the close row and the more-group layout are both visible; the close button
            // text is not updated here.
            layoutOpen.setVisibility(View.GONE);
            layoutClose.setVisibility(View.VISIBLE);
            layoutMoreGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void upGroupProductInfo(GroupProductInfoVo productDetail) {
        product = productDetail;
    }

    @Override
    public void upContent(String content) {
        strProductContent = content;
    }

    @Override
    public void upGroupProductStockGroup(String StockGroup) {
        this.StockGroup = StockGroup;
    }

    @Override
    public void onGetProductStatus(String Status) {
        this.Status = Status;
    }

    /**
     * 选择商品
     *
     * @param type 商品选择的目的 1普通购买  2拼团购买
     */
    private void selectSKU(int type) {
        // With empty content nothing opens, so the buy tap has no visible effect.
        if (!strProductContent.isEmpty()) {
            Intent intent = new Intent(this, GroupProductStanderActivity.class);
            intent.putExtra(GroupProductStanderActivity.INTENT_PARAM_CONTENT, strProductContent); // 报文
            intent.putExtra(GroupProductStanderActivity.INTENT_PARAM_SKU_ID, SKUID); // 当前SKUID
            intent.putExtra(GroupProductStanderActivity.INTENT_PARAM_STOCK, Stock); // 当前购买数量
            intent.putExtra(GroupProductStanderActivity.INTENT_PARAM_STOCK_GROUP, StockGroup);//拼团库存
            intent.putExtra(GroupProductStanderActivity.INTENT_PARAM_TYPE, type);//商品选择的目的 1普通购买  2拼团购买
            startActivityForResult(intent, SKU_SELECTED_ACTIVITY_CALL_BACK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results go straight to super and leave SKUID and Stock as they were.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case LOGIN_ACTIVITY_CALL_BACK:
                break;
            case SKU_SELECTED_ACTIVITY_CALL_BACK:
                // After these assignments SKUID is normally non-empty, so the buyNow call below
                // goes on to checkout instead of reopening selection.
                SKUID = data.getStringExtra(GroupProductStanderActivity.INTENT_PARAM_SKU_ID);
                Stock = data.getStringExtra(GroupProductStanderActivity.INTENT_PARAM_STOCK);
                String skuText = data.getStringExtra(GroupProductStanderActivity.INTENT_PARAM_SKU_TEXT);
                int type = data.getIntExtra(GroupProductStanderActivity.INTENT_PARAM_TYPE, 0);//商品选择的目的 1普通购买  2拼团购买
                groupBuyType = type;

                // Both types call buyNow with IsGroup; an unknown type, including the default 0,
                // only stores groupBuyType.
                switch (type) {
                    case 1:
                        buyNow(IsGroup);
                        break;
                    case 2:
                        buyNow(IsGroup);
                        break;
                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 购买
     */
    private void buyNow(boolean isGroup) {

        // Product data not loaded yet; the tap is ignored.
        if (product == null) {
            return;
        }

        // First purchase attempt: SKU selection opens with type 2 for group and 1 for normal, and
        // checkout resumes from onActivityResult.
        if (SKUID == null || SKUID.isEmpty()) {
            if (isGroup) {
                selectSKU(2); // 拼团购买
            } else {
                selectSKU(1); // 普通购买
            }
            return;
        }

        // 跳转到购买
        String URL = "https://shop.example/" + "/appshop/SubmmitOrder.aspx?from=";
        String url = "";

        // Group checkout adds the activity id and a fightGroupId of 0; both forms carry SKU,
        // access token as SessionId and quantity, appended without encoding. Example: SKUID "a1",
        // Stock "2" gives ...from=signBuy&productSku=a1&SessionId=<token>&buyAmount=2.
        if (isGroup) {//拼团购买，订单确定页拼团参数不一样
            url = URL + "fightGroup&"
                    + "fightGroupActivityId=" + FightGroupActivityId + "&"
                    + "fightGroupId=" + "0&"
                    + "productSku=" + SKUID + "&"
                    + "SessionId=" + Preferences.getAccessToken() + "&"
                    + "buyAmount=" + Stock;
        } else {//单独购买
            url = URL + "signBuy&"
                    + "productSku=" + SKUID + "&"
                    + "SessionId=" + Preferences.getAccessToken() + "&"
                    + "buyAmount=" + Stock;
        }
        // The order confirmation page is shown in the in-app web view titled 确认订单.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webTitle", "确认订单");
        intent.putExtra("webUrl", url);
        startActivity(intent);
    }
}
