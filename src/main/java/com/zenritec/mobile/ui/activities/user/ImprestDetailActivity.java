/*
 * Displays the signed-in user's prepayment detail records as a list that loads ten records per
 * page and grows as the user scrolls. initData attaches the footer and adapter, installs a scroll
 * listener and requests page 1, while getData posts the session token and page number. Every HTTP
 * callback closes the progress dialog and clears isLoading. Only a successful response appends
 * rows, advances currentPage and recomputes isCompleted from the running record count. The inner
 * adapter draws each entry of the shared data list.
 */
package com.zenritec.mobile.ui.activities.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.ImprestVo;
import com.zenritec.mobile.entities.ListResultVo;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImprestDetailActivity extends BaseActivityWithMenuAndNet {

    /**
     * Request code handed to http.post; the callbacks below receive it but do not branch on it,
     * because this screen issues only one kind of request.
     */
    private static final int REQUEST_GET_IMPREST_LIST = 1000;        //预付款明细列表
    private MyListView dataListView;
    private ImprestDataAdapter adapter;

    private View view_listview_footer;

    private String sTotalPoints = "0";        //用户总积分

    private List<ImprestVo> data;
    /**
     * Page to request next; it starts at 1 and advances only after a successful response, so after
     * a timeout or failure the next bottom scroll asks for the same page again.
     */
    private int currentPage = 1;        //当前页码
    private int iTotalRecords = 0;        //记录总数
    /**
     * Running sum of CurrentCount across successful responses, compared with iTotalRecords to
     * decide when paging stops.
     */
    private int iLoadRecords = 0;        //已经加载过的记录

    private boolean isCompleted = false;        //数据是否加载完毕
    /**
     * True from the moment a page request is issued until an HTTP callback returns, which blocks
     * duplicate requests from repeated scroll stops.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_account_imprest_detail);
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        dataListView = (MyListView) findViewById(R.id.dataListView);

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);

        view_listview_footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
    }

    @Override
    protected void initData() {
        data = new ArrayList<ImprestVo>();
        adapter = new ImprestDataAdapter();

        // The footer is added before setAdapter, which older Android releases require; it also
        // makes the list's getCount one larger than the number of data rows.
        dataListView.addFooterView(view_listview_footer);
        dataListView.setAdapter(adapter);

        //实现手动加载更多
        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动停止或惯性滑动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (dataListView.getLastVisiblePosition() == dataListView.getCount() - 1) {
                        // The bottom test above counts the footer row, so it passes only when the
                        // footer is on screen.
                        if (isCompleted) {
                            showToast(R.string.data_load_complate);
                            view_listview_footer.setVisibility(View.INVISIBLE);
                        } else {
                            if (!isLoading) {
                                showToast(R.string.data_load_next);
                                getData();

                                ((TextView) view_listview_footer.findViewById(R.id.textview_fotter_text))
                                        .setText(getString(R.string.data_load_isloading));
                                view_listview_footer.setVisibility(View.VISIBLE);
                            }
                            // Set after getData has posted, so later scroll stops at the bottom
                            // are ignored until onHttpSuccess, onHttpFailed or onHttpTimeout
                            // clears the flag.
                            isLoading = true;
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                dataListView.setFirstItemIndex(firstVisibleItem);
            }
        });
        // Loads page 1 as soon as the list is wired up; later pages are requested only from the
        // scroll listener.
        getData();
    }

    private void getData() {
        String url = "https://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=AdvanceDetails";
        Map<String, String> param = new HashMap<String, String>();
        param.put("SessionID", Preferences.getAccessToken());
        // Page number and the fixed page size of 10 are sent as strings because the post
        // parameters are a string map.
        param.put("pageIndex", "" + currentPage);
        param.put("pageSize", "" + 10);
        http.post(url, REQUEST_GET_IMPREST_LIST, param);
        showProgressDlg();
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        closeProgressDlg();
        isLoading = false;
        showToast(R.string.request_time_out);
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        try {
            closeProgressDlg();
            isLoading = false;

            ListResultVo list = DataParser.getImprestList(content);

            //更新已经加载的值
            this.iTotalRecords = list.TotalCount;
            this.iLoadRecords += list.CurrentCount;

            //判断是否已经加载完成
            this.isCompleted = (iLoadRecords >= iTotalRecords);

            //更新ListView的数据
            this.data.addAll(list.Data);
            this.adapter.notifyDataSetChanged();

            // Advanced last, so the next request asks for the page after the one just appended.
            this.currentPage++;

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        closeProgressDlg();
        isLoading = false;
        showToast(ErrorMsg);
    }

    /**
     * 预付款明细数据适配器
     */
    class ImprestDataAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ImprestDataAdapter() {
            this.mInflater = LayoutInflater.from(ImprestDetailActivity.this);
        }

        @Override
        public int getCount() {
            // The row count follows the shared data list, which only onHttpSuccess grows, so the
            // notifyDataSetChanged call there is what makes new rows appear.
            return data.size();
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

            // Recycled row views are reused; the text and colour set below are rewritten for each
            // position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ly_my_points_item, null);
            }

            ImprestVo item = data.get(position);

            if (item != null) {
                ((TextView) (ViewHolder.findViewById(convertView, R.id.titleTextView))).setText("交易类型："+item.TypeName);
                ((TextView) (ViewHolder.findViewById(convertView, R.id.happenAtTextView))).setText(item.HappendAt);

                TextView tvPoints = ((TextView) (ViewHolder.findViewById(convertView, R.id.pointsTextView)));
                // Income decides only the colour: a positive value uses point_z and zero or a
                // negative value uses point_f, while the amount shown comes from Money.
                if(item.Income > 0) {
                    tvPoints.setTextColor(getResources().getColor(R.color.point_z));
                }
                else {
                    tvPoints.setTextColor(getResources().getColor(R.color.point_f));
                }
                tvPoints.setText(item.Money.toString());
            }

            return convertView;
        }
    }


}
