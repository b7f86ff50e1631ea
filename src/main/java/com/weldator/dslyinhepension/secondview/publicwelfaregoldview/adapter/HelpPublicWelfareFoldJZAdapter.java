/*
 * Shows a list of entries as rows with unit name, time and a bracketed amount, using the same row
 * layout as the JK list adapter. WelfareGoldItemJZAdapter builds one per group row and sets the
 * group's list through setItems. That outer adapter also uses the same list to resolve taps.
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

public class HelpPublicWelfareFoldJZAdapter extends BaseAdapter {


    /**
     * Starts empty, so the list shows no rows until setItems supplies data.
     */
    private ArrayList<HelpListContributionInfo> items = new ArrayList<HelpListContributionInfo>();
    private Context context;
    private LayoutInflater mInflater;
    public HelpPublicWelfareFoldJZAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    public ArrayList<HelpListContributionInfo> getItems() {
        return items;
    }

    /**
     * Stores the reference as given. The outer adapter reads from that same list when a row is
     * tapped, so positions here match positions there.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores any recycled view.
        convertView = mInflater.inflate(R.layout.help_welfare_fold_jk_item_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_hp_name = (TextView)convertView.findViewById(R.id.tv_hp_name);
        holder.tv_hp_time = (TextView)convertView.findViewById(R.id.tv_hp_time);
        holder.tv_hp_num = (TextView)convertView.findViewById(R.id.tv_hp_num);
        HelpListContributionInfo info = items.get(position);
        holder.tv_hp_name.setText(info.getUnitName());
        holder.tv_hp_time.setText(info.getDtTime());
        // The amount string is wrapped as is, so "100" becomes "(¥100)" and a null amount becomes
        // "(¥null)" through string concatenation.
        holder.tv_hp_num.setText("(¥"+info.getAmount()+")");
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_hp_name;
        private TextView tv_hp_time;
        private TextView tv_hp_num;
    }
}
