/*
 * Shows rescue groups, one row per HelpRescueModel, with a title, a rescue total and a nested
 * MyListView of the group's entries filled by a new HelpPublicWelfareFoldJZAdapter. Each nested
 * list also gets a click listener. Tapping an entry that has a non-empty DetailAddr opens that
 * address through an ACTION_VIEW intent, and a tap does nothing when the address is missing.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpListContributionInfo;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpRescueModel;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;

public class WelfareGoldItemJZAdapter extends BaseAdapter {


    /**
     * Groups shown by this adapter. setItems swaps in the caller's list, and getCount reads its
     * size directly.
     */
    private ArrayList<HelpRescueModel> items = new ArrayList<HelpRescueModel>();
    private Context context;
    private LayoutInflater mInflater;

    public WelfareGoldItemJZAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    public ArrayList<HelpRescueModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<HelpRescueModel> items) {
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
        // Inflates a new row per call, so the nested adapter and listener below are rebuilt on
        // every bind.
        convertView = mInflater.inflate(R.layout.help_welfare_fold_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_welfare_title = (TextView) convertView.findViewById(R.id.tv_welfare_title);
        holder.list_welfare = (MyListView) convertView.findViewById(R.id.list_welfare);
        holder.tv_welfare_num = (TextView) convertView.findViewById(R.id.tv_welfare_num);
        HelpRescueModel helpRescueModel = items.get(position);

        // Declared final so the anonymous listener can capture it. It is the same list given to
        // the inner adapter, which keeps tap positions and rows in step.
        final ArrayList<HelpListContributionInfo> allListRescue = helpRescueModel.getListRescue();
        HelpPublicWelfareFoldJZAdapter ad = new HelpPublicWelfareFoldJZAdapter(context);

        ad.setItems(allListRescue);
        holder.list_welfare.setAdapter(ad);
        ad.notifyDataSetChanged();
        holder.list_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position comes from the nested list, not the outer one, so it indexes this
                // group's entries.
                HelpListContributionInfo listRescue = allListRescue.get(position);
                // Checks for null first so length is never called on a null address. An empty
                // string also skips the intent.
                if (listRescue.getDetailAddr() != null && listRescue.getDetailAddr().length() > 0) {
                    Uri uri = Uri.parse(listRescue.getDetailAddr());
                    //启动浏览器
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    // The exception is caught here so an address that no app can handle does not
                    // crash the tap.
                    try {
                        context.startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        // No installed app can open this address; the tap does nothing.
                    }
                }
            }
        });
        holder.tv_welfare_title.setText(helpRescueModel.getUnitName());
        // Appends the group's amount string to a fixed label without any numeric formatting.
        holder.tv_welfare_num.setText("救助总和:" + helpRescueModel.getAmount());
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_welfare_title;
        private TextView tv_welfare_num;
        private MyListView list_welfare;
    }
}
