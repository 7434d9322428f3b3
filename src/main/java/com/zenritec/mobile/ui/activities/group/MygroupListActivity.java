/*
 * Shows the signed-in user's group-buy orders as a paged list loaded over HTTP, five per request,
 * with pull-to-refresh and load-more on scroll. getData sends a request for the current page and
 * advances page. onHttpSuccess appends the parsed rows, removes the footer once the total is
 * reached, or sets loading so the scroll listener can fetch the next page. The timeout and failure
 * callbacks step page back and set loading again so the same page can be retried. The flags page,
 * loading and isFristLoading are shared by all these paths. The adapter draws one slot per allowed
 * member and a status line, and its row buttons open the group detail screen or an order web page.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.MyGroupDetailVo;
import com.zenritec.mobile.entities.MyGroupListVo;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.roundedImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @Description: 我的拼团界面
 */

public class MygroupListActivity extends BaseActivityWithMenuAndNet{

    /**
     * Pull-to-refresh list; the footer view and the scroll and refresh listeners are attached in
     * initViews.
     */
    private MyListView list;
    private ProgressBar whorlView;
    private ImageLoader imageLoader;
    //空列表布局
    private LinearLayout layoutEmpty;
    //底部布局
    private View footerView;
    private MyGroupAdapter adapter;
    /**
     * Seconds in one hour, used by formatTime.
     */
    private static final int HOUR_CEIL = 60 * 60;

    //用于加载当前页数的布局
    private View lyLoading;
    /**
     * Seconds in one minute, used by formatTime.
     */
    private static final int MINUTE_CEIL = 60;
    //分页加载
    private int page = 1;
    //是否还有下一页可加载
    private boolean loading = false;
    //首次加载
    private boolean isFristLoading = false;

    //获取网络请求总量
    private int totalCount;
    /**
     * Tapping this view opens the product list (see onClick).
     */
    private TextView tvGoFighting;

    //请求码
    private static final int REQUEST_MY_GROUP = 1001;
    /**
     * Used for member avatars; the same participants drawable is also set directly on empty slots
     * in getView.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.participants) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnLoading(R.drawable.participants) // 设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.participants) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheOnDisc(true)
            .build();

    /**
     * Used for the product image at the start of each row.
     */
    DisplayImageOptions productOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_product_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.default_product_img) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.default_product_img) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisc(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up and the first request is sent in initViews, not here.
        setContentView(R.layout.activity_my_group);
    }


    //显示对话框
    @Override
    protected synchronized void showProgressDlg()
    {
        // Overridden to show the inline loading layout rather than a dialog; getData calls it
        // before every request.
        lyLoading.setVisibility(View.VISIBLE);
    }

    //隐藏对话框
    @Override
    protected synchronized void closeProgressDlg()
    {
        // INVISIBLE keeps the layout's space, so the list does not shift when loading ends.
        lyLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews() {
        imageLoader = ImageLoader.getInstance();
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText("我的火拼团");
        lyLoading = findViewById(R.id.lyLoading);
        if (lyLoading != null) {
            whorlView = (ProgressBar) lyLoading.findViewById(R.id.whorl2);
        }
        list = (MyListView) findViewById(R.id.gvData);
        layoutEmpty = (LinearLayout) findViewById(R.id.ly_nogroup);
        tvGoFighting = (TextView) findViewById(R.id.tv_go_fighting);
        tvGoFighting.setOnClickListener(this);
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView after an adapter is set.
        footerView = inflate(R.layout.list_footer);
        TextView tv = (TextView) footerView.findViewById(R.id.textview_fotter_text);
        tv.setText("上拉加载更多...");
        list.addFooterView(footerView);
        adapter = new MyGroupAdapter();
        list.setAdapter(adapter);
        //下拉刷新监听
        list.setonRefreshListener(new MyListView.OnRefreshListener() {
            public void onRefresh() {
                // Tells the success or failure handler to end the refresh animation and drop old
                // rows before page 1 is shown.
                isFristLoading = true;
                page = 1;
                getData();
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // loading is true only after a page left rows unloaded or after a failed request;
                // it is cleared before getData so further scroll events cannot send the same
                // request twice.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && loading) {
                    // ListView.getCount includes header and footer views, so this is true when the
                    // last item (usually the footer) is on screen.
                    if (list.getLastVisiblePosition() == list.getCount() - 1) {
                        loading = false;
                        showToast("正在加载下一页");
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the first visible index to MyListView on every scroll.
                list.setFirstItemIndex(firstVisibleItem);
            }
        });
        // First load of page 1; isFristLoading is still false, so the empty adapter is not
        // cleared.
        getData();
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
            case R.id.tv_go_fighting:
                Intent intent = new Intent(MygroupListActivity.this, GroupListProductActivity.class);
                intent.putExtra("title", "拼团");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        // Hides the loading layout for every request code, before the result is parsed.
        closeProgressDlg();
        switch (RequestCode) {
            case REQUEST_MY_GROUP:
                Log.i("Tag", content);
                try {
                    // Only a pull-to-refresh reaches this: the refresh indicator is finished and
                    // previous pages are dropped, so page 1 replaces them.
                    if(isFristLoading){
                        list.onRefreshComplete();
                        adapter.clear();
                    }
                    isFristLoading = false;
                    MyGroupListVo groupList = DataParser.getMyGroupList(content);
                    // RecordTotal is the count across all pages; non-numeric text makes parseInt
                    // throw, and the catch below shows the message as a toast.
                    totalCount = Integer.parseInt(groupList.RecordTotal);
                    adapter.addItems(groupList.detailList);
                    // Example with 12 records: after pages 1 and 2 the count is 10 < 12, so
                    // loading is set; page 3 brings it to 12 and the footer is removed.
                    if (adapter.getCount() >= totalCount) {
                        list.removeFooterView(footerView);
                    } else {
                        loading = true;
                    }
                    // An empty result shows the "no groups" layout in place of the list.
                    if(adapter.getCount() == 0){
                            layoutEmpty.setVisibility(View.VISIBLE);
                        }else{
                            layoutEmpty.setVisibility(View.GONE);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        if(isFristLoading){
            list.onRefreshComplete();
            adapter.clear();
        }
        isFristLoading = false;
        // Undoes the page++ in getData, so the next scroll asks for the same page again.
        page--;
        // Re-enables scroll loading so the user can retry by scrolling to the end.
        loading = true;
        closeProgressDlg();
        showToast("连接超时");
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        // A failed refresh still ends the refresh animation and empties the list.
        if(isFristLoading){
            list.onRefreshComplete();
            adapter.clear();
        }
        isFristLoading = false;
        // Same rollback as on timeout: page returns to the index that failed.
        page--;
        loading = true;
        closeProgressDlg();
        showToast(ErrorMsg);
    }

    private void getData() {
        showProgressDlg();
        // Requests five records for the current page with the stored access token.
        String url = "https://www.store.example//AppShop/AppShopHandler.ashx?action=MyFightGroupList&SessionId="
                + Preferences.getAccessToken() + "&pageSize=5&pageIndex=" + page;
        http.get(url, REQUEST_MY_GROUP, -1);
        // Advanced right after the request is sent, so page always names the next page. For
        // example, page 1 is requested and page becomes 2. The failure handlers step it back.
        page++;
    }

    private class MyGroupAdapter extends BaseAdapter {

        /**
         * Rows from every loaded page are kept here; only clear() empties the list.
         */
        private ArrayList<MyGroupDetailVo> myGrouplist = new ArrayList<MyGroupDetailVo>();

        public void addItems(ArrayList<MyGroupDetailVo> arr) {
            myGrouplist.addAll(arr);
            notifyDataSetChanged();
        }

        public void clear() {
            myGrouplist.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return myGrouplist.size();
        }

        @Override
        public Object getItem(int position) {
            return myGrouplist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its views are cached in a ViewHolder tag only when no
            // recycled view is given; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate(R.layout.ly_my_group);
                holder.imgUserPhoto = (ImageView) convertView.findViewById(R.id.img_user_photo);
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
                holder.tvRestTime = (TextView) convertView.findViewById(R.id.tv_time_rest);
                holder.tvFinishTime = (TextView) convertView.findViewById(R.id.tv_finish_time);
                holder.tvPersonDis = (TextView) convertView.findViewById(R.id.tv_person_dis);
                holder.layoutMemberTipSuccess = (LinearLayout)convertView.findViewById(R.id.layout_member_tip_suc);
                holder.layoutMemberTipOngoing = (LinearLayout)convertView.findViewById(R.id.layout_member_tip_ing);
                holder.layoutMembers = (HorizontalScrollView)convertView.findViewById(R.id.layout_members);
                holder.tvGroupDetail = (TextView)convertView.findViewById(R.id.tv_group_detail);
                holder.tvQueryOrder = (TextView)convertView.findViewById(R.id.tv_query_order);
                holder.imgStatusFlag = (ImageView)convertView.findViewById(R.id.img_status_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            MyGroupDetailVo group = myGrouplist.get(position);
            imageLoader.displayImage(group.ProductImage, holder.imgUserPhoto, productOption);
            holder.tvProductName.setText(group.ProductName);
            holder.tvProductPrice.setText("¥"+group.FightPrice);

            // MaxJoinCount sets the number of member slots; members holds those who have joined.
            int totalCount = Integer.parseInt(group.MaxJoinCount);
            int currentCount = group.members.size();

            //成员显示
            if("0".equals(group.GroupStatus)){
                //进行中
                holder.layoutMemberTipOngoing.setVisibility(View.VISIBLE);
                holder.layoutMemberTipSuccess.setVisibility(View.GONE);

            }else{
                holder.layoutMemberTipOngoing.setVisibility(View.GONE);
                holder.layoutMemberTipSuccess.setVisibility(View.VISIBLE);

            }
            // Remaining places. For example, max 5 with 3 members shows "2".
            holder.tvPersonDis.setText(totalCount-currentCount+"");
            //成员布局
            holder.layoutMembers.removeAllViews();
            LinearLayout linearLayoutChild = new LinearLayout(MygroupListActivity.this);
            // One slot per allowed member. Index 0, when filled, is the captain with flag and
            // circle; other filled slots show the head image alone; unfilled slots show the
            // placeholder.
            for (int i = 0; i <totalCount; i++) {
                View view = inflate(R.layout.image_overlapping);
                RoundedImageView userPhoto = (RoundedImageView)view.findViewById(R.id.img_main);
                ImageView imgFlag = (ImageView)view.findViewById(R.id.img_flag);
                ImageView imgCircle = (ImageView)view.findViewById(R.id.img_circlr);
                LinearLayout.LayoutParams layoutParams
                        =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 15 gap between avatars is not scaled for screen
                // density.
                layoutParams.setMargins(0, 0, 15, 0);
                if(i < currentCount){
                    if(i == 0){
                        //显示队长
                        imageLoader.displayImage(group.members.get(i).HeadImage, userPhoto, option);
                        imgFlag.setImageResource(R.drawable.icon_captain);
                        imgCircle.setVisibility(View.VISIBLE);
                    }else{
                        imageLoader.displayImage(group.members.get(i).HeadImage,userPhoto,option);
                        // Each slot is freshly inflated, so these hide whatever the
                        // image_overlapping layout shows by default.
                        imgFlag.setVisibility(View.GONE);
                        imgCircle.setVisibility(View.GONE);
                    }


                }else{
                    userPhoto.setImageResource(R.drawable.participants);
                    //隐藏队长标识
                    imgFlag.setVisibility(View.GONE);
                    imgCircle.setVisibility(View.GONE);
                }
                linearLayoutChild.addView(view,layoutParams);
            }
            holder.layoutMembers.addView(linearLayoutChild);
            // The group is stored on both buttons so the shared onClickListener can read which row
            // was tapped.
            holder.tvGroupDetail.setTag(group);
            holder.tvQueryOrder.setTag(group);
            holder.tvGroupDetail.setOnClickListener(onClickListener);
            holder.tvQueryOrder.setOnClickListener(onClickListener);
            //成团时间
            //组团中GroupStatus=0
            if("0".equals(group.GroupStatus)){
                holder.imgStatusFlag.setVisibility(View.GONE);
                holder.tvRestTime.setVisibility(View.VISIBLE);
                // RemainTime is a count of seconds, shown by formatTime in its largest non-zero
                // unit.
                holder.tvRestTime.setText(formatTime(group.RemainTime));
                holder.tvFinishTime.setText("后组团结束");
            }else if("1".equals(group.GroupStatus)){
                //成功
                holder.imgStatusFlag.setVisibility(View.VISIBLE);
                holder.imgStatusFlag.setImageResource(R.drawable.image_group_success);
                holder.tvRestTime.setVisibility(View.GONE);
                holder.tvFinishTime.setText("成团时间："+group.CreateTime);
            }else if("2".equals(group.GroupStatus)){
                //失败
                holder.imgStatusFlag.setVisibility(View.VISIBLE);
                holder.imgStatusFlag.setImageResource(R.drawable.image_group_failure);
                holder.tvRestTime.setVisibility(View.GONE);
                holder.tvFinishTime.setText("成团失败");
            }else{
                //结束
                holder.imgStatusFlag.setVisibility(View.VISIBLE);
                holder.imgStatusFlag.setImageResource(R.drawable.image_group_end);
                holder.tvRestTime.setVisibility(View.GONE);
                holder.tvFinishTime.setText("成团结束");

            }

            return convertView;
        }
    }




    private class ViewHolder
    {
        private ImageView imgUserPhoto;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvRestTime;
        private TextView tvFinishTime;
        private TextView tvPersonDis;
        private LinearLayout layoutMemberTipSuccess;
        private LinearLayout layoutMemberTipOngoing;
        private HorizontalScrollView layoutMembers;
        private TextView tvGroupDetail;
        private TextView tvQueryOrder;
        private ImageView imgStatusFlag;
    }

    /**
     * Returns only the largest non-zero unit, with lower units truncated: 3700 gives "1小时", 125
     * gives "2分钟", and 45 gives "45秒".
     */
    private String formatTime(int sec)
    {
        int hour = sec/HOUR_CEIL;
        String remainTime = "";
        if( hour > 0 ){
            remainTime = hour+"小时";
            return remainTime;
        }
        // hour is 0 at this point, so surplus equals sec.
        int surplus = sec - HOUR_CEIL*hour;

        if( (surplus/MINUTE_CEIL) > 0 ){
            remainTime = surplus/MINUTE_CEIL+"分钟";
            return remainTime;
        }

        // surplus is now under 60 seconds, so this is surplus modulo 60, which is surplus itself;
        // an input of 0 yields "0秒".
        return surplus - surplus/MINUTE_CEIL*MINUTE_CEIL + "秒";
    }
    private View inflate(int resource)
    {
        // Inflating with a null parent means layout params on the XML root are ignored; callers
        // supply their own or use defaults.
        return LayoutInflater.from(this).inflate(resource, null);
    }


    //点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The MyGroupDetailVo set as a tag in getView; only the two row buttons use this
            // listener.
            MyGroupDetailVo group = (MyGroupDetailVo) v.getTag();
            switch (v.getId()) {

                case R.id.tv_group_detail:
                    Intent intent = new Intent(MygroupListActivity.this,MyGroupDetailActivity.class);
                    // Only the group id is passed; the detail screen reads it under
                    // INTENT_GOURP_ID.
                    intent.putExtra(MyGroupDetailActivity.INTENT_GOURP_ID,group.GroupId);
                    startActivity(intent);
                    break;
                case R.id.tv_query_order:

                    Intent orderIntent = new Intent(MygroupListActivity.this,WebViewActivity.class);
                    // The order page URL comes from the app config for this order id and is opened
                    // in the in-app web view.
                    String orderDetail = app.getAppConfig().getProductOrderDetail(group.OrderId);
                    orderIntent.putExtra("webUrl", orderDetail);
                    startActivity(orderIntent);
                    break;
                default:
                    break;
            }
        }
    };
}
