/*
 * Shows a pageable list of video articles for the channel and category ids passed in the starting
 * Intent, and opens a detail screen for a tapped item. Each fetch goes through
 * LoadingVidwoInfoList, whose network callback strips the body down to JSON and posts it to
 * handler. The handler parses the JSON, appends the items to infoArray and refreshes the adapter.
 * Pull-to-refresh and load-more both wait a second, then post messages 99 and 100 so the reload
 * and the page step run on the handler. nPageIndex holds the last page requested, and a request
 * for page 1 always starts from an emptied list.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.displayreleaseview.adapter.VideoReleaseAdapter;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.widgets.MyListView;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DSLPensionVideoListActivity extends Activity implements View.OnClickListener{
	private LinearLayout linear_back;
	private TextView page_title; 
	
	private Context ctx;
	private Dialog loadingDialog;
	
	private SpringView springView; 
	private MyListView list_video;
	private VideoReleaseAdapter vra;
	/**
	 * Holds the items of every page loaded so far; it is cleared when page 1 is requested and is
	 * indexed by click position in VideoItemClick.
	 */
	private ArrayList<DisplayIntroduceItemInfo> infoArray = new ArrayList<DisplayIntroduceItemInfo>(); 
	private String channelId;
	private String categoryId;
	/**
	 * Last page requested, counted from 1 to match the first call from onCreate.
	 */
	private int nPageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.dsl_pension_video_lsit_layout);
		
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("视频展示");
		
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx,"加载视频列表...");
		
		channelId = getIntent().getStringExtra("ChannelId");
		categoryId = getIntent().getStringExtra("CategoryId");
		springView = (SpringView)findViewById(R.id.springview); 
	    springView.setType(SpringView.Type.FOLLOW);
	    springView.setListener(new SpringView.OnFreshListener() {
	        @Override
	        public void onRefresh() {
	            // The one-second delay runs on handler; when it fires, the spring animation is
	            // closed and message 99 reloads from page 1.
	            handler.postDelayed(new Runnable() {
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
	            // 执行加载更多操作
	            handler.postDelayed(new Runnable() {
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
	    
		list_video = (MyListView)findViewById(R.id.list_video);
		vra = new VideoReleaseAdapter(ctx);
		vra.setItems(infoArray);
		list_video.setAdapter(vra);
		list_video.setOnItemClickListener(new VideoItemClick());
		
		// Initial load of page 1; the loading dialog must already exist here because
		// LoadingVidwoInfoList shows it.
		LoadingVidwoInfoList(channelId,categoryId,1);
	}
	
	/**
	 * Created during activity construction on the main looper, so every response and refresh
	 * request is handled here on the UI thread, where the list and dialog can be touched.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			switch (msg.what) {
			case 1:
				try {
					jsonObject = new JSONObject(msg.obj.toString()); 
					DisplayIntroduceInfo displayIntroduceInfo = JsonUitl.stringToObject(jsonObject.toString(), DisplayIntroduceInfo.class);
					// A status that is not numeric throws here; the catch below swallows it and
					// the dialog is still dismissed.
					int statusInt = Integer.parseInt(displayIntroduceInfo.getStatus());
					if (statusInt == 1 ) {
						ArrayList<DisplayIntroduceItemInfo> allInfo = displayIntroduceInfo.getResult();
						if (allInfo.size()>0) {
							// A full page is taken to be ten items: a page of 7 turns load-more
							// off, while a page of 10 keeps it on. An empty result leaves the
							// footer and list unchanged.
							if (allInfo.size() < 10 ) {
								springView.setEnableFooter(false);
							}else {
								springView.setEnableFooter(true);
							}
							// Appends rather than replaces, so page 3 adds to pages 1 and 2;
							// clearing for a fresh start happens before the request.
							infoArray.addAll(allInfo);
							RefreshMainListView();
						}
					}else {
						Toast.makeText(ctx, displayIntroduceInfo.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				break;
			case 911:
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// Refresh empties the list and redraws at once so stale rows vanish, then reloads page
			// 1.
			case 99:
				if (infoArray.size()>0) {
					infoArray.clear();
					vra.notifyDataSetChanged();
				}
				LoadingVidwoInfoList(channelId,categoryId,1);
				break;
			// Load-more asks for the page after the last one requested, for example 2 after the
			// first load.
			case 100:
				nPageIndex++;
				LoadingVidwoInfoList(channelId,categoryId,nPageIndex);
				break;
			default:
				break;
			}
		};
	};
	
	private void RefreshMainListView() {
		vra.notifyDataSetChanged();
	}
	
	private void LoadingVidwoInfoList(String channelId,String cId,int indexPage) {
		if (indexPage == 1 && infoArray.size()>0) {
			infoArray.clear();
		}
		// Keeps nPageIndex in step with each request, so a refresh resets the counter that later
		// load-more steps build on.
		nPageIndex = indexPage;
		loadingDialog.show();
		
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// MessageFormat fills the channel, category and page placeholders of the article list
		// query; a null id is formatted as the text null.
		String loadingDiaplayNoticeUrl = MessageFormat.format("http://www.pension-app.example:8089".concat("/api/Article/GetArticleList?channelId={0}&categoryId={1}&pageIndex={2}"),channelId,cId,indexPage);
		// Results are not applied in the callback; each outcome is posted to handler, as message 1
		// with the cleaned JSON or as 911 with the error text.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDiaplayNoticeUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onSuccess(int code, String content) {
				Log.v("pension", "AllVideoInfo:" + content);
				// The body is expected to be one JSON string wrapped in a single character at each
				// end, with its inner quotes escaped. Escaped \r, \n and \t sequences are dropped,
				// escaped quotes inside values become &quot, and angle brackets become entities.
				String backData = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
				// Drops the first and last character of the body; a body shorter than two
				// characters makes substring throw before any message is sent.
				String videoJson = backData.substring(1, backData.length()-1);
				// Removing every remaining backslash unescapes the inner quotes, so
				// {\"status\":\"1\"} becomes {"status":"1"}.
				videoJson = videoJson.replaceAll("\\\\", "");
				Log.v("pension", "VideoJson:" + videoJson);
				Message message = new Message();
				message.what = 1;
				message.obj = videoJson;
				handler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.v("pension", msg);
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
	
	class VideoItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position indexes infoArray directly, and the chosen item travels as the
			// VideoItem extra that the show activity reads.
			DisplayIntroduceItemInfo itemInfo = infoArray.get(position);
			Intent intent = new Intent(ctx, DSLPensionVideoShowActivity.class);
			intent.putExtra("VideoItem", itemInfo);
			startActivity(intent);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending delayed refresh runnables and queued responses so none reach the handler
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		default:
			break;
		}
	}
}
