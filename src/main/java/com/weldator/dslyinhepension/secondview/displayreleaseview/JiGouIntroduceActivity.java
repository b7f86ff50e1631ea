/*
 * Shows a grid of articles for the channel and category passed in the launching Intent, loading
 * them one page at a time from a remote article-list endpoint. onCreate wires pull-to-refresh and
 * load-more to delayed runnables, and those runnables send messages 99 and 100 to the handler. The
 * handler reloads page 1 or asks for the next page through LoadingDisplayNoticeInfoList, whose
 * network callback cleans the response and sends message 1 on success or 911 on failure.
 * handleMessage parses each page into infoArray, the list handed to the grid adapter, and
 * dismisses the shared loading dialog.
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
import com.weldator.dslyinhepension.secondview.displayreleaseview.adapter.JiGouIntroduceViewAdapter;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.widgets.MyGridView;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JiGouIntroduceActivity extends Activity implements View.OnClickListener {
	private Context ctx;
	private String channelId,categoryId;
	/**
	 * Given to the adapter in onCreate; the handler appends to it and clears it, then calls
	 * notifyDataSetChanged, so the grid shows whatever this list holds.
	 */
	private ArrayList<DisplayIntroduceItemInfo> infoArray = new ArrayList<DisplayIntroduceItemInfo>();
	private LinearLayout linear_back;
	private TextView page_title,tv_back_title;
	private SpringView springView;
	/**
	 * Page last requested, starting at 1. Load-more raises it before the request, and a failure
	 * lowers it again when above 1, so a failed page 3 leaves 2 and the next load-more asks for 3
	 * again.
	 */
	private int nPageIndex = 1;
	private MyGridView my_gridview;
	private JiGouIntroduceViewAdapter jgiva;
	private Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.jigou_introduce_layout);
		
		linear_back = (LinearLayout)findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView)findViewById(R.id.page_title);
		page_title.setText("机构介绍");
		// Created once, shown at the start of every request and dismissed by the handler on both
		// success and failure.
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载列表信息...");
		// Both extras go unchanged into every request URL; a missing extra is null, which
		// MessageFormat writes as the text null.
		channelId = getIntent().getStringExtra("ChannelId");
		categoryId=getIntent().getStringExtra("CategoryId");
		springView=(SpringView) findViewById(R.id.springview);
		springView.setType(SpringView.Type.FOLLOW);
		// Both gestures wait 1000 ms, close the spring animation, then post a message (99 refresh,
		// 100 load more) so the reload itself starts from handleMessage.
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				//延迟运行！
				handler.postDelayed(new Runnable(){
					public void run() {
						springView.onFinishFreshAndLoad();
						Message message = new Message();
						message.what=99;
						handler.sendMessage(message);
					}}, 1000);
			}

			@Override
			public void onLoadmore() {
				handler.postDelayed(new Runnable(){
					public void run() {
						springView.onFinishFreshAndLoad();
						Message message = new Message();
						message.what=100;
						handler.sendMessage(message);
					}}, 1000);
			}
		});
		springView.setHeader(new DefaultHeader(ctx));
		springView.setFooter(new DefaultFooter(ctx));
		
		my_gridview=(MyGridView)findViewById(R.id.my_gridview);
		jgiva=new JiGouIntroduceViewAdapter(ctx);
		jgiva.setItems(infoArray);
		my_gridview.setAdapter(jgiva);
		my_gridview.setOnItemClickListener(new MyGridItemClick());
		// First load, always page 1.
		LoadingDisplayNoticeInfoList(channelId,categoryId,nPageIndex);
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed runnables and queued results so none reach the handler after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear_back:
			finish();
			break;
		}
	}
	
	private void RefreshMainListView() {
		jgiva.notifyDataSetChanged();
	}
	/**
	 * Page 1 empties the accumulated list so fresh results replace the old ones; any later page
	 * appends. The page is stored in nPageIndex so the failure case can step it back.
	 */
	private void LoadingDisplayNoticeInfoList(String channelId,String categoryId,int indexPage) {
		if(indexPage == 1 && infoArray.size() > 0){
			infoArray.clear();
		}
		nPageIndex=indexPage;
		loadingDialog.show();
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String loadingDiaplayNoticeUrl=MessageFormat.format("http://api.server.example:8089"+"/api/Article/GetArticleList?channelId={0}&categoryId={1}&pageIndex={2}", channelId,categoryId,indexPage);
		// The callback itself changes no views; it passes results to the handler as message 1 with
		// the cleaned JSON or message 911 with the error text.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDiaplayNoticeUrl, headersParams, bodyParams, new NetCallback(){

			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", msg);
				Message message = new Message();
				message.what=911;
				message.obj=msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("zpf", "AllNoticeInfo:"+content);
				// The body arrives as a quoted JSON string with escaped content. Escaped \r, \n
				// and \t sequences are dropped, a doubly escaped quote (\\") becomes &quot, and
				// angle brackets become entities. All of this happens before the remaining
				// backslashes are stripped; doing the quote step after that would leave bare
				// quotes that end a JSON string early.
				String s1 = content.replaceAll("\\\\r", "");
			   	String s2 = s1.replaceAll("\\\\n", "");
			   	String s3 = s2.replaceAll("\\\\t", "");
			   	String s4=s3.replaceAll("\\\\\\\\\\\"", "&quot");
			   	String s5=s4.replaceAll(">", "&gt;");
			   	String s6=s5.replaceAll("<", "&lt;");
				// Drops the first and last characters, the enclosing quotes, then every remaining
				// backslash. For example, "{\"Status\":\"1\"}" becomes {"Status":"1"}. The body
				// must have at least two characters or substring throws.
				String noticeJson=s6.substring(1, s6.length()-1).replaceAll("\\\\", "");
				Log.v("zpf", "noticeJson:"+noticeJson);
				
				Message message = new Message();
				message.what = 1;
				message.obj = noticeJson;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bm) {
				
			}});
	}
	/**
	 * Built with the no-arg constructor, so it runs on the looper of the thread that creates the
	 * activity. It handles four codes: 1 success, 911 failure, 99 refresh, 100 load more.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					DisplayIntroduceInfo displayIntroduceInfo = JsonUitl.stringToObject(
							jsonObject.toString(), DisplayIntroduceInfo.class);
					// A non-numeric status throws, is caught below, and the dialog is still
					// dismissed.
					int statusInt=Integer.parseInt(displayIntroduceInfo.getStatus());
					if (statusInt==1) {
						ArrayList<DisplayIntroduceItemInfo> allInfo = displayIntroduceInfo.getResult();
						// An empty page adds nothing and leaves the footer as it was.
						if (allInfo.size() > 0) {
							// Fewer than 10 results counts as the last page. For example, 7 items
							// turns the footer off so load-more stops, while 10 or more keeps it
							// on.
							if (allInfo.size() < 10) {
								springView.setEnableFooter(false);
							} else {
								springView.setEnableFooter(true);
							}
							infoArray.addAll(allInfo);
							RefreshMainListView();
						}
					}else{
						Toast.makeText(ctx, displayIntroduceInfo.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed outside the try so it runs whether parsing worked or threw.
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				break;
			case 911:
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				if(nPageIndex > 1){
					nPageIndex = nPageIndex - 1;
				}
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 99:
				// Clears and notifies at once so the grid is empty while page 1 loads.
				if (infoArray.size() > 0) {
					infoArray.clear();
					jgiva.notifyDataSetChanged();
				}
				LoadingDisplayNoticeInfoList(channelId, categoryId, 1);
				break;
			case 100:
				// Raised before the request; case 911 undoes this if the request fails.
				nPageIndex = nPageIndex + 1;
				LoadingDisplayNoticeInfoList(channelId, categoryId, nPageIndex);
				break;
			}
		}
	};
	class MyGridItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes infoArray directly, the same list and order the adapter shows.
			DisplayIntroduceItemInfo selectIntroduceItem = infoArray.get(position);
			Intent intent = new Intent(ctx, DSLReadContentActivity.class);
			intent.putExtra("DisplayInfoId", selectIntroduceItem.getId());
			intent.putExtra("Title", "机构介绍");
			startActivity(intent);
		}
		
	}
}
