/*
 * Supplies rows for a list of release items. Each row layout holds a small-image block and a
 * large-image block, and only one is shown, chosen by the item's ShowType. Images load through
 * Universal Image Loader from a fixed host prefix joined to the item's image path. The loader uses
 * one set of options, with the same placeholder for loading, empty URI and failure, and caching in
 * memory and on disc.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.adapter;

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
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DefaultDisplayReleaseItemInfo;

import java.util.ArrayList;

public class DefaultDisplayReleaseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<DefaultDisplayReleaseItemInfo> items = new ArrayList<DefaultDisplayReleaseItemInfo>();
	private int type;
	protected ImageLoader imageLoader ;
	DisplayImageOptions	loadingOptions;
	/**
	 * Sets up the shared ImageLoader singleton and builds one options object that every row
	 * reuses.
	 */
	public DefaultDisplayReleaseAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		// Universal Image Loader ignores a second init on an already initialized instance, so only
		// the first configuration takes effect.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
		// dropping alpha.
		loadingOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_icon) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_icon) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
	}

	public ArrayList<DefaultDisplayReleaseItemInfo> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public void setItems(ArrayList<DefaultDisplayReleaseItemInfo> items) {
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
		DefaultDisplayReleaseItemInfo introduceItemInfo = items.get(position);
		// Every call inflates a fresh row and fills a new holder, so nothing from an earlier row
		// carries over. That is why the marker views are only ever switched to visible.
		View view = mInflater.inflate(R.layout.default_display_release_item_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.linear_somall = (LinearLayout) view.findViewById(R.id.linear_somall);
		holder.iv_default_release_s = (ImageView) view.findViewById(R.id.iv_default_release_s);
		holder.tv_default_release_s = (TextView) view.findViewById(R.id.tv_default_release_s);
		holder.iv_zhan_s = (ImageView) view.findViewById(R.id.iv_zhan_s);
		holder.tv_time_s = (TextView) view.findViewById(R.id.tv_time_s);
		holder.tv_look_s = (TextView) view.findViewById(R.id.tv_look_s);
		
		holder.linear_big = (LinearLayout) view.findViewById(R.id.linear_big);
		holder.iv_default_release_b = (ImageView) view.findViewById(R.id.iv_default_release_b);
		holder.tv_default_release_b = (TextView) view.findViewById(R.id.tv_default_release_b);
		holder.iv_zhan_b = (ImageView) view.findViewById(R.id.iv_zhan_b);
		holder.tv_time_b = (TextView) view.findViewById(R.id.tv_time_b);
		holder.tv_look_b = (TextView) view.findViewById(R.id.tv_look_b);
		
		// "0" selects the small block; any other value, including an empty one, selects the large
		// block. ShowType and IsRed must be non-null, since equals is called on them.
		if(introduceItemInfo.getShowType().equals("0")){
			holder.linear_somall.setVisibility(View.VISIBLE);
			holder.linear_big.setVisibility(View.GONE);
			// The image path is appended to the host prefix as given, so it must start with the
			// path separator the server expects.
			String url="http://api.server.example"+introduceItemInfo.getImgurl();
			imageLoader.displayImage(url, holder.iv_default_release_s, loadingOptions);
			holder.tv_default_release_s.setText(introduceItemInfo.getTitle());
			// The marker shows only when IsRed is exactly "1"; otherwise it keeps the visibility
			// set in the layout.
			if(introduceItemInfo.getIsRed().equals("1")){
				holder.iv_zhan_s.setVisibility(View.VISIBLE);
			}
			holder.tv_time_s.setText(introduceItemInfo.getAddTime());
			holder.tv_look_s.setText("浏览次数:("+introduceItemInfo.getClickCount()+")");
		}else{
			holder.linear_somall.setVisibility(View.GONE);
			holder.linear_big.setVisibility(View.VISIBLE);
			String url="http://api.server.example"+introduceItemInfo.getImgurl();
			imageLoader.displayImage(url, holder.iv_default_release_b, loadingOptions);
			holder.tv_default_release_b.setText(introduceItemInfo.getTitle());
			if(introduceItemInfo.getIsRed().equals("1")){
				holder.iv_zhan_b.setVisibility(View.VISIBLE);
			}
			holder.tv_time_b.setText(introduceItemInfo.getAddTime());
			holder.tv_look_b.setText("浏览次数:("+introduceItemInfo.getClickCount()+")");
		}
		return view;
	}

	/**
	 * Fields ending in _s belong to the small-image block and those ending in _b to the
	 * large-image block.
	 */
	static class ViewHolder {
		private LinearLayout linear_somall,linear_big;
		private ImageView iv_default_release_s,iv_default_release_b;
		private TextView tv_default_release_s,tv_time_s,tv_look_s;
		private TextView tv_default_release_b,tv_time_b,tv_look_b;
		private ImageView iv_zhan_s,iv_zhan_b;
	}
}
