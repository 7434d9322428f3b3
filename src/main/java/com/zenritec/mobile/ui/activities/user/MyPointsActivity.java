/*
 * Shows the signed-in user's point total and a paged history of point changes. initData sets up a
 * list whose first row is a header with the total and a button to the points mall, and whose
 * footer shows the loading state. It then requests page one. Each successful response updates the
 * total, appends the page to data and advances currentPage. Scrolling to the bottom asks for the
 * next page until the loaded count reaches the server's total. isLoading and isCompleted are
 * shared by the scroll listener and the HTTP callbacks, and they stop new requests while a page is
 * pending or once every page is in.
 */
package com.zenritec.mobile.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.ListResultVo;
import com.zenritec.mobile.entities.PointVo;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分 Activity
 */

public class MyPointsActivity extends BaseActivityWithMenuAndNet{
    /**
     * Request code passed to http.post for every page fetch; the callbacks in this class do not
     * branch on it.
     */
    private static final int REQUEST_GET_POINT_LIST=1000;
    private List<PointVo> data;
    private PointsDataAdapter adapter;
    /**
     * 积分
     */
    private String sTotalPoints="0";
    /**
     * Page number sent with the next request; it starts at 1 and advances only after a successful
     * response, so a page that failed is asked for again on the next scroll.
     */
    private int currentPage=1;
    private MyListView dataListView;
    /**
     * 总积分个数
     */
    private int iTotalPoints=0;
    /**
     * 已经下载积分个数
     */
    private int iLoadPoints=0;
    /**
     * 积分信息是否加载完毕
     */
    private boolean isCompleted=false;
    /**
     * 是否正在加载
     */
    private boolean isLoading=false;
    /**
     * Footer row below the list: it shows the loading text while a page is fetched and is hidden
     * once everything is loaded.
     */
    private View view_listview_footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_my_points);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
        }
    }

    @Override
    protected void initViews() {
        dataListView=(MyListView)findViewById(R.id.dataListView);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);

        view_listview_footer= LayoutInflater.from(this)
                .inflate(R.layout.list_footer, null);

    }

    @Override
    protected void initData() {
        data=new ArrayList<PointVo>();
        adapter=new PointsDataAdapter();
        // Adding the footer makes the list's count one more than the adapter's, so the last list
        // position is the footer itself; the bottom check in the scroll listener depends on that.
        dataListView.addFooterView(view_listview_footer);
        dataListView.setAdapter(adapter);
        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bottom counts as reached only when scrolling flings or settles and the last
                // visible position is the footer. For example, header plus 10 rows plus footer
                // gives a count of 12, so the last visible index must be 11.
                if((scrollState == SCROLL_STATE_FLING)||(scrollState == SCROLL_STATE_IDLE))
                    if(dataListView.getLastVisiblePosition() == (dataListView.getCount() - 1)){//滚到到最底部
                        //已加载所有积分
                        if (isCompleted) {
                            // Every page is in, so the footer is hidden instead of showing a
                            // loading message.
                            showToast(R.string.data_load_complate);
                            view_listview_footer.setVisibility(View.INVISIBLE);
                        } else {
                            // isLoading blocks a second request while one is pending; the success,
                            // timeout and failure callbacks clear it.
                            if(!isLoading) {
                                showToast(R.string.data_load_next);
                                // 加载更多积分
                                getData();
                                ((TextView) view_listview_footer.findViewById(R.id.textview_fotter_text)).setText(getString(R.string.data_load_isloading));
                                view_listview_footer.setVisibility(View.VISIBLE);
                            }
                            isLoading=true;
                        }
                    }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hands the first visible index to the custom list widget on every scroll event.
                dataListView.setFirstItemIndex(firstVisibleItem);
            }
        });
        //获取积分列表
        getData();
    }

    /**
     * Posts the session token and currentPage to the point list action; the progress dialog stays
     * up until one of the callbacks closes it.
     */
    private void getData(){
        final String url="http://shop.example/"+"/AppShop/AppShopHandler.ashx?action=GetPointList";
        Map params=new HashMap<String,String>();
        params.put("SessionID",Preferences.getAccessToken());
        params.put("pageNumber",currentPage+"");
        http.post(url,REQUEST_GET_POINT_LIST,params);
        showProgressDlg();
    }
    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        // Worked example: with a TotalCount of 25 and pages of 10, 10 and 5, iLoadPoints goes 10,
        // 20, 25, and isCompleted turns true only after the third page. The header total is read
        // again from every page.
        try {
            closeProgressDlg();
            isLoading=false;
            sTotalPoints= DataParser.getPoint(content);
            ListResultVo pointResultVo=DataParser.getPoints(content);
            iTotalPoints=pointResultVo.TotalCount;
            iLoadPoints += pointResultVo.CurrentCount;
            isCompleted=iLoadPoints >= iTotalPoints;
            // Rows are appended, never replaced, so each page lands after the rows already shown.
            data.addAll(pointResultVo.Data);
            adapter.notifyDataSetChanged();
            currentPage++;
        }catch (Exception ex){
        }
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        // Clearing isLoading lets the next bottom scroll retry the same page.
        closeProgressDlg();
        isLoading=false;
        showToast(R.string.request_time_out);
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        closeProgressDlg();
        isLoading=false;
        showToast(ErrorMsg);
    }

    /**
     * Adapter over data with one extra leading row: position 0 is the header with the point total,
     * and any position p above 0 shows data[p-1].
     */
    class PointsDataAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public PointsDataAdapter() {
            mInflater = LayoutInflater.from(MyPointsActivity.this);
        }
        @Override
        public int getCount() {
            // Plus one for the header row, so the header still appears when data is empty.
            return data.size()+1;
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
            // For the header, the mall button is sized and wired only when the view is first
            // inflated. The total text is set on every call, so it shows the latest sTotalPoints.
            if(position==0){
                if(convertView==null){
                    convertView=mInflater.inflate(R.layout.ly_my_points_header,null);
                    //积分商城
                    final ImageView image=(ImageView)convertView.findViewById(R.id.goIntegralMallImageView);
                    RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) image.getLayoutParams();
                    // Makes a square button a quarter of the screen width, with right and bottom
                    // margins of a seventh and an eighteenth of that width. On a 1080-pixel screen
                    // that is 270 by 270, with margins of 154 and 60.
                    param.width=screenWidth/4;
                    param.height=screenWidth/4;
                    param.setMargins(0,0,screenWidth/7,screenWidth/18);
                    image.setLayoutParams(param);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(MyPointsActivity.this, WebViewActivity.class);
                            // Opens the points mall address from the app configuration in the
                            // in-app web view.
                            intent.putExtra("webUrl",app.getAppConfig().getMyPointMall());
                            startActivity(intent);
                        }
                    });
                }
                final TextView textView=(TextView)convertView.findViewById(R.id.pointsTextView);
                textView.setText(sTotalPoints);
            }else {
                if(convertView==null)
                    convertView=mInflater.inflate(R.layout.ly_my_points_item,null);
                // Subtracts one to skip the header row.
                PointVo item=data.get(position-1);
                if(item!=null){
                    ((TextView) ViewHolder.findViewById(convertView, R.id.titleTextView)).setText(item.Name);
                    ((TextView) ViewHolder.findViewById(convertView,R.id.happenAtTextView)).setText(item.HappendAt);
                    TextView pointsTextView= (TextView) ViewHolder.findViewById(convertView, R.id.pointsTextView);
                    // Positive amounts get one colour; zero and negative amounts get the other.
                    if(item.Point>0){
                        pointsTextView.setTextColor(getResources().getColor(R.color.point_z));
                    }else{
                        pointsTextView.setTextColor(getResources().getColor(R.color.point_f));
                    }
                    pointsTextView.setText(""+item.Point);
                }

            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep the list from reusing a header view for an item row or the
            // reverse, which the convertView reuse in getView relies on.
            if(position==0)
                return 0;
            else
                return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }


}
