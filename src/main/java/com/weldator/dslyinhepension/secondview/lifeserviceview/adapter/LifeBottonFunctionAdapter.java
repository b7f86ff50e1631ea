/*
 * Fills a grid of life-service categories, each cell showing a title and an icon that the shared
 * image loader fetches from a fixed host prefix plus the item's url path. Cells are inflated once,
 * and their two views are cached in a ViewHolder stored as the view's tag, so recycled cells only
 * rebind text and image. setItems swaps in the caller's list, and the adapter view then drives
 * getCount and getView.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeFourFunctionResultInfo;

import java.util.ArrayList;

/**
 * 生活服务类别适配器
 */
public class LifeBottonFunctionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<LifeFourFunctionResultInfo> items = new ArrayList<LifeFourFunctionResultInfo>();
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public LifeBottonFunctionAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Default icon while loading, for an empty path and on failure; bitmaps are cached in
		// memory and on disk as RGB_565.
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setItems(ArrayList<LifeFourFunctionResultInfo> items) {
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
		// The id equals the position, so it changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the layout_ attributes on the item's root are not
			// applied and the grid supplies default params instead.
			convertView = mInflater.inflate(R.layout.life_function_item_layout, null);
			holder = new ViewHolder();
			holder.iv_function_icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
			holder.tv_function_title = (TextView) convertView.findViewById(R.id.tv_function_title);
			// The tag ties the holder to this view, so the else branch recovers both child views
			// without calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LifeFourFunctionResultInfo functionInfo = items.get(position);
		holder.tv_function_title.setText(functionInfo.getTitle());
		// Reloaded on every bind so a recycled cell's old icon is replaced; the placeholder shows
		// until the new icon arrives.
		imageLoader.displayImage("http://www.pension-service.example" + functionInfo.getUrl(), holder.iv_function_icon, loadingOptions);
		return convertView;
	}

	/**
	 * Holds one cell's icon and title views. It is static, so it keeps no reference to the
	 * adapter.
	 */
	static class ViewHolder {
		private ImageView iv_function_icon;
		private TextView tv_function_title;
	}
}
