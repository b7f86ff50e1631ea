/*
 * Shows a grid of images from a list of URL strings through the Universal Image Loader singleton.
 * The constructor initialises the loader and builds one set of display options, which every cell
 * uses for its placeholder, caching and bitmap format. getView recycles cell views and asks the
 * loader to fill each one.
 */
package com.weldator.dslyinhepension.widgets.picvieweractivity;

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

import java.util.ArrayList;

/**
 * 图片网格的适配器：每格显示一张网址图片的缩略图，加载中和失败时显示 default_icon。
 */
public class DefaultImageAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions normalloadingOptions;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is 0 before setItems. A list passed later must not be null.
	 */
	private ArrayList<String> items = new ArrayList<String>();

	public DefaultImageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared loader with the library's default configuration for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		normalloadingOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 保留传入的列表引用：调用方之后往同一列表里加图片，再 notifyDataSetChanged() */
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is the id, since the items have no ids of their own.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Inflates only when no recycled view is offered. Otherwise the old cell is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.default_image_item_layout, viewGroup, false);
		}
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// Runs for every bind, recycled cells included: the placeholder shows first, then the
		// image for position i replaces it.
		imageLoader.displayImage(items.get(i), iv_image, normalloadingOptions);
		return convertView;
	}
}
