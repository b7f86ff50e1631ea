/*
 * Supplies a ViewPager slideshow of recommended shops. Each page is a fresh, stretched ImageView
 * whose picture comes from a fixed host prefix plus the shop's image path, and tapping it reports
 * the page position to a registered listener. setItems provides the shop list, getCount bounds the
 * positions, and the pager creates and drops pages through instantiateItem and destroyItem. The
 * listener is optional and is checked at click time.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.adapter;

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
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeServiceTopShopResultInfo;

import java.util.ArrayList;

/**
 * 生活服务推荐商家幻灯片适配器
 */
public class LifeServiceTopShopAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Starts empty so the pager shows no pages until setItems is called.
	 */
	private ArrayList<LifeServiceTopShopResultInfo> items = new ArrayList<LifeServiceTopShopResultInfo>();
	private onPageItemListener mOnPageItemListener;
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	public LifeServiceTopShopAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Placeholder icon for loading, an empty path and failure; images are cached in memory and
		// on disk in RGB_565.
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setItems(ArrayList<LifeServiceTopShopResultInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the ImageView returned from instantiateItem, so view identity decides
		// the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new ImageView is built for every page and never recycled; destroyItem discards pages
		// the pager no longer keeps.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage("http://www.pension-service.example" + items.get(position).getPicImg(), imageView, loadingOptions);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPageItemListener != null) {
					// Reports the position captured when this page was built, which is an index
					// into the list given to setItems.
					mOnPageItemListener.onPageItemClick(position);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view added in instantiateItem, because the page key is that view.
		container.removeView((View) object);
	}

	public interface onPageItemListener {
		/**
		 * Receives the index into the shop list, so the caller maps it back to the items it passed
		 * to setItems.
		 */
		void onPageItemClick(int i);
	}

	public void setOnPageItemClickListener(onPageItemListener onPageItemListener) {
		mOnPageItemListener = onPageItemListener;
	}
}
