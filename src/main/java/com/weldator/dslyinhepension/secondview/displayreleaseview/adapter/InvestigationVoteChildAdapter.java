/*
 * Supplies one row per question. Each row shows the question title, a tappable text area holding
 * the current answer or a hint, and a nested option list backed by VoteSelectAdapter. ChoiceType
 * picks the option style: "0" and any unknown value use style 0, "1" uses style 1, and "2" shows
 * only the text area. The adapter changes no data itself. Taps on the text area or on an option go
 * to listeners registered through the two setters, carrying the question position and, for
 * options, the option position.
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
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteVItems;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;

public class InvestigationVoteChildAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<InvestVoteChildResultInfo> items = new ArrayList<InvestVoteChildResultInfo>();
	private int type;
	protected ImageLoader imageLoader ;
	DisplayImageOptions	loadingOptions;
	/**
	 * Both listeners are null until set; the setters ignore a null argument, so a listener once
	 * set stays in place.
	 */
	private onItemChildEditListener mOnItemChildEditListener = null;  
	private onItemChildSelectListener mOnItemChildSelectListener = null;  
	/**
	 * Receives the question position and the answer text as it was when that row was bound.
	 */
	public interface onItemChildEditListener {    
        void onItemChildEditClick(int groupPosition,String eidtConetn);    
    }  
	public InvestigationVoteChildAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<InvestVoteChildResultInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<InvestVoteChildResultInfo> items) {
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
	public View getView(final int groupPosition, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.investigetion_vote_child_main_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_child_name = (TextView) view.findViewById(R.id.tv_child_name);
		holder.list_child = (MyListView) view.findViewById(R.id.list_child);
		holder.linear_c_edit_msg = (LinearLayout) view.findViewById(R.id.linear_c_edit_msg);
		holder.tv_c_tisi = (TextView) view.findViewById(R.id.tv_c_tisi);
		holder.tv_c_msg = (TextView) view.findViewById(R.id.tv_c_msg);
		InvestVoteChildResultInfo ivcri = items.get(groupPosition);
		holder.tv_child_name.setText(ivcri.getVoteTitleName());
		// Must be non-null, since length() is called on it. Non-empty text replaces the hint view;
		// empty text shows the hint.
		final String editStr=ivcri.getEditStr();
		if(editStr.length()>0){
			holder.tv_c_tisi.setVisibility(View.GONE);
			holder.tv_c_msg.setVisibility(View.VISIBLE);
			holder.tv_c_msg.setText(ivcri.getEditStr());
		}else{
			holder.tv_c_tisi.setVisibility(View.VISIBLE);
			holder.tv_c_msg.setVisibility(View.GONE);
		}
		// editStr is captured at bind time, so a changed answer reaches the listener only after
		// the list is rebound with notifyDataSetChanged.
		holder.linear_c_edit_msg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mOnItemChildEditListener.onItemChildEditClick(groupPosition,editStr);
			}});
		// IsShowBak "1" reveals the text area; any other value, or null, leaves its layout
		// visibility. ChoiceType "2" also reveals it below.
		if(ivcri.getIsShowBak()!=null){
			if(ivcri.getIsShowBak().equals("1")){
				holder.linear_c_edit_msg.setVisibility(View.VISIBLE);
			}
		}
		// A null ChoiceType builds no option list, and the row shows only the title and the text
		// area per IsShowBak.
		if(ivcri.getChoiceType()!=null){
			if(ivcri.getChoiceType().equals("0")){//单选
				int vs_style=0;
				// A null option list leaves the nested list without an adapter, so no options are
				// shown.
				ArrayList<InvestVoteVItems> vItems=ivcri.getvItmes();
				if(vItems!=null){
					VoteSelectAdapter vsa=new VoteSelectAdapter(context);
					vsa.setVoteStyle(vs_style);
					vsa.setItems(vItems);
					holder.list_child.setAdapter(vsa);
					// Forwards both positions. For example, tapping the third option of the second
					// question sends (1, 2).
					holder.list_child.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
							mOnItemChildSelectListener.onItemChildSelectClick(groupPosition, childPosition);
						}});
				}
			}else if(ivcri.getChoiceType().equals("1")){//多选
				int vs_style=1;
				ArrayList<InvestVoteVItems> vItems=ivcri.getvItmes();
				if(vItems!=null){
					VoteSelectAdapter vsa=new VoteSelectAdapter(context);
					vsa.setVoteStyle(vs_style);
					vsa.setItems(vItems);
					holder.list_child.setAdapter(vsa);
					holder.list_child.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
							mOnItemChildSelectListener.onItemChildSelectClick(groupPosition, childPosition);
						}});
				}
			}else if(ivcri.getChoiceType().equals("2")){//问答
				holder.linear_c_edit_msg.setVisibility(View.VISIBLE);
			}else{
				// Any unknown ChoiceType gets the same option list and style as "0".
				int vs_style=0;
				ArrayList<InvestVoteVItems> vItems=ivcri.getvItmes();
				if(vItems!=null){
					VoteSelectAdapter vsa=new VoteSelectAdapter(context);
					vsa.setVoteStyle(vs_style);
					vsa.setItems(vItems);
					holder.list_child.setAdapter(vsa);
					holder.list_child.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
							mOnItemChildSelectListener.onItemChildSelectClick(groupPosition, childPosition);
						}});
				}
			}
		}
		return view;
	}

	static class ViewHolder {
		private TextView tv_child_name;
		private MyListView list_child;
		private LinearLayout linear_c_edit_msg;
		private TextView tv_c_tisi;
		private TextView tv_c_msg;
	}
	/**
	 * Registers the receiver of text-area taps; null is ignored.
	 */
	public void setOnItemChildEditClickListener(onItemChildEditListener mOnItemChildEditListener) {    
        if(mOnItemChildEditListener != null){    
            this.mOnItemChildEditListener = mOnItemChildEditListener;    
        }    
    } 
    /**
     * Receives a question position and the tapped option's position in that question's list.
     */
    public interface onItemChildSelectListener {
    	void onItemChildSelectClick(int groupPosition,int childPosition);
    }
    public void setOnItemChildSelectClickListener(onItemChildSelectListener mOnItemChildSelectListener) {
    	if(mOnItemChildSelectListener != null){    
            this.mOnItemChildSelectListener = mOnItemChildSelectListener;    
        }    
    }
}
