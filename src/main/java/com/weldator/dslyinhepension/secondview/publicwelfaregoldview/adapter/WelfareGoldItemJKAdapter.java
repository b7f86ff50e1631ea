/*
 * Shows contribution groups, one row per HelpContributionModel. Each row has a title, a donation
 * total and a nested MyListView. The nested list is filled by a new HelpPublicWelfareFoldJKAdapter
 * built for that row from the group's own entry list, so every outer row owns its inner adapter.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpContributionModel;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpListContributionInfo;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;

public class WelfareGoldItemJKAdapter extends BaseAdapter {

    /**
     * Holds the groups shown. It starts empty and is replaced, not copied, by setItems.
     */
    private ArrayList<HelpContributionModel> items = new ArrayList<HelpContributionModel>();
    private Context context;
    private LayoutInflater mInflater;
    public WelfareGoldItemJKAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }
    public ArrayList<HelpContributionModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<HelpContributionModel> items) {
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
        // A new group layout is inflated each time, so every call also creates a new inner
        // adapter.
        convertView = mInflater.inflate(R.layout.help_welfare_fold_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_welfare_title = (TextView)convertView.findViewById(R.id.tv_welfare_title);
        holder.list_welfare = (MyListView)convertView.findViewById(R.id.list_welfare);
        holder.tv_welfare_num = (TextView)convertView.findViewById(R.id.tv_welfare_num);
        HelpContributionModel helpContributionModel = items.get(position);

        // This list is handed to the inner adapter by reference. If a group has no list (null),
        // the inner adapter's getCount fails.
        final ArrayList<HelpListContributionInfo> allListRescue = helpContributionModel.getListContribution();
        HelpPublicWelfareFoldJKAdapter ad = new HelpPublicWelfareFoldJKAdapter(context);
        ad.setItems(allListRescue);
        holder.list_welfare.setAdapter(ad);
        // Tells the freshly attached nested list to read the entries that were just set.
        ad.notifyDataSetChanged();
        holder.tv_welfare_title.setText(helpContributionModel.getUnitName());
        // The total is appended to a fixed label without parsing, so an amount of "500" shows as
        // the label followed by 500.
        holder.tv_welfare_num.setText("捐款总和:"+helpContributionModel.getAmount());
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_welfare_title;
        private TextView tv_welfare_num;
        private MyListView list_welfare;
    }
}
