/*
 * Adapts a list of ShengNameandId entries for a ListView, showing each one as a single text row
 * holding its name.
 */
package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.entities.ShengNameandId;

import java.util.List;

/**
 * 地区 / 网点选择列表：每行显示一个名称
 */
public class ListAdapterb extends BaseAdapter {
    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private final List<ShengNameandId> data;
    private final LayoutInflater inflater;

    public ListAdapterb(List<ShengNameandId> data, Context context) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_adapterb, parent, false);
        }
        ((TextView) convertView).setText(data.get(position).getName());
        return convertView;
    }
}
