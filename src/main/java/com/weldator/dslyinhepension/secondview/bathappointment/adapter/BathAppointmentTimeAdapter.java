/*
 * Lists bath booking time slots as text rows and highlights the one chosen through setSelect.
 */
package com.weldator.dslyinhepension.secondview.bathappointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;

import java.util.ArrayList;

/**
 * 洗浴预约时段适配器
 */
public class BathAppointmentTimeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> items = new ArrayList<String>();
	// 选中的时段: 行号+1, 0为未选择
	private int sPos = 0;

	public BathAppointmentTimeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	/**
	 * Takes the 1-based slot number, and nothing is redrawn until the caller notifies the adapter.
	 */
	public void setSelect(int sPos) {
		this.sPos = sPos;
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
		// A new row is inflated on each call, so convertView is not reused.
		View view = mInflater.inflate(R.layout.bath_appointment_time_item_layout, null);
		TextView tv_bath_time = (TextView) view.findViewById(R.id.tv_bath_select_time);
		tv_bath_time.setText(items.get(position));
		// With sPos 3 only row index 2 gets the selected state. sPos 0 matches no row, since
		// position + 1 is never below 1.
		tv_bath_time.setSelected(position + 1 == sPos);
		return view;
	}
}
