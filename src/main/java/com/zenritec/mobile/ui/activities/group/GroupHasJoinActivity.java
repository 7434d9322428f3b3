/*
 * Shows a group-buy product detail screen as two snapping pages. The top page is built from the
 * launch intent and loads the group by id. It reports back the product id, group member, a timer
 * and whether the user has joined, and the join state picks which footer is visible. Joining needs
 * a valid token, then a chosen SKU from a picker activity whose result re-enters the buy flow, and
 * it ends in an order web page. Inviting fetches share details over HTTP and then opens a share
 * panel, while later taps reuse the cached details.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.GroupMemberVo;
import com.zenritec.mobile.entities.GroupShareVo;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.widgets.group.CompatibleTwoPageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Timer;

/**
 * Acts as the top page's callback target and the two-page view's snap listener, so both write into
 * this activity's fields.
 */
public class GroupHasJoinActivity extends BaseActivityWithMenuAndNet implements GroupHasJoinPageOne.onCallbackListener,CompatibleTwoPageView.PageSnapedListener {

    private GroupPageTwo bottomView;//底部的详情页
    private Button btnMoreGroup; // 更多拼团
    private Button btnJoinGropu; //参加拼团
    private Button btnCallFriend;
    private CompatibleTwoPageView mCompatibleTwoPageView;
    private LinearLayout layoutJoinGroup;
    private LinearLayout layoutCallFriend;

    public static final String FIGHT_ACTIVITYID = "fightActivityId";
    public static final String FIGHT_GROUP_ID = "fightGroupId";
    public static final String FIGHT_STOCK_GROUP = "fightStock";
    public static final String FIGHT_CONTENT = "fightContent";
    private GroupHasJoinPageOne topView;//顶部的详情页

    /**
     * An empty SKUID means no specification has been chosen yet, so onBuyAction sends the user to
     * the picker until it is set.
     */
    private String SKUID = "";
    /**
     * Starts at "1" and is replaced by the amount the SKU picker returns; it is sent as buyAmount
     * in the order URL.
     */
    private String Stock = "1";// 购买个数
    private String StockGroup = "1";

    //产品No
    private String productId;
    private String strProductContent = null;
    private String FightGroupActivityId = null;

    //团Model
    private GroupMemberVo memberVo;



    /**
     * Cleared on the first bottom-page request so that later snaps to the bottom do not fetch
     * again.
     */
    private boolean isLoadDown = true;//底部数据只加载一次

    /**
     * These request codes tell results apart: the SKU code is matched in onActivityResult and the
     * share code is matched in onHttpSuccess.
     */
    private static final int LOGIN_ACTIVITY_CALL_BACK = 2022;
    public static final int REQUEST_SHARE_ACTION = 2016;
    public static final int SKU_SELECTED_ACTIVITY_CALL_BACK = 2003;
    private GroupShareVo shareVo;
    private Timer timer;
    private View lyLoading;
    private ProgressBar whorlView;
    /**
     * Stays true until the share panel has opened once, and from then on the invite button skips
     * the network fetch.
     */
    private boolean isFirstShare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_hasjoin_or_nostart);
    }


    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        mCompatibleTwoPageView = (CompatibleTwoPageView) findViewById(R.id.compatible_page);
        // Only the top page receives the launch intent; the bottom page is given just the context,
        // view and app.
        topView = new GroupHasJoinPageOne(this, inflate(R.layout.page_group_one), app, getIntent());
        bottomView = new GroupPageTwo(this, inflate(R.layout.page_group_two), app);
        mCompatibleTwoPageView.setPageSnapListener(this);

        layoutJoinGroup= (LinearLayout) findViewById(R.id.layout_join_group);
        btnMoreGroup = (Button) findViewById(R.id.btn_more_group);
        btnJoinGropu = (Button) findViewById(R.id.btn_join_group);
        btnCallFriend= (Button) findViewById(R.id.btn_call_friend);
        layoutCallFriend= (LinearLayout) findViewById(R.id.layout_call_friend);

        btnCallFriend.setOnClickListener(this);
        btnMoreGroup.setOnClickListener(this);
        btnJoinGropu.setOnClickListener(this);

        ((TextView) findViewById(R.id.tvTitle)).setText("拼团商品详情");
        lyLoading = findViewById(R.id.lyLoading);
        if (lyLoading != null) {
            whorlView = (ProgressBar) lyLoading.findViewById(R.id.whorl2);
        }
        mCompatibleTwoPageView.setSnapPages(topView, bottomView);
        // The listener is registered before getData so that the product id, member and timer
        // reported by the load land in this activity's fields.
        topView.setOnCallbackListener(this);
        topView.getData(getIntent().getStringExtra(FIGHT_GROUP_ID));

    }

    @Override
    protected void initData() {
        // Each of these becomes null if the launching intent did not supply the extra.
        StockGroup = getIntent().getStringExtra(FIGHT_STOCK_GROUP);
        strProductContent = getIntent().getStringExtra(FIGHT_CONTENT);
        FightGroupActivityId = getIntent().getStringExtra(FIGHT_ACTIVITYID);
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
            case R.id.btn_join_group:
                // With a valid token the buy flow runs directly; otherwise login is opened for a
                // result and a prompt toast is shown.
                if (AppUtils.IsValidAccessToken()) {
                    onBuyAction();
                } else {
                    Intent i = new Intent(this, PhoneLoginActivity.class);
                    startActivityForResult(i, LOGIN_ACTIVITY_CALL_BACK);
                    showToast(R.string.toast_login_prompts);
                }
                break;
            case R.id.btn_call_friend://邀请好友开团
                // The first tap fetches share data, and onHttpSuccess then calls share(); later
                // taps reuse the stored shareVo.
                if (isFirstShare){
                    onShareAction();
                }else {
                    share();
                }
                break;
            case R.id.btn_more_group:
                Intent intent = new Intent(this, GroupListProductActivity.class);
                // CLEAR_TOP removes any activities above an existing list instance, and this
                // screen also finishes itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("title", "拼团");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void onBuyAction() {
        // For example, the first tap with SKUID "" opens the picker. On RESULT_OK SKUID is filled
        // in and onBuyAction runs again, this time passing this check.
        if (SKUID == null || SKUID.isEmpty()) {
            selectSKU();
            return;
        }
        // memberVo arrives through onGetGroupMember; without it there is no group id to put in the
        // order.
        if (memberVo == null) {
            showToast("未获取到团Id");
            return;
        }
        String url = "https://www.shop.example/" + "/appshop/SubmmitOrder.aspx?from=";
        // The URL carries the activity id, group id, chosen SKU, the access token as SessionId and
        // the amount, so buyAmount=1 unless the picker changed it.
        url+="fightGroup&fightGroupActivityId="+FightGroupActivityId+"&fightGroupId="+memberVo.GroupId+"&productSku="+SKUID+"&SessionId="+Preferences.getAccessToken()+"&buyAmount="+Stock;

        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("webTitle", "确认订单");
        i.putExtra("webUrl", url);
        startActivity(i);
    }

    private void onShareAction() {
        if (memberVo == null){
            showToast("未获取到团Id");
            return;
        }
        String url = "http://www.shop.example//AppShop/AppShopHandler.ashx?action=FightGroupShare&FightGroupId=" + memberVo.GroupId;
        // The response is routed back through onHttpSuccess, which matches it by
        // REQUEST_SHARE_ACTION.
        http.get(url, REQUEST_SHARE_ACTION, -1);
    }

    //选择规格
    private void selectSKU() {
        // The picker opens only when product content is non-empty; otherwise the tap does nothing.
        if (!strProductContent.isEmpty()) {
            Intent i = new Intent(this, GroupProductStanderActivity.class);
            i.putExtra(GroupProductStanderActivity.INTENT_PARAM_CONTENT, strProductContent);
            i.putExtra(GroupProductStanderActivity.INTENT_PARAM_SKU_ID, SKUID);
            i.putExtra(GroupProductStanderActivity.INTENT_PARAM_STOCK, Stock);
            i.putExtra(GroupProductStanderActivity.INTENT_PARAM_STOCK_GROUP, StockGroup);
            i.putExtra(GroupProductStanderActivity.INTENT_PARAM_TYPE, 2);
            startActivityForResult(i, SKU_SELECTED_ACTIVITY_CALL_BACK);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results change state, so a cancelled picker leaves SKUID empty and the
        // next tap reopens the picker.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SKU_SELECTED_ACTIVITY_CALL_BACK:
                    SKUID = data.getStringExtra(GroupProductStanderActivity.INTENT_PARAM_SKU_ID);
                    Stock = data.getStringExtra(GroupProductStanderActivity.INTENT_PARAM_STOCK);
                    String strContent = data.getStringExtra(GroupProductStanderActivity.INTENT_PARAM_SKU_TEXT);
                    int type = data.getIntExtra(GroupProductStanderActivity.INTENT_PARAM_TYPE, 0);
                    onBuyAction();
                    break;
            }// end -- switch
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is also passed to the share library.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void share() {
        if (shareVo == null) {
            showToast("分享地址不存在");
            return;
        }

        String title = shareVo.Name;
        // A blank name or description falls back to a string resource.
        if (title == null || title.trim().length() == 0) {
            title = getResources().getString(R.string.code_about_share_title);
        }

        String desc = shareVo.Desc;
        if (desc == null || desc.trim().length() == 0) {
            desc = getResources().getString(R.string.code_about_share_content);
        }
        String shareUrl = shareVo.ShareUrl;
        // A blank share URL skips the panel and shows a toast; if member info exists, the user's
        // UID is appended as ReferralUserId.
        if (shareUrl != null && shareUrl.trim().length() != 0) {
            if (Preferences.getMemberinfo() != null) {
                shareUrl += "&ReferralUserId=" + Preferences.getMemberinfo().UID;
            }

            // The description ends with the final link, referral parameter included.
            desc += shareUrl;
            UMImage image = new UMImage(this, shareVo.Image);
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(desc);
            // The panel offers three targets. Only success shows a toast, and start, error and
            // cancel are ignored.
            new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            showToast("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    }).open();
            // The flag is cleared only after the panel opens, so a missing URL leaves it true and
            // the next tap fetches again.
            isFirstShare = false;
        } else {
            showToast("分享地址不存在！");
        }
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        Log.i("Tag",content);
        try {
            if (RequestCode == REQUEST_SHARE_ACTION) {
                // Parse errors are caught here and their message is shown as a toast.
                shareVo = DataParser.getGroupShareDetial(content);
                share();
            }
        } catch (Exception e) {
            showToast(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        showToast("连接超时");
    }

    @Override
    protected void onHttpFailed(int RequestCode, int errorCode, String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Inflates with no parent view, so each page root is created detached and handed to the page
     * objects.
     */
    private View inflate(int rid) {
        return LayoutInflater.from(this).inflate(rid, null);
    }

    @Override
    public void onSnapedCompleted(int direction) {
        // 1 表示翻到底部页
        if (direction == 1) {
            // Loads only once both the product id and the member have arrived. If the user snaps
            // down earlier, the flag stays true and a later snap tries again.
            if (isLoadDown && productId != null && memberVo != null) {
                isLoadDown = false;
                // The member's consultation count goes to the bottom page together with the
                // product id.
                bottomView.getData(productId, memberVo.ConsultationCount);
            }
        }
    }

    @Override
    public void onButtonChange(boolean hasJoined) {
        // A user who has not joined sees the join and more-groups footer, while a joined user sees
        // only the invite footer.
        if (hasJoined == false){
            layoutCallFriend.setVisibility(View.GONE);
            layoutJoinGroup.setVisibility(View.VISIBLE);
        }else{
            layoutCallFriend.setVisibility(View.VISIBLE);
            layoutJoinGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetProductId(String mproductId) {
        productId = mproductId;
    }

    @Override
    public void onGetGroupMember(GroupMemberVo mmemberVo) {
        memberVo = mmemberVo;
    }

    @Override
    public void onGetTimer(Timer mtimer) {
        timer = mtimer;
    }

    @Override
    protected void onDestroy() {
        // The timer handed over by the top page is cancelled so its task stops once the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
