/*
 * Renders one row per discount or gift entry of an ordered item, choosing which of the row's two
 * sections to show from each entry's type code. Entries arrive through setItems, usually as the
 * merged and type-stamped list built by OrderGoodsItemAdapter. getView reads the type: 1 fills the
 * discount section with the title, and 2 fills the gift section with the title and fixed quantity
 * and price text.
 */
package com.weldator.dslyinhepension.secondview.shopcarview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderCartGoodDisCount;

import java.util.ArrayList;

public class GoodsDisAndGiveAdapter extends BaseAdapter{
	
	/**
	 * Starts empty, so getCount returns 0 until setItems is called; setItems stores the caller's
	 * list reference rather than copying it.
	 */
	private ArrayList<OrderCartGoodDisCount> items;
	private int SelectPosition=0;
	private Context context;
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;
    /**
     * Takes the shared ImageLoader singleton and calls init on it with a default configuration
     * built from the given context.
     */
    public GoodsDisAndGiveAdapter(Context context) {
        super();
        items = new ArrayList<OrderCartGoodDisCount>();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }
    public ArrayList<OrderCartGoodDisCount> getItems() {
        return items;
    }
    /**
     * The list must not be null, because getCount and getView call methods on it directly.
     */
    public void setItems(ArrayList<OrderCartGoodDisCount> items) {
        this.items = items;
    }
    public void setSelectPosition(int selectPosition) {
        this.SelectPosition = selectPosition;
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
		 // A fresh row is inflated on every call and the recycled convertView is ignored, so no
		 // visibility left over from a row of another type carries over.
		 convertView = mInflater.inflate(R.layout.order_goods_dis_give_item_layout, null);
         ViewHolder holder = new ViewHolder();
         holder.linear_dis=(LinearLayout) convertView.findViewById(R.id.linear_dis);
         holder.tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
         holder.linear_give_info=(LinearLayout) convertView.findViewById(R.id.linear_give_info);
         holder.tv_give=(TextView) convertView.findViewById(R.id.tv_give);
         holder.tv_youhui=(TextView) convertView.findViewById(R.id.tv_youhui);
         holder.tv_zheng=(TextView) convertView.findViewById(R.id.tv_zheng);
         holder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
         holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
         convertView.setTag(holder);
         OrderCartGoodDisCount ocgdc=items.get(position);
         // Type 1 hides the gift section and type 2 hides the discount section; any other value
         // leaves both sections as inflated, with no text set.
         switch (ocgdc.getType()) {
		case 1:
			holder.linear_dis.setVisibility(View.VISIBLE);
			holder.linear_give_info.setVisibility(View.GONE);
			holder.tv_dis.setText(ocgdc.getTitle());
			break;
        case 2:
        	holder.linear_dis.setVisibility(View.GONE);
			holder.linear_give_info.setVisibility(View.VISIBLE);
        	holder.tv_give.setText(ocgdc.getTitle());
			// These are constant strings, so every gift row reads "x0" and "¥0.00" whatever the
			// entry holds.
			holder.tv_num.setText("x"+"0");
			holder.tv_price.setText("¥"+"0.00");
			break;
		default:
			break;
		}
		return convertView;
	}
	
	
	
	/**
	 * Holds the child views found in one row; it is attached as the row's tag but is only read
	 * within the same getView call.
	 */
	static class ViewHolder {
		private LinearLayout linear_dis;
		private TextView tv_dis;
		private LinearLayout linear_give_info;
		private TextView tv_give;
		private TextView tv_num;
		private TextView tv_price;
		private TextView tv_youhui;
		private TextView tv_zheng;
    }
}
