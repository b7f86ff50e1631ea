/*
 * Shows the signed-in user's silver bean total and a paged list of entries of two types, picked by
 * two tabs that appear twice: once inside the scrolling content and once as a floating copy shown
 * after the header scrolls away. onCreate wires the views and requests only the total. The
 * handler, on processing that reply as message 1, then requests page 1 of the list. Each network
 * reply and each pull-to-refresh or load-more becomes a Message for the shared handler, which
 * updates the list contents, the page counter and the loading dialog. selectType and nPageIndex
 * are the state each list request reads and the handler updates.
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.silverbeanview.adapter.SilverBeanItemAdapter;
import com.weldator.dslyinhepension.secondview.silverbeanview.model.SilverBeanInfo;
import com.weldator.dslyinhepension.secondview.silverbeanview.model.SilverBeanResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;
import com.weldator.dslyinhepension.widgets.editscrollview.VerticalScrollView;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SilverBeanMainActivity extends Activity implements View.OnClickListener,VerticalScrollView.OnScrollListener{

	private Context ctx;
	private Dialog loadingDialog;

	private ConfigEntity configEntity;
	/**
	 * Height of the in-content tab bar, measured once after the first layout; it stays 0 until
	 * then.
	 */
	private float barHeight = 0;
	/**
	 * Height of the top header, measured once after layout; onScroll compares the scroll offset
	 * with it to decide when the floating tab bar appears.
	 */
	private float topHeight = 0;
	/**
	 * Sent to the server as optype, 0 for the relative_get tab and 1 for relative_set, and passed
	 * to the adapter with setSilverType.
	 */
	private int selectType = 0;  //默认获得列表


	private LinearLayout linear_back;
	private TextView page_title;

	private VerticalScrollView silver_bean_scrollview;
	private RelativeLayout relative_top_view,relative_content;
	private TextView tv_silver_bean_num,tv_get_silver_bean;
	private LinearLayout linear_in;
	private RelativeLayout relative_get,relative_set;
	/**
	 * Floating copy of the tab bar, visible only while scrolled past the header; its two tabs
	 * mirror relative_get and relative_set.
	 */
	private LinearLayout linear_out;
	private RelativeLayout relative_get_out,relative_set_out;

	private MyListView sliver_list;
	private SilverBeanItemAdapter sbia;

	private SpringView springView;
	/**
	 * Rows given to the list adapter; emptied whenever page 1 is requested and appended to by each
	 * successful page reply.
	 */
	private ArrayList<SilverBeanResultInfo> silverArray = new ArrayList<SilverBeanResultInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.silver_bean_main_layout);

		// Created once and reused: each list request shows it, and its reply or failure dismisses
		// it.
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "信息加载中...");
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);

		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("我的银豆");

		springView=(SpringView) findViewById(R.id.springview);
		springView.setType(SpringView.Type.FOLLOW);  //设置阻尼效果
		springView.setListener(new SpringView.OnFreshListener() {
					
					@Override
					public void onRefresh() {
						// Waits one second, ends the refresh animation, then asks the handler
						// (message 99) to reload page 1 of the current tab.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								
								springView.onFinishFreshAndLoad();
								
								Message msg = new Message();
								msg.what = 99;
								handler.sendMessage(msg);					
							}
						}, 1000);
						
					}
					
					@Override
					public void onLoadmore() {
						// Same delay as refresh, but message 100 asks the handler for the next
						// page instead of page 1.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								springView.onFinishFreshAndLoad();
								
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);					
							}
						}, 1000);
						
					}
				});

		springView.setHeader(new DefaultHeader(ctx));
		springView.setFooter(new DefaultFooter(ctx));


		silver_bean_scrollview = (VerticalScrollView) findViewById(R.id.silver_bean_scrollview);
		silver_bean_scrollview.setOnScrollListener(this);

		relative_top_view = (RelativeLayout) findViewById(R.id.relative_top_view);
		relative_content = (RelativeLayout) findViewById(R.id.relative_content);
		tv_silver_bean_num = (TextView) findViewById(R.id.tv_silver_bean_num);
		tv_get_silver_bean = (TextView) findViewById(R.id.tv_get_silver_bean);
		tv_get_silver_bean.setOnClickListener(this);

		linear_in = (LinearLayout) findViewById(R.id.linear_in);
		relative_get = (RelativeLayout) findViewById(R.id.relative_get);
		relative_get.setOnClickListener(this);
		relative_set = (RelativeLayout) findViewById(R.id.relative_set);
		relative_set.setOnClickListener(this);


		linear_out = (LinearLayout) findViewById(R.id.linear_out);
		relative_get_out = (RelativeLayout) findViewById(R.id.relative_get_out);
		relative_get_out.setOnClickListener(this);
		relative_set_out = (RelativeLayout) findViewById(R.id.relative_set_out);
		relative_set_out.setOnClickListener(this);


		sliver_list = (MyListView) findViewById(R.id.sliver_list);

		sbia = new SilverBeanItemAdapter(ctx);
		sbia.setItems(silverArray);
		sliver_list.setAdapter(sbia);

		// getHeight returns 0 before layout, so both heights are read in one-shot global layout
		// callbacks that remove themselves on their first call.
		ViewTreeObserver vto1 = linear_in.getViewTreeObserver();  
	    vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
  
	        @SuppressWarnings("deprecation")  
	        @Override  
				public void onGlobalLayout() {  
					linear_in.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
					barHeight = linear_in.getHeight();  //高度  
				}  
	    });
	    
	    ViewTreeObserver vto = relative_top_view.getViewTreeObserver();  
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
  
	        @SuppressWarnings("deprecation")  
	        @Override  
				public void onGlobalLayout() {  
	        	relative_top_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	        	topHeight = relative_top_view.getHeight();  //高度  
				}  
	    });
	    
		// Only the total is requested here; the first list page is requested by the handler after
		// the total reply is processed.
		LoadingUserSliverBeanInfo();
	}

	@Override
	public void onScroll(int scrollY) {
		// Shows the floating tab bar once the offset passes the header height, and every offset at
		// or below it hides the bar; with topHeight 300, scrollY 301 shows it and 300 hides it.
		if(scrollY > topHeight){
			linear_out.setVisibility(View.VISIBLE);
		}else if(scrollY <= barHeight){
			linear_out.setVisibility(View.GONE);
		}else{
			linear_out.setVisibility(View.GONE);
		}
		
	}



	@Override
	public void onClick(View v) {
		// Each tab can be clicked in either bar, so every tab click recolors all four tab views to
		// keep both bars in step, then reloads page 1 of the chosen type.
		switch(v.getId()){
		case R.id.linear_back:
			finish();
			break;
		case R.id.tv_get_silver_bean:
			Intent osbIntent = new Intent(ctx,ObtainSilverBeanActivity.class);
			startActivity(osbIntent);
			break;
		case R.id.relative_get:
			selectType = 0;
			relative_get.setBackgroundColor(getResources().getColor(R.color.light_green));
			relative_set.setBackgroundColor(getResources().getColor(R.color.light_green_click));
			relative_get_out.setBackgroundColor(getResources().getColor(R.color.light_green));
			relative_set_out.setBackgroundColor(getResources().getColor(R.color.light_green_click));
			LoadingUserSliverAllInfoType(1,selectType);
			break;
		case R.id.relative_set:
			selectType = 1;
			relative_get.setBackgroundColor(getResources().getColor(R.color.light_green_click));
			relative_set.setBackgroundColor(getResources().getColor(R.color.light_green));
			relative_get_out.setBackgroundColor(getResources().getColor(R.color.light_green_click));
			relative_set_out.setBackgroundColor(getResources().getColor(R.color.light_green));
			LoadingUserSliverAllInfoType(1,selectType);
			break;
		case R.id.relative_get_out:
			selectType = 0;
			relative_get.setBackgroundColor(getResources().getColor(R.color.light_green));
			relative_set.setBackgroundColor(getResources().getColor(R.color.light_green_click));
			relative_get_out.setBackgroundColor(getResources().getColor(R.color.light_green));
			relative_set_out.setBackgroundColor(getResources().getColor(R.color.light_green_click));
			LoadingUserSliverAllInfoType(1,selectType);
			break;
		case R.id.relative_set_out:
			selectType = 1;
			relative_get.setBackgroundColor(getResources().getColor(R.color.light_green_click));
			relative_set.setBackgroundColor(getResources().getColor(R.color.light_green));
			relative_get_out.setBackgroundColor(getResources().getColor(R.color.light_green_click));
			relative_set_out.setBackgroundColor(getResources().getColor(R.color.light_green));
			LoadingUserSliverAllInfoType(1,selectType);
			break;
		}
	}

	/**
	 * Last page requested; load-more increments it before the request, and a failed list request
	 * rolls it back.
	 */
	private int nPageIndex = 1;
	/**
	 * Built with the no-argument constructor while the activity is being created, so it handles
	 * messages on the UI thread; all view and list updates from network replies go through here.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            JSONObject reportResult;  
            switch (msg.what) {  
            // Pull-to-refresh: start again at page 1 of the current type.
            case 99:
				if(silverArray.size() > 0){
					silverArray.clear();
				}
				LoadingUserSliverAllInfoType(1,selectType);
            	break;
            case 100:
            	// Example: after page 1 this becomes 2 and page 2 is requested; if that fails,
            	// message 912 sets it back to 1, so the next load-more asks for page 2 again.
            	nPageIndex++;
            	
            	LoadingUserSliverAllInfoType(nPageIndex,selectType);
            	break;
            // Reply to the total request; the list load below runs after both a successful parse
            // and a JSON error, but a network failure (message 911) never starts the list.
            case 1:
            	try {  
            		reportResult = new JSONObject((String) msg.obj);  
            		int result = reportResult.getInt("status");  
            		if (result == 1) {   
            			String silverNum = reportResult.getString("TotalCount");
            			if(silverNum != null){
            				tv_silver_bean_num.setText(silverNum);
            			}
            		}else{
            			if( loadingDialog != null){
            				loadingDialog.dismiss();  
            			}

            			// A duration of 0 is the value of Toast.LENGTH_SHORT.
            			Toast.makeText(ctx, reportResult.getString("msg"), 0).show();
            		}  
            	} catch (JSONException e) {  
            		if( loadingDialog != null){
            			loadingDialog.dismiss();  
            		}
            		e.printStackTrace();  
            	}
            	
            	LoadingUserSliverAllInfoType(1,selectType);

            	break;
            // Reply to a list request: items are added after those already held, which is why a
            // page-1 request empties silverArray first.
            case 2:
            	try {  
            		reportResult = new JSONObject((String) msg.obj);  
            		int result = reportResult.getInt("status");  
            		if (result == 1) {   
            				SilverBeanInfo silverBeanInfo = JsonUitl.stringToObject((String) msg.obj, SilverBeanInfo.class);
            				ArrayList<SilverBeanResultInfo> silverBeanInfoArray = silverBeanInfo.getResult();

            				
            				for(int i=0; i<silverBeanInfoArray.size(); i++){
            					SilverBeanResultInfo silverBeanResultInfo = silverBeanInfoArray.get(i);
            					silverArray.add(silverBeanResultInfo);
            				}
            		}else{
            			Toast.makeText(ctx, reportResult.getString("msg"), 0).show();
            		}  

            		// The adapter is refreshed even when status is not 1, so a page-1 list that
            		// was just emptied shows as empty.
            		sbia.setSilverType(selectType);
            		sbia.notifyDataSetChanged();
            	} catch (JSONException e) {  
            		e.printStackTrace();  
            	}

            	// Dismissed whether the reply parsed or not, closing the dialog shown by the list
            	// request.
            	if( loadingDialog != null){
            		loadingDialog.dismiss();  
            	}

            	break;  
            case 911:  
            	if( loadingDialog != null){
            		loadingDialog.dismiss();  
            	}
    			Toast.makeText(ctx, "获取银豆信息失败!", Toast.LENGTH_SHORT).show();
            	break;
            case 912:  
            	if( loadingDialog != null){
            		loadingDialog.dismiss();  
            	}
            	// Undoes the increment from message 100; the counter never goes below 1.
            	if(nPageIndex > 1){
            		nPageIndex--;
            	}
            	
    			Toast.makeText(ctx, "获取银豆信息失败!", Toast.LENGTH_SHORT).show();
            	break;
            }
        }
	};

	
	/**
	 * Requests the user's total bean count with the stored token as a header; the body goes to the
	 * handler as message 1, a failure as message 911.
	 */
	private void LoadingUserSliverBeanInfo(){
		final String userId = configEntity.userId;
		
		final HashMap<String,String>  headersParams = new HashMap<String,String>();
		headersParams.put("token", configEntity.token);
		
		final HashMap<String,String>  bodyParams = new HashMap<String,String>();

		final String judgeShopTypeUrl = MessageFormat.format("http://www.pension-service.example:8089"  + "/api/OtherFnc/GetBeansTotalByUserId?userId={0}",userId);
		
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,headersParams, bodyParams, new NetCallback() {
			
			@Override
			public void onSuccess(int code, String content) {
				
				Log.v("zpf", "GetBeansTotalByUserId:" + content);
				
				// The body arrives as a quoted string with escaped quotes; dropping the first and
				// last characters and then every backslash turns "{\"status\":1}" into
				// {"status":1}. The body must be at least two characters long, or substring
				// throws.
				String json = content.substring(1,content.length()-1);
				// As a regex, "\\\\" matches a single backslash, so every backslash is removed.
				json = json.replaceAll("\\\\", "");  //将\\字符删除
				
				Log.v("zpf", "GetBeansTotalByUserIdJson:" + json);
				
				Message msg = new Message();
            	msg.what = 1;
            	msg.obj = json;
            	handler.sendMessage(msg);
				
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", msg);
				
				Message msg1 = new Message();
            	msg1.what = 911;
            	msg1.obj = msg;
            	handler.sendMessage(msg1);
			}
			
			@Override
			public void loadImage(Bitmap bitmap) {
				
			}
		});
	}

	
	/**
	 * Loads one page of entries of the given type and stores the type in selectType. Page 1 resets
	 * the counter and empties the list, so its results replace what was shown; higher pages
	 * append. The loading dialog is shown unless the activity is finishing, and message 2 or 912
	 * dismisses it.
	 */
	private void LoadingUserSliverAllInfoType(int indexPage,int silverType){
		selectType = silverType;
		
		if(indexPage == 1){
			nPageIndex = 1;
			if(silverArray.size() > 0){
				silverArray.clear();
			}
        }

		if( loadingDialog != null && !isFinishing()){
			loadingDialog.show();  
		}

		final String userId = configEntity.userId;
		
		HashMap<String,String>  headersParams = new HashMap<String,String>();
		headersParams.put("token", configEntity.token);
		
		HashMap<String,String>  bodyParams = new HashMap<String,String>();
		// {0}, {1} and {2} take the page number, the user id and the type.
		String judgeShopTypeUrl = MessageFormat.format("http://www.pension-service.example:8089"  + "/api/OtherFnc/GetSilverBeansInfo?pageIndex={0}&useid={1}&optype={2}",indexPage, userId, silverType);
		
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,headersParams, bodyParams, new NetCallback() {
			
			@Override
			public void onSuccess(int code, String content) {
				
				Log.v("zpf", "GetBeansTotalByUserId:" + content);
				
				// Same unwrapping as the total request: outer characters dropped, then all
				// backslashes removed.
				String json = content.substring(1,content.length()-1);
				json = json.replaceAll("\\\\", "");  //将\\字符删除
				
				Log.v("zpf", "GetBeansTotalByUserIdJson:" + json);
				
				Message msg = new Message();
            	msg.what = 2;
            	msg.obj = json;
            	handler.sendMessage(msg);
				
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", msg);
				
				Message msg1 = new Message();
            	// A code separate from 911, so that the handler rolls back the page counter only
            	// for list failures.
            	msg1.what = 912;
            	msg1.obj = msg;
            	handler.sendMessage(msg1);
			}
			
			@Override
			public void loadImage(Bitmap bitmap) {
				
			}
		});
	}

}
