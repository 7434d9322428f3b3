/*
 * Shows the user's saved invoice titles in a vertical list and opens TianxieFaPiaoActivity when
 * the add button is tapped. onCreateView wires an HttpUtil to the httpListener field, finds the
 * views, attaches an adapter to the shared resultBeans list, then posts a GetInvoiceTitleList
 * request that carries the stored access token as sessionid. Responses arrive in httpListener,
 * which parses only the title-list request code and replaces the list contents before telling the
 * adapter to redraw. onResume repeats the request, so the list is fetched again whenever the
 * fragment comes back to the foreground.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.HttpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_TaiTou extends BaseFragMent {
    private RecyclerView recyclerView;
    private TaiTouAdapter taitouAdapter;
    private TextView addtaitou;
    /**
     * The single list instance handed to taitouAdapter in initData; OnSuccess refills it in place
     * and then notifies the adapter.
     */
    private List<TaiTouBean.ResultBean> resultBeans;
    //http模块
    private static final int REQUEST_GET_TITLE_LIST = 1888;
    /**
     * Created in onCreateView before any request is made; getData dereferences it, so onResume
     * relies on onCreateView having run first.
     */
    private HttpUtil http;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taitou, null);
        // Order matters here: http must exist before getData posts, and initView assigns
        // recyclerView, which initData then uses.
        http = new HttpUtil(getActivity(), httpListener);
        initView(view);
        initData();
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again after returning from TianxieFaPiaoActivity, so a newly added title
        // appears; on first display this follows the request already made in onCreateView.
        getData();
    }

    private void initData() {
        resultBeans = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        taitouAdapter = new TaiTouAdapter(R.layout.taitoulist_view, resultBeans);
        recyclerView.setAdapter(taitouAdapter);

    }

    private void getData() {
        String url = "http://shop.example/" + "/AppShop/AppShopInvoiceHandler.ashx?action=GetInvoiceTitleList";
        Map<String, String> map = new HashMap<>();
        // The access token from Preferences is the only parameter; the action itself is selected
        // through the URL query string.
        map.put("sessionid", Preferences.getAccessToken());
        http.post(url, REQUEST_GET_TITLE_LIST, map);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        addtaitou = (TextView) view.findViewById(R.id.add_taitou);
        addtaitou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TianxieFaPiaoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Callbacks are matched to requests by request code; OnTimeOut only writes to the log.
     */
    private HttpUtil.HttpEventListener httpListener = new HttpUtil.HttpEventListener() {
        @Override
        public void OnTimeOut(int RequestCode) {
            Log.e("OnTimeOut", "----------");

        }

        @Override
        public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
            Log.e("OnError", "----------" + "ErrorCode" + ErrorCode + "---------" + "ErrorMsg" + ErrorMsg);
            // Shows the server-supplied ErrorMsg to the user as a long toast.
            Toast.makeText(mContext, ErrorMsg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void OnSuccess(int RequestCode, String content) {
            TaiTouBean taiTouBean;
            // Responses with any other request code are not parsed but still reach
            // closeProgressDlg below.
            if (RequestCode == REQUEST_GET_TITLE_LIST) {
                try {
                    Log.e("dsfaadfadfsfds", "onHttpSuccess11111: " + content);
                    taiTouBean = new Gson().fromJson(content, TaiTouBean.class);
                    // clear runs only after Gson has parsed the content, so malformed JSON leaves
                    // the previous rows on screen and the exception is only printed.
                    resultBeans.clear();
                    resultBeans.addAll(taiTouBean.getResult());
                    taitouAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            closeProgressDlg();
        }
    };
}
