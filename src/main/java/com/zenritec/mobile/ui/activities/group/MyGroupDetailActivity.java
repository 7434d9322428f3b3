/*
 * Shows the detail screen for one group-buy team as two snapping pages, with the team page
 * (MyGroupDetailPageOne) on top and GroupPageTwo below. initViews builds both pages, registers
 * this activity as the top page's callback and requests the team detail. The top page then reports
 * back the product id, the parsed team and its countdown timer, and says which bottom button bar
 * to show. The lower page loads on the first snap with direction 1, once productId and memberVo
 * are known. Inviting friends fetches share data once through this activity's own request, then
 * opens the share panel from the cached result.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.GroupMemberVo;
import com.zenritec.mobile.entities.GroupShareVo;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.widgets.group.CompatibleTwoPageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;

/**
 * Receives callbacks from the top page and snap events from the two-page container; most fields
 * below are filled by those callbacks after the detail response arrives.
 */
public class MyGroupDetailActivity extends BaseActivityWithMenuAndNet implements MyGroupDetailPageOne.OnCallbackListener, CompatibleTwoPageView.PageSnapedListener {
    private CompatibleTwoPageView mCompatibleTwoPageView;
    private MyGroupDetailPageOne topView;
    private GroupPageTwo bottomView;
    private Button btnCallFriend;
    private RelativeLayout layoutCallFriend;
    private LinearLayout layoutOpenGroup;
    private Button btnMoreGroup;
    private Button btnOpenGroup;
    private RelativeLayout layoutMoreGroup;//未开团相关界面容器
    private Button btnMoreGroupWithNoActivity;//无活动

    private String productId;
    /**
     * Stays true until the lower page has been requested, so the lower page is fetched at most
     * once per activity.
     */
    private boolean isLoadDown = true;
    /**
     * True until share() has opened the panel once; while true, the invite button fetches share
     * data before sharing.
     */
    private boolean isFirstShare=true;
    /**
     * Countdown timer created by the top page and handed over through onGetTimer; kept so
     * onDestroy can cancel it.
     */
    private Timer timer;
    private GroupMemberVo memberVo;
    private GroupShareVo shareVo;
    public static String INTENT_GOURP_ID = "";
    /**
     * Marks the share-data response in onHttpSuccess; responses with other request codes are
     * ignored there.
     */
    private final static int REQUEST_SHARE_ACTION = 2555;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_detail);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText("拼团商品详情");
        btnCallFriend = (Button) findViewById(R.id.btn_call_friend);
        layoutCallFriend = (RelativeLayout) findViewById(R.id.layout_call_friend);
        layoutOpenGroup = (LinearLayout) findViewById(R.id.layout_open_group);
        btnMoreGroup = (Button) findViewById(R.id.btn_more_group);
        btnOpenGroup = (Button) findViewById(R.id.btn_open_group);
        layoutMoreGroup = (RelativeLayout) findViewById(R.id.layout_more_group);
        btnMoreGroupWithNoActivity = (Button) findViewById(R.id.btn_more_group_with_noactivity);
        btnCallFriend.setOnClickListener(this);
        btnMoreGroup.setOnClickListener(this);
        btnOpenGroup.setOnClickListener(this);
        btnMoreGroupWithNoActivity.setOnClickListener(this);
        mCompatibleTwoPageView = (CompatibleTwoPageView) findViewById(R.id.compatible_page);
        // Each page gets its own layout, inflated with no parent; the container places them.
        topView = new MyGroupDetailPageOne(this, inflate(R.layout.page_my_group_detail_one), app);
        bottomView = new GroupPageTwo(this, inflate(R.layout.page_group_two), app);
        mCompatibleTwoPageView.setSnapPages(topView, bottomView);
        // The listener is set before getData sends the request, so the top page's response
        // callbacks find a listener.
        topView.setOnCallbakcListener(this);
        mCompatibleTwoPageView.setPageSnapListener(this);

        // The team id comes from the launching intent and is URL-encoded; the session token is
        // appended as it is.
        String url = "https://www.shop.example//AppShop/" + "AppShopHandler.ashx?action=" + "FightGroupDetail" + "&FightGroupId=" + encodeQueryValue(getIntent().getStringExtra(INTENT_GOURP_ID)) + "&SessionId=" + Preferences.getAccessToken();
        topView.getData(url);

    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        Log.i("Tag",content);
        // Only the share request is handled here; the team detail response is handled inside the
        // top page's own HTTP listener.
        if (RequestCode == REQUEST_SHARE_ACTION) {
            try {
                // If parsing fails, the exception message is shown as a toast and shareVo keeps
                // its previous value.
                shareVo= DataParser.getGroupShareDetial(content);
                share();
            }
            catch (Exception e) {
                showToast(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        showToast("连接超时");
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        showToast(ErrorMsg);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.imgMore:
                showMenu(v);
                break;
            case R.id.imgBack: {
                finish();
            }
            break;
            case R.id.btn_call_friend: {
                // The first press fetches share data, and the response then calls share(); later
                // presses reuse the cached shareVo. If share() returned early, isFirstShare stays
                // true and the next press fetches again.
                if(isFirstShare){
                    onShareAction();
                }else{
                    share();
                }
                break;
            }
            case R.id.btn_open_group: {
                // memberVo is set by onGetGroupDetail once the top page has parsed the team
                // detail; a null ActivityId leaves the screen unchanged.
                String gruopActivityId = memberVo.ActivityId;
                if (gruopActivityId == null) {
                    return;
                }
                intent = new Intent(this, GroupListDetailActivity.class);
                intent.putExtra("hgid", gruopActivityId);
                startActivity(intent);
                break;
            }
            case R.id.btn_more_group_with_noactivity:// 无活动
            case R.id.btn_more_group:
                intent = new Intent(this, GroupListProductActivity.class);
                intent.putExtra("title", "拼团");
                startActivity(intent);
                break;

        }
    }
    private void onShareAction(){
        if(memberVo==null){
            showToast("未获取到团Id");
            return ;
        }
        // Uses the team id from the parsed detail; the response comes back in onHttpSuccess under
        // REQUEST_SHARE_ACTION.
        String uri="http://www.shop.example//AppShop/" + "AppShopHandler.ashx?action=FightGroupShare&FightGroupId="+memberVo.GroupId;
        http.get(uri,REQUEST_SHARE_ACTION,-1);
    }
    private void share() {
        if (shareVo == null) {
            showToast("分享地址不存在");
            return ;
        }
        String title=shareVo.Name;
        // An empty or whitespace-only name or description falls back to a string resource, but an
        // empty share URL stops sharing with a toast.
        if (title == null || title.trim().length() == 0) {
            title = getResources().getString(R.string.code_about_share_title);
        }
        String content = shareVo.Desc;
        if (content == null || content.trim().length() == 0) {
            content = getResources().getString(R.string.code_about_share_content);
        }
        String url = shareVo.ShareUrl;
        if(url==null||url.trim().length()==0){
            showToast("分享地址不存在！");
            return ;
        }
        // When member info is stored, the user's id is appended as a referral parameter; the
        // separator is "&", so ShareUrl is expected to already carry a query string.
        if(Preferences.getMemberinfo()!=null){
            url=url+"&ReferralUserId="+Preferences.getMemberinfo().UID;
        }
        // The description joins the text and the final URL with no separator between them.
        String summary=content+url;
        UMImage image = new UMImage(this, shareVo.Image);//网络图片
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(summary);//描述
        // The panel offers WeChat moments, WeChat and QQ; only a successful result shows a toast,
        // while start, error and cancel do nothing.
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList( SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.QQ)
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
                })
                .open();
        // Set after the panel opens, so later invite presses skip the network request.
        isFirstShare=false;
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown so its task no longer posts updates once the screen is gone.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroy();
    }

    private View inflate(int resId) {
        return LayoutInflater.from(this).inflate(resId, null);
    }

    private static String encodeQueryValue(String value) {
        try {
            // A missing extra becomes the text "null" through String.valueOf; Java always supports
            // UTF-8, so the catch is not expected to run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onGetProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void canCallFriend(boolean can) {
        if (can) {
            this.layoutCallFriend.setVisibility(View.VISIBLE);
            this.layoutOpenGroup.setVisibility(View.GONE);
            this.layoutMoreGroup.setVisibility(View.GONE);
        } else {
            this.layoutCallFriend.setVisibility(View.GONE);
            if (memberVo != null) {
                // Status "1" shows the open-group bar; any other value, including null, shows the
                // more-groups bar; a null memberVo changes neither.
                if ("1".equals(memberVo.Status)) {
                    this.layoutOpenGroup.setVisibility(View.VISIBLE);
                    this.layoutMoreGroup.setVisibility(View.GONE);
                } else {
                    this.layoutOpenGroup.setVisibility(View.GONE);
                    this.layoutMoreGroup.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onGetGroupDetail(GroupMemberVo memberVo) {
        this.memberVo = memberVo;
    }

    @Override
    public void onGetTimer(Timer timer) {
        this.timer = timer;
    }

    @Override
    public void onSnapedCompleted(int derection) {
        if (derection == 1) {
            if (isLoadDown && productId != null && memberVo != null) {
                isLoadDown = false;
                bottomView.getData(productId, memberVo.ConsultationCount);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share library so it can finish shares that returned through
        // another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
