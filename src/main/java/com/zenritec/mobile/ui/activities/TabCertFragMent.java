/*
 * Runs the shopping-cart tab: it loads the cart from the server, shows it as a grouped list with a
 * header row per group, keeps price, PV and count totals for the selected items, and lets the user
 * change quantities, delete items, switch between two cart types and open the order page in a web
 * view. Every request goes through one HttpUtil whose OnSuccess dispatches on the request code,
 * replaces the flat datas list, and then calls adapter.notifyDataSetChanged, which rebuilds groups
 * and the position-to-IndexPath map. Anything that turns a list position or a row's tag into an
 * item (clicks, quantity buttons, checkboxes) reads groups, so datas must always be regrouped
 * before those lookups. Below the list, a footer shows recommended products two per row; it is
 * visible only while logged in and when both the cart and the recommendations are non-empty. Login
 * state is checked on view creation, resume and show; when logged out the login prompt replaces
 * the cart and no cart request is made.
 */
package com.zenritec.mobile.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.AlipayResult;
import com.zenritec.mobile.entities.CertVo;
import com.zenritec.mobile.entities.ProductVo;
import com.zenritec.mobile.events.CertChangeEvent;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.WindowAttr;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.TouchCheckBox;
import com.zenritec.mobile.widgets.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabCertFragMent extends BaseFragMent implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private static final String TAG = "TabCertFragMent";
    /**
     * Value of Message.what that mHandler treats as a payment result.
     */
    public static final int RQF_PAY = 100;
    /**
     * Two tab-like labels that pick cartType in onClick; they are bound by ButterKnife at the end
     * of onCreateView.
     */
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.haiwaigou)
    TextView haiwaigou;

    /**
     * Request codes: REQUEST_LOGIN is for the login activity's result, and the others tell the
     * HttpUtil callbacks which response they are handling.
     */
    private static final int REQUEST_LOGIN = 1000;
    private static final int REQUEST_ADD_CERT = 101;
    private static final int REQUEST_DATA = 1001;
    private static final int REQUEST_REMOVE_DATA = 1002;
    private static final int REQUEST_YOU_LIKE = 1003;

    private EventBus eventBus = EventBus.getDefault();
    /**
     * Base label for the "functionalModule" extra; a suffix is added for each screen opened from
     * this tab.
     */
    private String functionalModule = "购物车";
    private MyListView certListView;
    private DataAdapter adapter;
    private TextView totalTextView;
    private TextView pvTextView;
    private TextView submitButtonView;
    /**
     * Two select-all boxes, kept in step with the current selection whenever calcTotal(true) runs.
     */
    private CheckBox selectedAllCheckBox;
    private CheckBox selectedAll1CheckBox;
    private HttpUtil http;
    private ImageLoader imgageLoader;
    /**
     * Bottom bars swapped by swapViews; the submit bar's visibility is what tells swapViews which
     * mode the screen is in.
     */
    private View submitView;
    private View deleteView;
    private TextView ediTextView;

    private View guessFooterView;
    private LinearLayout guessRowsContainer;
    private View selfCarryView;
    /**
     * Flat cart items exactly as parsed from the latest cart response; groups, the totals and the
     * saved cart count are all derived from it.
     */
    private List<CertVo> datas = new ArrayList<CertVo>();
    /**
     * Recommended products from the latest REQUEST_YOU_LIKE response, laid out two per row by
     * renderGuessRows.
     */
    private List<ProductVo> guessDatas = new ArrayList<ProductVo>();
    // 购物车分组列表
    private List<List<CertVo>> groups = new ArrayList<List<CertVo>>();
    // 下拉列表的两个空界面
    private View unloginLayoutView;
    /**
     * Registered as the list's empty view, and also switched on or off by updateUnlogin.
     */
    private View emptyLayoutView;
    /**
     * Shows the default picture for empty, loading and failed images, and caches images on disk.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_pic)
            .showImageOnLoading(R.drawable.default_pic)
            .showImageOnFail(R.drawable.default_pic)
            .cacheOnDisc(true).build();
    /**
     * Starts true; calcTotal rewrites the submit button label only while it is true.
     */
    private boolean _isOpenSale = true;
    /**
     * 0 or 1, chosen by the two tab labels; sent with cart and add-to-cart requests, and payOrder
     * turns it into ifOverSeaFlag.
     */
    private int cartType = 0;
    boolean ifOverSeaFlag;

    /**
     * Handles only RQF_PAY messages: the "result" string in the bundle is parsed, and separate
     * toasts appear for a bad signature and for a non-OK status, so both can show for one message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String resultText = msg.getData().getString("result");
            msg.getData().getString("callback");
            if (msg.what == RQF_PAY) {
                AlipayResult result = new AlipayResult(resultText, getActivity());
                result.parseResult();
                if (!result.isSignOk) {
                    Toast.makeText(getActivity(), R.string.alipay_sign_error, Toast.LENGTH_SHORT).show();
                }
                if (!result.isResultOk) {
                    Toast.makeText(getActivity(), result.resultStatus, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here, before onCreateView attaches it to the list.
        adapter = new DataAdapter(mContext);
        imgageLoader = ImageLoader.getInstance();
        removePosition = -1;

        // Every callback closes the loading overlay first; OnSuccess then picks what to do from
        // the request code given when the request was sent.
        http = new HttpUtil(mContext, new HttpUtil.HttpEventListener() {

            @Override
            public void OnTimeOut(int requestCode) {
                closeProgressDlg();

                Toast.makeText(getActivity(), R.string.request_time_out, Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnSuccess(int requestCode, String content) {
                Log.i("Tag", content);
                closeProgressDlg();
                switch (requestCode) {
                    // A quantity change answers with the whole cart, so the list is rebuilt from
                    // the response instead of patching one item.
                    case REQUEST_ADD_CERT: {

                        try {
                            Log.e(TAG, "OnSuccess: " + content);
                            List<CertVo> certRets = DataParser.getCertProducts(content);
                            // Must run before datas.clear(): it reads the old items to carry their
                            // Selected flags over to the new ones, so a quantity change does not
                            // reset the user's selection.
                            setListSelected(certRets);
                            datas.clear();
                            datas.addAll(certRets);
                            // The count is saved and broadcast first; calcTotal(true) then also
                            // resets both select-all boxes, and notifyDataSetChanged regroups
                            // before the list redraws.
                            calcTotalCount();
                            calcTotal(true);
                            adapter.notifyDataSetChanged();
                            updateGuessSectionVisibility();
                        } catch (HiDataException ex) {
                            // Error code 107 puts the app back in the logged-out state: the stored
                            // token goes back to the default, the member info is cleared and the
                            // login prompt is shown.
                            if (ex.ErrorCode == 107) {
                                Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                                Preferences.setMemberinfo(null);
                                updateUnlogin(true);
                            }

                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }

                        // Runs after success, 107 or any other failure alike, so the
                        // pull-to-refresh indicator always stops.
                        certListView.onRefreshComplete();
                        break;
                    }
                    // Plain reload: unlike REQUEST_ADD_CERT, the Selected flags stay as the parser
                    // set them and are not carried over from the old list.
                    case REQUEST_DATA: {
                        try {
                            List<CertVo> certRets = DataParser.getCertProducts(content);
                            datas.clear();
                            datas.addAll(certRets);
                            calcTotalCount();
                            calcTotal(true);
                            adapter.notifyDataSetChanged();
                            updateGuessSectionVisibility();
                        } catch (HiDataException ex) {
                            if (ex.ErrorCode == 107) {
                                Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                                Preferences.setMemberinfo(null);
                                updateUnlogin(true);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                        certListView.onRefreshComplete();
                        break;
                    }

                    // Response to either delete path; it carries the remaining cart, so totals and
                    // the cart count are recomputed from it.
                    case REQUEST_REMOVE_DATA: {
                        try {
                            List<CertVo> certRets = DataParser.getCertProducts(content);
                            datas.clear();
                            datas.addAll(certRets);
                            calcTotalCount();
                            adapter.notifyDataSetChanged();
                            Toast toast = Toast.makeText(getActivity(), R.string.cert_del_successful, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            calcTotal(true);
                            // isNeedSwap is true only after the bulk delete from the edit bar, so
                            // that path returns to the submit bar; a long-press delete leaves the
                            // bars unchanged.
                            if (isNeedSwap) {
                                swapViews();
                            }
                            updateGuessSectionVisibility();
                        } catch (HiDataException ex) {
                            if (ex.ErrorCode == 107) {
                                Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                                Preferences.setMemberinfo(null);
                                updateUnlogin(true);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                        certListView.onRefreshComplete();
                        break;
                    }
                    // Replaces the recommendations and rebuilds the footer rows before deciding
                    // whether the footer is shown.
                    case REQUEST_YOU_LIKE:
                        try {
                            guessDatas.clear();
                            guessDatas.addAll(DataParser.getGuessLikeItems(content));
                            renderGuessRows();
                            updateGuessSectionVisibility();

                        } catch (HiDataException ex) {
                            if (ex.ErrorCode == 107) {
                                Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                                Preferences.setMemberinfo(null);
                                updateUnlogin(true);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                        certListView.onRefreshComplete();
                        break;
                    default:
                        certListView.onRefreshComplete();
                        break;
                }
            }

            @Override
            public void OnError(int requestCode, int errorCode, String errorMsg) {
                closeProgressDlg();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * For each new item, copies Selected from old items that match it: an old product matches on
     * SkuId, and an old gift matches only a new gift with the same ProductId. If several old items
     * match, the last one wins. Example: old list has SKU A unselected; the response has A, so the
     * new A becomes unselected whatever the parser set. Returns without changes when either list
     * is empty.
     */
    private void setListSelected(List<CertVo> retList) {
        if (datas == null || datas.size() == 0) return;
        if (retList == null || retList.size() == 0) return;
        for (int i = 0; i < retList.size(); i++) {
            CertVo cert1 = retList.get(i);
            for (CertVo cert2 : datas) {
                if (cert2.Type == 0 && cert2.SkuId.equals(cert1.SkuId)) {
                    cert1.Selected = cert2.Selected;
                } else if (cert2.Type == 1 && cert1.Type == 1 && cert2.ProductId.equals(cert1.ProductId)) {
                    cert1.Selected = cert2.Selected;
                }

            }
        }
    }

    /**
     * When logged out, the saved cart count is also reset to 0 and a CertChangeEvent(0) is posted,
     * so listeners see an empty cart; otherwise the cart is reloaded every time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!AppUtils.IsValidAccessToken()) {
            updateUnlogin(true);
            Preferences.setCertCount(0);
            EventBus.getDefault().post(new CertChangeEvent(0));
        } else {
            updateUnlogin(false);
            getData();
        }
    }

    /**
     * Posts the cart request for the current cartType and always asks for recommendations as well;
     * the two responses come back separately and each updates the footer's visibility.
     */
    private void getData() {
        Log.e(TAG, "cartType是: " + cartType);
        String url = "http://www.shop.example/" + "/appshop/appshophandler.ashx?action=getShoppingCart";

        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", Preferences.getAccessToken());
        params.put("cartType", String.valueOf(cartType));
        http.post(url, REQUEST_DATA, params);

        getYouLikeData();
        Log.e("url", "购物车" + url);
    }

    /**
     * Sends the session token only when it is valid and an empty one otherwise, asking for at most
     * six items through maxSize.
     */
    private void getYouLikeData() {
        String token = AppUtils.IsValidAccessToken() ? Preferences.getAccessToken() : "";
        String url = "http://www.shop.example//Appshop/AppShopHandler.ashx?action=GetYouLike&sessionid=" + token + "&maxSize=6";
        http.get(url, REQUEST_YOU_LIKE, -1);
    }

    /**
     * Tentative new quantity worked out by adjustQuantity before it decides whether to send the
     * change.
     */
    private int mCertCountResult;// 本地数量

    private void removeData(int position) {
        String url = "http://www.shop.example/" + "/appshop/appshophandler.ashx?action=delCartItem&SkuId=";
        url += datas.get(position).SkuId + "&sessionId=";
        url += Preferences.getAccessToken();
        http.get(url, REQUEST_REMOVE_DATA, -1);
    }

    /**
     * Ignores null and invalid items, so unavailable products never open a detail page.
     */
    private void getDetial(CertVo cert) {
        if (cert == null || !cert.IsValid) return;
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, cert.ProductId);
        intent.putExtra("functionalModule", functionalModule + "-商品详情");
        startActivity(intent);
    }

    private void updateSubmitButton(String xml) {
        _isOpenSale = xml.toLowerCase().contains("\"isopensale\":\"true\"");
        if (!_isOpenSale) {
            submitButtonView.setText("暂停购买");
        }
        submitButtonView.setEnabled(_isOpenSale);
    }

    /**
     * Same login check as onResume, but the saved cart count is not reset when logged out.
     */
    @Override
    public void onShow() {

        if (!AppUtils.IsValidAccessToken()) {
            updateUnlogin(true);
        } else {
            updateUnlogin(false);
            getData();
        }
    }

    /**
     * Swaps the login prompt and the empty layout. Logging out always hides the recommendation
     * footer, while logging in leaves it as it was until updateGuessSectionVisibility runs after
     * data arrives.
     */
    private void updateUnlogin(boolean unlogin) {
        if (unloginLayoutView != null) {
            if (unlogin) {
                unloginLayoutView.setVisibility(View.VISIBLE);
                emptyLayoutView.setVisibility(View.GONE);
            } else {
                unloginLayoutView.setVisibility(View.GONE);
                emptyLayoutView.setVisibility(View.VISIBLE);
            }
        }

        if (guessFooterView != null) {
            guessFooterView.setVisibility(unlogin ? View.GONE : guessFooterView.getVisibility());
        }
    }

    /**
     * Looks up the row by id, which getItemId sets to the adapter position, so rows the list view
     * adds before the adapter's items do not shift the lookup. Only item rows (type 2) react, and
     * row - 1 is used because row 0 of each section is its header.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewType = adapter.getItemViewType((int) id);
        DataAdapter.IndexPath indexPath = adapter.getItemIndexPath((int) id);
        switch (viewType) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                CertVo cert = groups.get(indexPath.section).get(indexPath.row - 1);
                if (!cert.IsValid) return;
                getDetial(cert);
                break;
            }
            case 3: {
                break;
            }
        }

    }

    /**
     * Long-pressing a valid item asks for confirmation and then deletes only that item, by SkuId
     * for a product or by ProductId for a gift. Returning true consumes the long press so no click
     * follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int viewType = adapter.getItemViewType((int) id);
        DataAdapter.IndexPath indexPath = adapter.getItemIndexPath((int) id);
        switch (viewType) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                final CertVo cert = groups.get(indexPath.section).get(indexPath.row - 1);
                if (!cert.IsValid) return true;
                new AlertDialog.Builder(getActivity()).setMessage("确定删除" + cert.Name + "吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String skuIds = "";
                                String productIds = "";
                                if (cert.Type == 0) {
                                    skuIds = cert.SkuId;
                                } else {
                                    productIds = cert.ProductId;
                                }
                                // Stops the REQUEST_REMOVE_DATA handler from toggling the bottom
                                // bars after a single-item delete.
                                isNeedSwap = false;
                                deleteProducts(skuIds, productIds);
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            }
            case 3: {
                break;
            }
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made at the end of onCreateView.
        unbinder.unbind();
    }

    /**
     * Each tab highlights itself, dims the other, stores its cart type and reloads the cart for
     * that type.
     */
    @OnClick({R.id.titleTextView, R.id.haiwaigou})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.titleTextView) {
            titleTextView.setBackgroundColor(getResources().getColor(R.color.haiweigou));
            haiwaigou.setBackgroundColor(getResources().getColor(R.color.greens));
            cartType = 0;
            getData();
        } else if (id == R.id.haiwaigou) {
            titleTextView.setBackgroundColor(getResources().getColor(R.color.greens));
            haiwaigou.setBackgroundColor(getResources().getColor(R.color.haiweigou));
            cartType = 1;
            getData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view tree, wires every listener, and starts the first cart load when already
        // logged in.
        View contextView = inflate.inflate(R.layout.tab_cert, container, false);

        View status_fix = contextView.findViewById(R.id.status_bar_fix);
        // A spacer as tall as the status bar keeps the title clear of it.
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                WindowAttr.getStateBarHeight(getActivity()));
        status_fix.setLayoutParams(layoutParams0);

        lyLoading = contextView.findViewById(R.id.lyLoading);
        lyLoading.setVisibility(View.INVISIBLE);

        if (lyLoading != null) {
            whorlView = (ProgressBar) lyLoading.findViewById(R.id.whorl2);
        }

        certListView = (MyListView) contextView.findViewById(R.id.certListView);
        // The recommendation footer starts hidden and is added as a non-selectable footer before
        // setAdapter, so item clicks never reach it.
        guessFooterView = inflate.inflate(R.layout.ly_cart_guess_footer, certListView, false);
        guessRowsContainer = (LinearLayout) guessFooterView.findViewById(R.id.guessRowsContainer);
        guessFooterView.setVisibility(View.GONE);
        certListView.addFooterView(guessFooterView, null, false);
        certListView.setAdapter(adapter);
        certListView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getData();
            }
        });
        certListView.setOnItemClickListener(this);
        certListView.setOnItemLongClickListener(this);
        // Reports the first visible row to MyListView on every scroll.
        certListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                certListView.setFirstItemIndex(firstVisibleItem);
            }
        });

        unloginLayoutView = contextView.findViewById(R.id.showNotLoginLayout);
        unloginLayoutView.findViewById(R.id.loginButton).setOnClickListener(onClickListener);
        unloginLayoutView.findViewById(R.id.homeButton).setOnClickListener(onClickListener);
        emptyLayoutView = contextView.findViewById(R.id.showEmptyLayout);
        emptyLayoutView.findViewById(R.id.homeButton1).setOnClickListener(onClickListener);
        // The list shows emptyLayoutView by itself whenever the adapter count is 0.
        certListView.setEmptyView(emptyLayoutView);

        totalTextView = (TextView) contextView.findViewById(R.id.totalTextView);
        pvTextView = (TextView) contextView.findViewById(R.id.pvTextView);
        submitButtonView = (TextView) contextView.findViewById(R.id.submitButtonView);
        submitButtonView.setOnClickListener(onClickListener);
        selectedAllCheckBox = (CheckBox) contextView.findViewById(R.id.selectAllCheckBox);
        selectedAllCheckBox.setOnClickListener(onClickListener);
        selectedAll1CheckBox = (CheckBox) contextView.findViewById(R.id.selectAllCheckBox1);
        selectedAll1CheckBox.setOnClickListener(onClickListener);
        ediTextView = (TextView) contextView.findViewById(R.id.rightToolbarButton);
        ediTextView.setOnClickListener(onClickListener);
        submitView = contextView.findViewById(R.id.bottomBarView);
        deleteView = contextView.findViewById(R.id.bottomEditBarView);
        selfCarryView = contextView.findViewById(R.id.selfCarryView);
        contextView.findViewById(R.id.selectSelfCarryTextView).setOnClickListener(onClickListener);
        contextView.findViewById(R.id.deleteButtonView).setOnClickListener(onClickListener);
        contextView.findViewById(R.id.bottomEditBarView).setOnClickListener(onClickListener);


        if (!AppUtils.IsValidAccessToken()) {
            updateUnlogin(true);
        } else {
            updateUnlogin(false);
            getData();
        }
        // ButterKnife binds titleTextView, haiwaigou and the @OnClick handler only here, after
        // everything above is set up.
        unbinder=ButterKnife.bind(this,contextView);
        return contextView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the login screen switches to the cart and reloads it.
        if (requestCode == REQUEST_LOGIN && resultCode == getActivity().RESULT_OK) {
            updateUnlogin(false);
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    Unbinder unbinder;

    /**
     * Loading is shown as an overlay in the layout instead of a dialog; INVISIBLE keeps its space
     * in the layout.
     */
    @Override
    protected synchronized void showProgressDlg() {
        lyLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected synchronized void closeProgressDlg() {
        lyLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets every item, gifts included, to the same state and regroups. Totals are recomputed with
     * false because the caller has already set the select-all box itself.
     */
    private void toogleAllChecked(boolean isChecked) {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).Selected = isChecked;
        }
        adapter.notifyDataSetChanged();
        calcTotal(false);
    }

    /**
     * Collects the SkuIds of selected, valid, in-stock products into a comma-separated list; gifts
     * are never added, but any gift in the cart allows submission even with no products selected.
     * Example: A selected and in stock, B unselected, plus one gift → ckids is "A" and the order
     * page opens; with no selection and no gift a toast appears instead.
     */
    private void payOrder() {
        String skuIds = "";
        boolean hasGift = false;
        for (int i = 0; i < datas.size(); i++) {
            CertVo cert = datas.get(i);
            if (cert.Type == 1) {
                hasGift = true;
            } else if (cert.Selected && cert.IsValid && cert.HasEnoughStock) {
                skuIds += cert.SkuId + ",";
            }
        }
        // Drops the trailing comma left by the loop.
        if (skuIds.length() > 0) {
            skuIds = skuIds.substring(0, skuIds.length() - 1);
        }

        // The flag sent to the order page is false for cart type 0 and true for any other type.
        if (cartType == 0) {
            ifOverSeaFlag = false;
        } else {
            ifOverSeaFlag = true;
        }
        if (skuIds.length() <= 0 && !hasGift) {
            showToast("购物车为空或没有选择的商品");
        } else {
            String url = "http://www.shop.example//appshop/SubmmitOrder.aspx?ckids=" + skuIds + "&SessionId=" + Preferences
                    .getAccessToken()
                    + "&ifOverSeaFlag=" + ifOverSeaFlag;
            Intent _intent = new Intent(getActivity(), WebViewActivity.class);
            _intent.putExtra("webTitle", "确认订单");
            _intent.putExtra("webUrl", url);
            _intent.putExtra("functionalModule", functionalModule + "-订单确认");
            Log.e("sfagdsgsd", "" + skuIds);
            startActivity(_intent);
        }
    }


    /**
     * Shared handler for the bottom bars, login and home buttons, and the quantity buttons
     * inflated in getView; it dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            DataAdapter.IndexPath indexPath;
            switch (id) {

                // Bulk delete of the selected items; the dialog cannot be dismissed by back or
                // outside touch, only by its buttons.
                case R.id.deleteButtonView:
                    AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name)
                            .setMessage(getString(R.string.cert_del_confirm))
                            .setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteProducts();
                                }
                            }).setNegativeButton(R.string.button_title_cancel, null);
                    Dialog dialog = dlg.create();
                    dialog.setCancelable(false);
                    dialog.show();
                    break;

                case R.id.submitButtonView:
                    Log.e("submitButtonView", "点击了我");
                    payOrder();
                    break;
                // Same effect as toogleAllChecked, done inline for the other select-all box.
                case R.id.selectAllCheckBox:
                    boolean selected = ((CheckBox) v).isChecked();
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).Selected = selected;
                    }
                    adapter.notifyDataSetChanged();
                    calcTotal(false);
                    break;
                case R.id.selectAllCheckBox1:
                    toogleAllChecked(selectedAll1CheckBox.isChecked());
                    break;
                case R.id.loginButton:
                    Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                    break;
                case R.id.homeButton:
                // Both home buttons switch the host MainActivity to its first tab.
                case R.id.homeButton1:
                    ((MainActivity) getActivity()).changeTabs(0);
                    break;
                case R.id.rightToolbarButton:
                    swapViews();
                    break;
                // The quantity buttons carry their row's IndexPath as a tag, set in getView.
                case R.id.decreaseButtonView:
                    adjustQuantity(v, -1);
                    break;
                case R.id.ascendButtonView:
                    adjustQuantity(v, 1);
                    break;
                case R.id.selectedCheckBox:
                    indexPath = (DataAdapter.IndexPath) v.getTag();
                    CertVo cert = groups.get(indexPath.section).get(indexPath.row - 1);
                    cert.Selected = ((TouchCheckBox) v).isChecked();
                    calcTotal(true);
                    break;
                // Selects exactly the items with HasStore and deselects all the others.
                case R.id.selectSelfCarryTextView:
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).Selected = datas.get(i).HasStore;
                    }
                    adapter.notifyDataSetChanged();
                    calcTotal(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Works out the new quantity and sends only the change (delta) to the server; the response
     * rebuilds the list with the real quantity. Products are capped at Stock and gifts have no
     * cap; a result of 0 or less sends nothing. Example: Quantity 3, Stock 3: +1 gives 4 > 3 and
     * stops; −1 gives 2 and sends Quantity=-1.
     */
    private void adjustQuantity(View v, int delta) {
        DataAdapter.IndexPath indexPath = (DataAdapter.IndexPath) v.getTag();
        ViewGroup viewGroup = (ViewGroup) v.getParent();
        TextView quantityTextView = (TextView) viewGroup.findViewById(R.id.quantityTextView);
        CertVo cert = groups.get(indexPath.section).get(indexPath.row - 1);
        mCertCountResult = cert.Quantity + delta;
        String url;
        if (mCertCountResult <= 0) {
            return;
        }
        if (cert.Type == 0) {
            if (mCertCountResult > cert.Stock) {
                return;
            }
            // The label keeps showing the current quantity until the REQUEST_ADD_CERT response
            // redraws the row.
            quantityTextView.setText(cert.Quantity + "");
            url = "http://www.shop.example//appshop/appshophandler.ashx?action=addToCart&SkuId=" + cert.SkuId + "&SessionId=" + Preferences
                    .getAccessToken() + "&Quantity=" + String.valueOf(delta) + "&cartType=" + String.valueOf(cartType);
            http.get(url, REQUEST_ADD_CERT, -1);
        } else {
            quantityTextView.setText(cert.Quantity + "");
            url = "http://www.shop.example//appshop/appshophandler.ashx?action=addToCart&GiftID=" + cert.ProductId + "&SessionId=" + Preferences.getAccessToken() + "&Quantity="
                    + String.valueOf(delta) + "&cartType=" + String.valueOf(cartType);
            http.get(url, REQUEST_ADD_CERT, -1);
        }
    }

    /**
     * Gathers selected products by SkuId and selected gifts by ProductId into two comma-separated
     * lists, with trailing commas trimmed. isNeedSwap makes the bars swap back after a successful
     * delete.
     */
    private void deleteProducts() {

        String skuIds = "";
        String giftIds = "";
        for (int i = 0; i < datas.size(); i++) {
            CertVo cert = datas.get(i);
            if (cert.Selected) {
                if (cert.Type == 0) {
                    skuIds += cert.SkuId + ",";
                } else {
                    giftIds += cert.ProductId + ",";
                }
            }
        }

        if (skuIds.length() > 0) {
            skuIds = skuIds.substring(0, skuIds.length() - 1);
        }
        if (giftIds.length() > 0) {
            giftIds = giftIds.substring(0, giftIds.length() - 1);
        }
        isNeedSwap = true;
        deleteProducts(skuIds, giftIds);

    }

    /**
     * Sends both id lists in one request, and shows a toast instead when both are empty; the
     * response is handled as REQUEST_REMOVE_DATA.
     */
    private void deleteProducts(String skuIds, String giftIds) {
        if (skuIds.length() <= 0 && giftIds.length() <= 0) {
            showToast("购物车为空或没有选择的商品");
        } else {
            String url = "http://www.shop.example//appshop/appshophandler.ashx?action=delCartItem&SkuIDs=" + skuIds + "&GiftIDs=" + giftIds + "&SessionId=" + Preferences
                    .getAccessToken();
            http.get(url, REQUEST_REMOVE_DATA, -1);
        }
    }

    /**
     * Read by getView: while editing, every item shows a checkbox so it can be selected for
     * deletion.
     */
    private boolean isEditing = false;

    /**
     * Switches between the submit bar and the edit bar. Entering edit mode clears all selections
     * and leaves both select-all boxes unchecked; leaving it selects everything again and syncs
     * the boxes. The bar being left slides 100 px down over 500 ms, is hidden, and then SwapViews
     * slides the other one in.
     */
    private void swapViews() {
        final View fromView;
        final View toView;
        if (submitView.getVisibility() == View.VISIBLE) {
            fromView = submitView;
            toView = deleteView;
            ediTextView.setText("完成");
            this.isEditing = true;

            selectedAll1CheckBox.setChecked(false);
            toogleAllChecked(false);
            adapter.notifyDataSetChanged();
        } else {
            fromView = deleteView;
            toView = submitView;
            ediTextView.setText("编辑");
            this.isEditing = false;

            selectedAll1CheckBox.setChecked(true);
            toogleAllChecked(true);
            adapter.notifyDataSetChanged();
            calcTotal(true);
        }
        Animation hideAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 100.0f);
        hideAnim.setDuration(500);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fromView.setVisibility(View.INVISIBLE);
                toView.post(new SwapViews(toView));
            }
        });
        fromView.startAnimation(hideAnim);
    }

    /**
     * Posted once the hide animation ends: makes the view visible and slides it up from 100 px
     * below, and fillAfter keeps it at the end position.
     */
    private final class SwapViews implements Runnable {
        private final View sender;

        public SwapViews(View view) {
            this.sender = view;
        }

        public void run() {
            sender.setVisibility(View.VISIBLE);
            Animation showAnim = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
            showAnim.setFillAfter(true);
            showAnim.setDuration(500);
            sender.startAnimation(showAnim);

        }
    }

    /**
     * The count is the number of cart lines, gifts included, not the sum of quantities; it is
     * saved and broadcast as a CertChangeEvent.
     */
    private void calcTotalCount() {
        int count = datas.size();
        Preferences.setCertCount(count);
        EventBus.getDefault().post(new CertChangeEvent(count));
    }

    /**
     * Sums price × quantity and PV × quantity over selected, valid, in-stock products; gifts are
     * skipped entirely, even for the select-all check. Any unselected product, valid or not,
     * clears selectAll. Example: A at "10.50" × 2 with PV "1", selected; B unselected → ￥21.00,
     * pv2.00, submit label count 2, select-all off.
     */
    private void calcTotal(boolean checkSelectAll) {
        double totalRmb = 0;
        double totalPv = 0;
        int quantity = 0;
        boolean selectAll = true;
        boolean supportSelfCarry = false;

        for (int i = 0; i < datas.size(); i++) {
            CertVo cert = datas.get(i);
            if (cert.Type == 1) {
                continue;
            }

            // The self-carry shortcut appears when any product has HasStore, whether or not it is
            // selected.
            if (!supportSelfCarry && cert.HasStore) {
                supportSelfCarry = true;
            }
            if (!cert.Selected) {
                selectAll = false;
                continue;
            }
            if (!cert.IsValid || !cert.HasEnoughStock) {
                continue;
            }
            double rmb = Double.parseDouble(cert.Price);
            double pv = Double.parseDouble(cert.PV);
            totalRmb += (rmb * cert.Quantity);
            totalPv += (pv * cert.Quantity);
            quantity += cert.Quantity;
        }

        selfCarryView.setVisibility(supportSelfCarry ? View.VISIBLE : View.GONE);
        if (_isOpenSale) {
            submitButtonView.setText("结算(" + quantity + ")");
        }
        totalTextView.setText(String.format("￥%.2f", totalRmb));
        pvTextView.setText(String.format("pv%.2f", totalPv));


        // Callers pass false when they have just set a select-all box themselves, so it is not
        // overwritten here.
        if (checkSelectAll) {
            selectedAllCheckBox.setChecked(selectAll);
            selectedAll1CheckBox.setChecked(selectAll);
        }
    }

    /**
     * The footer needs a valid login, a non-empty cart and at least one recommendation.
     */
    private void updateGuessSectionVisibility() {
        if (guessFooterView == null) return;
        if (!AppUtils.IsValidAccessToken()) {
            guessFooterView.setVisibility(View.GONE);
            return;
        }
        boolean shouldShow = !datas.isEmpty() && !guessDatas.isEmpty();
        guessFooterView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds one row per pair of recommendations. An odd last item leaves the right panel
     * INVISIBLE, so the left one keeps its half width. Example: 5 items give 3 rows: (0,1), (2,3),
     * (4,–). Each panel's tag is the product Id, which the click listener reads.
     */
    private void renderGuessRows() {
        if (guessRowsContainer == null) return;

        guessRowsContainer.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        int index = 0;
        while (index < guessDatas.size()) {
            View row = layoutInflater.inflate(R.layout.ly_product_grid_item_guess,
                    guessRowsContainer, false);
            View leftPanel = row.findViewById(R.id.lyLeft);
            View rightPanel = row.findViewById(R.id.lyRight);

            bindGuessProduct(row, guessDatas.get(index), true);
            leftPanel.setTag(guessDatas.get(index).Id);
            leftPanel.setOnClickListener(onGuessProductClickListener);

            if (index + 1 < guessDatas.size()) {
                bindGuessProduct(row, guessDatas.get(index + 1), false);
                rightPanel.setTag(guessDatas.get(index + 1).Id);
                rightPanel.setVisibility(View.VISIBLE);
                rightPanel.setOnClickListener(onGuessProductClickListener);
            } else {
                rightPanel.setVisibility(View.INVISIBLE);
            }

            guessRowsContainer.addView(row);
            index += 2;
        }
    }

    /**
     * Picks the left or right set of view ids in the shared row layout, then fills in name, price,
     * sales count and picture.
     */
    private void bindGuessProduct(View row, ProductVo item, boolean leftSlot) {
        TextView titleView;
        TextView priceView;
        TextView countView;
        ImageView posterView;
        if (leftSlot) {
            titleView = (TextView) row.findViewById(R.id.tvTitleLeft);
            priceView = (TextView) row.findViewById(R.id.tvPriceLeft);
            countView = (TextView) row.findViewById(R.id.tvCountLeft);
            posterView = (ImageView) row.findViewById(R.id.imgPosterLeft);
        } else {
            titleView = (TextView) row.findViewById(R.id.tvTitleRight);
            priceView = (TextView) row.findViewById(R.id.tvPriceRight);
            countView = (TextView) row.findViewById(R.id.tvCountRight);
            posterView = (ImageView) row.findViewById(R.id.imgPosterRight);
        }

        titleView.setText(item.Name);
        priceView.setText("￥" + item.Price);
        countView.setText(getString(R.string.code_search_sale_msg) + item.SaleCount + getString(R.string.code_search_sale_msg1));
        imgageLoader.displayImage(item.getNormalPicture(), posterView, option);
    }

    /**
     * Opens the detail page for the Id in the tag, and ignores panels whose tag is missing or
     * empty.
     */
    private final View.OnClickListener onGuessProductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) return;
            String productId = v.getTag().toString();
            if (productId.length() == 0) return;
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, productId);
            intent.putExtra("functionalModule", functionalModule + "-猜你喜欢-商品详情");
            startActivity(intent);
        }
    };

    /**
     * Flattens groups into list rows: each group gets one header row followed by one row per item,
     * and indexMap turns a list position into a section and row.
     */
    public class DataAdapter extends BaseAdapter {

        // 列表位置到分组位置的映射
        public SparseArray<IndexPath> indexMap = new SparseArray<DataAdapter.IndexPath>();

        private final int VIEW_TYPE_0 = 0;
        private final int VIEW_TYPE_1 = 1;
        private final int VIEW_TYPE_2 = 2;
        private final int VIEW_TYPE_3 = 3;
        private LayoutInflater mInflater;

        public DataAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        /**
         * Regroups on every notify so groups and indexMap always follow datas; any change to datas
         * must be followed by this before positions or tags are used.
         */
        @Override
        public void notifyDataSetChanged() {
            divideIntoGroups();
            super.notifyDataSetChanged();
        }

        /**
         * Groups items by SupplierId in order of first appearance; invalid or out-of-stock
         * products go into one "-1" group and gifts into one "-2" group. Example: [S1 ok, S2 ok,
         * S1 invalid, gift, S1 ok] → [[S1, S1], [S2], [invalid], [gift]]. Each group is created
         * together with its first item, so none is empty.
         */
        private void divideIntoGroups() {
            if (groups.size() > 0) {
                groups.clear();
            }
            Map<String, Integer> map = new HashMap<String, Integer>();
            for (int i = 0; i < datas.size(); i++) {
                CertVo cert = datas.get(i);
                String key = cert.SupplierId + "";
                if (cert.Type == 0 && (!cert.IsValid || cert.IsValid && !cert.HasEnoughStock)) {
                    key = "-1";
                }
                if (cert.Type == 1) {// 分割标志
                    key = "-2";
                }
                List<CertVo> list;
                if (map.get(key) == null) {
                    list = new ArrayList<CertVo>();
                    groups.add(list);
                    map.put(key, groups.size() - 1);
                } else {
                    list = groups.get(map.get(key));
                }
                list.add(cert);
            }
            setItemIndexPaths();
        }

        /**
         * Gives each group a header position with row 0, then its items rows 1 to n. Example:
         * group sizes [2, 1] → 0:(0,0), 1:(0,1), 2:(0,2), 3:(1,0), 4:(1,1), so the map holds one
         * entry per item plus one per group.
         */
        private void setItemIndexPaths() {
            indexMap.clear();
            int count = 0;
            for (int i = 0; i < groups.size(); i++) {// 遍历所有的分组项
                for (int j = 0; j < groups.get(i).size(); j++) {// 获取每个分组里面的对象
                    if (j == 0) {
                        IndexPath ip = new IndexPath();
                        ip.section = i;
                        ip.row = j;
                        indexMap.put(count, ip);
                        count++;
                    }
                    IndexPath ip = new IndexPath();
                    ip.section = i;
                    ip.row = j + 1;
                    indexMap.put(count, ip);
                    count++;
                }
            }

        }

        private IndexPath getItemIndexPath(int position) {
            return indexMap.get(position);
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Items plus one header per group, which matches the size of indexMap; 0 when there are no
         * groups, so the empty view appears.
         */
        @Override
        public int getCount() {
            if (groups.size() == 0) {
                return 0;
            }
            return datas.size() + groups.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * The position doubles as the id, which the item click handlers use to look rows up.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {// 首通过position返回IndexPath对象，再通过IndexPath对象的row属性判断是否为第一项要求显示分组
            // The first item stands for the whole group. A plain separator (type 3) is used for
            // the unavailable and gift groups and whenever supplier display is off; otherwise
            // supplier 0 gets type 0 and any other supplier type 1.
            IndexPath indexPath = getItemIndexPath(position);
            if (indexPath.row == 0) {
                CertVo cert = groups.get(indexPath.section).get(0);
                if (!(cert.IsValid)
                        || (cert.IsValid && !cert.HasEnoughStock) || cert.Type == 1 || !(Preferences.getIsOpenSupplier())) {
                    return VIEW_TYPE_3;
                } else if (cert.SupplierId == 0) {
                    return VIEW_TYPE_0;
                } else {
                    return VIEW_TYPE_1;
                }
            } else {
                return VIEW_TYPE_2;
            }
        }

        /**
         * Inflates a layout only when no recycled view is given; the list recycles views by
         * getItemViewType, so a reused view always matches the type. Quantity button listeners are
         * attached once at inflation, while tags and other listeners are refreshed on every bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int viewType = getItemViewType(position);
            IndexPath indexPath = getItemIndexPath(position);
            View rootView = convertView;
            if (rootView == null) {
                if (viewType == VIEW_TYPE_0) {
                    rootView = mInflater.inflate(R.layout.cart_supplier_item, null);
                } else if (viewType == VIEW_TYPE_1) {
                    rootView = mInflater.inflate(R.layout.cart_supplier_item1, null);
                } else if (viewType == VIEW_TYPE_2) {
                    rootView = mInflater.inflate(R.layout.ly_cert_item, null);
                    rootView.findViewById(R.id.ascendButtonView).setOnClickListener(onClickListener);
                    rootView.findViewById(R.id.decreaseButtonView).setOnClickListener(onClickListener);
                } else if (viewType == VIEW_TYPE_3) {
                    rootView = mInflater.inflate(R.layout.cart_separator_item, null);
                }
            }

            switch (viewType) {

                case VIEW_TYPE_2:

                    // row - 1 because row 0 of the section is its header.
                    final CertVo cert = groups.get(indexPath.section).get(indexPath.row - 1);
                    TextView titleTextView = ViewHolder.findViewById(rootView, R.id.titleTextView);
                    ImageView phoneOnlyImageView = ViewHolder.findViewById(rootView, R.id.img_phone_only);
                    ImageView posterImageView = ViewHolder.findViewById(rootView, R.id.posterImageView);
                    // The poster click reads the item from its tag, so a recycled view opens the
                    // item it currently shows.
                    posterImageView.setTag(cert);
                    TextView standardTextView = ViewHolder.findViewById(rootView, R.id.standardTextView);// 规格内容
                    TextView invalidTextView = ViewHolder.findViewById(rootView, R.id.tv_invalide);
                    TextView stockLowTextView = ViewHolder.findViewById(rootView, R.id.tv_stock_low);
                    LinearLayout changeQuantityLayout = ViewHolder.findViewById(rootView, R.id.layout_change_count);
                    TextView quantityTextView = ViewHolder.findViewById(rootView, R.id.quantityTextView);// 数量
                    TextView priceTextView = ViewHolder.findViewById(rootView, R.id.priceTextView);// 价格
                    TextView pvTextView = ViewHolder.findViewById(rootView, R.id.pvTextView);// pv
                    ImageView ascendButtonView = ViewHolder.findViewById(rootView, R.id.ascendButtonView);
                    ImageView decreaseButtonView = ViewHolder.findViewById(rootView, R.id.decreaseButtonView);

                    // Tags are refreshed on each bind so recycled quantity buttons act on the row
                    // they now show.
                    ascendButtonView.setTag(indexPath);
                    decreaseButtonView.setTag(indexPath);

                    titleTextView.setText(cert.Name);
                    imgageLoader.displayImage(cert.Image, posterImageView, option);
                    posterImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CertVo cv = (CertVo) v.getTag();
                            getDetial(cv);
                        }
                    });
                    phoneOnlyImageView.setVisibility(cert.IsMobileExclusive ? View.VISIBLE : View.GONE);
                    // Gifts always show quantity controls; products show them only when valid and
                    // in stock, and show the low-stock label when stock is short.
                    if (cert.Type == 1) {
                        changeQuantityLayout.setVisibility(View.VISIBLE);
                        stockLowTextView.setVisibility(View.GONE);
                    } else {
                        changeQuantityLayout.setVisibility(cert.HasEnoughStock && cert.IsValid ? View.VISIBLE : View.GONE);
                        stockLowTextView.setVisibility(cert.HasEnoughStock ? View.GONE : View.VISIBLE);
                    }

                    quantityTextView.setText(cert.Quantity + "");
                    ViewHolder.findViewById(rootView, R.id.supportSelfCarryTextView).setVisibility(cert.HasStore ? View.VISIBLE : View.GONE);
                    TouchCheckBox checkBox = ViewHolder.findViewById(rootView, R.id.selectedCheckBox);
                    checkBox.setChecked(cert.Selected);
                    checkBox.setTag(indexPath);
                    checkBox.setOnCheckedChangeListener(new TouchCheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(View v, boolean isChecked) {
                            IndexPath indexPath = (IndexPath) v.getTag();
                            CertVo cert = groups.get(indexPath.section).get(indexPath.row - 1);
                            cert.Selected = isChecked;
                            // Passing true keeps both select-all boxes in step as single items are
                            // ticked.
                            calcTotal(true);
                        }
                    });
                    // Gifts show their point cost; their checkbox appears only in edit mode, so
                    // they can be selected for deletion but not for checkout.
                    if (cert.Type == 1) {
                        standardTextView.setText("");
                        priceTextView.setText("积分：" + cert.Point);
                        if (isEditing) {
                            checkBox.setVisibility(View.VISIBLE);
                            invalidTextView.setVisibility(View.GONE);
                        } else {
                            checkBox.setVisibility(View.INVISIBLE);
                            invalidTextView.setVisibility(View.GONE);
                        }
                    } else {
                        standardTextView.setText(cert.SkuContent);
                        if (cert.HidePriceFlag) {
                            priceTextView.setText("-");
                        } else {
                            priceTextView.setText("￥" + cert.Price);
                        }
                        pvTextView.setText("pv" + cert.PV);
                        // Outside edit mode only valid, in-stock products can be ticked, and
                        // invalid ones show the invalid label instead; in edit mode every product
                        // can be ticked.
                        if (!isEditing) {
                            if (cert.IsValid) {
                                if (cert.HasEnoughStock) {
                                    checkBox.setVisibility(View.VISIBLE);
                                    invalidTextView.setVisibility(View.GONE);
                                } else {
                                    checkBox.setVisibility(View.INVISIBLE);
                                    invalidTextView.setVisibility(View.GONE);
                                }
                            } else {
                                stockLowTextView.setVisibility(View.INVISIBLE);
                                checkBox.setVisibility(View.INVISIBLE);
                                invalidTextView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            checkBox.setVisibility(View.VISIBLE);
                            invalidTextView.setVisibility(View.GONE);
                        }
                    }
                    break;
                // A supplier header shows the name from its group's first item.
                case VIEW_TYPE_1:
                    CertVo cert1 = groups.get(indexPath.section).get(0);
                    TextView supplierNameTextView = ViewHolder.findViewById(rootView, R.id.supplierNameTV);
                    supplierNameTextView.setText(cert1.SupplierName);
                    break;
                case VIEW_TYPE_0:
                case VIEW_TYPE_3:
                    break;
            }
            return rootView;
        }

        /**
         * section indexes groups; row 0 is the section header and row n is groups[section][n - 1].
         */
        public class IndexPath {
            public int row;
            public int section;
        }

    }

    /**
     * Set by both delete paths before their request and read when the delete response arrives.
     */
    private boolean isNeedSwap;

    private int removePosition;


    /**
     * Overlay toggled by showProgressDlg and closeProgressDlg.
     */
    private View lyLoading;
    private ProgressBar whorlView;

}
