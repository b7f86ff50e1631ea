/*
 * Shows a paged list of survey votes under a banner image. On start it fetches the banner and
 * then, whatever that returns, page 1 of the vote list; pull-down reloads page 1 and pull-up asks
 * for the next page. Each network callback wraps its response in a Message for the shared handler,
 * which parses the JSON, updates infoArray or topImgInfo, and drives the adapter and the loading
 * dialog. Tapping a row stores it in selectVoteItem and requests that vote's details; when they
 * arrive the handler opens InvestigationVoteEditActivity with both.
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
import com.weldator.dslyinhepension.secondview.displayreleaseview.adapter.InvestigationVoteAdapter;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteResultInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestigationVoteInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestigationVoteItemInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.PensionServiceIconInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.PensionServiceIconItemInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.MyListView;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DefaultInvestigationVoteActivity extends Activity implements View.OnClickListener{
	
	private Context ctx;
	//标题栏
	private LinearLayout linear_back;
	private TextView page_title;
	//加载等待
	private Dialog loadingDialog;
	//顶部视图
	private ImageView iv_display;
	//列表视图
	private MyListView list_video;
	//刷新控件
	private SpringView springView; 
	//分页数
	private int nPageIndex = 0;
	//列表适配器
	private InvestigationVoteAdapter iva; 
	//投票数据
	private ArrayList<InvestigationVoteItemInfo> infoArray = new ArrayList<InvestigationVoteItemInfo>();
	
	protected ImageLoader imageLoader; 
	/**
	 * Built once in onCreate and reused by every banner display in RefreshMainListView.
	 */
	DisplayImageOptions loadingOptions;
	
	/**
	 * Set only by handler case 1 when the status is 1; while it is null RefreshMainListView leaves
	 * the placeholder banner in place.
	 */
	private PensionServiceIconItemInfo topImgInfo; 
	
	/**
	 * Row last tapped; case 3 reads it only when the details response arrives, so it must be set
	 * before the request goes out, as onItemClick does.
	 */
	private InvestigationVoteItemInfo selectVoteItem; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.default_investigetion_vote_layout);
		imageLoader=ImageLoader.getInstance();
		// The loader must be initialised before RefreshMainListView calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		loadingOptions =new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.home_opinion)          //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.home_opinion)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.home_opinion)       //设置图片加载或解码过程中发生错误显示的图片              
		.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中	
		.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中	
		.bitmapConfig(Bitmap.Config.RGB_565)    
		.build();
		//标题栏
		linear_back = (LinearLayout) this.findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("调查投票");
		//加载等待
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载调查投票列表...");
		//顶部视图
		iv_display = (ImageView) this.findViewById(R.id.iv_display);
		// Placeholder shown until a banner URL is known and loaded.
		iv_display.setBackgroundResource(R.drawable.home_opinion);
		//刷新控件
		springView = (SpringView) findViewById(R.id.springview);
		springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay the header animation is closed and message 99 makes the
                // handler reload page 1.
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
                // Same delay for the footer; message 100 makes the handler request the page after
                // nPageIndex.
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
		//列表视图 
		list_video = (MyListView) this.findViewById(R.id.list_video);
		iva = new InvestigationVoteAdapter(ctx);
		// Rows are added to and cleared from infoArray, then notifyDataSetChanged is called, so
		// the list view follows those changes.
		iva.setItems(infoArray);
		list_video.setAdapter(iva);
		list_video.setOnItemClickListener(new InvestigationVoteItemClick()); 
		//加载顶部图片
		LoadingInvestigationVoteTopImage();
	} 
    
	//刷新主界面列表
	private void RefreshMainListView(){ 
		if(topImgInfo!=null){ 
			// The banner path from the response is appended to the host to form the full image
			// URL.
			String url = "http://www.pension-service.example"+topImgInfo.getAppTopImgUrl(); 
			imageLoader.displayImage(url, iv_display, loadingOptions);
		} 
		// Runs even without banner info, so newly appended rows are always shown.
		iva.notifyDataSetChanged(); 
	} 
	
    /**
     * Created when the activity object is constructed, so handleMessage and all its view updates
     * run on that thread's looper, whichever thread the network callbacks use.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what){
        	//加载顶部图片结果后加载列表
	    	case 1:
	    		try { 
		    		JSONObject jsonObject = new JSONObject(msg.obj.toString());
		    		PensionServiceIconInfo pensionServiceIconInfo = JsonUitl.stringToObject(jsonObject.toString(), PensionServiceIconInfo.class);
		    		// A missing or non-numeric status throws here; the catch only prints the
		    		// trace.
		    		int statusInt = Integer.parseInt(pensionServiceIconInfo.getStatus());
		    		if(statusInt==1){
		    			PensionServiceIconItemInfo itemInfo = pensionServiceIconInfo.getResult();
		    			topImgInfo = itemInfo; 
		    		}else{
		    			Toast.makeText(ctx, pensionServiceIconInfo.getMsg(), Toast.LENGTH_SHORT).show(); 
		    		} 
				} catch (Exception e) {
					e.printStackTrace(); 
				}
	    		
	    		// Page 1 is requested even when the banner response failed to parse or had a non-1
	    		// status.
	    		LoadingInvestigetionVoteInfoList(1);
	    		break;
    		//下拉刷新
	    	case 99:
	    		LoadingInvestigetionVoteInfoList(1);
	    		break;
    		//上拉加载更多
	    	case 100:
	    		// Example: after page 1 has loaded nPageIndex is 1, so this requests page 2.
	    		nPageIndex++;
	    		LoadingInvestigetionVoteInfoList(nPageIndex);
	    		break;
	    	//加载调查投票信息列表
	    	case 2:
	    		try {
	    			JSONObject jsonObject = new JSONObject(msg.obj.toString());
	    			InvestigationVoteInfo investigationVoteInfo = JsonUitl.stringToObject(msg.obj.toString(), InvestigationVoteInfo.class);
	    			int statusInt = Integer.parseInt(investigationVoteInfo.getStatus());
	    			if(statusInt ==1){
	    				ArrayList<InvestigationVoteItemInfo> allInfo = investigationVoteInfo.getResult();
	    				if(allInfo.size()>0){ 
	    					// A short page is taken as the last one: 7 rows disable load-more,
	    					// while 10 or more keep it enabled. An empty result leaves both the
	    					// footer and the list unchanged.
	    					if(allInfo.size()<10){
	    						springView.setEnableFooter(false);
	    					}else{ 
	    						springView.setEnableFooter(true);
	    					} 
	    					//刷新主列表
	    					infoArray.addAll(allInfo); 
	    					RefreshMainListView();
	    				} 
	    			}else{
	    				Toast.makeText(ctx, investigationVoteInfo.getMsg(), Toast.LENGTH_SHORT).show(); 
	    			}
				} catch (Exception e) { 
					e.printStackTrace(); 
				} 
	    		// Outside the try, so the dialog closes even when parsing throws or the status is
	    		// not 1.
	    		if(loadingDialog!=null){
					loadingDialog.dismiss(); 
				}
	    		break;
	    	//加载投票详情
	    	case 3:
	    		try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					InvestVoteInfo investVoteInfo = JsonUitl.stringToObject(jsonObject.toString(), InvestVoteInfo.class);
					int statusInt = Integer.parseInt(investVoteInfo.getStatus());
					if(statusInt==1){ 
						ArrayList<InvestVoteResultInfo> allInvestVote = investVoteInfo.getResult();
						//打开编辑投票界面 
						if(selectVoteItem!=null){
							Intent investVoteIntent = new Intent(ctx, InvestigationVoteEditActivity.class);
							investVoteIntent.putExtra("SelectVote", selectVoteItem);
							investVoteIntent.putExtra("AllInvestVote",allInvestVote);
							startActivity(investVoteIntent);
						} 
					}else{
						Toast.makeText(ctx, investVoteInfo.getMsg(), Toast.LENGTH_SHORT).show(); 
					} 
				} catch (Exception e) { 
					e.printStackTrace(); 
				}
	    		break;
	    	// Shared failure path for all three requests: closes the dialog and shows the error
	    	// text.
	    	case 911:
	    		if(loadingDialog!=null){
	    			loadingDialog.dismiss(); 
				}
	    		Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show(); 
	    		break;
        	}
        }
    };
	
    //加载顶部图片
	private void LoadingInvestigationVoteTopImage(){
		//显示加载等代对话框 
		loadingDialog.show();    
		// No headers or body values are sent; the request is fully described by its URL.
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>(); 
		String loadingDiaplayNoticeUrl = "http://www.pension-service.example:8089"
				+"/api/Guide/GetTopImgByCallIndex?callindex={0}";
		// MessageFormat puts the argument in place of {0} in the query string.
		loadingDiaplayNoticeUrl = MessageFormat.format(loadingDiaplayNoticeUrl, "ZS_DCTP");
		OkHttp3Utils.getInstance(ctx)
		.doSynchronousGet(loadingDiaplayNoticeUrl, headersParams, bodyParams, new NetCallback() { 
					@Override
					public void onSuccess(int code, final String content) {
						Log.v("zpf", "ivJson:"+content); 
						// Drops the first and last characters, the quotes around a JSON string
						// value, so the body must be at least two characters long.
						String ivJson = content.substring(1, content.length()-1);
						// Removes every backslash, so an escaped body such as {\"a\":1} becomes
						// {"a":1}.
						ivJson = ivJson.replaceAll("\\\\", "");
						Log.v("zpf", "ivJsons:"+ivJson); 
						Message message = new Message();
				    	message.what = 1;
				    	message.obj = ivJson;
				    	handler.sendMessage(message);
					}
					@Override
					public void onFailure(int code, final String msg) {
						Log.v("zpf", msg); 
						Message message = new Message();
				    	message.what = 911;
				    	message.obj = msg;
				    	handler.sendMessage(message);
				    	// Even when the banner request fails, page 1 of the list is still loaded.
				    	handler.sendEmptyMessage(99);
					}
					@Override
					public void loadImage(Bitmap bitmap) {
					}
				});
	}  
	
	//加载投票列表信息
	private void LoadingInvestigetionVoteInfoList(int pageIndex){
		// Page 1 means a fresh list, so existing rows are cleared and shown as cleared before the
		// request; later pages keep them.
		if(pageIndex==1){ 
			if(infoArray.size()>0){
				infoArray.clear(); 
				iva.notifyDataSetChanged();
			}
		}
		// Keeps load-more counting from the page just requested, so a refresh resets it to 1.
		nPageIndex = pageIndex;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>(); 
		String loadingDiaplayNoticeUrl = "http://www.pension-service.example:8089"
				+"/api/OtherFnc/GetOnLineSecond?onlinetype=0&pageindex={0}";
		// An int argument is formatted as a number: 2 gives pageindex=2, but 1000 would give
		// pageindex=1,000.
		loadingDiaplayNoticeUrl = MessageFormat.format(loadingDiaplayNoticeUrl, pageIndex);
		OkHttp3Utils.getInstance(ctx)
		.doSynchronousGet(loadingDiaplayNoticeUrl, headersParams, bodyParams, new NetCallback() { 
					@Override
					public void onSuccess(int code, final String content) {
						Log.v("zpf", "psInfoJson:"+content); 
						// These patterns match a backslash followed by a letter as plain text, so
						// escaped r, n and t sequences are removed, not real control characters.
						String psInfoJson = content.replaceAll("\\\\r", ""); 
						psInfoJson = psInfoJson.replaceAll("\\\\n", "");
						psInfoJson = psInfoJson.replaceAll("\\\\t", "");
						// Two backslashes followed by a quote, meaning a quote nested inside
						// escaped text, become &quot so they can't close a JSON string after
						// unescaping.
						psInfoJson = psInfoJson.replaceAll("\\\\\\\\\"", "&quot");
						// Angle brackets are turned into entities before the body is parsed.
						psInfoJson = psInfoJson.replaceAll(">", "&gt;");
						psInfoJson = psInfoJson.replaceAll("<", "&lt;");
						// Strips the outer quotes, as in the banner request.
						psInfoJson = psInfoJson.substring(1, psInfoJson.length()-1);
						// Must run last: stripping backslashes before the steps above would leave,
						// for example, a bare n where an escaped newline sequence was.
						psInfoJson = psInfoJson.replaceAll("\\\\", "");
						Log.v("zpf", "psInfoJsons:"+psInfoJson); 
						Message message = new Message();
				    	message.what = 2;
				    	message.obj = psInfoJson;
				    	handler.sendMessage(message);
					}
					@Override
					public void onFailure(int code, final String msg) {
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
	
	//加载投票信息
	private void LoadingInvestigationVoteInfo(InvestigationVoteItemInfo voteItemInfo){ 
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>(); 
		String loadingDiaplayNoticeUrl = "http://www.pension-service.example:8089"
				+"/api/OtherFnc/GetOnLineItem?voteId={0}";
		// The vote's id fills the voteId query parameter.
		loadingDiaplayNoticeUrl = MessageFormat.format(loadingDiaplayNoticeUrl, voteItemInfo.getId()); 
		OkHttp3Utils.getInstance(ctx)
		.doSynchronousGet(loadingDiaplayNoticeUrl, headersParams, bodyParams, new NetCallback() { 
					@Override
					public void onSuccess(int code, final String content) {
						Log.v("zpf", "GetOnLineItem:"+content); 
						// Same cleanup as the list request, in the same order and for the same
						// reasons.
						String downJson = content.replaceAll("\\\\r", ""); 
						downJson = downJson.replaceAll("\\\\n", "");
						downJson = downJson.replaceAll("\\\\t", "");
						downJson = downJson.replaceAll("\\\\\\\\\"", "&quot");
						downJson = downJson.replaceAll(">", "&gt;");
						downJson = downJson.replaceAll("<", "&lt;");
						downJson = downJson.substring(1, downJson.length()-1);
						downJson = downJson.replaceAll("\\\\", "");
						Log.v("zpf", "GetOnLineItemJsons:"+downJson); 
						Message message = new Message();
						// Case 3 reads selectVoteItem when this message arrives.
						message.what = 3;
						message.obj = downJson;
						handler.sendMessage(message);
					}
					@Override
					public void onFailure(int code, final String msg) {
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
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back area in the title bar closes this screen.
		case R.id.linear_back:
			this.finish();
			break;
		}
	 }
	
	//点击调查投票列表项
	class InvestigationVoteItemClick  implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps that ToolUtils.isFastClick reports as too fast are ignored, which avoids
			// duplicate detail requests.
			if(!ToolUtils.isFastClick()){ 
				// The tapped position is used as an index into infoArray, the same list the
				// adapter shows.
				InvestigationVoteItemInfo voteItemInfo = infoArray.get(position); 
				selectVoteItem = voteItemInfo; 
				LoadingInvestigationVoteInfo(voteItemInfo); 
			} 
		}
	} 
}
