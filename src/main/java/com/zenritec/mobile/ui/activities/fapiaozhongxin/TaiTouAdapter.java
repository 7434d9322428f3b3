/*
 * Binds saved invoice titles to list rows using BaseQuickAdapter's layout-and-data constructor.
 * Each bound row shows the title name and tax number. Its edit icon opens XiugaiFaPiaoActivity
 * with that entry's InvoiceID as the "invoiceId" extra.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TaiTouAdapter extends BaseQuickAdapter<TaiTouBean.ResultBean, BaseViewHolder> {
    public TaiTouAdapter(int layoutResId, List<TaiTouBean.ResultBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaiTouBean.ResultBean item) {
        ImageView taitouBianji = helper.getView(R.id.taitou_bianji);
        TextView taitouName = helper.getView(R.id.taitou_name);
        TextView taitouShuiHao = helper.getView(R.id.taitou_shuihao);
        // A null title or tax number shows as empty, so a recycled row keeps no earlier entry's text.
        if (item.getInvoiceTitle() != null){
            taitouName.setText(item.getInvoiceTitle());
        }else {
            taitouName.setText("");
        }
        if (item.getInvoiceTaxNum() != null){
            taitouShuiHao.setText(item.getInvoiceTaxNum());
        }else {
            taitouShuiHao.setText("");
        }
        // The listener is replaced on each bind, so a recycled row's icon opens the entry it
        // currently shows. The context is taken from the clicked view because the adapter keeps
        // none of its own.
        taitouBianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Log.e(TAG, "onClick: "+item.getInvoiceID());
                Intent intent = new Intent(context, XiugaiFaPiaoActivity.class);
                intent.putExtra("invoiceId",item.getInvoiceID());
                context.startActivity(intent);
            }
        });
    }
}
