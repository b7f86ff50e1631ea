/*
 * Shows a paged list of donation records fetched from the server with stype=0. Pulling down
 * reloads from page 1 and pulling up appends the next page. LoadingWelfareGoldJKInfo issues the
 * GET, and its callback cleans the response body and passes it to handler as message 1. Handler
 * then parses the records into allWelfareGoldS and redraws the adapter. SpringView gestures also
 * go through handler, as messages 99 and 100, so reloads and page steps are started from the main
 * thread. nextPosition holds the page index shared by the loader and the load-more path.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.adapter.WelfareGoldItemJKAdapter;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpContributionModel;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareGoldJKActivity extends Activity implements View.OnClickListener {

	private Context ctx;

	private WelfareGoldItemJKAdapter wgjka; // 适配器

	private ConfigEntity configEntity; // 参数配置

	private Dialog loadingDialog;

	private TextView page_title;

	private LinearLayout linear_back;

	private SpringView springView;

	private ListView list_welfare_gold;

	/**
	 * Last page requested. Every load sets it, so after a refresh to page 1 the next load-more
	 * asks for page 2.
	 */
	private int nextPosition;

	/* 捐款公示的所有信息 */
	private ArrayList<HelpContributionModel> allWelfareGoldS = new ArrayList<HelpContributionModel>();

	/**
	 * 捐款公示消息处理机制
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Message 1 carries cleaned JSON to parse and append, 99 restarts from page 1, 100
		// requests page nextPosition + 1, and 911 reports a failed request. A JSONException is
		// only printed, so a malformed body leaves the list unchanged and shows the user nothing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject reportResult;
				try {
					reportResult = new JSONObject((String) msg.obj);
					// Only status 1 counts as success. Any other status shows the server's msg
					// text and adds no rows.
					if (reportResult.getInt("status") == 1) {
						HelpWelfareGoldInfo helpWelfareGoldInfo = JsonUitl
								.stringToObject((String) msg.obj, HelpWelfareGoldInfo.class);
						ArrayList<HelpContributionModel> allWelfareGoldInfo = helpWelfareGoldInfo.getResult();
						for (int i = 0; i < allWelfareGoldInfo.size(); i++) {
							HelpContributionModel helpRescueModel = allWelfareGoldInfo.get(i);
							allWelfareGoldS.add(helpRescueModel);
						}

						// An empty page adds nothing, so the redraw is skipped and the list keeps
						// its current rows.
						if (allWelfareGoldInfo.size() > 0) {
							RefreshWelfareGoldInfoInfo();
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			case 100:
				nextPosition = nextPosition + 1;// 下一页
				LoadingWelfareGoldJKInfo(nextPosition);
				break;
			case 99:
				LoadingWelfareGoldJKInfo(1);
				break;
			case 911:
				Toast.makeText(ctx, "无捐款公示!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.ctx = this;
		setContentView(R.layout.welfare_gold_layout);

		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "捐款公示加载中...");

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);

		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("捐款公示");

		springView = (SpringView) findViewById(R.id.springview);
		springView.setType(SpringView.Type.FOLLOW);
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				// The 1000 ms delay keeps the pull animation visible before the header closes and
				// the reload is queued as message 99.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						springView.onFinishFreshAndLoad();
						Message message = new Message();
						message.what = 99;
						handler.sendMessage(message);
					}
				}, 1000);
			}

			@Override
			public void onLoadmore() {
				// Uses the same delay as refresh. Message 100 makes handler advance nextPosition
				// and fetch the following page, e.g. from 2 to 3.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						springView.onFinishFreshAndLoad();
						Message message = new Message();
						message.what = 100;
						handler.sendMessage(message);
					}
				}, 1000);
			}
		});
		springView.setHeader(new DefaultHeader(ctx));
		springView.setFooter(new DefaultFooter(ctx));

		list_welfare_gold = (ListView) findViewById(R.id.list_welfare_gold);
		wgjka = new WelfareGoldItemJKAdapter(ctx);
		wgjka.setItems(allWelfareGoldS);
		list_welfare_gold.setAdapter(wgjka);

		// The first load runs only after the adapter and list are set up, because handler's redraw
		// needs wgjka.
		LoadingWelfareGoldJKInfo(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		}
	}

	private void RefreshWelfareGoldInfoInfo() {
		wgjka.notifyDataSetChanged();
	}

	private void LoadingWelfareGoldJKInfo(int pageIndex) {
		// Page 1 empties the list and redraws before the request, so a refresh replaces the old
		// rows instead of appending to them.
		nextPosition = pageIndex;
		if (pageIndex == 1) {
			allWelfareGoldS.clear();
			RefreshWelfareGoldInfoInfo();
		}
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// MessageFormat puts the page number in place of {0}. stype=0 selects the records for this
		// screen, while the rescue screen asks for stype=1.
		String judgeShopTypeUrl = MessageFormat.format("http://www.welfare-app.example:8089"
				.concat("/api/Shop/GetHelpProceedsDetail?stype=0&pageIndex={0}"), pageIndex);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams,
				new NetCallback() {

					@Override
					public void onFailure(int code, String msg) {
						// A failure becomes message 911, which shows a fixed toast. The msg placed
						// in obj is only used in this log line.
						Log.v("zpf", msg);
						Message message = new Message();
						message.what = 911;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int code, String content) {
						Log.v("zpf", "GetHelpProceedsDetail:" + content);
						// The body arrives as a quoted, escaped JSON string. The first and last
						// characters are cut off and every backslash is removed, e.g.
						// "{\"status\":1}" becomes {"status":1}. Backslashes inside field values
						// are removed as well.
						String json = content.substring(1, content.length() - 1);
						json = json.replaceAll("\\\\", "");
						Log.v("zpf", "GetHelpProceedsDetailJson:" + json);
						// Parsing is done in handler, so allWelfareGoldS and the adapter are only
						// changed on the thread that created handler.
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

}
