/*
 * Backs a single-choice list of strings. setItems supplies the rows and setSelect marks one index.
 * getView shows the checked icon only on the row whose index equals that mark. Neither setter
 * refreshes the list, so callers call notifyDataSetChanged afterwards.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;

import java.util.ArrayList;

/**
 * 单选文字列表，选中行显示勾选图标
 */
public class StringListAdapter extends BaseAdapter {

	private ArrayList<String> items = new ArrayList<String>();
	private LayoutInflater mInflater;
	/**
	 * -1 matches no row, so every row shows the unchecked icon until setSelect is called.
	 */
	private int selectPosition = -1;

	public StringListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void setSelect(int position) {
		selectPosition = position;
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
		// A fresh row is inflated on every call, so convertView is never reused.
		convertView = mInflater.inflate(R.layout.string_list_item_layout, null);
		TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
		tv_item.setText(items.get(position));
		iv_select.setImageResource(position == selectPosition ? R.drawable.icon_selected : R.drawable.icon_unselected);
		return convertView;
	}
}
