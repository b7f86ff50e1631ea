/*
 * Shows how many silver beans each activity earns (sign-in, comment, vote and answer) and lets the
 * user sign in for the day. On start it requests the point configuration from the server. The
 * network callbacks turn each response into a Message whose what code names the request and its
 * outcome: 1 and 911 for the configuration, 5 and 915 for sign-in. The Handler turns those
 * messages into screen updates on the main thread. Tapping the sign-in row sends the sign-in
 * request, tapping the comment row opens the goods order list, and the back row closes the screen.
 */
package com.weldator.dslyinhepension.secondview.silverbeanview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.MyGoodsOrderInfoActivity;
import com.weldator.dslyinhepension.secondview.mrqdview.MRQDMainActivity;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainSilverBeanActivity extends Activity implements
		View.OnClickListener {
	private Context ctx;
	private Dialog loadingDialog;
	private LinearLayout linear_back;
	private TextView page_title;

	private LinearLayout linear_qiandao;
	private TextView tv_silver_one_num;
	private TextView tv_silver_one_str;

	private LinearLayout linear_pingjia;
	private TextView tv_silver_two_num;
	private TextView tv_silver_two_str;

	private LinearLayout linear_toupiao;
	private TextView tv_silver_three_num;
	private TextView tv_silver_three_str;
	private TextView tv_silver_four_str;
	
	private ConfigEntity configEntity;

	private String sbOne = "签到：每天签到可以获得2个银豆。";
	private String sbTwo = "评论：对购买商品或服务进行不少于20个字的评论可获得3个银豆。";
	private String sbThree = "投票：参与展示发布里面的调查投票后可以获得1个银豆";
	/**
	 * Point values filled in from the configuration response; they stay 0 until it arrives and are
	 * only shown through RefreshMainView.
	 */
	private int oneNum = 0;
	private int twoNum = 0;
	private int threeNum = 0;
	private int fourNum = 0;

	/**
	 * Created while the activity is being built, so handleMessage runs on the main thread, where
	 * views and toasts may be touched, whatever thread the network callbacks run on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						// Result holds the configuration as a JSON string of its own, so it is
						// parsed a second time; each point is also sent as a string and converted
						// with Integer.parseInt.
						JSONObject resultJ = new JSONObject(
								reportResult.getString("Result"));
						oneNum = Integer.parseInt(resultJ
								.getString("SignPoint"));
						twoNum = Integer.parseInt(resultJ
								.getString("EvaluatePoint"));
						threeNum = Integer.parseInt(resultJ
								.getString("VotePoint"));
						fourNum = Integer.parseInt(resultJ
								.getString("AnswerPoint"));

						RefreshMainView();

					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, after a non-1 status and after a JSON error alike, so the
				// loading dialog shown by LoadingObtainSilverBeanInfo is closed once a reply is
				// handled.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;

			case 911:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ctx, "获取银豆信息失败!", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					String msgStr = reportResult.getString("msg");
					if (reportResult.getInt("status") == 1) {

						String sliverBeanNum = reportResult
								.getString("YDValue");
						// The already-signed-in message gets an OK dialog whether status is 1 or
						// not; only a successful new sign-in opens MRQDMainActivity, with YDValue
						// passed as the SliverNum extra.
						if (msgStr.equals("您今天已签到")) {
							MyDialogUtil.ShowMsgOkDialog(ctx, msgStr);
						} else {
							Intent mrqdIntent = new Intent(ctx,
									MRQDMainActivity.class);
							mrqdIntent.putExtra("SliverNum", sliverBeanNum);
							startActivity(mrqdIntent);
							overridePendingTransition(R.anim.intent_in,
									R.anim.intent_out);
						}

					} else {
						if (msgStr.equals("您今天已签到")) {
							MyDialogUtil.ShowMsgOkDialog(ctx, msgStr);
						} else {
							Toast.makeText(ctx, msgStr, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// There is no dialog to dismiss here, because the sign-in request never shows the
			// loading dialog.
			case 915:
				Toast.makeText(ctx, "签到失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.obtain_silver_bean_layout);
		// The dialog and configEntity must exist before LoadingObtainSilverBeanInfo runs at the
		// end of onCreate, since it shows the dialog and reads the token from the configuration.
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "信息加载中...");
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);

		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("如何获取银豆");

		linear_qiandao = (LinearLayout) findViewById(R.id.linear_qiandao);
		tv_silver_one_num = (TextView) findViewById(R.id.tv_silver_one_num);
		tv_silver_one_str = (TextView) findViewById(R.id.tv_silver_one_str);
		linear_qiandao.setOnClickListener(this);

		linear_pingjia = (LinearLayout) findViewById(R.id.linear_pingjia);
		tv_silver_two_num = (TextView) findViewById(R.id.tv_silver_two_num);
		tv_silver_two_str = (TextView) findViewById(R.id.tv_silver_two_str);
		linear_pingjia.setOnClickListener(this);

		linear_toupiao = (LinearLayout) findViewById(R.id.linear_toupiao);
		tv_silver_three_num = (TextView) findViewById(R.id.tv_silver_three_num);
		tv_silver_three_str = (TextView) findViewById(R.id.tv_silver_three_str);
		tv_silver_four_str = (TextView) findViewById(R.id.tv_silver_four_str);
		linear_toupiao.setOnClickListener(this);

		LoadingObtainSilverBeanInfo();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;

		case R.id.linear_qiandao:
			LoadingMRQDInfo();
			break;

		case R.id.linear_pingjia:
			Intent goodsOrderIntent = new Intent(ctx,
					MyGoodsOrderInfoActivity.class);
			startActivity(goodsOrderIntent);
			break;

		default:
			break;
		}
	}

	private void RefreshMainView() {
		tv_silver_one_num.setText("+" + oneNum);
		tv_silver_one_str.setText("签到：每天签到可以获得" + oneNum + "个银豆。");

		tv_silver_two_num.setText("+" + twoNum);
		tv_silver_two_str
				.setText("评论：对购买商品或服务进行评论后可获得" + twoNum + "个银豆。");

		tv_silver_three_num.setText("+" + threeNum);
		tv_silver_three_str.setText("投票：参与展示发布里面的调查投票后可以获得" + threeNum
				+ "个银豆。");

		// MessageFormat formats the number with the locale's grouping, so a fourNum of 1200
		// appears as 1,200 in an English locale, while the "+" concatenations above print 1200.
		tv_silver_four_str.setText(MessageFormat.format(
				"答题：参与展示发布里面的在线答疑回答正确后可以获得{0}个银豆", fourNum));

	}

	/**
	 * 获取银豆信息
	 */
	private void LoadingObtainSilverBeanInfo() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		String userId = configEntity.userId;

		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeUrl = "http://api.service.example:8089"
				.concat("/api/OtherFnc/GetPoinLogConfig");
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeUrl, headersParams,
				bodyParams, new NetCallback() {

					@Override
					public void onSuccess(int status, String msg) {
						Log.v("zpf", "GetPoinLogConfig:" + msg);
						// The body arrives as a quoted, escaped JSON string. For a body of
						// "{\"status\":1}", dropping the first and last characters gives
						// {\"status\":1}, and removing every backslash gives {"status":1}.
						String json = msg.substring(1, msg.length() - 1)
								.replaceAll("\\\\", "");
						Log.v("zpf", "GetPoinLogConfigJson:" + json);

						Message message = new Message();
						message.what = 1;
						message.obj = json;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int status, String msg) {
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

	/**
	 * 每日签到
	 */
	private void LoadingMRQDInfo() {
		// Reloads the stored configuration so the sign-in uses the current token and user rather
		// than the copy read in onCreate.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		String userId = configEntity.userId;
		String userName = configEntity.userName;
		String dataSource = "1";
		String typeS = "0";
		String realationId = "0";

		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// The user id and name are URL-encoded before MessageFormat fills placeholders 0 to 4, so
		// a name containing a space, such as my name, goes into the query as my+name. The source,
		// type and relation id are fixed at 1, 0 and 0.
		String judgeMRQDUrl = MessageFormat
				.format("http://api.service.example:8089"
						.concat("/api/OtherFnc/SignUser?userid={0}&username={1}&datasource={2}&type={3}&realationId={4}"),
						encodeQueryValue(userId), encodeQueryValue(userName),
						dataSource, typeS, realationId);
		OkHttp3Utils.getInstance(ctx).doPost(judgeMRQDUrl, headersParams,
				bodyParams, new NetCallback() {

					@Override
					public void onSuccess(int status, String msg) {
						Log.v("zpf", "SignUser:" + msg);
						String json = msg.substring(1, msg.length() - 1)
								.replaceAll("\\\\", "");
						Log.v("zpf", "SignUserJson:" + json);

						Message message = new Message();
						message.what = 5;
						message.obj = json;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int status, String msg) {
						Log.v("zpf", msg);
						Message message = new Message();
						message.what = 915;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void loadImage(Bitmap bitmap) {
					}
				});

	}

	/**
	 * Returns null for null input, which MessageFormat then writes into the URL as the text null.
	 * If the encoding is refused it returns the value unencoded, though UTF-8 is a charset every
	 * Java platform must support.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
