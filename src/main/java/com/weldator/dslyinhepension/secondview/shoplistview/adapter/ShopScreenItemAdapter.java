/*
 * Backs the list of screening categories, one row per ShopScreenTypeResultInfo, highlighting the
 * row at selectPosition. Rows are recycled through a ViewHolder kept as the view's tag. setItems
 * and setSelectPosition only store values, so the caller must refresh the list for new items or a
 * moved highlight to appear.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ShopScreenTypeResultInfo;

import java.util.ArrayList;

public class ShopScreenItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ShopScreenTypeResultInfo> items = new ArrayList<ShopScreenTypeResultInfo>();
	private Context context;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectPosition is called; a value
	 * outside 0 to count minus one highlights no row.
	 */
	private int selectPosition;
	
	public ShopScreenItemAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<ShopScreenTypeResultInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<ShopScreenTypeResultInfo> items) {
		this.items = items;
	}
	
	

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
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
		ViewHolder holder;

		// A recycled view already carries its holder as the tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_screen_item_layout,
					null);
			holder = new ViewHolder();
			holder.relative_screen_item_view = (RelativeLayout) convertView.findViewById(R.id.relative_screen_item_view);
			holder.iv_screen = (ImageView) convertView.findViewById(R.id.iv_screen);
			holder.tv_screen_title = (TextView) convertView.findViewById(R.id.tv_screen_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopScreenTypeResultInfo sstri = items.get(position);
		holder.tv_screen_title.setText(sstri.getTitle());
		// Only position 0 shows iv_screen.
		if(position == 0){
			holder.iv_screen.setVisibility(View.VISIBLE);
		}else{
			holder.iv_screen.setVisibility(View.GONE);
		}
		// Both branches set the background so that a recycled view never keeps the colour of the
		// row it showed before.
		if(position == selectPosition){
			holder.relative_screen_item_view.setBackgroundColor(context.getResources().getColor(R.color.colorScreenSelect));
		}else{
			holder.relative_screen_item_view.setBackgroundColor(context.getResources().getColor(R.color.colorScreen));
		}
		
		return convertView;
	}

	static class ViewHolder {
		private ImageView iv_screen;
		private TextView tv_screen_title;
		private RelativeLayout relative_screen_item_view;
	}

}
