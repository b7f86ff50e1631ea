/*
 * Drives the popup list of screening options, one row per ShopScreenTypeResultInfo; the row at
 * selectPosition gets the highlight colour and a visible iv_select image. Rows are recycled
 * through a ViewHolder kept as the view's tag. setItems and setSelectPosition only store values,
 * leaving the list refresh to the caller.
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

public class ShopScreenPopupItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ShopScreenTypeResultInfo> items = new ArrayList<ShopScreenTypeResultInfo>();
	private Context context;
	/**
	 * Defaults to 0, so the first row shows as selected before setSelectPosition runs; a negative
	 * value marks no row.
	 */
	private int selectPosition;
	
	public ShopScreenPopupItemAdapter(Context context) {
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

		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_screen_popup_item_layout,
					null);
			holder = new ViewHolder();
			holder.relative_screen_item_view = (RelativeLayout) convertView.findViewById(R.id.relative_screen_item_view);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_screen_title = (TextView) convertView.findViewById(R.id.tv_screen_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopScreenTypeResultInfo sstri = items.get(position);
		holder.tv_screen_title.setText(sstri.getTitle());
		// Icon visibility and background are both set in each branch, so a recycled row never
		// keeps the selected look of its previous position.
		if(position == selectPosition){
			holder.iv_select.setVisibility(View.VISIBLE);
			holder.relative_screen_item_view.setBackgroundColor(context.getResources().getColor(R.color.colorScreenSelect));
		}else{
			holder.iv_select.setVisibility(View.GONE);
			holder.relative_screen_item_view.setBackgroundColor(context.getResources().getColor(R.color.colorScreen));
		}
		
		return convertView;
	}

	static class ViewHolder {
		private ImageView iv_select;
		private TextView tv_screen_title;
		private RelativeLayout relative_screen_item_view;
	}

}
