/*
 * Shows the signed-in user's consultation questions in a single list that is fetched once, with no
 * paging. initData attaches the footer and adapter, installs a scroll listener, and posts the
 * session token to the server location from the app config. A successful response appends the
 * parsed entries to the shared data list, refreshes the adapter and sets the footer text to the
 * load-complete message. Timeouts, failures and parse errors only show a toast.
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
import com.zenritec.mobile.entities.ConsultationVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的咨询
 */
public class MyConsultationActivity extends BaseActivityWithMenuAndNet {

    /**
     * Request code passed to http.post; the callbacks do not branch on it, because this screen
     * sends one request.
     */
    private static final int REQUEST_GET_CONSULTATION_LIST = 1000;        //我的咨询列表

    private MyListView dataListView;
    private ConsultationDataAdapter adapter;

    private View view_listview_footer;

    private List<ConsultationVo> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_my_consultation);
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

        // Inflated without a parent so that initData can add it as a list footer; its text later
        // reports that loading has finished.
        view_listview_footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
    }

    @Override
    protected void initData() {
        data = new ArrayList<ConsultationVo>();

        adapter = new ConsultationDataAdapter();

        // The footer goes in before setAdapter, which older Android releases require.
        dataListView.addFooterView(view_listview_footer);
        dataListView.setAdapter(adapter);

        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动停止或惯性滑动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (dataListView.getLastVisiblePosition() == dataListView.getCount() - 1) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Passes the first visible index to MyListView on every scroll event.
                dataListView.setFirstItemIndex(firstVisibleItem);
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("SessionID", Preferences.getAccessToken());
        // Sent once with only the session token, so the whole list arrives in one response; no
        // progress dialog is shown.
        http.post(app.getAppConfig().ServerLocation + "/AppShop/AppShopHandler.ashx?action=MyConsultations", REQUEST_GET_CONSULTATION_LIST, params);
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        showToast(R.string.request_time_out);
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        try {
            // Entries are appended to the list that the adapter reads, and notifyDataSetChanged
            // then redraws the rows.
            data.addAll(DataParser.getConsultationList(content));
            adapter.notifyDataSetChanged();
            ((TextView) view_listview_footer.findViewById(R.id.textview_fotter_text)).setText(R.string.data_load_complate);
        } catch (HiDataException ex) {
            // A HiDataException from parsing shows its message and leaves the list and the footer
            // unchanged.
            showToast(ex.Message);
        }
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        // Failure and timeout only inform the user; nothing on this screen sends the request
        // again.
        showToast(ErrorMsg);
    }

    /**
     * 咨询数据适配器
     */
    class ConsultationDataAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ConsultationDataAdapter() {
            this.mInflater = LayoutInflater.from(MyConsultationActivity.this);
        }

        @Override
        public int getCount() {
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

            // Recycled rows are reused; only the title text is rewritten for each position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ly_consultation_item, null);
            }

            ConsultationVo item = data.get(position);

            // Each row shows only the Question field of its entry.
            if (item != null) {
                TextView tvTitle = (TextView) (ViewHolder.findViewById(convertView, R.id.titleTextView));
                tvTitle.setText(item.Question);
            }

            return convertView;
        }
    }
}
