/*
 * Binds a list of DefaultLsOrderStatus entries to list rows, each showing the entry's status name
 * followed by a colon and, beside it, its processing time. The list is swapped in whole through
 * setItems, read by position in getView, and each row id is simply its position.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultLsOrderStatus;

import java.util.ArrayList;

public class DefaultDistributionInfoAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater mInflater;

    private ArrayList<DefaultLsOrderStatus> items = new ArrayList<DefaultLsOrderStatus>();


    public DefaultDistributionInfoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    public ArrayList<DefaultLsOrderStatus> getItems() {
        return items;
    }

    /**
     * The list is kept by reference rather than copied, so changes the caller makes to it later
     * affect getCount too. As with any BaseAdapter, the caller must call notifyDataSetChanged
     * before the list redraws.
     */
    public void setItems(ArrayList<DefaultLsOrderStatus> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so this holder only lives for the duration of the
        // call.
        View view = mInflater.inflate(R.layout.default_distribution_info_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);



        DefaultLsOrderStatus dlos = items.get(position);
        // The colon is appended here, so a status name of "Shipped" is shown as "Shipped:".
        holder.tv_type.setText(dlos.getStatusName()+":");
        holder.tv_content.setText(dlos.getProcessTime());

        return view;
    }

    static class ViewHolder {
        private TextView tv_type;
        private TextView tv_content;
    }
}
