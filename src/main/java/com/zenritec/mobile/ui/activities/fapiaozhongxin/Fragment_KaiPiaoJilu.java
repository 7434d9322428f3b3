/*
 * Lists invoice-record orders page by page: the same request as the invoice-application list, but
 * with status "2" and adapter type 2. Views and the HTTP helper are set up in onCreateView, and
 * each onResume restarts from page 1 with load-more re-enabled. Each reply is parsed with Gson;
 * the UI thread clears resultBeans on page 1 or appends otherwise, then redraws, while currentPage
 * moves up one per parsed reply. isLoading blocks overlapping load-more requests, and
 * mIsRefreshing blocks list touches until a reply or failure arrives.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.HttpUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开票记录界面
 */
public class Fragment_KaiPiaoJilu extends BaseFragMent {
    /**
     * This is a 1-based page index sent as pageIndex. It goes up by one per parsed response, and
     * onResume starts again from page 1.
     */
    private int currentPage = 1;//当前页
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<FapiaoBean.ResultBean.ListBean> resultBeans;
    private FapiaoAdapter fapiaoAdapter;
    /**
     * Record count from the latest parsed reply, 0 before any; a value under 20 turns off
     * load-more at the next pull-up.
     */
    private int RecordCount = 0;

    private int iTotalOrders = 0;
    private int iLoadOrders = 0;
    private boolean isCompleted = false;
    /**
     * True from getData until a callback finishes; a load-more gesture during that time is
     * dropped.
     */
    private boolean isLoading = false;
    private RelativeLayout fa_piao;
    /**
     * This is set by onLoadMore and cleared in the UI block of OnSuccess or when the request fails.
     * While it is true, the list swallows touches.
     */
    private boolean mIsRefreshing = false;

    /**
     * Checked in OnSuccess; other codes are not parsed, though the progress dialog is still
     * closed.
     */
    private static final int REQUEST_GET_ORDER_LIST = 1888;
    /**
     * Built in onCreateView with this fragment's listener, before onResume first calls getData.
     */
    private HttpUtil http;
    private HttpUtil.HttpEventListener httpListener = new HttpUtil.HttpEventListener() {
        @Override
        public void OnTimeOut(int RequestCode) {//超时处理
            Log.e("OnTimeOut", "----------");
            // After a timeout the page number is unchanged, so the next pull-up or resume asks for
            // the same page, and no message is shown.
            isLoading = false;
            mIsRefreshing = false;
            refreshLayout.finishLoadMore();
        }

        @Override
        public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {//异常处理
            Log.e("OnError", "----------ErrorCode" + ErrorCode + "---------ErrorMsg" + ErrorMsg);
            // The error text is toasted, then the flags are reset exactly as after a timeout.
            Toast.makeText(mContext, ErrorMsg, Toast.LENGTH_LONG).show();
            isLoading = false;
            mIsRefreshing = false;
            refreshLayout.finishLoadMore();
        }

        @Override
        public void OnSuccess(int RequestCode, String content) {//成功

            if (RequestCode == REQUEST_GET_ORDER_LIST) {
                FapiaoBean bean = null;
                try {

                    Log.e("dsfaadfadfsfds", "onHttpSuccess11111: " + content);
                    Gson gson = new Gson();
                    // Any parse failure, or a reply without Result on the next line, jumps to the
                    // catch, leaving the list and page number as they were.
                    bean = gson.fromJson(content, FapiaoBean.class);
                    RecordCount = bean.getResult().getRecordCount();
                    Log.e("dsfaadfadfsfds", "RecordCount: " + RecordCount);

                    final FapiaoBean finalBean = bean;
                    // The list and adapter change only inside this block; runOnUiThread executes
                    // it immediately if already on the UI thread and otherwise posts it.
                    getActivity().runOnUiThread(() -> {
                        // On page 1 old rows are dropped first. Example: after a resume, 20 rows
                        // are replaced by the first page's rows; on page 3 the new rows join the
                        // 40 already shown.
                        if (currentPage == 1)
                            resultBeans.clear();
                        if (finalBean != null)
                            resultBeans.addAll(finalBean.getResult().getList());

                        fapiaoAdapter.notifyDataSetChanged();

                        isLoading = false;
                        mIsRefreshing = false;
                        refreshLayout.finishLoadMore();
                    });

                    // Skipped when parsing throws, so a page is never counted as loaded unless its
                    // reply parsed.
                    currentPage++;

                } catch (Exception e) {
                    e.printStackTrace();
                    isLoading = false;
                    mIsRefreshing = false;
                    refreshLayout.finishLoadMore();

                }
            }
            // Called on every success callback, whatever the request code or the parse result.
            closeProgressDlg();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        // The helper is created before initView and initData, since nothing here creates it later.
        http = new HttpUtil(getActivity(), httpListener);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 here makes the next reply replace the list; re-enabling load-more
        // undoes any earlier cut-off.
        currentPage = 1;
        refreshLayout.setEnableLoadMore(true);
        getData();

    }

    private void initData() {
        resultBeans = new ArrayList<>();
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //适配器，类型 2 为开票记录
        fapiaoAdapter = new FapiaoAdapter(R.layout.fapiaolist_view, resultBeans, 2);
        recyclerView.setAdapter(fapiaoAdapter);

        // While mIsRefreshing is true, returning true stops the RecyclerView's own touch handling,
        // so the list cannot scroll mid-load.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsRefreshing) {
                    return true;
                } else {
                    return false;
                }

            }
        });
        // Only load-more is active; onRefresh stays empty because pull-down is disabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Dropped while isLoading is set, so two pages are never requested together.
                if (isLoading)
                    return;
                mIsRefreshing = true;
                getData();
                // the page number is advanced once the response arrives
                if (RecordCount < 20) {
                    // Uses the count from the prior reply, not the one just requested. Example: a
                    // prior RecordCount of 8 sends this request and then disables load-more.
                    refreshLayout.setEnableLoadMore(false);
                }
                // Stops the animation immediately; the reply's callbacks call it again.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
    }


    private void getData() {
        HiApplication application = (HiApplication) getActivity().getApplication();
        String url = application.getAppConfig().BASE_URL + "/AppShop/AppShopInvoiceHandler.ashx?action=InvoiceOrders";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", Preferences.getAccessToken());
        // The page number and the fixed size 20 go to the server as strings.
        params.put("pageIndex", "" + currentPage);
        params.put("pageSize", "20");
        // Status "2" selects this list's records, versus "1" in the invoice-application list.
        params.put("status", "2");
        // Raised before the post so onLoadMore ignores gestures until a callback clears it.
        isLoading = true;
        http.post(url, REQUEST_GET_ORDER_LIST, params);

    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        fa_piao = (RelativeLayout) view.findViewById(R.id.fa_piao);
    }

}
