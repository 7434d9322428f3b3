/*
 * Renders a list of ShouHuoDiZhi shipping addresses as item_recyerview rows inside a
 * BaseRecyclerAdapter. onCreateViewHolder inflates a row and looks up its views. onBindViewHolder
 * fills in the recipient, phone, full address and default-address marker, and forwards delete and
 * row taps to the one OnClickListener set through setClickListeners. setData swaps in a new list
 * and refreshes every row, while insert, remove and clear hand the current list to the base class
 * helpers.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.zenritec.mobile.R;
import com.zenritec.mobile.entities.ShouHuoDiZhi;
import com.zenritec.mobile.utils.DensityUtil;

import java.util.List;

public class SimpleAdapter extends BaseRecyclerAdapter<SimpleAdapter.SimpleAdapterViewHolder> {
    /**
     * Held by reference and not null-checked; getAdapterItemCount and getItem both read it
     * directly, so it must stay non-null.
     */
    private List<ShouHuoDiZhi> list;
    /**
     * Both heights are computed once in the constructor; the Context is used only for this and is
     * not kept.
     */
    private int largeCardHeight;
    private int smallCardHeight;

    public interface OnClickListener {
        void setItemClick(View view, int position);

        /**
         * shippingId receives the address's shipping id as a string.
         */
        void onDeleteClick(String shippingId, int position);

    }

    /**
     * Starts null, so setClickListeners has to be called before any delete or row tap, because
     * both click handlers call it directly.
     */
    private OnClickListener listeners = null;

    public SimpleAdapter(List<ShouHuoDiZhi> list, Context context) {
        this.list = list;
        //动态设置卡片交错高度
        this.largeCardHeight = DensityUtil.dip2px(context, 150);
        this.smallCardHeight = DensityUtil.dip2px(context, 100);
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position, boolean isItem) {
        //普通view
        final ShouHuoDiZhi person = list.get(position);
        holder.nameTv.setText(person.getShipTo());
        holder.numberTv.setText(person.getCellPhone());
        holder.addressTv.setText(person.getFullAddress() );
        // Both branches are needed because holders are recycled; INVISIBLE keeps the marker's
        // space, so rows line up whether or not they are the default.
        boolean isDefaut = person.isIsDefaut();
        Log.e("isDefaut", "isDefaut:" + isDefaut);
        if (isDefaut) {
            holder.set_moren2.setVisibility(View.VISIBLE);
        } else {
            holder.set_moren2.setVisibility(View.INVISIBLE);

        }

        //如果是网格布局  动态设置 item 的高度  达到交错效果
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Only in a staggered grid: odd positions get largeCardHeight and even ones
            // smallCardHeight, so positions 0, 1 and 2 get small, large and small.
            holder.rootView.getLayoutParams().height = position % 2 != 0 ? largeCardHeight : smallCardHeight;
        }
//        删除收货地址
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item and position are captured at bind time; the shipping id is handed over
                // as text through String.valueOf.
                listeners.onDeleteClick(String.valueOf(person.getShippingId()), position);
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {//                进入收货地址详情

            @Override
            public void onClick(View v) {
                listeners.setItemClick(v, position);
            }
        });
    }

    public void setClickListeners(OnClickListener listener) {
        listeners = listener;
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        // With isItem false the holder looks up no views, so all of its view fields stay null.
        return new SimpleAdapterViewHolder(view, false);
    }

    /**
     * Replaces the list reference rather than copying it, then refreshes every row.
     */
    public void setData(List<ShouHuoDiZhi> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recyerview, parent, false);
        return new SimpleAdapterViewHolder(view, true);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv, numberTv, addressTv;
        public ImageView deleteTv;
        public View rootView;
        public LinearLayout set_moren2;
        private RelativeLayout item;

        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Views are looked up only for rows built in onCreateViewHolder.
            if (isItem) {
                nameTv = (TextView) itemView.findViewById(R.id.qq);
                numberTv = (TextView) itemView.findViewById(R.id.ss);
                addressTv = (TextView) itemView.findViewById(R.id.ww);
                rootView = itemView.findViewById(R.id.card_view);
                deleteTv = (ImageView) itemView.findViewById(R.id.delete);
                set_moren2 = (LinearLayout) itemView.findViewById(R.id.yesmoren);
                item = (RelativeLayout) itemView.findViewById(R.id.recycler_view_test_item_person_view);//                进入收货地址详情

            }
        }
    }


    public void insert(ShouHuoDiZhi person, int position) {
        insert(list, person, position);
    }

    public void remove(int position) {
        remove(list, position);
    }

    public void clear() {
        clear(list);
    }

    public ShouHuoDiZhi getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }
}
