/*
 * Full-width window at the bottom of the screen that lists coupons parsed from the
 * "promotion_content" Intent extra. The inner adapter reads the activity's data list directly.
 * Each row shows price, time and condition, plus a take button. The button posts a GetCoupon
 * request with the coupon's id and the session id. A true result shows a success toast. A
 * HiDataException shows its message unless its code is 107.
 */
package com.zenritec.mobile.ui.activities.products;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.CouponVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 商品优惠券Activity
 */
public class ProductCouponActivity extends BaseActivityWithMenuAndNet {
    //region 变量
    public static String INTENT_PARAM_COUPON_CONTENT="promotion_content";

    /**
     * Request code for the take-coupon post; the success handler treats every response as a take
     * result.
     */
    private static final int REQUEST_TAKE_COUPON=100;

    private RecyclerView dataListView;
    private DataAdapter adapter;
    /**
     * List shared with DataAdapter. It must be assigned before the adapter is attached, because
     * getItemCount and onBindViewHolder read it.
     */
    private List<CouponVo> data;
    //endregion

    /********************************************************
     *                                         初始化
     * ****************************************************/
    //region 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_coupon);
        WindowManager.LayoutParams wl=getWindow().getAttributes();
        wl.width=WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity= Gravity.BOTTOM;
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    /***
     * 初始化控件
     */
    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    /***
     * 初始化数据
     */
    @Override
    protected void initData() {
        String couponContent=getIntent().getStringExtra(INTENT_PARAM_COUPON_CONTENT);
        // Parsed before the adapter is created and set, so the first layout pass already has the
        // list.
        data= DataParser.getProductCoupons(couponContent);
        dataListView=(RecyclerView)findViewById(R.id.dataListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A vertical LinearLayoutManager shows the coupons as one scrolling column.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataListView.setLayoutManager(layoutManager);
        adapter=new DataAdapter(this);
        dataListView.setAdapter(adapter);
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        closeProgressDlg();
        try{
            // A false result closes the dialog without a toast.
            boolean result= DataParser.getTakeCouponResult(content);
            if(result) {
                showToast("领取成功!");
            }
        }catch (HiDataException ex){
            // Error code 107 is silent. Any other HiDataException shows its message.
            if(ex.ErrorCode!=107){
                showToast(ex.Message);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        showToast("操作超时");
        closeProgressDlg();
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        showToast(ErrorMsg);
        closeProgressDlg();
    }
    //endregion

    /********************************************************
     *                                         手机业务
     * ****************************************************/
    //region 手机业务
    /***
     * 领取优惠券
     * @param couponId
     */
    private void takeCoupon(int couponId){
        showProgressDlg();
        String url = "https://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=GetCoupon";
        Map<String, String> params = new HashMap<String, String>();
        // The int id becomes a string form value; for example, 12 becomes "12".
        params.put("CouponId", ""+couponId);
        // SessionId is always sent here, whether or not the token is valid.
        params.put("SessionId", Preferences.getAccessToken());
        http.post(url, REQUEST_TAKE_COUPON, params);
    }
    //endregion

    /********************************************************
     *                                         ViewHolder
     * ****************************************************/
    //region ViewHolder
    /***
     * 适配器
     */
    public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater mInflater;

        public DataAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with the parent's layout params but not attached, because
            // RecyclerView adds the view itself.
            View view = mInflater.inflate(R.layout.ly_products_coupon_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            // The price is shown in the view with id titleTextView.
            holder.moneyTextView=(TextView)view.findViewById(R.id.titleTextView);
            holder.timeTextView=(TextView)view.findViewById(R.id.timeTextView);
            holder.contentTextView=(TextView)view.findViewById(R.id.contentTextView);
            // Only the take button gets the holder as its click listener, so the holder's onClick
            // handles take clicks.
            view.findViewById(R.id.takeTextView).setOnClickListener(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder h = (ItemViewHolder) holder;
            CouponVo item = data.get(position);
            // The price gets two decimals after a yen sign, so 12.5 becomes "¥12.50". The default
            // locale sets the decimal mark.
            h.moneyTextView.setText(String.format("¥%.2f",item.Price));
            h.timeTextView.setText(item.Time);
            h.contentTextView.setText(item.Condition);
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so it matches what initData parsed.
            return data.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView moneyTextView;
            TextView timeTextView;
            TextView contentTextView;
            TextView takeTextView;

            public ItemViewHolder(View v) {
                super(v);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current position, and that position picks the
                // coupon whose Id is sent.
                int pos = getAdapterPosition();
                switch (v.getId()) {
                    case R.id.takeTextView://领取
                        takeCoupon(data.get(pos).Id);
                        break;
                }
            }
        }
    }
    //endregion
}
