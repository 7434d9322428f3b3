/*
 * Shows the signed-in member's shipping addresses in a pull-to-refresh list, and lets the user
 * delete, edit or add entries. Successful responses arrive through one HttpUtil listener that
 * branches on the request code. REQUEST_DATA replaces the whole list content. DELETE_ITEM removes
 * the row whose index deleteItem stored in pos before showing its confirm dialog. The list and
 * adapter are created in onActivityCreated and reloaded on each onResume and pull-down refresh, so
 * changes made in the ShouHuo screen show up when the user returns. Load-more is answered as
 * complete straight away.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.ShouHuoDiZhi;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.SimpleAdapter;
import com.zenritec.mobile.ui.activities.user.ShouHuo;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment_shouhuodizhi extends BaseFragMent {
    private boolean isBottom = false;
    private int mLoadCount = 0;
    LinearLayoutManager layoutManager;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter built in onActivityCreated keeps seeing the same instance.
     */
    List<ShouHuoDiZhi> personList;
    RecyclerView recyclerView;
    SimpleAdapter adapter;
    private boolean isList = true;
    Unbinder unbinder;
    XRefreshView xRefreshView;
    Button addshouhuodizhi;
    public HttpUtil http;
    /**
     * Request codes handed to http.get and passed back as RequestCode in the listener callbacks,
     * which is how a response is matched to its request.
     */
    private final static int REQUEST_DATA = 1001;
    private final static int DELETE_ITEM = 1002;
    private final static int SETMOREN = 1003;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built in onCreate, ahead of onCreateView, because onCreateView already
        // calls getData through it.
        http = new HttpUtil(mContext, new HttpUtil.HttpEventListener() {
            @Override
            public void OnTimeOut(int RequestCode) {
                // The progress dialog is closed on every outcome, so a timed-out request never
                // leaves it showing.
                closeProgressDlg();

                Toast.makeText(Fragment_shouhuodizhi.this.getActivity(), R.string.request_time_out, Toast.LENGTH_LONG).show();

            }

            @Override
            public void OnSuccess(int RequestCode, String content) {
                Log.i("Tag", content);
                closeProgressDlg();

                // xRefreshView is assigned by view binding, so it can be null when no view is
                // bound at the time the reply arrives.
                if (xRefreshView != null)
                xRefreshView.stopRefresh();
                try {

                    switch (RequestCode) {
                        case REQUEST_DATA:

                            List<ShouHuoDiZhi> shouHuoDiZhiList = DataParser.getShouHuoDiZhi(content);
                            // clear plus addAll keeps the adapter's list instance; an empty
                            // response leaves the list empty.
                            personList.clear();
                            personList.addAll(shouHuoDiZhiList);
                            adapter.notifyDataSetChanged();

                            break;
                        case DELETE_ITEM:
                            if (DataParser.deleteShouHuoDiZhi(content)){
                                showToast("删除成功!");
                                // pos was set by deleteItem before the request went out. The row
                                // is dropped locally only when the server reports success, with no
                                // reload of the whole list.
                                personList.remove(pos);
                            }else {
                                showToast("删除失败!");
                            }

                            adapter.notifyDataSetChanged();

                            break;
                        default:
                            return;
                    }

                } catch (HiDataException e){
                    // Error code 107 resets the stored access token to the default and clears the
                    // member info; no toast is shown for this case.
                    if (e.ErrorCode == 107){
                        Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                        Preferences.setMemberinfo(null);
                    }

                } catch (Exception e) {

                    Toast.makeText(Fragment_shouhuodizhi.this.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

                    e.printStackTrace();

                }
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                closeProgressDlg();

                Toast.makeText(Fragment_shouhuodizhi.this.getActivity(), ErrorMsg, Toast.LENGTH_LONG).show();

            }
        });


    }
    @Override
    public void onResume() {
        super.onResume();

        getData();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouhuoaddress,null);
        unbinder = ButterKnife.bind(this,view);

        getData();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setHasFixedSize(true);
        xRefreshView.setPullLoadEnable(true);
        // The list and adapter are created here, after the view is bound, and every later callback
        // relies on them.
        personList = new ArrayList<>();
        adapter = new SimpleAdapter(personList, getActivity());
        xRefreshView.setSilenceLoadMore(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPreLoadCount(0);
        // A delete tap goes through the confirmation dialog in deleteItem. A row tap opens ShouHuo
        // with the chosen address as the "shouHuoDiZhi" extra.
        adapter.setClickListeners(new SimpleAdapter.OnClickListener() {
            @Override
            public void onDeleteClick(String shippingId, int position) {
                deleteItem(shippingId,position);
            }



            @Override
            public void setItemClick(View view, int position) {
                //修改所选的收货地址
                ShouHuoDiZhi shouHuoDiZhi = personList.get(position);
                Intent intent = new Intent(getActivity(),ShouHuo.class);
                intent.putExtra("shouHuoDiZhi",shouHuoDiZhi);
                startActivity(intent);
            }


        });
        xRefreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                getData();
            }


            @Override
            public void onLoadMore(boolean isSilence) {
                // getData always fetches the full list, so load-more makes no request and just
                // reports completion.
                xRefreshView.setLoadComplete(true);
                xRefreshView.stopLoadMore(false);
            }
        });





    }

    private void getData() {
        // Session id and account name are read from Preferences on each call, so every refresh
        // uses the current login values.
        String url = "https://www.mall.example//appshop/appshophandler.ashx?action=GetShippingAddresses&sessionId="+ Preferences.getAccessToken()+"&userId="+Preferences.getAccountName();

        http.get(url,REQUEST_DATA,-1);
    }
    /**
     * Index of the row a pending delete applies to, read back when the DELETE_ITEM response
     * arrives. A single field holds only the most recently chosen index.
     */
    private int pos;
    //删除地址
    public void deleteItem(final String shippingId, final int position){
        // The index is stored before the dialog opens, because the response handler has no other
        // way to know which row was confirmed.
        pos = position;
        //添加一个预防误删的一个弹出提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确定要删除该地址吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // shippingId must be numeric: Integer.parseInt rejects anything else before the
                // request is sent.
                String url = "https://www.mall.example//AppShop/AppShopHandler.ashx?action=DelShippingAddress&sessionid="+Preferences.getAccessToken()+"&userId="+ Preferences.getUserId()+"&shippingid="+ Integer.parseInt(shippingId);
                http.get(url,DELETE_ITEM,-1);
            }
        });
        builder.create().show();
    }


    public void setmoren(String shippingId,int position){
        pos = position;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    //添加收货地址
    public void onAddshouhuodizhiClicked(){

        //添加收货地址
        if (personList.size() >= 20 ){
            // Reached with 20 or more loaded addresses. With 19 or fewer, the else branch opens
            // ShouHuo without an address extra, which means adding a new address rather than
            // editing one.
            showToast("收货地址不能超过20个");
        }else{
            startActivity(new Intent(getActivity(),ShouHuo.class));
        }

    }
}
