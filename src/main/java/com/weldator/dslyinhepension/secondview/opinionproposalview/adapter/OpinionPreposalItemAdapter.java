/*
 * Binds a list of OpinionPreposalResultInfo records to list rows. Each row shows an avatar loaded
 * through Universal Image Loader, the author name, time and text, plus an admin reply panel that
 * appears only when the record has reply content. The adapter keeps the list by reference, so its
 * owner fills the same ArrayList it passed to setItems and then calls notifyDataSetChanged.
 * getCount, getItem and getView all read that one list, so positions must stay below its size.
 */
package com.weldator.dslyinhepension.secondview.opinionproposalview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.opinionproposalview.model.OpinionPreposalResultInfo;

import java.util.ArrayList;

public class OpinionPreposalItemAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before setItems is called; setItems replaces the
	 * reference rather than copying the contents.
	 */
	private ArrayList<OpinionPreposalResultInfo> items=new ArrayList<OpinionPreposalResultInfo>();

	public OpinionPreposalItemAdapter(Context ctx){
		this.context = ctx;
		this.mInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		// Sets up the process-wide ImageLoader singleton with the default configuration for this
		// context, before getView calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		// One option set is shared by every row: default_user is shown while loading, for an empty
		// address and on failure, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4,
		// with no alpha.
		loadingOptions = new DisplayImageOptions.Builder()
				// 在ImageView加载过程中显示图片
				.showStubImage(R.drawable.default_user)
				// image连接地址为空时
				.showImageForEmptyUri(R.drawable.default_user)
				// image加载失败
				.showImageOnFail(R.drawable.default_user)
				// 加载图片时会在内存、磁盘中加载缓存
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public ArrayList<OpinionPreposalResultInfo> getItems() {
		return items;
	}
	/**
	 * Stores the caller's list object itself, so records the caller later adds or clears show up
	 * after notifyDataSetChanged without calling this again.
	 */
	public void setItems(ArrayList<OpinionPreposalResultInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches the same record only while the list
		// order stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and looks up all child views, so the holder lives only for
		// this call and is never stored as a tag.
		convertView = mInflater.inflate(R.layout.opinion_preposal_item_layout,
				null);
		// 封装对象的内部类
		ViewHolder holder = new ViewHolder();
		holder.op_img = (ImageView) convertView.findViewById(R.id.op_img);
		holder.op_user_name = (TextView) convertView
				.findViewById(R.id.op_user_name);
		holder.op_time = (TextView) convertView.findViewById(R.id.op_time);
		holder.op_content = (TextView) convertView
				.findViewById(R.id.op_content);
	    holder.linear_admin_op=(LinearLayout) convertView.findViewById(R.id.linear_admin_op);
		holder.op_admin_name = (TextView) convertView
				.findViewById(R.id.op_admin_name);
		holder.op_admin_time = (TextView) convertView
				.findViewById(R.id.op_admin_time);
		holder.op_admin_content = (TextView) convertView
				.findViewById(R.id.op_admin_content);
		OpinionPreposalResultInfo opri =this.items.get(position);
		// The avatar value is treated as a path appended to a fixed server base; the stub, empty
		// and fail images from loadingOptions cover loading and errors.
		imageLoader.displayImage(
				"http://www.pension-service.example" + opri.getAvatar(),
				holder.op_img, loadingOptions);

		// A fixed placeholder name is used when the user name is empty; a null user name or reply
		// content throws here, because length() is called on it.
		String userName="匿名用户";
		if(opri.getUserName().length()>0){
			userName=opri.getUserName();
		}
		holder.op_user_name.setText(userName);
		holder.op_time.setText(opri.getAddTime());
		holder.op_content.setText(opri.getContent());
		// The reply panel is visible only for non-empty reply text and set to GONE otherwise, so
		// rows without a reply take no space.
		if(opri.getReplyContent().length()>0){
			holder.linear_admin_op.setVisibility(View.VISIBLE);
			holder.op_admin_name.setText("系统管理员:");
			holder.op_admin_time.setText(opri.getReplyTime());
			holder.op_admin_content.setText(opri.getReplyContent());
		}else{
			holder.linear_admin_op.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	// 封装对象的内部类
	static class ViewHolder {
		private ImageView op_img;
		private TextView op_user_name;
		private TextView op_time;
		private TextView op_content;
		private LinearLayout linear_admin_op;
		private TextView op_admin_name;
		private TextView op_admin_time;
		private TextView op_admin_content;
	}

	/**
	 * The inflater is built once in the constructor from the given context and reused for every
	 * row.
	 */
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;
}
