// Stand-in for XRefreshView (huxq17): the RecyclerView adapter base whose rows the subclass makes and binds.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Wraps a view that is not an item row (the library's header and footer; this stand-in has none). */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, true);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getAdapterItemViewType(position);
    }

    public <T> void insert(List<T> list, T object, int position) {
        list.add(position, object);
        notifyItemInserted(position);
    }

    public void remove(List<?> list, int position) {
        if (list.size() > 0) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear(List<?> list) {
        int count = list.size();
        list.clear();
        notifyItemRangeRemoved(0, count);
    }
}
