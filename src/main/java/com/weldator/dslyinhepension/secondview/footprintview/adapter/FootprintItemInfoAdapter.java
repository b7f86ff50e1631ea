/*
 * Drives a two-level expandable list of browsing footprints. Each group is a FootprintDateInfo
 * with a date heading, and each child is one FootprintItemResultInfo shown with image, title,
 * subtitle and price. setItem swaps in the grouped data, and the group and child views reuse
 * convertView and are refilled on every call. Images go through the shared ImageLoader with the
 * options built once in the constructor.
 */
package com.weldator.dslyinhepension.secondview.footprintview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.footprintview.model.FootprintDateInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.FootprintItemResultInfo;

import java.util.ArrayList;

/**
 * 我的足迹：按日期分组
 */
public class FootprintItemInfoAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so both counts are 0 before setItem. Each group's getDateAllFootprint list
	 * must be non-null because getChildrenCount and getChild dereference it.
	 */
	private ArrayList<FootprintDateInfo> items = new ArrayList<FootprintDateInfo>();
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public FootprintItemInfoAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setItem(ArrayList<FootprintDateInfo> items) {
		// Replaces the reference only; call notifyDataSetChanged afterwards so the list redraws.
		this.items = items;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items.get(groupPosition).getDateAllFootprint().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).getDateAllFootprint().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only within a group;
		// hasStableIds returning false tells the list not to rely on them across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled convertView still holds the previous row's text until the setText calls below
		// overwrite it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.footprint_group, parent, false);
		}
		TextView tv_footprint_date = (TextView) convertView.findViewById(R.id.tv_footprint_date);
		tv_footprint_date.setText(items.get(groupPosition).getPootprintDate());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.footprint_child, parent, false);
		}
		FootprintItemResultInfo info = items.get(groupPosition).getDateAllFootprint().get(childPosition);
		ImageView iv_footprint_img = (ImageView) convertView.findViewById(R.id.iv_footprint_img);
		TextView tv_footprint_title = (TextView) convertView.findViewById(R.id.tv_footprint_title);
		TextView tv_footprint_subtitle = (TextView) convertView.findViewById(R.id.tv_footprint_subtitle);
		TextView tv_footprint_price = (TextView) convertView.findViewById(R.id.tv_footprint_price);
		String imgUrl = info.getImg_url();
		// Falls back to getImg_urlEx when img_url is null or empty; if that is also null, the text
		// null is appended to the host.
		if (imgUrl == null || imgUrl.length() == 0) {
			imgUrl = info.getImg_urlEx();
		}
		imageLoader.displayImage("http://www.pension-app.example" + imgUrl, iv_footprint_img, loadingOptions);
		tv_footprint_title.setText(info.getTitle());
		tv_footprint_subtitle.setText(info.getSub_title());
		// 价格按结算方式显示：0 直接选购 1 面议 2 免费
		String price = "¥" + info.getSell_price();
		// Examples: FeeWay "1" shows 面议, "2" shows 免费, and "0" or any other value keeps the sign
		// plus sell price, so a price of 25 shows ¥25. Calling equals on the literal means a null
		// FeeWay falls through to the price without throwing.
		if ("1".equals(info.getFeeWay())) {
			price = "面议";
		} else if ("2".equals(info.getFeeWay())) {
			price = "免费";
		}
		tv_footprint_price.setText(price);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports selectable, so child-click listeners on the list receive taps.
		return true;
	}
}
