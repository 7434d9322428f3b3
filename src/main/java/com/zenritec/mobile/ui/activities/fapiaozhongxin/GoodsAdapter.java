/*
 * Binds the purchased line items of one invoice entry to rows of the given layout. For each row it
 * loads the item image with Glide and fills the name, price and quantity text views.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<FapiaoBean.ResultBean.ListBean.LineItemsBean, BaseViewHolder> {

    public GoodsAdapter(int layoutResId, List<FapiaoBean.ResultBean.ListBean.LineItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FapiaoBean.ResultBean.ListBean.LineItemsBean item) {
        ImageView iv = helper.getView(R.id.iv_goods);
        TextView name = helper.getView(R.id.name);
        TextView jine = helper.getView(R.id.jine);
        TextView shuliang = helper.getView(R.id.shuliang);
        Glide.with(mContext).load(item.getImage()).into(iv);
        name.setText(item.getName());
        // Values are shown unformatted behind a prefix, for example price 12.5 and amount 2 become
        // "￥12.5" and "X2".
        jine.setText("￥" + item.getPrice());
        shuliang.setText("X" + item.getAmount());
    }
}
