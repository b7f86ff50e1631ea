/*
 * Binds a list of BathManagerResultInfo records to list rows. Each row shows the card ID, the
 * state, and the order date and time joined by one space. The list is held by reference and read
 * on every getCount and getView call, so the adapter always shows whatever the list holds at that
 * moment.
 */
package com.weldator.dslyinhepension.secondview.bathappointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.bathappointment.model.BathManagerResultInfo;

import java.util.ArrayList;

public class BathManagerItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<BathManagerResultInfo> items = new ArrayList<BathManagerResultInfo>();
	private int sPos = 0;

	public BathManagerItemAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<BathManagerResultInfo> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so the caller's later changes show
	 * through. A null list would make getCount throw.
	 */
	public void setItems(ArrayList<BathManagerResultInfo> items) {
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
		// The position doubles as the ID, so an ID stays tied to a record only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and looks up its three TextViews. convertView is not
		// reused, and the holder is not stored on the view.
		View view = mInflater.inflate(
				R.layout.bath_appointment_manager_item_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_bath_code = (TextView) view.findViewById(R.id.tv_bath_code);
		holder.tv_bath_status = (TextView) view
				.findViewById(R.id.tv_bath_status);
		holder.tv_bath_time = (TextView) view.findViewById(R.id.tv_bath_time);
		BathManagerResultInfo resultInfo = (BathManagerResultInfo) items
				.get(position);
		holder.tv_bath_code.setText(resultInfo.getCardID());
		holder.tv_bath_status.setText(resultInfo.getState());
		holder.tv_bath_time.setText(resultInfo.getOrderDate()+" "+resultInfo.getOrderTime());
		return view;
	}

	static class ViewHolder {
		private TextView tv_bath_code;
		private TextView tv_bath_status;
		private TextView tv_bath_time;
	}
}
