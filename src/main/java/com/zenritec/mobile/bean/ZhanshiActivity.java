/*
 * Shows the detail of one product set, lets the user change how many sets to buy, and sends the
 * chosen count to the shop's add-to-cart URL. The set summary and its item list arrive as intent
 * extras. onCreate snapshots each item's quantity per set, and the plus and minus buttons scale
 * every item quantity and both totals by that snapshot. A click on jiarugouwuche calls
 * onJiaRuClicked, which builds a GET request. The HttpUtil listener sends a successful reply back
 * to onAddToCertSuccess by request code.
 */
package com.zenritec.mobile.bean;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.OperationResultVo;
import com.zenritec.mobile.entities.TaoZhuangBean;
import com.zenritec.mobile.entities.Taozhaungzhanshitupian;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.HttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZhanshiActivity extends BaseActivity {
    ImageView imgBack;
    TextView tvTitle;
    RecyclerView recycler;
    LinearLayout bottom;
    TextView zongjia;
    TextView SV;
    TextView PV;
    TextView taoshu;
    ImageView decreaseButtonView;
    TextView quantityTextView;
    ImageView ascendButtonView;
    LinearLayout layoutChangeCount;
    TextView jiarugouwuche;
    private TaoZhuangAdapter taoZhuangAdapter;
    RelativeLayout lyTopBar;
    private final static int LOGIN_ACTIVITY_CALL_BACK = 2000;
    /**
     * Tags the add-to-cart request so OnSuccess can tell its reply from any other request made
     * through the same HttpUtil.
     */
    private static final int REQUEST_ADD_CERT = 101;
    private List<Taozhaungzhanshitupian> taozhaungzhanshitupian;
    private TaoZhuangBean taozhuangbean;
    /**
     * Price of one set, read from the summary's WHOLEPRICE and shown in the SV view; each plus or
     * minus click adds or subtracts it once.
     */
    private float sv_price;
    /**
     * Per-set value read from the summary's SV and shown in the PV view, changed by the same
     * one-set steps.
     */
    private float pv_price;
    /**
     * Quantity of each item in exactly one set, by list index, captured before any click changes
     * the item quantities. Clicks use it as the fixed step.
     */
    private List<Integer> qtyPerSet  = new ArrayList<>();
    private HttpUtil http;
    private ImageLoader imageLoader;

    private EventBus eventBus = EventBus.getDefault();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhanshiactivity_layout);
        ButterKnife.bind(this);
        tvTitle.setText("购货详情");
        ascendButtonView.setOnClickListener(onClickListener);
        decreaseButtonView.setOnClickListener(onClickListener);
        imageLoader = ImageLoader.getInstance();
        // Both extras must be supplied by the caller, because the code below reads them with no
        // null check. The list cast is unchecked.
        taozhaungzhanshitupian = (List<Taozhaungzhanshitupian>) getIntent()
                .getSerializableExtra("taozhaungzhanshitupian");
        // 取出上展示的字段；

        taozhuangbean = (TaoZhuangBean) getIntent()
                .getSerializableExtra("shangzhanshi");

        // Both strings must parse as floats, or Float.parseFloat throws a NumberFormatException
        // and onCreate fails.
        sv_price = Float.parseFloat(taozhuangbean.getWHOLEPRICE());
        pv_price = Float.parseFloat(taozhuangbean.getSV());

        // The shown totals start at one set. From here on the click handler reads them back from
        // these TextViews, so the views themselves hold the running totals.
        SV.setText(""+sv_price);
        PV.setText(""+pv_price);
        // Must run before any click, since the click handlers change getQty on these same objects.
        for (int i = 0; i < taozhaungzhanshitupian.size(); i++) {
            int qty = taozhaungzhanshitupian.get(i).getQty();
            qtyPerSet.add(qty);
        }
        // The adapter gets the same list instance, so setQty calls in the click handler show up
        // once notifyDataSetChanged runs.
        taoZhuangAdapter = new TaoZhuangAdapter(R.layout.taozhuangzhanshi_item, taozhaungzhanshitupian);
        LinearLayoutManager manager = new LinearLayoutManager(app.getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(taoZhuangAdapter);
        // Each callback closes the progress dialog first, so a timeout, an error or a reply all
        // end the wait state.
        http = new HttpUtil(this, new HttpUtil.HttpEventListener() {
            @Override
            public void OnTimeOut(int RequestCode) {
                closeProgressDlg();
                showToast(R.string.request_time_out);
            }

            @Override
            public void OnSuccess(int RequestCode, String content) {
                Log.i("Tag", content);
                closeProgressDlg();
                // Only the add-to-cart reply is handled here; a reply with any other request code
                // is just logged.
                if (RequestCode == REQUEST_ADD_CERT) {
                    onAddToCertSuccess( content);
                }
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                closeProgressDlg();
                showToast(ErrorMsg);
            }
        });
    }

    /**
     * Handles the plus and minus buttons, which onCreate registers directly because the generated
     * binding does not wire them. For example, with a set price of 99.5, SV showing "99.5" and
     * quantity "1", plus gives quantity "2" and SV "199.0". An item with 2 per set then goes from
     * 2 to 4.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ascendButtonView://加
                    // Parses the count shown in quantityTextView, which this class never sets
                    // before the first click, so the starting value comes from the layout and must
                    // be an integer.
                    String quantityText = quantityTextView.getText().toString();
                    String svText = SV.getText().toString();
                    String pvText = PV.getText().toString();
                    float sv = Float.parseFloat(svText);
                    float pv = Float.parseFloat(pvText);
                    int quantity = Integer.parseInt(quantityText);
                    quantity++;
                    float newSv = sv + sv_price;
                    float newPv = pv + pv_price;
                    quantityTextView.setText(quantity+"");
                    SV.setText(newSv+"");
                    PV.setText(newPv+"");
                    for (int i = 0; i < taozhaungzhanshitupian.size(); i++) {
                        int qty = taozhaungzhanshitupian.get(i).getQty();
                        taozhaungzhanshitupian.get(i).setQty(qty + qtyPerSet.get(i));
                    }
                    taoZhuangAdapter.notifyDataSetChanged();

                    break;
                case R.id.decreaseButtonView://减
                    String quantityText1 = quantityTextView.getText().toString();
                    String svText1 = SV.getText().toString();
                    String pvText1 = PV.getText().toString();
                    float sv1 = Float.parseFloat(svText1);
                    float pv1 = Float.parseFloat(pvText1);
                    int quantity1 = Integer.parseInt(quantityText1);
                    // Keeps the count at least 1. At 1 the click does nothing, so totals and item
                    // quantities never drop below one set.
                    if (quantity1==1){
                        return;
                    }
                    quantity1--;
                    float newSv1 = sv1 - sv_price;
                    float newPv1 = pv1 - pv_price;
                    quantityTextView.setText(quantity1+"");
                    SV.setText(newSv1+"");
                    PV.setText(newPv1+"");
                    // Takes off exactly one set's worth per item, the reverse of the plus loop, so
                    // the quantities stay a whole multiple of qtyPerSet.
                    for (int i = 0; i < taozhaungzhanshitupian.size(); i++) {
                        int qty = taozhaungzhanshitupian.get(i).getQty();
                        taozhaungzhanshitupian.get(i).setQty(qty - qtyPerSet.get(i));
                    }
                    taoZhuangAdapter.notifyDataSetChanged();

                    break;
            }
        }
    };

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Click target for jiarugouwuche, wired by the generated view binding.
     */
    public void onJiaRuClicked() {
        addToCert();
    }

    /**
     * Sends the currently shown set count for this package to the cart. The count is parsed before
     * the guard, so a non-integer quantity text throws even when the method would return early.
     * With no summary or an empty PROD it returns without a request or a message.
     */
    private void addToCert() {
        int quantity = Integer.parseInt(quantityTextView.getText().toString());
        if (taozhuangbean == null || taozhuangbean.getPROD().isEmpty()) {
            return;
        }
        // Only the product code is URL-encoded; the access token and quantity are appended as they
        // are.
        String apiUrl = "https://www.shop.example//AppShop/AppShopHandler.ashx?action=AddPackagToCart" +
                "&prod="+Uri.encode(taozhuangbean.getPROD())+"&SessionId="+Preferences.getAccessToken()+"&Quantity="+quantity;
        http.get(apiUrl, REQUEST_ADD_CERT, -1);
    }

    /**
     * Parses the add-to-cart reply and shows its message; on success the app returns home via
     * goHome(2). HiDataException code 107 is ignored silently. Code 100 opens a web page and
     * closes this screen. Any other code shows the exception message, and any other exception
     * shows its message and prints the stack trace.
     */
    private void onAddToCertSuccess(String content) {
        try {
            OperationResultVo result = DataParser.getOperationResult1(content);
            showToast(result.Message);
            if (result.Success) {
                app.goHome(2);
            }
        } catch (HiDataException e) {
            if (e.ErrorCode == 107) {
                return;
            } else if (e.ErrorCode == 100) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webTitle", "商品详情");
                intent.putExtra("webUrl", "http://www.shop.example/" + "/Appshop/ProductDelete.aspx");
                startActivity(intent);
                finish();
            } else {
                showToast(e.Message);
            }
        } catch (Exception e) {
            showToast(e.getMessage());
            e.printStackTrace();
        }
    }





    /**
     * Binds each item of the shared list to a row with its name, sale price, PV, quantity as "×n",
     * and its first image.
     */
    public class TaoZhuangAdapter extends BaseQuickAdapter<Taozhaungzhanshitupian, BaseViewHolder> {

        public TaoZhuangAdapter(int layoutResId, List<Taozhaungzhanshitupian> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, Taozhaungzhanshitupian item) {
            helper.setText(R.id.list_title, item.getProductName())
                    .setText(R.id.shifu, item.getSalePrice() + "")
                    .setText(R.id.pv, item.getPV() + "")
                    .setText(R.id.count, "×" + item.getQty());

            // Built again on every bind. It uses the same placeholder for an empty URL, while
            // loading and on failure, and caches loaded images on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_pic)
                    .showImageOnLoading(R.drawable.default_pic)
                    .showImageOnFail(R.drawable.default_pic).cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(item.getImageUrl1(), ((ImageView) helper.getView(R.id.iv_goods)), options);
        }
    }

    /**
     * Click target for the back image, wired by the generated view binding; it closes the screen.
     */
    public void onViewClicked() {
        finish();
    }
}
