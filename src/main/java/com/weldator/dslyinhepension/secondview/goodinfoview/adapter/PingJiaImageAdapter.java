/*
 * Backs a grid or list of review thumbnails. Each cell inflates one image layout, and the shared
 * image loader fills its ImageView from a fixed host prefix plus the matching album entry's
 * thumbnail path. setItems replaces the list and substitutes an empty one for null; the adapter
 * view then pulls counts and cells through getCount and getView.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.PJGoodComentAlbumsLs;

import java.util.ArrayList;

/**
 * 评价图片适配器
 */
public class PingJiaImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<PJGoodComentAlbumsLs> items = new ArrayList<PJGoodComentAlbumsLs>();
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public PingJiaImageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Default icon for loading, empty path and failure, with memory and disk caching and
		// RGB_565 bitmaps to save memory.
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 无图评价传 null */
	public void setItems(ArrayList<PJGoodComentAlbumsLs> items) {
		// Null becomes a fresh empty list, so getCount returns 0 instead of throwing.
		this.items = items != null ? items : new ArrayList<PJGoodComentAlbumsLs>();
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
		// The row id is only the position, so ids are not stable across setItems calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the layout's own params without
			// adding the view. Recycled cells skip this and are only refilled below.
			convertView = mInflater.inflate(R.layout.pingjia_image_item_layout, parent, false);
		}
		ImageView iv_pj_image = (ImageView) convertView.findViewById(R.id.iv_pj_image);
		// Runs on every call, so a recycled cell is pointed at the new thumbnail instead of
		// keeping the old one.
		imageLoader.displayImage("http://www.pension-shop.example" + items.get(position).getThumbPath(), iv_pj_image, loadingOptions);
		return convertView;
	}
}
