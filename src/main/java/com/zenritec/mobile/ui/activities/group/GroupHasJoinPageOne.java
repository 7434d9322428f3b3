/*
 * Builds and fills the first page of a group-buy detail screen for a user who has already joined
 * the group. The constructor reads the delivery and payment flags from the Intent, binds the views
 * and sets up an HttpUtil callback. getData requests the group detail, and the success callback
 * parses it into a GroupMemberVo, hands it to the listener and calls refreshUI. refreshUI fills
 * the views and starts a one-second Timer whose task posts to the handler, which redraws the
 * countdown and decrements restTime. The listener must be set before the response arrives, because
 * the callbacks call it directly.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.GroupMemberVo;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.widgets.BadgeView;
import com.zenritec.mobile.widgets.group.CompatibleTwoPageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 已参团，第一页内容
 */
public class GroupHasJoinPageOne implements CompatibleTwoPageView.McoySnapPage {

    private Context context;
    private LinearLayout layoutRemainTime;//剩余时间
    private TextView tvProductName;//商品名称
    private TextView tvOldPrice;//原价
    private TextView tvNewPrice;//新价
    private TextView tvGroupRule;//活动规则
    private LinearLayout layoutPayAfter;//支持货到付款
    private LinearLayout layoutGetBySelf;//支持自提
    private LinearLayout layoutSaleGuarantee;//售后保障
    private ImageView imgProductPhoto;
    private TextView tvLimiteHout;//成团时限
    private TextView tvPersonDis;//还余人数
    private View rootView;
    private View lyLoading;
    private ScrollView mScrollView;
    private HttpUtil http;
    /**
     * Request code passed to http.get; OnSuccess only parses responses carrying this code.
     */
    private static final int REQUEST_GROUP_DETAIL = 0x04b0;//获取团详细信息
    private String productId;
    /**
     * Seconds left in the countdown, set from RemainTime in refreshUI. The timer thread reads it
     * and the handler on the UI thread decrements it.
     */
    private int restTime;
    private TextView tvGroupCount;
    /**
     * Created in refreshUI and passed to the listener through onGetTimer, so the owner can cancel
     * it.
     */
    private Timer timer;
    public static final String IS_SUPPORT_PAY_AFTER = "isSupportPayAfter";
    public static final String IS_SUPPORT_BY_SELF = "isSupportBySelf";
    private boolean isSupportBySelf;
    private boolean isSupprtPayAfter;

    //显示拼团头像
    private HorizontalScrollView layoutGroup;
    /**
     * Avatar placeholder options: empty, loading and failed URIs all show the participants
     * drawable.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.participants)
            .showImageOnLoading(R.drawable.participants)
            .showImageOnFail(R.drawable.participants)
            .cacheOnDisc(true)
            .build();
    /**
     * Same scheme for the product photo, using the default product image.
     */
    DisplayImageOptions productOption = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_product_img)
            .showImageOnLoading(R.drawable.default_product_img)
            .showImageOnFail(R.drawable.default_product_img)
            .cacheOnDisc(true)
            .build();
    private HiApplication app;
    private ImageLoader imageLoader;

    private static final int UPDATE_TIEM = 0x0888;//更新时间
    private static final int HOUR_CEIL = 60 * 60;  //每小时的秒数
    private static final int MINUTE_CEIL = 60;  //每分钟的秒数
    private ProgressBar whorlView;
    //刷新时间
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Keeps posting ticks while restTime is zero or more, then cancels the whole timer.
            // For example, with restTime 2 the ticks show 2, 1 and 0, and the next run sees -1 and
            // cancels.
            if (restTime >= 0) {
                handler.sendEmptyMessage(UPDATE_TIEM);
            } else {
                timer.cancel();
            }
        }
    };
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object. View updates from the timer therefore run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==UPDATE_TIEM){
                // Draws the current value before decrementing, so the first tick shows the full
                // RemainTime.
                updateTime(restTime);
                restTime--;
            }

        }
    };
    private onCallbackListener listener;
    private RelativeLayout layoutProductDiscuss;//商品评论
    private BadgeView tvDiscussCount;

    /**
     * The Intent flags are read before registerComponent because it uses them to show or hide the
     * pay-after and self-pickup rows.
     */
    public GroupHasJoinPageOne(Context context, View rootView, HiApplication application, Intent intent) {
        this.context = context;
        this.rootView = rootView;
        this.app = application;
        imageLoader = ImageLoader.getInstance();
        isSupportBySelf = intent.getBooleanExtra(IS_SUPPORT_BY_SELF, false);
        isSupprtPayAfter = intent.getBooleanExtra(IS_SUPPORT_PAY_AFTER, false);
        this.registerComponent();
    }

    public void setOnCallbackListener(GroupHasJoinPageOne.onCallbackListener onCallbackListener) {
        this.listener = onCallbackListener;
    }

    public interface onCallbackListener {
        void onButtonChange(boolean hasJoined);

        void onGetTimer(Timer timer);

        void onGetProductId(String productId);

        void onGetGroupMember(GroupMemberVo groupMemberVo);

    }


    /**
     * Looks up every view in rootView, so rootView's layout must contain all these ids. Also sets
     * up the comment link and the HTTP callback.
     */
    private void registerComponent() {
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        // Kept hidden until refreshUI has data to show.
        mScrollView.setVisibility(View.GONE);
        imgProductPhoto = (ImageView) rootView.findViewById(R.id.img_product_photo);
        tvGroupCount = (TextView) rootView.findViewById(R.id.tv_group_count);
        layoutRemainTime = (LinearLayout) rootView.findViewById(R.id.layout_remian_time);
        tvLimiteHout = (TextView) rootView.findViewById(R.id.tv_group_time_limit);
        tvProductName = (TextView) rootView.findViewById(R.id.tv_product_name);//商品名称
        tvOldPrice = (TextView) rootView.findViewById(R.id.tv_group_old_price);//原价
        //中间加删除线
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvNewPrice = (TextView) rootView.findViewById(R.id.tv_group_price);//新价
        tvGroupRule = (TextView) rootView.findViewById(R.id.tv_group_rule);//活动规则
        layoutPayAfter = (LinearLayout) rootView.findViewById(R.id.layout_pay_after_get);//支持货到付款
        layoutGetBySelf = (LinearLayout) rootView.findViewById(R.id.layout_get_by_self);//支持自提
        layoutSaleGuarantee = (LinearLayout) rootView.findViewById(R.id.layout_guarantee_after_sale);//售后保障
        tvPersonDis = (TextView) rootView.findViewById(R.id.tv_person_dis);//还余人数
        //显示团队头像
        layoutGroup = (HorizontalScrollView) rootView.findViewById(R.id.layout_group);
        //商品评论
        layoutProductDiscuss = (RelativeLayout) rootView.findViewById(R.id.layout_product_discuss);
        tvDiscussCount = (BadgeView) rootView.findViewById(R.id.tv_discuss_count);
        layoutPayAfter.setVisibility(isSupprtPayAfter ? View.VISIBLE : View.GONE);
        layoutGetBySelf.setVisibility(isSupportBySelf ? View.VISIBLE : View.GONE);
        //评论跳转
        layoutProductDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads productId when the row is clicked. It stays null until refreshUI has run.
                String url = app.getAppConfig().BASE_URL + "/AppShop/ProductReview.aspx?productId=" + productId;
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webUrl", url);
                context.startActivity(intent);
            }
        });
        lyLoading = rootView.findViewById(R.id.lyLoading);
        if (lyLoading != null) {
            whorlView = (ProgressBar) lyLoading.findViewById(R.id.whorl2);
        }
        // Every outcome hides the loading view first, whatever the request code.
        http = new HttpUtil(context, new HttpUtil.HttpEventListener() {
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
            public void OnSuccess(int RequestCode, String Response) {
                closeProgressDlg();
                Log.i("Tag", Response);
                if (RequestCode == REQUEST_GROUP_DETAIL) {
                    try {
                        //解析数据
                        GroupMemberVo groupMemberVo = DataParser.getGroupMember(Response);
                        listener.onGetGroupMember(groupMemberVo);
                        refreshUI(groupMemberVo);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Both loading helpers use lyLoading directly, unlike the null check above, so the layout is
     * expected to contain lyLoading.
     */
    protected synchronized void showProgressDlg() {
        lyLoading.setVisibility(View.VISIBLE);
    }

    protected synchronized void closeProgressDlg() {
        lyLoading.setVisibility(View.INVISIBLE);
    }

    public void getData(String fightGroupId) {
        showProgressDlg();
        // Builds the detail URL from the configured base URL, the group id and the stored access
        // token.
        String url = app.getAppConfig().BASE_URL + "/AppShop/AppShopHandler.ashx?action=FightGroupDetail&FightGroupId=" + fightGroupId + "&SessionId=" + Preferences.getAccessToken();
        http.get(url, REQUEST_GROUP_DETAIL, -1);
    }

    /**
     * 更新ui
     *
     * @param groupMemberVo
     */
    private void refreshUI(GroupMemberVo groupMemberVo) {

        // Runs once per successful response and stores productId and restTime for the click
        // handler and the countdown.
        productId = groupMemberVo.ProductId;
        restTime = groupMemberVo.RemainTime;
        //显示界面
        mScrollView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(groupMemberVo.ProductImage, imgProductPhoto, productOption);
        // MaxJoinCount is a numeric string: it is shown as-is here and parsed as an int below.
        tvGroupCount.setText(groupMemberVo.MaxJoinCount);

        tvLimiteHout.setText("成团时限：" + groupMemberVo.LimitedHour + "小时");
        // The first tick runs at once (delay 0), then every 1000 ms.
        timer = new Timer();
        timer.schedule(task, 0, 1000);
        tvProductName.setText(groupMemberVo.ProductName);
        tvOldPrice.setText(groupMemberVo.SalePrice);
        tvNewPrice.setText(groupMemberVo.FightPrice);
        tvGroupRule.setText("活动规则：邀请" + groupMemberVo.MaxJoinCount + "人即可成团，人数不足自动退款。");
        // Remaining places = MaxJoinCount minus current members, with a null member list counted
        // as zero. For example, MaxJoinCount "5" with 2 members shows "3".
        tvPersonDis.setText("" + (Integer.parseInt(groupMemberVo.MaxJoinCount) - (groupMemberVo.GroupMembers == null ? 0 : groupMemberVo.GroupMembers.size())));
        tvDiscussCount.setText(groupMemberVo.ReviewCount);
        int personCount=Integer.parseInt(groupMemberVo.MaxJoinCount);
        //显示人数和头像
        LinearLayout linearLayout = new LinearLayout(context);
        // One avatar slot per allowed member. The first member gets the captain flag and ring,
        // later members show only their photo, and slots past the member count show the
        // placeholder. If GroupMembers is null, every slot keeps the inflated layout's defaults.
        for(int i=0;i<personCount;i++){
            View view  = inflate(R.layout.image_overlapping);
            ImageView imgMain = (ImageView) view.findViewById(R.id.img_main);
            ImageView imgFlag = (ImageView) view.findViewById(R.id.img_flag);
            ImageView imgCircle = (ImageView) view.findViewById(R.id.img_circlr);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(12,0,0,0);
            if(groupMemberVo.GroupMembers!=null){
                if(i<groupMemberVo.GroupMembers.size()){
                    if(i==0){
                        imageLoader.displayImage(groupMemberVo.GroupMembers.get(i).HeadImage, imgMain,option);
                        imgFlag.setImageResource(R.drawable.icon_captain);
                        imgCircle.setVisibility(View.VISIBLE);
                    }else{
                        imageLoader.displayImage(groupMemberVo.GroupMembers.get(i).HeadImage, imgMain,option);
                        imgFlag.setVisibility(View.GONE);
                        imgCircle.setVisibility(View.GONE);
                    }
                }else{
                    imgMain.setImageResource(R.drawable.participants);
                    imgFlag.setVisibility(View.GONE);
                    imgCircle.setVisibility(View.GONE);
                }
            }
            linearLayout.addView(view,params);
        }
        layoutGroup.addView(linearLayout);

        //传递数据
        listener.onButtonChange(groupMemberVo.UserIsJoinGroup);
        listener.onGetProductId(groupMemberVo.ProductId);
        listener.onGetTimer(timer);



    }
    /**
     * Splits seconds into hours, minutes and seconds, each padded to at least two digits. For
     * example, 3725 gives hour 1, minute (3725-3600)/60 = 2 and second 5, so the result is
     * "01:02:05". Hours above 99 print in full, such as "100:00:00".
     */
    private String formatTime(int time) {
        DecimalFormat decimalFormat=new DecimalFormat("00");
        int hour = time / HOUR_CEIL;
        int minute = (time - hour * HOUR_CEIL) / MINUTE_CEIL;
        int second = time - hour * HOUR_CEIL - minute * MINUTE_CEIL;
        return decimalFormat.format(hour) + ":" + decimalFormat.format(minute) + ":" + decimalFormat.format(second);
    }

    /**
     * True only when Integer.parseInt accepts the string. On the single characters from
     * updateTime, digits pass and ":" fails.
     */
    private boolean canParseToInt(String str){
        try{
            Integer.parseInt(str);
        }catch (Exception e){
            return false;
        }
        return true;
    }
    /**
     * 刷新时间
     */
    private void updateTime(int time) {
        // Rebuilds the whole countdown on every tick: first the label, then one TextView per
        // character.
        layoutRemainTime.removeAllViews();
        TextView textView = new TextView(context);
        textView.setText("距结束：");
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        layoutRemainTime.addView(textView);

        String timeStr = formatTime(time);
        // Splitting on the empty pattern yields the individual characters of the formatted time.
        String[] strings = timeStr.split("");
        for (int i = 0; i < strings.length; i++) {
            TextView tvTime = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 2, 0);
            tvTime.setText(strings[i]);
            // Digits get the white box and red text, while separators stay white on the row
            // background.
            if(canParseToInt(strings[i])) {
                tvTime.setBackgroundResource(R.drawable.white_bg);
                tvTime.setTextColor(Color.parseColor("#FF5752"));
            }else{
                tvTime.setTextColor(Color.parseColor("#FFFFFF"));
            }
            layoutRemainTime.addView(tvTime,params);
        }

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public boolean isAtTop() {
        return false;
    }

    @Override
    public boolean isAtBottom() {
        //获取scrollview中View的测量高度
        int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
        // At bottom once the scroll offset plus the visible height reaches the content height. For
        // example, offset 600 plus height 400 against content 1000 counts as the bottom.
        boolean isBottom = mScrollView.getScrollY() + mScrollView.getHeight() >= scrollViewMeasuredHeight ? true : false;
        return isBottom;
    }

    private View inflate(int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with no parent, so layout params come from the caller; refreshUI passes them to
        // addView.
        return inflater.inflate(layout, null);
    }

}
