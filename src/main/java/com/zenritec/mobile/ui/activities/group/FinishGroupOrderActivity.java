/*
 * Shows the result screen after a group-buy order and lets the user share the product. initViews
 * reads the status, the remaining count and the product detail string from the intent. It parses
 * the string into a GroupShareVo and makes one of three panels visible according to the status.
 * onClick sends both share buttons to share, which builds a web link carrying the member's
 * referral id, and the tvMoreGroup button returns to the group product list.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.GroupShareVo;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenu;
import com.zenritec.mobile.utils.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Description:订单拼团完成后的界面
 */

public class FinishGroupOrderActivity extends BaseActivityWithMenu {
    //拼团状态：1，开团成功，2、3，参团成功
    public static final String INTENT_PARAM_STATUS = "group_status";
    public static final String INTENT_PARAM_PRODUCT_DETIAL = "personal_detial";
    public static final String INTENT_PARAM_LEFT = "personal_left";
    /**
     * -1 marks an extra that was not passed; a panel is chosen only when both the status and the
     * remaining count arrived.
     */
    private int groupStatus = -1;
    private int groupLeft = -1;
    private String strProductDetial;
    /**
     * Stays null when no detail string was passed or when parsing failed, and share then does
     * nothing.
     */
    private GroupShareVo product = null;
    private String pId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_group_order);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText("拼团");
        this.groupLeft = this.getIntent().getIntExtra(INTENT_PARAM_LEFT, -1);
        this.groupStatus = this.getIntent().getIntExtra(INTENT_PARAM_STATUS, -1);
        this.strProductDetial = this.getIntent().getStringExtra(INTENT_PARAM_PRODUCT_DETIAL);
        Log.i("Tag", String.valueOf(strProductDetial));
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        findViewById(R.id.tvShareFriend).setOnClickListener(this);
        findViewById(R.id.tvShareFriendJoin).setOnClickListener(this);
        findViewById(R.id.tvMoreGroup).setOnClickListener(this);

        if (strProductDetial != null) {
            try {
                product = DataParser.getGroupShareDetial(strProductDetial);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                // Returning here skips the panel selection below, so this code makes no panel
                // visible when the detail cannot be parsed; the exception message is shown
                // instead.
                return;
            }
        }
        // Status 3 also needs the remaining-count extra, even though its panel does not show the
        // number.
        if (groupLeft != -1 && groupStatus != -1) {
            if (groupStatus == 1) {
                // 开团成功
                findViewById(R.id.ly_group_open_success).setVisibility(View.VISIBLE);
                TextView tvOpenSuccess = (TextView) findViewById(R.id.tvOpenSuccess);
                // The count is inserted into the message; with groupLeft 2, it asks the user to
                // invite 2 more friends.
                tvOpenSuccess.setText("您已开团成功，再邀请" + String.valueOf(groupLeft) + "个好友就拼团成功了！");
            } else if (groupStatus == 2) {
                // 参团第一种情况，显示还差的人数
                TextView tvJoinSuccess = (TextView) findViewById(R.id.tvJoinSuccess);
                tvJoinSuccess.setText("您已参团成功，还差" + String.valueOf(groupLeft) + "人就可以团购成功了！");
                findViewById(R.id.ly_group_join_success).setVisibility(View.VISIBLE);
            } else if (groupStatus == 3) {
                // 参团第二种情况
                findViewById(R.id.ly_group_into_success).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first, and the switch below then handles this screen's own
        // buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(view);
                break;
            case R.id.tvMoreGroup: {
                Intent it = new Intent(this, GroupListProductActivity.class);
                // CLEAR_TOP reuses an existing list screen in the back stack and closes the
                // screens above it, and finish removes this screen as well.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
                break;
            }
            case R.id.tvShareFriend:
                share();
                break;
            case R.id.tvShareFriendJoin:
                share();
                break;
            default:
                break;
        }
    }

    private void share() {

        if (product == null) return;
        String title;
        String text = product.Name;
        String shareUrl = product.ShareUrl;
        if (Preferences.getMemberinfo() != null) {
            // The referral id is appended with "&", so ShareUrl is expected to carry a query
            // already; for example, "...?id=5" and UID 42 give "...?id=5&ReferralUserId=42".
            // Without a logged-in member, the link goes out unchanged.
            shareUrl += "&ReferralUserId=" + Preferences.getMemberinfo().UID;
        }
        UMImage thumb = new UMImage(this, product.Image);
        // When StringUtil.isNull reports the product name as empty, the share title falls back to
        // a string resource.
        if (StringUtil.isNull(text))
            title = getString(R.string.code_about_share_title);
        else
            title = text;
        // 描述里带上含推荐人的分享链接
        String content = product.Desc + shareUrl;

        // The description is Desc followed directly by the link, with no separator between them.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(content);

        // The share panel offers only WeChat Moments, WeChat and QQ. Of the callbacks, only
        // onResult acts, by showing a toast; start, error and cancel do nothing.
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
                })
                .open();
    }

    @Override
    protected void initData() {
        super.initData();
    }

}
