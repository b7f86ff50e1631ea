/*
 * Lists goods categories, one row per ShopGoodsTypeResultInfo showing its title. getView inflates
 * a fresh row for each position, marks the row at SelectPosition as selected and passes taps to
 * onItemListener. The owner changes the selection with setSelectPosition and refreshes the list
 * itself, because neither setter notifies the view.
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
 * 商品种类适配器
 */
public class ShopGoodsTypeAdapter extends BaseAdapter {
    private ArrayList<ShopGoodsTypeResultInfo> items = new ArrayList<ShopGoodsTypeResultInfo>();
    private Context context;
    private LayoutInflater mInflater;
    private onItemListener mOnItemListener;
    /**
     * Adapter position of the highlighted row. It equals the index in items and starts at 0, so
     * the first category is highlighted until changed.
     */
    private int SelectPosition = 0;

    public ShopGoodsTypeAdapter(Context context) {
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
        // A new row is inflated on every call, so unselected rows always start from the layout's
        // default look; that is why the selection check below needs no else branch.
        View view = mInflater.inflate(R.layout.shop_goods_type_item_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.linear_goods_type = (RelativeLayout) view.findViewById(R.id.linear_goods_type);
        holder.linear_isselect = (LinearLayout) view.findViewById(R.id.linear_isselect);
        holder.tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
        view.setTag(holder);
        ShopGoodsTypeResultInfo sgtri = items.get(position);
        holder.tv_goods_type.setText(sgtri.getTitle());
        holder.linear_goods_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position, which is also the index in items; mOnItemListener must be
                // set before the first tap.
                mOnItemListener.onItemClick(position);
            }
        });
        // The selected row shows the linear_isselect indicator and gets the colorWrite background.
        if (SelectPosition == position) {
            holder.linear_isselect.setVisibility(View.VISIBLE);
            holder.linear_goods_type.setBackgroundColor(context.getResources().getColor(R.color.colorWrite));
        }
        return view;
    }

    static class ViewHolder {
        private RelativeLayout linear_goods_type;
        private LinearLayout linear_isselect;
        private TextView tv_goods_type;
    }

    public interface onItemListener {
        public void onItemClick(final int position);
    }

    public void setOnItemClickListener(onItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }
}
