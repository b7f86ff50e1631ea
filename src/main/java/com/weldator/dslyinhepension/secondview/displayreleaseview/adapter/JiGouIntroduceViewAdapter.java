/*
 * Feeds a list or grid of DisplayIntroduceItemInfo entries, each shown as an image above or beside
 * a title. The constructor prepares the shared ImageLoader and one set of display options, and
 * setItems swaps in the data. Each getView call inflates a fresh row, sets the title and asks the
 * loader to fetch the picture from a fixed host joined with the item's img_url. New data appears
 * only after setItems is followed by a notify on the adapter.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.adapter;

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
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;

import java.util.ArrayList;

/**
 * 机构介绍网格: 图片和名称
 */
public class JiGouIntroduceViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<DisplayIntroduceItemInfo> items = new ArrayList<DisplayIntroduceItemInfo>();
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public JiGouIntroduceViewAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Loading, an empty URI and a failed load all show the same default_icon, and RGB_565
		// stores each pixel in two bytes with no alpha channel.
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setItems(ArrayList<DisplayIntroduceItemInfo> itemList) {
		// Only the list reference is replaced; getCount calls size on it, so it must not be null.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.jigou_introduce_item_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_jigou_img = (ImageView) view.findViewById(R.id.iv_jigou_img);
		holder.tv_jigou_title = (TextView) view.findViewById(R.id.tv_jigou_title);
		DisplayIntroduceItemInfo itemInfo = items.get(position);
		holder.tv_jigou_title.setText(itemInfo.getTitle());
		// img_url is appended to the fixed host, so it must be a root-relative path; a null path
		// is concatenated as the text null.
		String url = "http://api.server.example" + itemInfo.getImg_url();
		imageLoader.displayImage(url, holder.iv_jigou_img, loadingOptions);
		return view;
	}

	static class ViewHolder {
		private ImageView iv_jigou_img;
		private TextView tv_jigou_title;
	}
}
