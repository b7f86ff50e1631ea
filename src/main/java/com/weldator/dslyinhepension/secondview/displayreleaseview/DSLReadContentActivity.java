/*
 * Shows one published article fetched by the DisplayInfoId extra: it fills in the title, the date
 * and view count, then loads the article's web page into a non-scrolling WebView. The request runs
 * through OkHttp3Utils. Its callback cleans the reply text on a background thread and posts it to
 * a main-thread Handler as message 1, or posts the error as message 911. The Handler parses the
 * text into DisplayVideoInfo and keeps the result only when status is 1. It always closes the
 * loading dialog.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayVideoInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayVideoItemInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.NoScrollWebView;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 展示发布文章详情: 标题, 时间和浏览次数, 正文网页
 */
public class DSLReadContentActivity extends Activity implements View.OnClickListener {
	private Context ctx;
	private LinearLayout linear_back;
	private TextView page_title, tv_title, tv_time_clicknum;
	private NoScrollWebView web_content;
	private Dialog loadingDialog;
	private String selectDisplayInfoId;
	private DisplayVideoItemInfo contentInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.dsl_read_content_layout);
		selectDisplayInfoId = getIntent().getStringExtra("DisplayInfoId");
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载信息...");

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText(getIntent().getStringExtra("Title"));

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time_clicknum = (TextView) findViewById(R.id.tv_time_clicknum);
		web_content = (NoScrollWebView) findViewById(R.id.web_content);
		WebSettings webSettings = web_content.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setJavaScriptEnabled(true);
		// Wide viewport with overview mode fits the page to the screen width, and zoom is fully
		// turned off.
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setLoadWithOverviewMode(true);

		// Called last, since the reply handler writes into the views bound above.
		LoadingReadContentInfo(selectDisplayInfoId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		}
	}

	private void RefreshMainContent() {
		// Only reached after a status 1 reply, so contentInfo is set here.
		tv_title.setText(contentInfo.getTitle());
		tv_time_clicknum.setText(ToolUtils.getStringBufferTstr(contentInfo.getAdd_time()) + "  " + contentInfo.getClick() + "次浏览");
		String contentUrl = MessageFormat.format("http://www.service-portal.example/news/mshow-{0}.html", contentInfo.getId());
		web_content.loadUrl(contentUrl);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views even though the
	 * network callback does not.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					DisplayVideoInfo displayInfo = JsonUitl.stringToObject(jsonObject.toString(), DisplayVideoInfo.class);
					// A missing or non-numeric status throws, and the catch below absorbs it. The
					// dialog is still dismissed afterwards.
					int statusInt = Integer.parseInt(displayInfo.getStatus());
					if (statusInt == 1) {
						contentInfo = displayInfo.getResult();
						RefreshMainContent();
					} else {
						Toast.makeText(ctx, displayInfo.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			case 911:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void LoadingReadContentInfo(String displayInfoId) {
		// Shown before the request, and both Handler branches dismiss it.
		loadingDialog.show();
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// MessageFormat puts the id into the query, so the empty body map adds no parameters.
		String loadingContentUrl = MessageFormat.format("http://www.pension-app.example:8089".concat("/api/Article/GetArticleById?id={0}"), displayInfoId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingContentUrl, headersParams, bodyParams, new NetCallback() {
			@Override
			public void onSuccess(int code, String content) {
				Log.v("zpf", "ReadContent:" + content);
				// Each backslash followed by r, n or t is dropped, a quote preceded by two
				// backslashes becomes &quot, and angle brackets become &gt; and &lt;. These steps
				// must come before the backslash strip on the next line, which would otherwise
				// leave a bare r, n or t in the text.
				String backData = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
				// The first and last characters are then cut off and all remaining backslashes
				// removed, so the reply "{\"status\":1}" becomes {"status":1}.
				String contentJson = backData.substring(1, backData.length() - 1).replaceAll("\\\\", "");
				Message message = new Message();
				message.what = 1;
				message.obj = contentJson;
				handler.sendMessage(message);
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", msg);
				Message message = new Message();
				message.what = 911;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bitmap) {
			}
		});
	}
}
