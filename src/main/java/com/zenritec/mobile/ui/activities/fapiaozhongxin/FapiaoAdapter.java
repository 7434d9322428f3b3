/*
 * Binds each invoice order in a list to a row showing its order id, status, date, item count and
 * amount paid, with a nested vertical list of its line items shown by `GoodsAdapter`. The `type`
 * given to the constructor controls the row's action button: for type 1 the button asks to reissue
 * an invoice and opens `KaiFaPiaoActivity`, and for any other type it shows details and opens
 * `KaiPiaoXiangqingActivity`. Both destinations receive the order id as the `orderId` extra.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FapiaoAdapter  extends BaseQuickAdapter<FapiaoBean.ResultBean.ListBean, BaseViewHolder> {
    /**
     * Fixed for the adapter's whole life; only the value 1 is treated specially, in both the
     * button label and the click target.
     */
    private int type;

    public FapiaoAdapter(int layoutResId, List<FapiaoBean.ResultBean.ListBean> data, int type) {
        super(layoutResId, data);
        this.type=type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FapiaoBean.ResultBean.ListBean item) {
        TextView tv_bianhao = (TextView) helper.getView(R.id.bianhao);
        TextView tv_zhuangtai = (TextView) helper.getView(R.id.kaipiaozhuangtai);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.hor_list);
        TextView tv_shijian = (TextView) helper.getView(R.id.shijian);
        TextView tv_miaoshu = (TextView) helper.getView(R.id.miaoshu);
        TextView tv_shifu = (TextView) helper.getView(R.id.shifu);
        TextView chakan=(TextView) helper.getView(R.id.chakan);
        if(type==1){
            chakan.setText("申请补开");
        }else {
            chakan.setText("查看详情");
        }
        tv_bianhao.setText(item.getOrderId());
        tv_zhuangtai.setText(item.getStatusText());
        // The raw list is passed to `GoodsAdapter`, and its size becomes the item count in the
        // summary text.
        List lineItems = item.getLineItems();
        // A new nested adapter and layout manager are created on every bind, so a recycled row
        // never shows the goods of the order it showed before.
        GoodsAdapter goodsAdapter=new GoodsAdapter(R.layout.fapiao_goods_layout,lineItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(goodsAdapter);
        tv_shijian.setText(item.getOrderDate());
        // For example, an order with 3 line items reads "共3件商品 实付", followed by the amount in the
        // next view.
        tv_miaoshu.setText("共"+lineItems.size()+"件商品 实付");
        tv_shifu.setText("￥"+item.getAmount());
        // The listener is replaced on every bind, because rows are recycled and the handler must
        // capture the order currently bound to this row.
        chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's context, because the adapter holds no activity of its
                // own to start from.
                Context context = v.getContext();
                if(type==1) {
                    Log.e(TAG, "onClick: "+item.getOrderId() );
                    Intent intent=new Intent(context,KaiFaPiaoActivity.class);
                    intent.putExtra("orderId",item.getOrderId());
                    context.startActivity(intent);
                } else {
                    Log.e(TAG, "onClick: "+item.getOrderId() );
                    Intent intent=new Intent(context,KaiPiaoXiangqingActivity.class);
                    intent.putExtra("orderId",item.getOrderId());
                    context.startActivity(intent);
                }
            }
        });
    }

}
