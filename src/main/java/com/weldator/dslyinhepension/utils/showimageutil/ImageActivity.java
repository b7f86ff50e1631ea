/*
 * Shows one local attachment image full screen. It reads a serialized BeanFuJianInfoMation from
 * the "uri" extra and decodes the file at its path at a reduced size.
 */
package com.weldator.dslyinhepension.utils.showimageutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.BeanFuJianInfoMation;

/**
 * @usage 全屏查看本地图片（附件）
 */
public class ImageActivity extends Activity {

	private ImageView iv_show_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_image_layout);
		iv_show_image = (ImageView) findViewById(R.id.iv_show_image);

		// With no extra or no path, the image view stays empty.
		BeanFuJianInfoMation fuJianInfo = (BeanFuJianInfoMation) getIntent().getSerializableExtra("uri");
		if (fuJianInfo != null && fuJianInfo.getFjPath() != null) {
			iv_show_image.setImageBitmap(loadBitmap(fuJianInfo.getFjPath()));
		}
	}

	/** 按屏幕大小缩小读取，避免大图占用过多内存 */
	private Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		int sample = 1;
		// The sample size doubles while half the image's longest side still reaches the screen's
		// longest side. A 4000 px image on a 1920 px screen gets 2 and decodes at 2000 px.
		while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// An undecodable file reports a size of -1, which leaves the sample at 1 and decodes to
		// null, so nothing is shown.
		return BitmapFactory.decodeFile(path, options);
	}
}
