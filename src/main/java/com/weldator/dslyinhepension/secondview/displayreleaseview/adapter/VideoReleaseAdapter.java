/*
 * Shows a list of released videos, one row per DisplayIntroduceItemInfo, with a thumbnail, title,
 * formatted add time and click count. A divider separates rows and is hidden on the last one. The
 * constructor prepares the image loading that getView uses for the thumbnails.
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
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

public class VideoReleaseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DisplayIntroduceItemInfo> items = new ArrayList<DisplayIntroduceItemInfo>();
	private LayoutInflater mInflater;
	private int type;
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public VideoReleaseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Initialises the process-wide ImageLoader singleton with the library's default
		// configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Shows the default icon while loading, for an empty URI and on failure. Bitmaps are
		// cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
		// instead of 4.
		loadingOptions = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public ArrayList<DisplayIntroduceItemInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<DisplayIntroduceItemInfo> itemList) {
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
		private LinearLayout linear_next_line;
		private TextView tv_video_time;
		private TextView tv_video_click;
		private TextView tv_video_title;
		private ImageView iv_video_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.video_release_item_layout, null);

		ViewHolder holder = new ViewHolder();
		holder.linear_next_line = (LinearLayout) view
				.findViewById(R.id.linear_next_line);
		holder.tv_video_time = (TextView) view
				.findViewById(R.id.tv_video_time);
		holder.tv_video_click = (TextView) view
				.findViewById(R.id.tv_video_click);
		holder.tv_video_title = (TextView) view
				.findViewById(R.id.tv_video_title);
		holder.iv_video_img = (ImageView) view
				.findViewById(R.id.iv_video_img);
		DisplayIntroduceItemInfo itemInfo = items.get(position);
		

		// Hides the divider only under the final row; with 3 items, position 2 hides it and
		// positions 0 and 1 show it.
		if (position == items.size() - 1) {
			holder.linear_next_line.setVisibility(View.GONE);
		} else {

			holder.linear_next_line.setVisibility(View.VISIBLE);
		}

		
		// Formats the raw add_time through the ToolUtils helper and puts a "时间:" label in front of
		// it.
		holder.tv_video_time.setText("时间:"+ToolUtils.getStringBufferTstrOne(itemInfo.getAdd_time()));
		// Shows the click count followed by " 次"; for example, 12 becomes "12 次".
		holder.tv_video_click.setText(itemInfo.getClick()+" 次");
	
		// getImg_url must be non-null. An empty path leaves the image view with the visibility set
		// by the layout.
		if(itemInfo.getImg_url().length()>0){
			holder.iv_video_img.setVisibility(View.VISIBLE);
		}
		holder.tv_video_title.setText(itemInfo.getTitle());
		// The item stores a server-relative path, which is appended to a fixed host to form the
		// full address.
		String url = "http://www.app-server.example" + itemInfo.getImg_url();
		// Loads asynchronously; until the bitmap arrives, or if loading fails, the options above
		// show the default icon.
		imageLoader.displayImage(url, holder.iv_video_img, loadingOptions);
		return view;
	}

}
