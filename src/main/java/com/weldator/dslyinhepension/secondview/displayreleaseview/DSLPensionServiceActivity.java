/*
 * Shows a pension-service screen made of a header image and a web page for the first article of
 * the channel and category passed in the Intent. onCreate sets up the views and the image loader,
 * then starts a chain of two HTTP requests. The top-image request runs first, and the article-list
 * request follows whether that request succeeds or fails. Each callback cleans the response text
 * and posts it to the handler, which parses it and either stores topImgInfo or calls
 * RefreshMainListView. The loading dialog is shown before the first request and is dismissed by
 * the article-list result or by any failure message.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.PensionServiceIconInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.PensionServiceIconItemInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.widgets.NoScrollWebView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DSLPensionServiceActivity extends Activity implements
		View.OnClickListener {
	private Context ctx;
	private LinearLayout linear_back;
	private TextView page_title;

	private ImageView iv_display;

	private TextView tv_content;
	private NoScrollWebView web_content;
	private TextView tv_back_title;

	private Dialog loadingDialog;
	DisplayImageOptions loadingOptions;
	protected ImageLoader imageLoader;

	private DisplayIntroduceItemInfo selectItemInfo;
	private String titleStr;
	private String channelId;
	private String categoryId;
	private String aContent;
	/**
	 * Set only when the top-image response has status 1. Otherwise it stays null, and
	 * RefreshMainListView then skips the image.
	 */
	private PensionServiceIconItemInfo topImgInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.dsl_pension_service_layout);
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载列表信息...");

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

		// The stub, empty-URI and failure cases all show default_icon. RGB_565 uses 2 bytes per
		// pixel instead of the 4 used by ARGB_8888.
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Missing extras leave these fields null, and MessageFormat then writes the text null into
		// the article-list URL.
		titleStr = this.getIntent().getStringExtra("Title");
		channelId = this.getIntent().getStringExtra("ChannelId");
		categoryId = this.getIntent().getStringExtra("CategoryId");
		linear_back = (LinearLayout) this.findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) this.findViewById(R.id.page_title);
		page_title.setText(titleStr);
		iv_display = (ImageView) this.findViewById(R.id.iv_display);
		web_content = (NoScrollWebView) this.findViewById(R.id.web_content);
		LoadingPensionServiceTopImage();
	}

	/**
	 * 刷新UI
	 */
	private void RefreshMainListView(DisplayIntroduceItemInfo caseItemInfo) {
		// This method is reached only from the article-list result, so the header image appears
		// only once an article has been found.
		if(topImgInfo != null){
			String url = "http://www.service-portal.example"+topImgInfo.getAppTopImgUrl();
			imageLoader.displayImage(url, iv_display, loadingOptions);
			
		}
		if (caseItemInfo != null) {
			WebSettings webSettings = web_content.getSettings();
			// setMixedContentMode exists only from API 21, hence the version check. It lets a
			// secure page load insecure resources.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webSettings
						.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
			webSettings.setDisplayZoomControls(false);
			webSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webSettings.setLoadWithOverviewMode(true);
			// The article ID fills the page template; for example, ID 42 gives
			// .../news/mshow-42.html.
			String goodInfoUrl = MessageFormat.format(
					"http://www.service-portal.example/news/mshow-{0}.html", caseItemInfo.getId());
			web_content.loadUrl(goodInfoUrl);
		}
	}

	/**
	 * 获取养老服务顶部图片
	 */
	private void LoadingPensionServiceTopImage() {
		loadingDialog.show();
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String loadingDiaplayNoticeUrl = "http://www.service-portal.example:8089"
				+ "/api/Guide/GetTopImgByCallIndex?callindex={0}";
		loadingDiaplayNoticeUrl = MessageFormat.format(
				loadingDiaplayNoticeUrl, "ZS_YLZCFWS");
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDiaplayNoticeUrl,
				headersParams, bodyParams, new NetCallback() {

					@Override
					public void onSuccess(int code, String dataJson) {
						Log.v("zpf", "psJson:" + dataJson);
						// Drops the first and last characters, then every backslash, turning a
						// quoted, escaped JSON string into plain JSON. For example,
						// "{\"Status\":\"1\"}" becomes {"Status":"1"}. A response shorter than two
						// characters makes substring throw here.
						String json = dataJson.substring(1,
								dataJson.length() - 1);
						json = json.replaceAll("\\\\", "");
						Log.v("zpf", "psJsons:" + json);
						Message message = new Message();
						message.what = 1;
						message.obj = json;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf", msg);
						Message message = new Message();
						message.what = 911;
						message.obj = msg;
						handler.sendMessage(message);
						// The article list is requested even when the top image fails. The 911
						// message posted just before still dismisses the loading dialog and shows
						// the error.
						LoadingPensionServiceInfo();
					}

					@Override
					public void loadImage(Bitmap mBitmap) {
					}
				});
	}
	
	/**
	 * 获取养老服务列表详情
	 */
	private void LoadingPensionServiceInfo() {
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String loadingDiaplayNoticeUrl = "http://www.service-portal.example:8089"
				+ "/api/Article/GetArticleList?channelId={0}&categoryId={1}&pageIndex={2}";
		// pageIndex is fixed at 1, so only the first page of articles is fetched, and the handler
		// shows only its first entry.
		loadingDiaplayNoticeUrl = MessageFormat.format(loadingDiaplayNoticeUrl,
				channelId, categoryId, "1");
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDiaplayNoticeUrl,
				headersParams, bodyParams, new NetCallback() {

					@Override
					public void onSuccess(int code, String dataJson) {
						Log.v("zpf", "psInfoJson:" + dataJson);
						// The two-character sequences backslash-r, backslash-n and backslash-t are
						// removed before the backslash strip below. Otherwise each one would leave
						// a stray r, n or t in the text.
						dataJson = dataJson.replaceAll("\\\\r", "");
						dataJson = dataJson.replaceAll("\\\\n", "");
						dataJson = dataJson.replaceAll("\\\\t", "");
						// Two backslashes followed by a quote become &quot. This way, stripping
						// backslashes later cannot leave a bare quote that ends the JSON string
						// early.
						dataJson = dataJson.replaceAll("\\\\\\\\\\\"", "&quot");
						// Angle brackets are turned into entities before parsing, so the text
						// reaching the handler carries &gt; and &lt; in their place.
						dataJson = dataJson.replaceAll(">", "&gt;");
						dataJson = dataJson.replaceAll("<", "&lt;");
						String json = dataJson.substring(1,
								dataJson.length() - 1);
						json = json.replaceAll("\\\\", "");
						Log.v("zpf", "psInfoJsons:" + json);
						Message message = new Message();
						message.what = 2;
						message.obj = json;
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
					public void loadImage(Bitmap mBitmap) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Built without a Looper, so handleMessage runs on the thread that created the activity. The
	 * message codes are 1 for the top image, 2 for the article list and 911 for any failure.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			switch (msg.what) {
			case 1:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					PensionServiceIconInfo pensionServiceIconInfo = JsonUitl
							.stringToObject(jsonObject.toString(),
									PensionServiceIconInfo.class);
					// A non-numeric Status throws NumberFormatException, which the catch below
					// absorbs in the same way as a JSON error.
					int statusInt = Integer.parseInt(pensionServiceIconInfo
							.getStatus());
					if (statusInt == 1) {
						PensionServiceIconItemInfo itemInfo = pensionServiceIconInfo
								.getResult();
						topImgInfo = itemInfo;
					} else {
						Toast.makeText(ctx, pensionServiceIconInfo.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sits outside the try, so the article list is requested whatever the top-image
				// outcome, including a parse error.
				LoadingPensionServiceInfo();
				break;
			case 2:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					DisplayIntroduceInfo displayIntroduceInfo = JsonUitl
							.stringToObject(jsonObject.toString(),
									DisplayIntroduceInfo.class);
					int statusInt = Integer.parseInt(displayIntroduceInfo
							.getStatus());
					if (statusInt == 1) {
						ArrayList<DisplayIntroduceItemInfo> allInfo = displayIntroduceInfo
								.getResult();
						// An empty result leaves the page blank but still dismisses the dialog
						// below. Only the first article is ever used.
						if (allInfo.size() > 0) {
							DisplayIntroduceItemInfo itemInfo = allInfo.get(0);
							selectItemInfo = itemInfo;
							RefreshMainListView(selectItemInfo);
						}
					} else {
						Toast.makeText(ctx, displayIntroduceInfo.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (loadingDialog != null)
					loadingDialog.dismiss();
				break;
			// Failures from either request end up here: the dialog closes and the failure text is
			// shown as a toast.
			case 911:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	};
}
