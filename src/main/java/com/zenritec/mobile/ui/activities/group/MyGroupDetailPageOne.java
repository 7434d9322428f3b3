/*
 * Loads one group-buy team's detail over HTTP and draws it into the upper page of a two-page view:
 * product, price, rule, review badge, status, member rows and a countdown. getData shows the
 * loading view and sends the request. The HTTP listener parses the response and reports to the
 * OnCallbackListener: first the product id, then the team, then, inside refreshUI, the button-bar
 * choice and the timer. The page is then drawn. For a running team a Timer ticks once a second on
 * a background thread, and a Handler applies each tick on the thread that built this object until
 * restTime goes negative. setOnCallbakcListener must be called before the response arrives.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.GroupMemberVo;
import com.zenritec.mobile.entities.MemberListVo;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.widgets.BadgeView;
import com.zenritec.mobile.widgets.group.CompatibleTwoPageView;
import com.zenritec.mobile.widgets.roundedImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Upper page of the snap container; it reports its root view and scroll edges so the container can
 * decide when to snap.
 */
public class MyGroupDetailPageOne implements CompatibleTwoPageView.McoySnapPage {
    private Context context;
    private View rootView;
    private View lyLoading;//进度条
    private ProgressBar whorlView;
    private ImageView imgProductPhoto;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private TextView tvRestTime;
    private TextView tvPersonDis;
    private LinearLayout layoutMemberTipSuccess;//已开团
    private LinearLayout layoutMemberTipOngoing;//拼团中
    private LinearLayout layoutMembers;
    private ImageView imgSuccessFlag;
    private TextView tvGroupRule;
    private RelativeLayout layoutProductDiscuss;
    private BadgeView tvDiscussCount;
    private HttpUtil http;
    private OnCallbackListener listener;
    private HiApplication app;

    private String productId;

    /**
     * Seconds left on the countdown; refreshUI and the handler write it, and the timer task reads
     * it.
     */
    private int restTime;//剩余时间
    private Timer timer;
    private ScrollView mScrollView;
    /**
     * Member avatars and the product image each use one placeholder for an empty URI, for loading
     * and for failure, and are cached on disc.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.participants)
            .showImageOnLoading(R.drawable.participants).showImageOnFail(R.drawable.participants).cacheOnDisc(true).build();
    DisplayImageOptions productOption = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_product_img)
            .showImageOnLoading(R.drawable.default_product_img).showImageOnFail(R.drawable.default_product_img).cacheOnDisc(true).build();

    private final static int REQUEST_GROUP_MEMBER = 5522;
    private final static int UPDATE_TIEM = 2185;

    /**
     * Seconds per minute and per hour, used by formatTime.
     */
    private final static int MINUTE_CEIL = 60;
    private final static int HOUR_CEIL = MINUTE_CEIL * 60;

    /**
     * Construction finds all views and creates the HTTP helper; no request is sent until getData.
     */
    public MyGroupDetailPageOne(Context context, View contentView,HiApplication app) {
        this.context = context;
        this.rootView = contentView;
        this.app=app;
        imageLoader = ImageLoader.getInstance();
        registerComponent();
    }

    private void registerComponent() {
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        imgProductPhoto = (ImageView) rootView.findViewById(R.id.img_product_photo);
        tvProductName = (TextView) rootView.findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) rootView.findViewById(R.id.tv_product_price);
        tvRestTime = (TextView) rootView.findViewById(R.id.tv_time_rest);
        tvPersonDis = (TextView) rootView.findViewById(R.id.tv_person_dis);
        layoutMemberTipSuccess = (LinearLayout) rootView.findViewById(R.id.layout_member_tip_suc);
        layoutMemberTipOngoing = (LinearLayout) rootView.findViewById(R.id.layout_member_tip_ing);
        layoutMembers = (LinearLayout) rootView.findViewById(R.id.layout_members);
        imgSuccessFlag = (ImageView) rootView.findViewById(R.id.img_success_flag);
        tvGroupRule = (TextView) rootView.findViewById(R.id.tv_group_rule);
        layoutProductDiscuss = (RelativeLayout) rootView.findViewById(R.id.layout_product_discuss);
        tvDiscussCount = (BadgeView) rootView.findViewById(R.id.tv_discuss_count);

        // Opens the product review page in WebViewActivity; productId is set only by refreshUI, so
        // a tap before the detail arrives puts "null" in the query.
        layoutProductDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url="http://www.shop.example//AppShop/"+"ProductReview.aspx?productId="+productId;
                Intent intent= new Intent(context, WebViewActivity.class);
                intent.putExtra("webUrl",url);
                context.startActivity(intent);
            }
        });

        this.lyLoading = this.rootView.findViewById(R.id.lyLoading);
        // The loading view is optional in the layout; the spinner is looked up only when it
        // exists.
        if (this.lyLoading != null)
            this.whorlView = ((ProgressBar) this.lyLoading.findViewById(R.id.whorl2));
        this.http = new HttpUtil(context, new HttpUtil.HttpEventListener() {
            @Override
            public void OnTimeOut(int RequestCode) {
                closeProgressDlg();
                Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                closeProgressDlg();
                Toast.makeText(context, ErrorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnSuccess(int RequestCode, String content) {
                // Each outcome hides the loading view first, so it does not stay visible after a
                // response, error or timeout.
                closeProgressDlg();
                Log.i("Tag",content);
                if (RequestCode == REQUEST_GROUP_MEMBER) {
                    try {
                        // Any exception from parsing, from the listener or from refreshUI,
                        // including a non-numeric MaxJoinCount, ends up here as a toast; views
                        // already drawn stay as they are.
                        GroupMemberVo groupMemberVo = DataParser.getGroupMember(content);
                        // Order matters: the team reaches the listener before refreshUI calls
                        // canCallFriend, which reads it.
                        listener.onGetProductId(groupMemberVo.ProductId);
                        listener.onGetGroupDetail(groupMemberVo);
                        refreshUI(groupMemberVo);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void refreshUI(GroupMemberVo memberVo) {

        // Kept for the review-link click handler.
        productId = memberVo.ProductId;

        imageLoader.displayImage(memberVo.ProductImage, imgProductPhoto, productOption);
        tvProductName.setText(memberVo.ProductName);
        tvProductPrice.setText("¥" + memberVo.FightPrice);
        tvGroupRule.setText("活动规则：邀请" + memberVo.MaxJoinCount + "人即可成团，人数不足自动退款。");
        tvDiscussCount.setText(memberVo.ReviewCount);
        //0	拼团中 1	微团达到最大人数，拼团成功 2	过期时间
        if ("0".equals(memberVo.GroupStatus)) {
            // Status "0" starts the countdown, with the task run at once and then every 1000 ms.
            // task is a single TimerTask, and a TimerTask can be scheduled only once, so a second
            // status-0 refresh on the same object throws and is reported by the catch in
            // OnSuccess.
            restTime = memberVo.RemainTime;
            timer = new Timer();
            timer.schedule(task, 0, 1000);
            // Running teams show the invite bar, and the timer goes to the activity so it can
            // cancel it on destroy.
            this.listener.canCallFriend(true);
            this.listener.onGetTimer(timer);
            imgSuccessFlag.setVisibility(View.GONE);
        } else if ("1".equals(memberVo.GroupStatus)) {
            tvRestTime.setText("成团时间 " + memberVo.CreateTime);
            this.listener.canCallFriend(false);
            imgSuccessFlag.setVisibility(View.VISIBLE);
            imgSuccessFlag.setImageResource(R.drawable.image_group_success);
        } else if ("2".equals(memberVo.GroupStatus)) {
            tvRestTime.setText(memberVo.GroupStatusText);
            this.listener.canCallFriend(false);
            imgSuccessFlag.setVisibility(View.VISIBLE);
            imgSuccessFlag.setImageResource(R.drawable.image_group_failure);
        }else{
            tvRestTime.setText(memberVo.GroupStatusText);
            this.listener.canCallFriend(false);
            imgSuccessFlag.setVisibility(View.GONE);
        }

        // MaxJoinCount arrives as a string and must parse as an int; a null member list counts as
        // zero joined.
        int maxPersons = Integer.parseInt(memberVo.MaxJoinCount);
        int hasJoin = memberVo.GroupMembers == null ? 0 : memberVo.GroupMembers.size();


        if ("0".equals(memberVo.GroupStatus)) {
            layoutMemberTipSuccess.setVisibility(View.GONE);
            layoutMemberTipOngoing.setVisibility(View.VISIBLE);
        } else {
            layoutMemberTipSuccess.setVisibility(View.VISIBLE);
            layoutMemberTipOngoing.setVisibility(View.GONE);
        }

        // Shows the seats still open: 5 required and 3 listed gives "2", and more members than
        // MaxJoinCount gives a negative number.
        tvPersonDis.setText((maxPersons - hasJoin) + "");

        // Inflates one row per member and appends it to layoutMembers in list order; rows already
        // present are not removed.
        for (int i = 0; i < hasJoin; i++) {
            View memberView = inflate(R.layout.ly_my_group_detail_member);
            RoundedImageView memberPhoto = (RoundedImageView) memberView.findViewById(R.id.img_member_photo);
            ImageView captainFlag = (ImageView) memberView.findViewById(R.id.img_captain_flag);
            ImageView imgCircle = (ImageView) memberView.findViewById(R.id.img_circlr);
            TextView tvMenmberName = (TextView) memberView.findViewById(R.id.tv_member_name);
            TextView tvMenmberJoinTime = (TextView) memberView.findViewById(R.id.tv_join_time);
            TextView tvMeberPosition = (TextView) memberView.findViewById(R.id.tv_member_position);
            MemberListVo memberListVo = memberVo.GroupMembers.get(i);
            //显示内容
            imageLoader.displayImage(memberListVo.HeadImage, memberPhoto, option);
            tvMenmberName.setText(memberListVo.NickName);
            tvMenmberJoinTime.setText(memberListVo.JoinTime);
            // The first member in the list is shown as the leader, with the captain flag and ring;
            // every other member is shown as a joiner, with both hidden.
            if (i == 0) {
                tvMeberPosition.setText("团长");
                captainFlag.setImageResource(R.drawable.icon_captain);
                imgCircle.setVisibility(View.VISIBLE);
            } else {
                tvMeberPosition.setText("参团");
                captainFlag.setVisibility(View.GONE);
                imgCircle.setVisibility(View.GONE);
            }
            layoutMembers.addView(memberView);
        }

    }


    private ImageLoader imageLoader;

    /**
     * Runs on the Timer's thread, so it only posts a message and leaves the view update and
     * decrement to the handler; once restTime is negative it cancels the timer instead.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            if (restTime >= 0) {
                handler.sendEmptyMessage(UPDATE_TIEM);
            } else
                timer.cancel();
        }
    };

    /**
     * Created with no looper argument, so it handles messages on the thread that constructed this
     * page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_TIEM) {
                // Shows the current value, then decrements it. RemainTime 2 displays 2, 1 and 0 on
                // successive ticks; the next tick sees -1 and cancels the timer.
                tvRestTime.setText("还剩" + formatTime(restTime));
                restTime--;
            }
        }

    };

    /**
     * Splits seconds into hours, minutes and seconds with unit suffixes. From one hour up, minutes
     * and seconds are padded to two digits: 3725 gives 1 hour 02 minutes 05 seconds. Under an hour
     * only the seconds are padded: 125 gives 2 minutes 05 seconds. Under a minute, 45 gives 45
     * seconds.
     */
    private String formatTime(int time) {

        StringBuilder sb = new StringBuilder();
        DecimalFormat format = new DecimalFormat("00");

        int houre = time / HOUR_CEIL;

        if (houre > 0) {
            sb.append(houre + "小时");
            int surplus = time - houre * HOUR_CEIL;
            int min = surplus / MINUTE_CEIL;
            sb.append(format.format(min) + "分钟");
            int sec = surplus - min * MINUTE_CEIL;
            sb.append(format.format(sec) + "秒");
        } else {
            // houre is 0 in this branch, so surpulsHou equals time.
            int surpulsHou = time - houre * HOUR_CEIL;
            int min = surpulsHou / MINUTE_CEIL;
            if (min > 0) {
                sb.append(min + "分钟");
                int sec = surpulsHou - min * MINUTE_CEIL;
                sb.append(format.format(sec) + "秒");
            } else {
                int sec = surpulsHou - min * MINUTE_CEIL;
                sb.append(sec + "秒");
            }

        }
        return sb.toString();
    }

    private View inflate(int id) {
        return LayoutInflater.from(this.context).inflate(id, null);
    }


    protected synchronized void showProgressDlg() {
        this.lyLoading.setVisibility(View.VISIBLE);
    }

    protected synchronized void closeProgressDlg() {
        this.lyLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the loading view before the request; the response reaches the listener under
     * REQUEST_GROUP_MEMBER.
     */
    public void getData(String uri) {
        this.showProgressDlg();
        this.http.get(uri, REQUEST_GROUP_MEMBER, -1);
    }

    public void setOnCallbakcListener(OnCallbackListener callbackListener) {
        this.listener = callbackListener;
    }

    /**
     * Implemented by the hosting activity; OnSuccess and refreshUI set the order in which these
     * methods are called.
     */
    public interface OnCallbackListener {
        void onGetProductId(String productId);

        void canCallFriend(boolean can);

        void onGetGroupDetail(GroupMemberVo memberVo);

        void onGetTimer(Timer timer);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * True once the visible bottom reaches the end of the content, as with scrollY 800 plus height
     * 1000 against a content height of 1800.
     */
    @Override
    public boolean isAtBottom() {
        return ((mScrollView.getScrollY() + mScrollView.getHeight()) >= mScrollView.getChildAt(0).getMeasuredHeight());
    }

    /**
     * Always false, so this page never reports being at its top.
     */
    @Override
    public boolean isAtTop() {
        return false;
    }
}
