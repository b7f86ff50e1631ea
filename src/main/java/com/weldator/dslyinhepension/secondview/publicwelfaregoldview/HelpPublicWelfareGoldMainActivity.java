/*
 * Shows the public welfare fund screen by chaining three GET requests, then fills the header
 * image, the totals, two lists and an HTML description. onCreate builds the views and starts the
 * chain. Each network callback posts a coded Message to handler, and each success step in handler
 * starts the next request, so the order is top image, statistics, then fund details. handler
 * stores the results in getResultInfo and welfareGoldStaticInfo, which the refresh method reads
 * once the details arrive. The loading dialog opens before the first request and is closed by the
 * details step or by a failure code.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.adapter.HelpPublicWelfareFoldJKAdapter;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.adapter.HelpPublicWelfareFoldJZAdapter;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpContributionModel;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpListContributionInfo;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpPublicWelfareGoldInfo;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpPublicWelfareGoldResultInfo;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpRescueModel;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpPublicWelfareGoldMainActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout linear_back, linear_jk, linear_jz;
	private ImageView img_icon, img_jk_more, img_jz_more, tv_more;
	private MyListView list_jk, list_jz;
	private TextView page_title, tv_ye_n, tv_jk_n, tv_jz_n, tv_jk_title,
			tv_jz_title, tv_jk_num, tv_jz_num, tv_content;

	private Context ctx;
	private Dialog loadingDialog;
	private ConfigEntity configEntity;
	/**
	 * hpwgmTopImg receives the full top image address in handler case 1; aContent holds the
	 * converted description HTML that the background thread in the refresh method reads.
	 */
	private String hpwgmTopImg = "", aContent;

	// 存储Result中数据
	private HelpPublicWelfareGoldResultInfo getResultInfo = null;
	/**
	 * Both results start null: case 3 of handler sets getResultInfo and case 2 sets
	 * welfareGoldStaticInfo; until the details arrive the description more icon does nothing.
	 */
	private HelpWelfareGoldStaticInfo welfareGoldStaticInfo = null;

	/**
	 * Shared options for the header image: default_icon shows while loading, for an empty address
	 * and on failure, with memory and disk caching and two-byte RGB_565 pixels.
	 */
	DisplayImageOptions loadingOptions;
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.help_public_welfare_gold_layout);

		// Optional caller-supplied title; when the extra is absent the fixed title below is used.
		String activityName = getIntent().getStringExtra("ActivityName");

		// The ImageLoader singleton is initialised here because handler case 1 calls displayImage
		// on it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "助老公益金信息加载中...");

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);

		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText(activityName == null ? "助老公益金" : activityName);

		img_icon = (ImageView) findViewById(R.id.img_icon);
		tv_jk_n = (TextView) findViewById(R.id.tv_jk_n);
		tv_jz_n = (TextView) findViewById(R.id.tv_jz_n);
		tv_ye_n = (TextView) findViewById(R.id.tv_ye_n);

		int phoneHeight = ToolUtils.getScreenSizeHeight(ctx);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_icon
				.getLayoutParams();
		// The header image takes a quarter of the screen height, e.g. 1920 px gives 480 px.
		params.height = phoneHeight / 4;
		img_icon.setLayoutParams(params);

		linear_jk = (LinearLayout) findViewById(R.id.linear_jk);
		tv_jk_title = (TextView) findViewById(R.id.tv_jk_title);
		list_jk = (MyListView) findViewById(R.id.list_jk);
		tv_jk_num = (TextView) findViewById(R.id.tv_jk_num);
		img_jk_more = (ImageView) findViewById(R.id.img_jk_more);
		img_jk_more.setOnClickListener(this);

		linear_jz = (LinearLayout) findViewById(R.id.linear_jz);
		tv_jz_title = (TextView) findViewById(R.id.tv_jz_title);
		list_jz = (MyListView) findViewById(R.id.list_jz);
		tv_jz_num = (TextView) findViewById(R.id.tv_jz_num);
		img_jz_more = (ImageView) findViewById(R.id.img_jz_more);
		img_jz_more.setOnClickListener(this);

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_more = (ImageView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);

		// Starts the request chain; the rest of the screen is filled by handler as the replies
		// arrive.
		LoadingHPWGMAImg("GY_ZLGYJ");
	}

	@Override
	public void onClick(View v) {
		// The two more icons open their list screens with no extras; the description icon passes
		// the raw association HTML, before the conversion in the refresh method, to the show
		// screen.
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.img_jk_more:
			Intent jkIntent = new Intent(ctx, WelfareGoldJKActivity.class);
			startActivity(jkIntent);
			break;
		case R.id.img_jz_more:
			Intent jzIntent = new Intent(ctx, WelfareGoldJZActivity.class);
			startActivity(jzIntent);
			break;
		case R.id.tv_more:
			Intent showIntent = new Intent(ctx, WelfareGoldShowActivity.class);
			// Before handler case 3 stores a result there is nothing to pass, so the tap is
			// ignored.
			if (getResultInfo == null) {
				break;
			}
			showIntent.putExtra("WelfareGold", getResultInfo.getAssociation());
			startActivity(showIntent);
			break;
		}
	}

	// 刷新助老公益金页面
	private void RefreshHelpPublicWelfareGoldMainView() {
		// Called only from handler case 3 after getResultInfo is set. The statistics block is
		// optional because case 2 may have left it null, and each missing total shows 0.
		if (getResultInfo != null) {
			if (welfareGoldStaticInfo != null) {
				tv_jk_n.setText(welfareGoldStaticInfo.getTotalMoney() != null ? welfareGoldStaticInfo
						.getTotalMoney() : "0");
				tv_jz_n.setText(welfareGoldStaticInfo.getHelpMOney() != null ? welfareGoldStaticInfo
						.getHelpMOney() : "0");
				tv_ye_n.setText(welfareGoldStaticInfo.getCMoney() != null ? welfareGoldStaticInfo
						.getCMoney() : "0");
			}

			String association = getResultInfo.getAssociation();
			HelpContributionModel contributionModel = getResultInfo
					.getContributionModel();
			final ArrayList<HelpListContributionInfo> allListContribution = contributionModel
					.getListContribution();

			tv_jk_title.setText(contributionModel.getUnitName());
			// A new adapter is built on each refresh and given the full list before it is
			// attached; this list has no item click handler.
			final HelpPublicWelfareFoldJKAdapter hpwfjka = new HelpPublicWelfareFoldJKAdapter(
					ctx);
			hpwfjka.setItems(allListContribution);
			list_jk.setAdapter(hpwfjka);
			hpwfjka.notifyDataSetChanged();

			String amountCount;
			// A missing amount shows 0. MessageFormat treats the single quotes in the pattern as
			// quoting and drops them, so 1200 becomes <font color=#FF0000>1200</font>, which
			// Html.fromHtml still shows in red.
			if (contributionModel.getAmount() != null) {
				amountCount = contributionModel.getAmount();
			} else {
				amountCount = "0";
			}
			String amountStr = MessageFormat.format(
					"捐款总额:<font color='#FF0000'>{0}</font>", amountCount);
			tv_jk_num.setText(Html.fromHtml(amountStr));

			HelpRescueModel rescueModel = getResultInfo.getRescueModel();
			final ArrayList<HelpListContributionInfo> allListRescue = rescueModel
					.getListRescue();

			tv_jz_title.setText(rescueModel.getUnitName());
			final HelpPublicWelfareFoldJZAdapter hpwfjza = new HelpPublicWelfareFoldJZAdapter(
					ctx);
			hpwfjza.setItems(allListRescue);
			list_jz.setAdapter(hpwfjza);
			hpwfjza.notifyDataSetChanged();
			// 设置ListView点击响应事件
			list_jz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HelpListContributionInfo contributionInfo = allListRescue
							.get(position);
					// Rows with a null or empty DetailAddr do nothing; otherwise the address is
					// handed to ACTION_VIEW for whichever app handles it.
					if (contributionInfo.getDetailAddr() != null
							&& contributionInfo.getDetailAddr().length() > 0) {
						Uri uri = Uri.parse(contributionInfo.getDetailAddr());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// No installed app can open this address; the tap does nothing.
						}
					}
				}
			});

			String aCount;
			if (rescueModel.getAmount() != null) {
				aCount = rescueModel.getAmount();
			} else {
				aCount = "0";
			}
			String aStr = MessageFormat.format(
					"救助总额:<font color='#FF0000'>{0}</font>", aCount);
			tv_jz_num.setText(Html.fromHtml(aStr));

			// Description images are drawn as a width-by-width square: screen width less 20 px,
			// e.g. 1080 gives 1060.
			final int width = ToolUtils.getScreenSizeWidth(ctx) - 20;

			// 下面处理助老公益金内容
			aContent = association.length() > 0 ? association : "无";
			// An empty association shows a placeholder. The next replacement puts the site address
			// after each src=&quot, so relative image paths become absolute; it must run before
			// &quot turns back into a quote. Example: &lt;img src=&quot/a.jpg&quot&gt; ends as an
			// img tag whose quoted src is the site address followed by /a.jpg.
			String tiHunStr = "src=&quothttp://www.elderly-care.example";
			// 取代字符串，将src=&quot;/xxxx.jpg转换成下面的tiHunStr
			aContent = aContent.replaceAll("src=&quot", tiHunStr);
			// With the next two lines, this undoes the &quot, &gt; and &lt; markers added in
			// LoadingHelpPublicWelfareGoldInfo.
			aContent = aContent.replaceAll("&quot", "\\\"");
			// In the replacement string above, backslash-quote is an escaped quote, so &quot
			// yields a plain double quote; the angle brackets are restored last.
			aContent = aContent.replaceAll("&gt;", ">");
			aContent = aContent.replaceAll("&lt;", "<");
			// Html.fromHtml calls the ImageGetter synchronously for each img tag and the getter
			// downloads over the network, so parsing runs on its own thread, reading aContent as
			// it stands when the thread runs.
			new Thread(new Runnable() {
				public void run() {
					final Spanned sp = Html.fromHtml(aContent,
							new Html.ImageGetter() {
								@SuppressWarnings("unused")
								@Override
								public Drawable getDrawable(String source) {
									// Any failure returns null, including a stream that does not
									// decode, where createFromStream gives null and setBounds
									// throws, so one bad image does not stop the rest of the text.
									Drawable drawable = null;
									try {
										URL url = new URL(source);
										InputStream is = (InputStream) url
												.getContent();
										drawable = Drawable.createFromStream(
												is, "src");
										drawable.setBounds(0, 0, width, width);
										is.close();
									} catch (Exception e) {
										return null;
									}
									return drawable;
								}
							}, null);
					// Views may only be changed on the UI thread, so the finished Spanned is
					// posted to tv_content.
					tv_content.post(new Runnable() {
						public void run() {
							tv_content.setText(sp);
						}
					});
				}
			}).start();
		}
	}

	// 加载助老公益金图标Web图片
	private void LoadingHPWGMAImg(String imgType) {

		// Shows the dialog that handler cases 3, 911 or 912 close, then asks for the top image by
		// the call index passed in.
		if (loadingDialog != null) {
			loadingDialog.show();
		}

		String userId = configEntity.userId;
		Map<String, String> headersParams = new HashMap<String, String>();
		Map<String, String> bodyParams = new HashMap<String, String>();
		String apiPart = MessageFormat.format(
				"/api/Guide/GetTopImgByCallIndex?callindex={0}", imgType);
		// Service host and port followed by apiPart; headers and body are empty maps.
		String judgeUrl = "http://www.elderly-care.example:8089"
				.concat(apiPart);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeUrl, headersParams,
				bodyParams, new NetCallback() {

					@Override
					public void onFailure(int code, String msg) {
						// Code 911 only closes the dialog, so the statistics and details requests
						// are not made.
						Log.v("zpf", msg);
						Message message = new Message();
						message.what = 911;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int code, String content) {
						// The reply is JSON wrapped as a quoted string: the outer characters are
						// cut and every backslash removed, e.g. the reply "{\"status\":1}" becomes
						// {"status":1}.
						String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
						Log.v("zpf", "GetTopImgByCallIndexJson:" + json);
						Message message = new Message();
						message.what = 1;
						message.obj = json;
						handler.sendMessage(message);
					}
					@Override
					public void loadImage(Bitmap bitmap) {

					}
				});
	}

	// 加载助老公益金信息
	private void LoadingHelpPublicWelfareGoldInfo() {
		// Third request, made from handler case 2; replies arrive as code 3, or 912 on failure.
		String userId = configEntity.userId;
		Map<String, String> headersParams = new HashMap<String, String>();
		Map<String, String> bodyParams = new HashMap<String, String>();
		String apiPart = "/api/Shop/GetHelpProceeds";
		String judgeUrl = "http://www.elderly-care.example:8089"
				.concat(apiPart);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeUrl, headersParams,
				bodyParams, new NetCallback() {

					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf", msg);
						Message message = new Message();
						message.what = 912;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int code, String content) {

						// Literal \r, \n and \t escapes are dropped. Backslash, backslash, quote
						// inside the embedded HTML becomes &quot, so it survives the backslash
						// stripping below. < and > become &lt; and &gt;. Example: <img
						// src=\\"/a.jpg\\"> becomes &lt;img src=&quot/a.jpg&quot&gt;.
						String json = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
						// With the escapes above rewritten, the same unwrapping as the other
						// requests follows: cut the outer quotes, drop the remaining backslashes.
						json = json.substring(1,json.length()-1).replaceAll("\\\\","");
						Log.v("zpf", "GetHelpProceedsJson:" + json);
						Message message = new Message();
						message.what = 3;
						message.obj = json;
						handler.sendMessage(message);
					}
					@Override
					public void loadImage(Bitmap bitmap) {

					}
				});
	}

	// 加载助老公益金统计信息
	private void LoadingFunctionApplyInfo() {

		// Second request, made from handler case 1.
		String userId = configEntity.userId;
		Map<String, String> headersParams = new HashMap<String, String>();
		Map<String, String> bodyParams = new HashMap<String, String>();
		String apiPart = "/api/OtherFnc/getGYJStatic";
		String judgeUrl = "http://www.elderly-care.example:8089"
				.concat(apiPart);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeUrl, headersParams,
				bodyParams, new NetCallback() {

					// Goes to case 2 like an unreadable reply, so the details are still requested.
					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf", msg);
						Message message = new Message();
						message.what = 2;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int code, String content) {
						// Unwrapped the same way as the top image reply.
						String json = content.substring(1,content.length()-1).replaceAll("\\\\","");
						Log.v("zpf", "FunctionApplyInfoJson:" + json);
						Message message = new Message();
						message.what = 2;
						message.obj = json;
						handler.sendMessage(message);
					}
					@Override
					public void loadImage(Bitmap bitmap) {

                    }
				});
	}

	/**
	 * Built with the activity, so it handles messages on the main thread, where views and the
	 * dialog may be touched. Codes 1, 2 and 3 are the three request steps in order; 911 and 912
	 * are failures of the first and third.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				try {
					// Status 1 means Result holds a nested JSON string, which is parsed again.
					JSONObject reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						JSONObject jBbResult = new JSONObject(
								reportResult.getString("Result"));
						String hpwgmaImg = jBbResult.getString("appTopImgUrl");
						// An empty appTopImgUrl leaves the header image from the layout; otherwise
						// the relative path gets the site address prefixed.
						if (hpwgmaImg.length() > 0) {
							hpwgmTopImg = "http://www.elderly-care.example".concat(hpwgmaImg);
							imageLoader.displayImage(hpwgmTopImg, img_icon,
									loadingOptions);
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block whether status was 1, a msg was shown or parsing threw
				// JSONException, so the chain goes on.
				LoadingFunctionApplyInfo();
			}
				break;
			case 2: {
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					// The statistics object is mapped from the same text; a null result keeps any
					// earlier value.
					HelpWelfareGoldStaticInfo helpWelfareGoldStaticInfo = JsonUitl
							.stringToObject((String) msg.obj, HelpWelfareGoldStaticInfo.class);
					if (helpWelfareGoldStaticInfo != null) {
						welfareGoldStaticInfo = helpWelfareGoldStaticInfo;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Next step whatever the statistics outcome, including the failure path that also
				// uses code 2.
				LoadingHelpPublicWelfareGoldInfo();
			}
				break;
			case 3: {
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					// Only status 1 with a non-null Result stores the data and redraws; other
					// statuses show the server msg.
					if (reportResult.getInt("status") == 1) {
						HelpPublicWelfareGoldInfo helpPublicWelfareGoldInfo = JsonUitl
								.stringToObject((String) msg.obj,
										HelpPublicWelfareGoldInfo.class);
						HelpPublicWelfareGoldResultInfo hpwgResultInfo = helpPublicWelfareGoldInfo.getResult();
						if (hpwgResultInfo != null) {
							getResultInfo = hpwgResultInfo;
							RefreshHelpPublicWelfareGoldMainView();
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog closes here whatever this last step produced.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
				break;
			// The top image request failed; the dialog closes and no later request is made.
			case 911: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Log.v("zpf", "助老公益金没有标准图片");
				
			}
				break;
			// The details request failed; the screen keeps its layout defaults.
			case 912: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Log.v("zpf", "助老公益金异常!");
			}
				break;
			}
		};
	};
}
