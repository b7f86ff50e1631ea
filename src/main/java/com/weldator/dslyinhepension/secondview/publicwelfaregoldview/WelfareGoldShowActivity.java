/*
 * Displays one HTML text passed in the "WelfareGold" intent extra, together with images downloaded
 * from the site. onCreate first turns the entity-escaped markup back into real HTML. It is then
 * parsed on a worker thread, because the image getter downloads each picture while Html.fromHtml
 * runs. The finished Spanned is posted back to tv_content for display.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.io.InputStream;
import java.net.URL;

// 阅读公示具体活动内容
public class WelfareGoldShowActivity extends Activity implements View.OnClickListener {

	private Context ctx;

	private TextView page_title;

	private LinearLayout linear_back;

	private TextView tv_content;

	private String aContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.ctx = this;
		setContentView(R.layout.welfare_gold_read_layout);

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);

		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("简介章程");
		Intent intent = getIntent();
		aContent = intent.getStringExtra("WelfareGold");
		tv_content = (TextView) findViewById(R.id.tv_content);

		// Every image is drawn as a square whose side is the screen width minus 20 pixels.
		final int width = ToolUtils.getScreenSizeWidth(ctx) - 20;

		// 图片相对路径补全为站点地址
		String tiHunStr = "src=&quothttp://www.welfare-app.example";

		aContent = aContent.replaceAll("src=&quot", tiHunStr);

		// In replaceAll's replacement syntax, the Java string "\\\"" produces a single literal
		// double quote.
		aContent = aContent.replaceAll("&quot", "\\\"");

		aContent = aContent.replaceAll("&gt;", ">");// >
		aContent = aContent.replaceAll("&lt;", "<");// <
		// The image getter opens network connections, so the parsing runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Html.ImageGetter imgGetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						URL url;
						try {
							url = new URL(source);
							// Any failure, such as a bad URL, a network error or an image that
							// cannot be decoded, makes the getter return null for that image.
							InputStream is = (InputStream) url.getContent();
							drawable = Drawable.createFromStream(is, "src");
							drawable.setBounds(0, 0, width, width);
							is.close();
						} catch (Exception e) {
							return null;
						}
						return drawable;
					}
				};

				final Spanned sp = Html.fromHtml(aContent, imgGetter, null);
				// The text has to be set on the view's thread, so it is posted to tv_content.
				tv_content.post(new Runnable() {
					@Override
					public void run() {
						tv_content.setText(sp);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		}
	}
}
