/*
 * Shows a paged list of invoice orders requested with status "1", 20 per page, and loads further
 * pages when the user pulls up. onCreateView builds the HTTP helper, binds the views and wires the
 * adapter and the load-more listener; onResume then resets to page 1 and requests it. getData sets
 * isLoading and posts; the listener parses the reply into FapiaoBean, replaces or extends
 * resultBeans on the UI thread, advances currentPage and clears isLoading and mIsRefreshing.
 * Load-more is skipped while isLoading is set and is turned off once the previous reply's
 * RecordCount is below 20.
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
 * 发票申请界面
 */
public class Fragment_FapiaoShenQing extends BaseFragMent {
    /**
     * This is a 1-based page index sent as pageIndex. It is advanced only after a response parses,
     * and each onResume starts again from page 1.
     */
    private int currentPage = 1;//当前页
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<FapiaoBean.ResultBean.ListBean> resultBeans;
    private FapiaoAdapter fapiaoAdapter;

    private int iTotalOrders = 0;
    private int iLoadOrders = 0;
    private boolean isCompleted = false;
    private RelativeLayout fa_piao;
    /**
     * Set by getData before each post and cleared on every callback path; while it is true,
     * onLoadMore does nothing.
     */
    private boolean isLoading = false;

    /**
     * Result.RecordCount of the last parsed reply, starting at 0; onLoadMore compares it with the
     * page size 20.
     */
    private int RecordCount = 0;

    /**
     * Passed to http.post and checked in OnSuccess; a reply under any other code skips parsing but
     * still closes the progress dialog.
     */
    private static final int REQUEST_GET_ORDER_LIST = 1888;
    /**
     * This is true from onLoadMore until the response's UI block runs or the request fails. While
     * it is set, the touch listener swallows every event on the list.
     */
    private boolean mIsRefreshing = false;
    /**
     * Created in onCreateView before initData or onResume can call getData.
     */
    private HttpUtil http;


    //请求数据
    private HttpUtil.HttpEventListener httpListener = new HttpUtil.HttpEventListener() {
        // Only the flags are cleared and the load-more animation is stopped; no message is shown
        // and currentPage stays, so the next request asks for the same page.
        @Override
        public void OnTimeOut(int RequestCode) {//超时处理
            Log.e("OnTimeOut", "----------");
            isLoading = false;
            mIsRefreshing = false;
            refreshLayout.finishLoadMore();
        }

        @Override
        public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {//异常处理
            Log.e("OnError", "----------ErrorCode" + ErrorCode + "---------ErrorMsg" + ErrorMsg);
            // Shows the error text as a long toast, then clears the same flags as the timeout path
            // so load-more works again.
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
                    // A malformed body or a wrongly typed value throws here, and a missing Result
                    // throws on the next line; both land in the catch with the list and
                    // currentPage untouched.
                    bean = gson.fromJson(content, FapiaoBean.class);
                    RecordCount = bean.getResult().getRecordCount();
                    Log.e("dsfaadfadfsfds", "RecordCount: " + RecordCount);
                    final FapiaoBean finalBean = bean;
                    // runOnUiThread runs the block at once when already on the UI thread and
                    // otherwise queues it; the block reads currentPage, which the increment below
                    // changes.
                    getActivity().runOnUiThread(() -> {
                        // Page 1 replaces the list and later pages append. Example: onResume sends
                        // pageIndex 1 and gets 20 orders, so the list holds 20; a load-more sends
                        // pageIndex 2 with 20 more, so it holds 40.
                        if (currentPage == 1)
                            resultBeans.clear();
                        if (finalBean != null)
                            resultBeans.addAll(finalBean.getResult().getList());

                        fapiaoAdapter.notifyDataSetChanged();

                        isLoading = false;
                        mIsRefreshing = false;
                        refreshLayout.finishLoadMore();
                    });

                    // Reached only when parsing succeeded, so a failed reply is requested again
                    // with the same pageIndex.
                    currentPage++;

                } catch (Exception e) {
                    e.printStackTrace();
                    isLoading = false;
                    mIsRefreshing = false;
                    refreshLayout.finishLoadMore();

                }
            }
            // Runs for every success callback, whatever the request code or the parse result.
            closeProgressDlg();

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        // http must exist before getData runs, and initView must run before initData uses
        // recyclerView and refreshLayout.
        http = new HttpUtil(getActivity(), httpListener);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts paging, turns load-more back on in case an earlier short reply
        // turned it off, and fetches page 1.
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
        //适配器，类型 1 为发票申请
        fapiaoAdapter = new FapiaoAdapter(R.layout.fapiaolist_view, resultBeans, 1);
        recyclerView.setAdapter(fapiaoAdapter);
        // Returning true keeps the RecyclerView's own touch handling from running, so the list
        // cannot be scrolled while a load-more is in flight.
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
        // Pull-down refresh is off, so onRefresh is never triggered by the gesture; a fresh load
        // comes only from onResume.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ignores the gesture while any request is in flight, including the one onResume
                // started.
                if (isLoading)
                    return;
                mIsRefreshing = true;

                getData();
                // the page number is advanced once the response arrives
                if (RecordCount < 20) {
                    // RecordCount still comes from the previous reply, since the request just sent
                    // has not answered yet. Example: a previous RecordCount of 12 sends this
                    // request and then turns load-more off; 25 keeps it on.
                    refreshLayout.setEnableLoadMore(false);
                }
                // Stops the animation at once; the callbacks call finishLoadMore again when the
                // reply arrives.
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
        // pageIndex is 1-based; pageSize 20 is the same number onLoadMore compares RecordCount
        // against.
        params.put("pageIndex", "" + currentPage);
        params.put("pageSize", "20");
        // The only parameter that differs from the invoice-record list, which sends "2".
        params.put("status", "1");
        // Set before posting so a load-more during the request returns early.
        isLoading = true;
        http.post(url, REQUEST_GET_ORDER_LIST, params);

    }


    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        fa_piao = (RelativeLayout) view.findViewById(R.id.fa_piao);
    }
}
