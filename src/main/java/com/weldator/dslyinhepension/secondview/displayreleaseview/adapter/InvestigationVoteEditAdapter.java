/*
 * Builds the editing screen for a vote or survey, one row per question, from a list of
 * InvestVoteResultInfo. Each row shows the question title and, when enabled, a supplementary-text
 * area. Depending on the question's choice type, a row may also hold a nested list of options
 * (VoteSelectAdapter) or of child questions (InvestigationVoteChildAdapter). Taps are not handled
 * here: each one is forwarded to one of four listeners, with this row's group position prepended,
 * so the caller can update the model and refresh. Listeners must be registered before rows can be
 * tapped, because the click handlers call them directly.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteChildResultInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteResultInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteVItems;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;

/**
 * 发布调查投票主Adapter
 */
public class InvestigationVoteEditAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference after setItems, so changes the caller makes to it
	 * appear after the next notifyDataSetChanged.
	 */
	private ArrayList<InvestVoteResultInfo> items = new ArrayList<InvestVoteResultInfo>();
	private Context context;
	private int type;
	private LayoutInflater mInflater;

	private onItemEditListener mOnItemEditListener = null;
	private onItemSelectListener mOnItemSelectListener = null;

	private onItemChildEditListener mOnItemChildEditListener = null;
	private onItemChildSelectListener mOnItemChildSelectListener = null;
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public InvestigationVoteEditAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<InvestVoteResultInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<InvestVoteResultInfo> itemList) {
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
		private TextView tv_edit_title;
		private MyListView list_ive;
		private LinearLayout linear_edit_msg;
		private TextView tv_tisi;
		private TextView tv_msg;
	}

	@Override
	public View getView(final int groupPosition, View convertView,
			ViewGroup parent) {
		// Inflates a fresh row on every call rather than reusing convertView, so each row's nested
		// adapter and listeners are rebuilt from the current model.
		View itemView = mInflater.inflate(
				R.layout.investigetion_vote_edit_main_layout, null);

		ViewHolder holder = new ViewHolder();
		holder.tv_edit_title = (TextView) itemView
				.findViewById(R.id.tv_edit_title);
		holder.list_ive = (MyListView) itemView.findViewById(R.id.list_ive);
		holder.linear_edit_msg = (LinearLayout) itemView
				.findViewById(R.id.linear_edit_msg);
		holder.tv_tisi = (TextView) itemView.findViewById(R.id.tv_tisi);
		holder.tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);

		InvestVoteResultInfo ivri = items.get(groupPosition);

		holder.tv_edit_title.setText(ivri.getVoteTitleName());
		// getEditStr must be non-null because length() is called on it. The value is captured
		// here, so the edit click reports the text as it was when the row was bound.
		final String editStr = ivri.getEditStr();

		// Non-empty text replaces the hint view tv_tisi; empty text shows the hint and hides
		// tv_msg.
		if (editStr.length() > 0) {
			// 内容不为空
			holder.tv_tisi.setVisibility(View.GONE);
			holder.tv_msg.setVisibility(View.VISIBLE);

			holder.tv_msg.setText(ivri.getEditStr());

		} else {
			holder.tv_tisi.setVisibility(View.VISIBLE);
			holder.tv_msg.setVisibility(View.GONE);
		}

		// Hands the row's group position and its bound text to the edit listener, which opens the
		// text editor.
		holder.linear_edit_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 编辑
				mOnItemEditListener.onItemEditClick(groupPosition, editStr);

			}
		});
		// Only the exact string "1" reveals the supplementary-text area. Any other value leaves
		// the visibility set by the layout, unless choice type "2" below reveals it.
		if (ivri.getIsShowBak() != null && ivri.getIsShowBak().equals("1")) {
			// 显示补充 编辑判断
			holder.linear_edit_msg.setVisibility(View.VISIBLE);

		}
		// Choice type codes: "0" is multiple choice, "1" is single choice, "2" is a text-only vote
		// and "3" is a combined vote of child questions. A null or unknown value leaves list_ive
		// without an adapter, so no options are shown.
		if (ivri.getChoiceType() != null) {
			if (ivri.getChoiceType().equals("0")) {
				// Style 0 makes VoteSelectAdapter draw checkbox images.
				int voteType = 0; // 多选
				ArrayList<InvestVoteVItems> vItems = ivri.getvItmes();
				if (vItems != null) {
					VoteSelectAdapter vsa = new VoteSelectAdapter(context);
					vsa.setVoteStyle(voteType);
					vsa.setItems(vItems);
					holder.list_ive.setAdapter(vsa);
					// childPosition indexes into vItems; the caller decides how the selection
					// changes. For example, tapping the third option of row 1 reports (1, 2).
					holder.list_ive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int childPosition, long id) {

							// 多选点击

							mOnItemSelectListener.onItemSelectClick(
									groupPosition, childPosition);

						}
					});
				}

			} else if (ivri.getChoiceType().equals("1")) {
				// Style 1 makes VoteSelectAdapter draw radio-button images.
				int voteType = 1; // 单选
				ArrayList<InvestVoteVItems> vItems = ivri.getvItmes();
				if (vItems != null) {
					VoteSelectAdapter vsa = new VoteSelectAdapter(context);
					vsa.setVoteStyle(voteType);
					vsa.setItems(vItems);
					holder.list_ive.setAdapter(vsa);
					holder.list_ive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int childPosition, long id) {
							// 单选点击

							mOnItemSelectListener.onItemSelectClick(
									groupPosition, childPosition);
						}
					});
				}

			} else if (ivri.getChoiceType().equals("2")) {
				// 文字投票
				holder.linear_edit_msg.setVisibility(View.VISIBLE);
			} else if (ivri.getChoiceType().equals("3")) {
				// 组合投票
				ArrayList<InvestVoteChildResultInfo> vChildItems = ivri
						.getChildVoteList();
				
				// Unlike the option branches, this one does not null-check the child list before
				// passing it on.
				InvestigationVoteChildAdapter ivca = new InvestigationVoteChildAdapter(
						context);

				ivca.setItems(vChildItems);
				
				holder.list_ive.setAdapter(ivca);

				// 编辑
				ivca.setOnItemChildEditClickListener(new InvestigationVoteChildAdapter.onItemChildEditListener() {

					@Override
					public void onItemChildEditClick(int childPosition,
							String editStr) {
						// Prepends this row's position to the child's position, so the caller can
						// locate the nested edit field.
						mOnItemChildEditListener.onItemChildEditClick(
								groupPosition, childPosition,editStr);
					}
				});
				// 选择
				ivca.setOnItemChildSelectClickListener(new InvestigationVoteChildAdapter.onItemChildSelectListener() {

					@Override
					public void onItemChildSelectClick(int childGroupPosition,
							int childPosition) {
						// Reports a three-level index: this question, the child question within
						// it, and the option within that child.
						mOnItemChildSelectListener.onItemChildSelectClick(groupPosition, childGroupPosition, childPosition);

					}
				});

			}
		}
		return itemView;
	}

	// 编辑
	public void setOnItemEditClickListener(
			onItemEditListener pOnItemEditClickListener) {
		// A null argument is ignored and the previous listener is kept.
		if (pOnItemEditClickListener != null) {
			mOnItemEditListener = pOnItemEditClickListener;
		}
	}

	/**
	 * position is the outer row index; editStr is the row's text as captured at bind time.
	 */
	public interface onItemEditListener {
		void onItemEditClick(int position, String editStr);
	}

	// 选择
	public void setOnItemSelectClickListener(
			onItemSelectListener pOnItemSelectClickListener) {
		if (pOnItemSelectClickListener != null) {
			mOnItemSelectListener = pOnItemSelectClickListener;
		}
	}

	public interface onItemSelectListener {
		void onItemSelectClick(int groupPosition, int childPosition);
	}

	// 子选项里面编辑
	public void setOnItemChildEditClickListener(
			onItemChildEditListener pOnItemChildEditClickListener) {
		if (pOnItemChildEditClickListener != null) {
			mOnItemChildEditListener = pOnItemChildEditClickListener;
		}
	}

	public interface onItemChildEditListener {
		void onItemChildEditClick(int childGroupPosition, int childPosition ,String editStr);
	}

	// 子选项里面选择
	public void setOnItemChildSelectClickListener(
			onItemChildSelectListener pOnItemChildSelectClickListener) {
		if (pOnItemChildSelectClickListener != null) {
			mOnItemChildSelectListener = pOnItemChildSelectClickListener;
		}
	}

	public interface onItemChildSelectListener {
		void onItemChildSelectClick(int childGroupPosition, int childPosition,
				int childSubPosition);
	}

}
