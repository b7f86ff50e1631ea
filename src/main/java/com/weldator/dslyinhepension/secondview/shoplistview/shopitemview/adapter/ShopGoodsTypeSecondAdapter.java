/*
 * Shows the same category titles as ShopGoodsTypeAdapter, with an extra top row from
 * shop_type_null_top at position 0. Every category therefore sits one position below its index in
 * items, and getCount, getItem and getView all apply this offset of one. The class has no click
 * callback, so the owner handles taps on the list itself.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeResultInfo;

import java.util.ArrayList;

/**
 * Describe: 商品种类适配器
 */
public class ShopGoodsTypeSecondAdapter extends BaseAdapter {
    private ArrayList<ShopGoodsTypeResultInfo> items = new ArrayList<ShopGoodsTypeResultInfo>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Compared with adapter positions, which include the top row, so pass 1 to highlight items[0].
     * The default 0 matches the top row, which has no highlight, so no category is highlighted
     * until this is set.
     */
    private int SelectPosition = 0;

    public ShopGoodsTypeSecondAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public ArrayList<ShopGoodsTypeResultInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShopGoodsTypeResultInfo> items) {
        this.items = items;
    }

    public void setSelectPosition(int position) {
        this.SelectPosition = position;
    }

    @Override
    public int getCount() {
        // One extra row for the top row; an empty list still gives a count of 1.
        return items.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the top row and returns null; position n returns items[n-1].
        return position == 0 ? null : items.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new layout and ignores convertView, so a top row is never reused as
        // a category row or the other way round.
        View view = null;
        if(position==0){
            view = mInflater.inflate(R.layout.shop_type_null_top, null);
        }else {
            view = mInflater.inflate(R.layout.shop_goods_type_item_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.linear_goods_type = (RelativeLayout) view.findViewById(R.id.linear_goods_type);
            holder.linear_isselect = (LinearLayout) view.findViewById(R.id.linear_isselect);
            holder.tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
            // Shifts back by one to skip the top row: position 3 shows items[2].
            ShopGoodsTypeResultInfo sgtri = items.get(position-1);
            holder.tv_goods_type.setText(sgtri.getTitle());
            // Selection is matched on the adapter position, not the index in items.
            if (SelectPosition == position) {
                holder.linear_isselect.setVisibility(View.VISIBLE);
                holder.linear_goods_type.setBackgroundColor(context.getResources().getColor(R.color.colorWrite));
            }
        }
        return view;
    }

    static class ViewHolder {
        private RelativeLayout linear_goods_type;
        private LinearLayout linear_isselect;
        private TextView tv_goods_type;
    }
}
