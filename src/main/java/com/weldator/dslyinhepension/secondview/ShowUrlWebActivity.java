/*
 * Shows the external page named by the Url extra in a WebView, under the UrlTitle extra as its
 * heading. Link navigation and back presses stay within the page's own history before the screen
 * is left.
 */
package com.weldator.dslyinhepension.secondview;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;

/**
 * 显示外部网页(店铺网址等)
 */
public class ShowUrlWebActivity extends Activity implements View.OnClickListener {
	private LinearLayout linear_back;
	private TextView page_title;
	private WebView web_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_url_web_layout);
		String urlTitle = getIntent().getStringExtra("UrlTitle");
		String url = getIntent().getStringExtra("Url");

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText(urlTitle);

		web_content = (WebView) findViewById(R.id.web_content);
		WebSettings webSettings = web_content.getSettings();
		// setMixedContentMode exists only from API 21, and it lets an https page load http
		// resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 网页内的跳转留在本界面
		web_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView that the load is handled here, after the new
				// URL has been loaded into this same view.
				view.loadUrl(url);
				return true;
			}
		});
		web_content.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the web history first, and the screen closes only when no history is
		// left.
		if (web_content.canGoBack()) {
			web_content.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		}
	}
}
