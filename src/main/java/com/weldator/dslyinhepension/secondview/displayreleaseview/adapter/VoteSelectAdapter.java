/*
 * Renders the options of a single vote question as rows with a title and a selection indicator.
 * The indicator's style is chosen by setVoteStyle: checkboxes for style 0 and radio buttons for
 * style 1. Its state is read from each item's isSelect flag. The adapter never changes that flag
 * itself, so the caller toggles it and then refreshes the list.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteVItems;

import java.util.ArrayList;

public class VoteSelectAdapter extends BaseAdapter {
	private ArrayList<InvestVoteVItems> items = new ArrayList<InvestVoteVItems>();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Defaults to 0, so the checkbox style applies until setVoteStyle is called.
	 */
	private int type;
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public VoteSelectAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<InvestVoteVItems> getItems() {
		return items;
	}

	public void setItems(ArrayList<InvestVoteVItems> itemList) {
		this.items = itemList;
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

	static class ViewHolder {
		private ImageView is_select;
		private TextView vote_title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.vote_select_layout, null);

		ViewHolder holder = new ViewHolder();
		holder.is_select = (ImageView) view.findViewById(R.id.is_select);
		holder.vote_title = (TextView) view.findViewById(R.id.vote_title);

		InvestVoteVItems ivri = items.get(position);

		holder.vote_title.setText(ivri.getVoteItemName());

		// Any style other than 0 or 1 leaves the indicator without a background image.
		if (type == 0) {
			// 多选
			if (ivri.isSelect()) {
				holder.is_select.setBackgroundResource(R.drawable.check_true);
			} else {
				holder.is_select.setBackgroundResource(R.drawable.check_false);
			}
		} else if(type ==1){
			// 单选
			if (ivri.isSelect()) {

				holder.is_select.setBackgroundResource(R.drawable.gloup_checked);
			} else {

				holder.is_select
						.setBackgroundResource(R.drawable.gloup_unchecked);
			}

		}

		return view;
	}

	/**
	 * Affects rows drawn after this call, so call it before the adapter is attached or call
	 * notifyDataSetChanged afterwards.
	 */
	public void setVoteStyle(int voteStyle) {
		this.type = voteStyle;

	}

}
