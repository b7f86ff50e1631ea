/*
 * Lists surveys as rows of title, formatted publish time and participant count, read straight from
 * the list given to setItems.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestigationVoteItemInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 调查投票列表: 标题, 发布日期, 参与人数
 */
public class InvestigationVoteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<InvestigationVoteItemInfo> items = new ArrayList<InvestigationVoteItemInfo>();

	public InvestigationVoteAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list without notifying, so the caller redraws with notifyDataSetChanged.
	 */
	public void setItems(ArrayList<InvestigationVoteItemInfo> itemList) {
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
		// IDs are just positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so the ViewHolder only groups the
		// labels locally and is never stored in a tag.
		View view = mInflater.inflate(R.layout.investigation_vote_item_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_vote_title = (TextView) view.findViewById(R.id.tv_vote_title);
		holder.tv_vote_time = (TextView) view.findViewById(R.id.tv_vote_time);
		holder.tv_vote_count = (TextView) view.findViewById(R.id.tv_vote_count);
		InvestigationVoteItemInfo itemInfo = items.get(position);
		holder.tv_vote_title.setText(itemInfo.getVoteTitle());
		holder.tv_vote_time.setText("发布时间:" + ToolUtils.getStringBufferTstrOne(itemInfo.getAddTime()));
		// A line count of 12 gives the text 12人参与.
		holder.tv_vote_count.setText(itemInfo.getLineCount() + "人参与");
		return view;
	}

	/**
	 * Plain grouping of the three row labels.
	 */
	static class ViewHolder {
		private TextView tv_vote_title;
		private TextView tv_vote_time;
		private TextView tv_vote_count;
	}
}
