/*
 * Binds each header record to one list row, putting only its title into the view with id name; no
 * other field is shown.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.widget.TextView;

import com.zenritec.mobile.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TaitouListAdapter extends BaseQuickAdapter<TaiToulistBean.ResultBean, BaseViewHolder> {


    public TaitouListAdapter(int layoutResId, List<TaiToulistBean.ResultBean> data) {
        super(layoutResId, data);
    }

    /**
     * A null title shows as empty text.
     */
    @Override
    protected void convert(BaseViewHolder helper, TaiToulistBean.ResultBean item) {
        ((TextView)helper.getView(R.id.name)).setText(item.getInvoiceTitle());

    }
}
