/*
 * Lets the signed-in user pick a region and then a branch, shows that branch's details, and
 * submits the branch for the account. Two bottom dialogs share one adapter field. The first loads
 * regions into listP and stores the picked id in ids. The second requires ids, loads that region's
 * branches into listA, and on a pick stores wangdianId and fetches the branch details. Every
 * request goes through one HttpUtil whose listener dispatches on the request code, fills the lists
 * or views, and hides the loading overlay. A successful update hides this fragment and shows
 * Fragment_Basic_xianshi in the parent's container.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.entities.ShengNameandId;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.ListAdapterb;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.HttpUtil;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class Fragment_Basic_bindwangdian extends BaseFragMent {
    public interface SelectAddresFinish{
        void finish(String addressId,String addressContent,String detailAddress);

    }
    /**
     * These view fields are filled by the binder when onCreateView binds the layout, and they are
     * null again after onDestroyView unbinds.
     */
    Button back;
    TextView yibangding;
    TextView tvchooseAddress;
    ImageView ivchooseAddress;
    ImageView updateWangdian;
    TextView wangdianAddress;
    TextView fuzerenName;
    TextView lianxifangshi;
    TextView myPhonenumber;


    private Dialog dialog;


    private View inflate;
    /**
     * listP holds regions and listA holds branches. Each list is cleared when its dialog opens and
     * refilled by the response, and that dialog's item clicks index into the same list.
     */
    private ArrayList<ShengNameandId> listP = new ArrayList<>();
    private  ArrayList<ShengNameandId> listA = new ArrayList<>();
    /**
     * A new adapter is created each time a dialog opens, so a list response always notifies the
     * most recently created one.
     */
    private ListAdapterb adapterb;
    private HttpUtil http;
    /**
     * Holds the region id picked in the first dialog. While it is null the branch dialog refuses
     * to open.
     */
    private String ids;
    /**
     * Holds the branch id picked in the second dialog. It is used for the detail request and sent
     * by onBackClicked.
     */
    private String wangdianId;
    Unbinder unbinder;
    private String wangdian;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before the setText below because the binder assigns yibangding. The
        // fragment also needs arguments, since getArguments() is dereferenced directly to read the
        // "wangdian" string.
        View view = inflater.inflate(R.layout.fragment_bindwangdian, null);
        unbinder = ButterKnife.bind(this,view);
        http = new HttpUtil(getActivity(), httpListener);
        x.view().inject(getActivity());
        yibangding.setText(getArguments().getString("wangdian"));
        // The overlay starts hidden, and showProgressDlg shows it again before each request.
        closeProgressDlg();
        return view;
    }
    //服务器地址
    private static final String BASE_URL = "http://www.shop-host.example/";
    //获取数据
    private void getData(){
        // The response is parsed in OnSuccess as a JSON array of name/id objects and appended to
        // listP.
        String  url = BASE_URL+"/AppShop/AppShopHandler.ashx?action=GetRootAreas";
        Log.e("url", "--------" + url);
        http.get(url,REQUEST_SHENGFEN, -1);
    }
    //获取网点信息数据
    private void getDataW(String cityCode){
        // The region id chosen in the first dialog is passed as areaCode, and the branches
        // returned for it go into listA.
        String url = BASE_URL + "/AppShop/AppShopHandler.ashx?action=GetAreaBranch&areaCode="+cityCode;
        Log.e("url", "--------" + url);
        http.get(url, REQUEST_WANGDIAN, -1);
    }
    //获取网点详细信息数据
    private void getDataWX(String wangdianId){
        String url = BASE_URL + "/AppShop/AppShopHandler.ashx?action=GetBranchInfo&branchId="+wangdianId;
        Log.e("url", "--------" + url);
        http.get(url, REQUEST_WANGDIANX, -1);
    }
    //更新网点获取数据
    private void getDataUpdateWang(String wangdianId){
        // This is posted as form fields: the stored account name and the chosen branch id.
        String url = BASE_URL + "/AppShop/AppShopHandler.ashx?action=UpdateVestBranch";
        Log.e("url", "--------" + url);
        Map<String,String> parms = new HashMap<>();
        parms.put("userName",Preferences.getAccountName());
        parms.put("branchId",wangdianId);
        http.post(url,REQUEST_WANGDIANID,parms);
    }
    /**
     * These codes only need to be distinct, because OnSuccess picks the parser by matching them.
     */
    private static final int REQUEST_WANGDIAN = 0x0001;//获取地区网点列表的响应码
    private static final int REQUEST_SHENGFEN = 0x0002;//获取省份数据响应码
    private static final int REQUEST_WANGDIANX = 0x0003;//获取网点详细信息的响应码
    private static final int REQUEST_WANGDIANID = 0x0004;//更新网点响应码
    /**
     * Every callback ends by hiding the loading overlay. Any request started after showProgressDlg
     * therefore clears it, whether it succeeds, fails or times out.
     */
    private HttpUtil.HttpEventListener httpListener = new HttpUtil.HttpEventListener() {
        @Override
        public void OnTimeOut(int RequestCode) {
            Log.e("OnTimeOut", "----------");
            Toast.makeText(mContext, "连接超时!", Toast.LENGTH_LONG).show();
            //结束加载动画
            closeProgressDlg();
        }

        @Override
        public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
            Toast.makeText(mContext, ErrorMsg, Toast.LENGTH_LONG).show();
            //结束加载动画
            closeProgressDlg();
        }

        @Override
        public void OnSuccess(int RequestCode, String content) {
            Log.e("OnSuccess","----------"+content);
            //请求成功，解析数据到实体类中
            switch (RequestCode) {
                case REQUEST_SHENGFEN:
                    try {
                        // Entries are appended one at a time, so a malformed entry stops the loop
                        // but keeps the earlier ones. For example,
                        // [{"name":"A","id":"1"},{"name":"B"}] adds A, then throws on the missing
                        // id, and the exception is only logged.
                        JSONArray areas = new JSONArray(content);
                        for (int i=0; i<areas.length();i++){
                            JSONObject jsonObject = areas.getJSONObject(i);
                            listP.add(new ShengNameandId(jsonObject.getString("name"),jsonObject.getString("id")));

                        }
                        // This refreshes the adapter that onIvchooseAddressClicked built over
                        // listP, so that adapter must already be assigned when the response
                        // arrives.
                        adapterb.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_WANGDIAN:
                    try {
                        JSONArray branches = new JSONArray(content);
                        for (int i=0; i<branches.length();i++){
                            JSONObject jsonObject = branches.getJSONObject(i);
                            listA.add(new ShengNameandId(jsonObject.getString("name"),jsonObject.getString("id")));

                        }
                        adapterb.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_WANGDIANX:
                    try {
                        // Expects a top-level object whose Success member carries Status plus
                        // either the three branch fields or Msg. A missing member throws and is
                        // only logged, leaving the views unchanged.
                        JSONObject success = new JSONObject(content).getJSONObject("Success");
                        if (success.getBoolean("Status")) {
                            wangdianAddress.setText(success.getString("branchaddr"));
                            fuzerenName.setText(success.getString("branchdistname"));
                            lianxifangshi.setText(success.getString("branchphone"));
                        } else {
                            Toast.makeText(getContext(), success.getString("Msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_WANGDIANID:
                    try {
                        JSONObject success = new JSONObject(content).getJSONObject("Success");
                        if (success.getBoolean("Status")) {
                            Toast.makeText(getContext(), success.getString("Msg"), Toast.LENGTH_LONG).show();
                            // Only a true Status leaves this screen. On false the user stays here
                            // and sees the message.
                            toFragment();
                        } else {
                            Toast.makeText(getContext(), success.getString("Msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            //结束加载动画
            closeProgressDlg();
        }
    };

    private void toFragment() {
        // A freshly built instance is never added yet, so the add below always runs.
        Fragment_Basic_xianshi xianshi = new Fragment_Basic_xianshi();
        // This uses the parent fragment's child manager, so the fragment must be hosted as a child
        // fragment with an R.id.rel container in the parent.
        FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
        if (!xianshi.isAdded()) {
            ft.add(R.id.rel, xianshi);
        }
        ft.hide(Fragment_Basic_bindwangdian.this).show(xianshi).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, and a second call would throw.
        unbinder.unbind();
    }
    public void onIvchooseAddressClicked() {
        // The list is emptied and the request sent before the adapter is created below. The
        // response then fills listP and refreshes that adapter, which is assumed to be in place by
        // then.
        listP.clear();
        showProgressDlg();
        getData();
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        ListView listView = (ListView) inflate.findViewById(R.id.list_yinyang);
        adapterb = new ListAdapterb(listP, getActivity());
        listView.setAdapter(adapterb);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes listP, the list behind this dialog's adapter, and the picked id is
                // kept in ids for the branch request.
                tvchooseAddress.setText(listP.get(i).getName());
                ids = listP.get(i).getId();
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        // The dialog is anchored to the bottom of the window and, below, widened to the full width
        // of the default display.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int width = d.getWidth();
        d.getHeight();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = width; //宽度
        dialogWindow.setAttributes(p);
        dialog.show();
    }
    public void onUpdateWangdianClicked() {
        // Without a region there is no area code for the branch request, so the dialog is not
        // opened.
        if (ids==null){
            Toast.makeText(getContext(), "请选择地区", Toast.LENGTH_LONG).show();
            return;
        }
        listA.clear();
        showProgressDlg();
        getDataW(ids);
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        ListView listView = (ListView) inflate.findViewById(R.id.list_yinyang);
        adapterb = new ListAdapterb(listA, getActivity());
        listView.setAdapter(adapterb);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The branch name is written into myPhonenumber. The address, contact name and
                // phone fill in later when the getDataWX response arrives.
                myPhonenumber.setText(listA.get(i).getName());
                showProgressDlg();
                wangdianId = listA.get(i).getId();
                getDataWX(wangdianId);
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int width = d.getWidth();
        d.getHeight();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = width; //宽度
        dialogWindow.setAttributes(p);
        dialog.show();

    }
    public void onBackClicked() {
        // Sends whatever wangdianId holds at click time, which is the last branch picked in the
        // second dialog.
        showProgressDlg();
        getDataUpdateWang(wangdianId);
    }
    SpinKitView whorl2;
    LinearLayout lyLoading;
    /**
     * 打开加载界面提示
     */
    @Override
    protected synchronized void showProgressDlg() {
        // Overrides the base progress dialog with an overlay inside the layout, so it needs
        // lyLoading to be bound.
        lyLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭加载界面提示
     */
    @Override
    protected synchronized void closeProgressDlg() {
        lyLoading.setVisibility(View.GONE);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    private String cityCode,provinceCode,areaCode;

}
