/*
 * Pages a ViewPager through banner images, one ImageView per page, each loaded from a fixed host
 * by relative path. Pages are created in instantiateItem and removed in destroyItem, with the
 * ImageView itself used as the page key. A tap reports the page index to the listener set through
 * setOnPageItemClickListener.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayReleaseTopItemInfo;

import java.util.ArrayList;

/**
 * 展示发布顶部幻灯片: 每页一张图片, 点击时回调页码
 */
public class DisplayReleaseTopAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<DisplayReleaseTopItemInfo> items = new ArrayList<DisplayReleaseTopItemInfo>();
	private onPageItemListener mOnPageItemListener = null;
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public DisplayReleaseTopAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Configures the shared ImageLoader singleton, which displayImage needs before its first
		// use.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setItems(ArrayList<DisplayReleaseTopItemInfo> itemList) {
		// Replaces the list without notifying, so call notifyDataSetChanged afterwards to have
		// getCount read again.
		this.items = itemList;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the same view it adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// img_url is appended straight to the host, so it must begin with a slash.
		String url = "http://www.pension-portal.example" + items.get(position).getImg_url();
		imageLoader.displayImage(url, imageView, loadingOptions);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the page is built, and taps made before a listener is
				// set are ignored.
				if (mOnPageItemListener != null) {
					mOnPageItemListener.onPageItemClick(position);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView returned by instantiateItem, so the cast holds.
		container.removeView((View) object);
	}

	public void setOnPageItemClickListener(onPageItemListener pOnPageItemListener) {
		mOnPageItemListener = pOnPageItemListener;
	}

	public interface onPageItemListener {
		void onPageItemClick(int i);
	}
}
