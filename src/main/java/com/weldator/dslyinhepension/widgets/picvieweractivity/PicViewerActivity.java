/*
 * Takes the "photoAll" URL list and the start "position" from the launching Intent and shows one
 * full-screen ImageView page per URL. Each page loads its image through Universal Image Loader,
 * with the same placeholder shown while loading, for an empty URI and on failure. The pager
 * adapter and the "i/n" counter both read photoAll, so the list must be filled before the adapter
 * is attached. Selecting a page updates the counter, and tapping any page finishes the activity.
 */
package com.weldator.dslyinhepension.widgets.picvieweractivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;

import java.util.ArrayList;

/**
 * 全屏大图浏览：左右滑动翻看 "photoAll" 中的全部图片（网址），从第 "position" 张开始，点图片关闭。
 */
public class PicViewerActivity extends Activity {

	private ViewPager pic_viewer_pager;
	private TextView tv_pic_index;
	private ArrayList<String> photoAll;
	private ImageLoader imageLoader;
	private DisplayImageOptions loadingOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pic_viewer_layout);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// RGB_565 takes two bytes per pixel instead of four, which halves the memory each decoded
		// photo uses.
		loadingOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		photoAll = getIntent().getStringArrayListExtra("photoAll");
		// A missing extra becomes an empty list, so getCount returns 0 and the pager has no pages.
		if (photoAll == null) {
			photoAll = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("position", 0);

		tv_pic_index = (TextView) findViewById(R.id.tv_pic_index);
		pic_viewer_pager = (ViewPager) findViewById(R.id.pic_viewer_pager);
		pic_viewer_pager.setAdapter(new PicPagerAdapter());
		pic_viewer_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				showIndex(i);
			}
		});
		// Jumps to the start page without animation; ViewPager clamps an index past the end, so
		// position 5 with 3 photos shows the last page.
		pic_viewer_pager.setCurrentItem(position, false);
		// Called directly because moving to page 0, which is already current, fires no
		// onPageSelected.
		showIndex(pic_viewer_pager.getCurrentItem());
	}

	private void showIndex(int i) {
		// Pager indices start at 0 and the counter starts at 1, so index 2 of 5 photos shows
		// "3/5".
		tv_pic_index.setText((i + 1) + "/" + photoAll.size());
	}

	class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoAll.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the ImageView itself, so identity is the
			// match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view is built on every call; the pager keeps only nearby pages, and
			// destroyItem detaches the rest.
			ImageView imageView = new ImageView(PicViewerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The view is attached before loading starts, so the placeholder appears while the
			// image downloads.
			imageLoader.displayImage(photoAll.get(position), imageView, loadingOptions);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
