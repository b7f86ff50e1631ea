/*
 * Supplies the rows of an address list. For each address it inflates a row that shows the
 * recipient name, the mobile number, the address text and whether the address is the default one.
 * The three tap areas in a row (select, edit and delete) do no work themselves. Each passes the
 * row position to the listener the hosting screen registered for that action, and the screen
 * decides what follows. Rows are read by position from whatever list setItems last stored.
 */
package com.weldator.dslyinhepension.secondview.shoppingaddressview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shopcarview.adapter.OrderGoodsItemAdapter;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddresReusltInfo;

import java.util.ArrayList;

public class UserShoppingAddresAdapter extends BaseAdapter {

	private OrderGoodsItemAdapter ogia;
	private ArrayList<DefaultShoppingAddresReusltInfo> items = new ArrayList<DefaultShoppingAddresReusltInfo>();

	
	private LayoutInflater mInflater;
	private Context context;
	private int SelectPosition=0;
	public UserShoppingAddresAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	
	public ArrayList<DefaultShoppingAddresReusltInfo> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
	 * list show up in getCount and getView.
	 */
	public void setItems(ArrayList<DefaultShoppingAddresReusltInfo> items) {
		this.items = items;
	}
	
	
	
	public void setSelectPosition(int pos) {
		SelectPosition = pos;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is just the row position, so a row's id changes when items are inserted or removed
	 * ahead of it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call instead of reusing convertView, so each row's views and
	 * click handlers are built from the current item at this position.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.shopping_address_item_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_mobile=(TextView) convertView.findViewById(R.id.tv_mobile);
		holder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
		holder.linear_select=(LinearLayout) convertView.findViewById(R.id.linear_select);
		holder.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
		holder.tv_select_strs=(TextView) convertView.findViewById(R.id.tv_select_strs);
		holder.linear_edit=(LinearLayout) convertView.findViewById(R.id.linear_edit);
		holder.linear_delete=(LinearLayout) convertView.findViewById(R.id.linear_delete);

		convertView.setTag(holder);
		
		DefaultShoppingAddresReusltInfo dsari=items.get(position);
		holder.tv_name.setText(dsari.getAcceptName());
		holder.tv_mobile.setText(dsari.getMobile());
		holder.tv_address.setText(dsari.getAddress());
		
		// Only an isDefault value of exactly "1" shows the selected icon and label; any other
		// string, such as "0", shows the unselected ones.
		if(dsari.getIsDefault().equals("1")){
			
			holder.iv_select.setBackgroundResource(R.drawable.icon_selected);
			holder.tv_select_strs.setText("已选收货地址");
			
		}else{
			
			holder.iv_select.setBackgroundResource(R.drawable.icon_unselected);
			holder.tv_select_strs.setText("设为收货地址");
		}

		
		// Each handler captures this call's position and calls its listener directly, so all three
		// listeners must be set before rows can be tapped.
		holder.linear_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnSelectListener.onSelectClick(position);
			}
		});
		
		holder.linear_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnEditListener.onEditClick(position);
			}
		});
		
		holder.linear_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnDeleteListener.onDeleteClick(position);
			}
		});

		
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_name;
		private TextView tv_mobile;
		private TextView tv_address;
		private LinearLayout linear_select;
		private ImageView iv_select;
		private TextView tv_select_strs;
		private LinearLayout linear_edit;
		private LinearLayout linear_delete;
	}
	
	

	/**
	 * Callback for the select area; it receives the tapped row's index into items.
	 */
	public interface onSelectListener {
		void onSelectClick(int position);
	}
	
	private onSelectListener mOnSelectListener;

	public void setOnSelectClickListener(onSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}
	
	public interface onEditListener {
		void onEditClick(int position);
	}
	
	private onEditListener mOnEditListener;

	public void setOnEditClickListener(onEditListener onEditListener) {
		this.mOnEditListener = onEditListener;
	}

	
	
	public interface onDeleteListener {
		void onDeleteClick(int position);
	}
	
	private onDeleteListener mOnDeleteListener;

	public void setOnDeleteClickListener(onDeleteListener onDeleteListener) {
		this.mOnDeleteListener = onDeleteListener;
	}

	
}
