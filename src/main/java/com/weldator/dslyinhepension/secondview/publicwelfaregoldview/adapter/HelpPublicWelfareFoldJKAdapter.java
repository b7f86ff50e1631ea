/*
 * Shows a list of contribution entries, one row per entry with the entry's unit name and time.
 * WelfareGoldItemJKAdapter creates one of these for each group row, passes the group's entry list
 * to setItems, and attaches it to that row's nested list.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpListContributionInfo;

import java.util.ArrayList;

public class HelpPublicWelfareFoldJKAdapter extends BaseAdapter {


    /**
     * Starts empty, so getCount returns 0 until setItems is called.
     */
    private ArrayList<HelpListContributionInfo> items = new ArrayList<HelpListContributionInfo>();
    private Context context;
    private LayoutInflater mInflater;
    public HelpPublicWelfareFoldJKAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }
    public ArrayList<HelpListContributionInfo> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself rather than a copy. A null list makes getCount fail later,
     * and changes need notifyDataSetChanged to appear.
     */
    public void setItems(ArrayList<HelpListContributionInfo> items) {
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
        // Uses the position as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call instead of reusing convertView, so the holder below
        // lasts only for this call.
        convertView = mInflater.inflate(R.layout.help_welfare_fold_jk_item_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_hp_name = (TextView)convertView.findViewById(R.id.tv_hp_name);
        holder.tv_hp_time = (TextView)convertView.findViewById(R.id.tv_hp_time);
        holder.tv_hp_num = (TextView)convertView.findViewById(R.id.tv_hp_num);
        HelpListContributionInfo info = items.get(position);
        holder.tv_hp_name.setText(info.getUnitName());
        holder.tv_hp_time.setText(info.getDtTime());
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_hp_name;
        private TextView tv_hp_time;
        private TextView tv_hp_num;
    }
}
