/*
 * Binds search results to a two-text row: getView recycles the row through a ViewHolder tag and
 * writes a type label derived from the result's channel id plus its title. setItems swaps the
 * backing list without refreshing, so the caller must notify the adapter afterwards.
 */
package com.weldator.dslyinhepension.secondview.screenview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.screenview.model.ScreenResultInfo;

import java.util.ArrayList;

/**
 * 站内搜索结果适配器
 */
public class ScreenResultInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ScreenResultInfo> items = new ArrayList<ScreenResultInfo>();

	public ScreenResultInfoAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference; null would make getCount throw.
	 */
	public void setItems(ArrayList<ScreenResultInfo> items) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screen_result_item_layout, null);
			holder = new ViewHolder();
			holder.tv_screen_type = (TextView) convertView.findViewById(R.id.tv_screen_type);
			holder.tv_screen_title = (TextView) convertView.findViewById(R.id.tv_screen_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScreenResultInfo sri = items.get(position);
		// Channel ids 6, 7 and 99 each get a fixed label; any other id, or a null id, leaves the
		// label empty, because equals is called on the constant.
		String typeStr = "";
		if ("6".equals(sri.getChannel_id())) {
			typeStr = "资讯";
		} else if ("7".equals(sri.getChannel_id())) {
			typeStr = "商品";
		} else if ("99".equals(sri.getChannel_id())) {
			typeStr = "商家";
		}
		holder.tv_screen_type.setText(typeStr);
		holder.tv_screen_title.setText(sri.getTitle());
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_screen_type;
		private TextView tv_screen_title;
	}
}
