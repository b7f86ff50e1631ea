/*
 * Shows the signed-in user's visit history as an expandable list with one group per date, and
 * opens a product page when an entry is tapped. LoadingUserFootprintList fetches one page of
 * history and posts the cleaned JSON to handler as message 1. The handler appends that page to
 * allFootprint, and RefreshMainExpandableListInfo regroups everything into allDateFootprint (which
 * the adapter shows) and allDateHeight (which the floating date header uses). A child tap stores
 * selectFootprintInfo and calls LoadingFootprintShopInfo, whose reply (message 2) pairs the shop
 * with that stored entry and starts DefaultGoodInfoActivity.
 */
package com.weldator.dslyinhepension.secondview.footprintview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.footprintview.adapter.FootprintItemInfoAdapter;
import com.weldator.dslyinhepension.secondview.footprintview.model.FootprintDateInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.FootprintItemInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.FootprintItemResultInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.WidgetController;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyExpandableListView;
import com.weldator.dslyinhepension.widgets.MyScrollviewAddScroll;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFootprintMainActivity extends Activity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{

	private Context ctx;
	/**
	 * Loaded in onCreate; its userId and token are read on every history request, so a null entity
	 * fails there.
	 */
	private ConfigEntity configEntity = null;
	
	private LinearLayout linear_back;
	private TextView page_title;
	
	private SpringView springView;
	private MyScrollviewAddScroll footprint_scrollview;
	private RelativeLayout relative_date;
	private TextView tv_date;
	private MyExpandableListView footprint_expandable;
	
	private FootprintItemInfoAdapter fiia;
	
	private Dialog loadingDialog = null;
	
	private Dialog loadingShopDialog = null;
	
	/**
	 * Last page index requested; load-more asks for this plus one, and requesting page 1 resets
	 * it.
	 */
	private int nextPosition = 0;
	
	/**
	 * Flat list of every entry from every loaded page, in arrival order; page 1 clears it.
	 */
	private ArrayList<FootprintItemResultInfo> allFootprint = new ArrayList<FootprintItemResultInfo>();
	/**
	 * The adapter's own list, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<FootprintDateInfo> allDateFootprint = new ArrayList<FootprintDateInfo>();
	
	/**
	 * Running bottom offset of each date group, one per entry of allDateFootprint in the same
	 * order.
	 */
	private ArrayList<Float> allDateHeight = new ArrayList<Float>();
	
	/**
	 * Set on child tap and read when the shop reply arrives, so it must stay set until message 2
	 * is handled.
	 */
	private FootprintItemResultInfo selectFootprintInfo = null;
	
	/**
	 * Network callbacks send their results here, and all list and view updates happen in
	 * handleMessage.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				try {
					JSONObject reportResult = new JSONObject((String)msg.obj);
					// Only status 1 is parsed into model objects; any other status shows the
					// server's msg field as a toast.
					if (reportResult.getInt("status") == 1) {
						FootprintItemInfo footprintItemInfo = JsonUitl.stringToObject((String)msg.obj, FootprintItemInfo.class);
						ArrayList<FootprintItemResultInfo> footprintInfoArray = footprintItemInfo.getResult();
						// An empty page adds nothing, but the list is still rebuilt from what was
						// already loaded.
						if(footprintInfoArray.size() > 0){
							allFootprint.addAll(footprintInfoArray);
						}
						
						RefreshMainExpandableListInfo();
					}else{
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after both success and parse failure, so the dialog shown by the
				// request always closes.
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				break;
			case 2:
				try {
					JSONObject reportResult = new JSONObject((String)msg.obj);
					if (reportResult.getInt("status") == 1) {
						ShopInfo shopInfo = JsonUitl.stringToObject((String)msg.obj, ShopInfo.class);
						ShopResultInfo shopResultInfo = shopInfo.getResult();
						// The shop fields are copied into the shop-list model because that is the
						// type DefaultGoodInfoActivity receives as "ShopInfo".
						if(shopResultInfo != null){
							ScreenShopItemResultInfo shopItemInfo = new ScreenShopItemResultInfo();
							shopItemInfo.setId(shopResultInfo.getID());
							shopItemInfo.setOrgName(shopResultInfo.getOrgName());
							shopItemInfo.setTel(shopResultInfo.getTel());
							shopItemInfo.setManageType(shopResultInfo.getManageType());
							shopItemInfo.setShopDesc(shopResultInfo.getShopDesc());
							shopItemInfo.setShopArea(shopResultInfo.getShopArea());
							shopItemInfo.setDetailAddr(shopResultInfo.getDetailAddr());
							shopItemInfo.setDoorPic(shopResultInfo.getDoorPic());
							shopItemInfo.setBusinessName(shopResultInfo.getBusinessName());
							shopItemInfo.setShopNotice(shopResultInfo.getShopNotice());
							shopItemInfo.setServiceTel(shopResultInfo.getServiceTel());
							shopItemInfo.setServiceTime(shopResultInfo.getServiceTime());
							shopItemInfo.setServiceOrg(shopResultInfo.getServiceOrg());
							
							// The product id and title come from the tapped entry, not from the
							// shop reply.
							ShopGoodsItemResultInfo selectGoodsInfo = new ShopGoodsItemResultInfo();
							selectGoodsInfo.setId(selectFootprintInfo.getId());
							selectGoodsInfo.setTitle(selectFootprintInfo.getTitle());
							
							Intent intent = new Intent(ctx,
									DefaultGoodInfoActivity.class);
							intent.putExtra("ShopInfo", shopItemInfo);
							intent.putExtra("Goods", selectGoodsInfo);
							startActivity(intent);
						}
					}else{
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(loadingShopDialog != null){
					loadingShopDialog.dismiss();
				}
				break;
			// Pull-to-refresh reloads page 1, which clears the accumulated entries first.
			case 99:
				LoadingUserFootprintList(1);
				break;
			// Load-more asks for the page after the last one requested.
			case 100:
				nextPosition = nextPosition + 1;
				LoadingUserFootprintList(nextPosition);
				break;
			// Failure codes 911 and 912 only close the matching dialog and log the error; the list
			// stays as it is.
			case 911:
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				Log.v("zpf", msg.obj.toString());
				break;
			case 912:
				if(loadingShopDialog != null){
					loadingShopDialog.dismiss();
				}
				Log.v("zpf", msg.obj.toString());
				break;
			}
		}
	};
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        // Must run before setContentView, or the window feature request is rejected.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        ctx = this;
        setContentView(R.layout.my_footprint_main_layout);  
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        // Both dialogs are built once here and reused by every request.
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载我的足迹列表...");
        loadingShopDialog = MyDialogUtil.NewAlertDialog(ctx, "加载商户信息...");
        
        linear_back = (LinearLayout)this.findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView)this.findViewById(R.id.page_title);
        page_title.setText("我的足迹");
        
        relative_date = (RelativeLayout)findViewById(R.id.relative_date);
        tv_date = (TextView)findViewById(R.id.tv_date);
        
        springView = (SpringView) findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // After a fixed one-second delay, the spring animation is closed first and then
                // the reload message is queued.
                new Handler().postDelayed(new Runnable() {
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
            	new Handler().postDelayed(new Runnable() {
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
        
        footprint_scrollview = (MyScrollviewAddScroll)findViewById(R.id.footprint_scrollview);
        footprint_scrollview.setOnScrollListener(new MyScrollviewAddScroll.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// The floating date bar shows only once the content has scrolled; at offset zero
				// the list's own group header is visible.
				if(scrollY > 0){
					relative_date.setVisibility(View.VISIBLE);
					RefreshScrollPosition(scrollY);
				}else{
					relative_date.setVisibility(View.GONE);
				}
			}
		});
		footprint_expandable = (MyExpandableListView)findViewById(R.id.footprint_expandable);
		
		fiia = new FootprintItemInfoAdapter(ctx);
		// The adapter holds allDateFootprint itself, so later changes to that list appear after
		// notifyDataSetChanged.
		fiia.setItem(allDateFootprint);
		footprint_expandable.setAdapter(fiia);
		footprint_expandable.setOnGroupClickListener(this);
		footprint_expandable.setOnChildClickListener(this);
		
		// The first page is requested as soon as the views are wired.
		LoadingUserFootprintList(1);
    }
    
    /**
	 * 刷新悬浮头部标题
	 * @param scrollY
	 */
	private void RefreshScrollPosition(int scrollY){
		// Performs the same visibility check as the scroll listener before it, then picks the date
		// to show.
		if(scrollY > 0){
			relative_date.setVisibility(View.VISIBLE);
			RefreshScrollPositionInfo(scrollY);
		}else{
			relative_date.setVisibility(View.GONE);
		}
	}
    
	/**
	 * 滚动中头部
	 * @param scrollY
	 */
	private void RefreshScrollPositionInfo(int scrollY){
		// With a single group its date is always shown, whatever the offset.
		if(allDateHeight.size() == 1){
			RefreshDateType(0);
		}else{
			// Picks the first group whose bottom offset is past scrollY. Example: header 40, child
			// 100, groups of 2 and 3 give offsets 240 and 540; scrollY 300 matches i=1.
			// Comparisons are strict, so scrollY exactly 240, or past the last offset, leaves
			// position at 0.
			int position = 0;
			for(int i = 0;i < allDateHeight.size();i++){
				if(i == 0){
					if(scrollY < allDateHeight.get(i)){
						position = 0;
						break;
					}
				}else if(i > 0 && i < allDateHeight.size()){
					if(allDateHeight.get(i - 1) < scrollY && scrollY < (Float)allDateHeight.get(i)){
						position = i;
						break;
					}
				}
			}
			// Guards the lookup when allDateHeight and allDateFootprint differ in size.
			if(position >= 0 && position < allDateFootprint.size()){
				RefreshDateType(position);
			}
		}
	}
	
	/**
	 * 刷新标题日期
	 * @param position
	 */
	private void RefreshDateType(int position){
		// Reads the group's date string as it is and puts it in the floating bar.
		FootprintDateInfo dateInfo = allDateFootprint.get(position);
		tv_date.setText(dateInfo.getPootprintDate());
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

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		// Returning true consumes group clicks, so groups stay expanded as set in
		// RefreshMainExpandableListInfo.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Both positions index the adapter's data, so allDateFootprint must match what is on
		// screen.
		FootprintDateInfo footprintDateInfo = allDateFootprint.get(groupPosition);
		ArrayList<FootprintItemResultInfo> allFootprintInfo = footprintDateInfo.getDateAllFootprint();
		FootprintItemResultInfo footprintItemResultInfo = allFootprintInfo.get(childPosition);
		// Stored before the request so the shop reply can build the product extra.
		selectFootprintInfo = footprintItemResultInfo;
		LoadingFootprintShopInfo(footprintItemResultInfo);
		return false;
	}
	
	/**
	 * 刷新列表
	 */
	private void RefreshMainExpandableListInfo(){
		if(allFootprint.size() > 0){
			// The groups and heights are rebuilt from scratch on every page, using all entries
			// loaded so far.
			if(allDateFootprint.size() > 0){
				allDateFootprint.clear();
				allDateHeight.clear();
			}
            for(int i = 0;i < allFootprint.size();i++){
            	FootprintItemResultInfo resultInfo = allFootprint.get(i);
            	// Groups by exact addTime string equality, in order of first appearance. Example:
            	// times A, B, A give groups A with entries one and three, then B with entry two.
            	if(allDateFootprint.size() == 0){
            		FootprintDateInfo footprintDateInfo = new FootprintDateInfo();
                	footprintDateInfo.setPootprintDate(resultInfo.getAddTime());
                	ArrayList<FootprintItemResultInfo> dateFootprint = new ArrayList<FootprintItemResultInfo>();
                	dateFootprint.add(resultInfo);
                	footprintDateInfo.setDateAllFootprint(dateFootprint);
                	allDateFootprint.add(footprintDateInfo);
            	}else{
            		boolean isHave = false;
            		for(int j = 0;j < allDateFootprint.size();j++){
            			FootprintDateInfo footprintDateInfo = allDateFootprint.get(j);
            			// Dates are unique among groups, so at most one group matches even though
            			// the loop does not stop early.
            			if(footprintDateInfo.getPootprintDate().equals(resultInfo.getAddTime())){
            				isHave = true;
            				ArrayList<FootprintItemResultInfo> dateFootprint = footprintDateInfo.getDateAllFootprint();
            				dateFootprint.add(resultInfo);
            			}
            		}
            		if(isHave == false){
            			FootprintDateInfo footprintDateInfo = new FootprintDateInfo();
                    	footprintDateInfo.setPootprintDate(resultInfo.getAddTime());
                    	ArrayList<FootprintItemResultInfo> dateFootprint = new ArrayList<FootprintItemResultInfo>();
                    	dateFootprint.add(resultInfo);
                    	footprintDateInfo.setDateAllFootprint(dateFootprint);
                    	allDateFootprint.add(footprintDateInfo);
            		}
            	}
            }
            // Only called when there are entries, so a refresh that returns none leaves the
            // earlier groups on screen.
            fiia.notifyDataSetChanged();
        }
		// Child height is measured from a freshly inflated row, and header height from the
		// floating date bar, both with WidgetController.getHeight.
		if(allDateFootprint.size() > 0){
			float allFootprintHeight = 0;
			View FootprintView = LayoutInflater.from(ctx).inflate(R.layout.footprint_child, null);
			int typeHeight = WidgetController.getHeight(relative_date);
			int footprintHeight = WidgetController.getHeight(FootprintView);
			for(int h = 0;h < allDateFootprint.size();h++){
				FootprintDateInfo footprintDateInfo = allDateFootprint.get(h);
				// Each group adds one header plus one row per entry, and the running total is
				// stored. Example: header 40, row 100, three entries give 340 added to the
				// previous total.
				float dateHeight = typeHeight + footprintHeight * (footprintDateInfo.getDateAllFootprint().size());
				allFootprintHeight = allFootprintHeight + dateHeight;
				allDateHeight.add(allFootprintHeight);
			}
		}
		int count = allDateFootprint.size();
		// Every group is expanded after each rebuild, because the list does not keep expansion
		// state across data changes.
		for (int i = 0; i < count; i++) {
			footprint_expandable.expandGroup(i);
		}
	}
	
	/**
	 * 加载我的足迹
	 */
	private void LoadingUserFootprintList(int position){
		// Records the page so load-more can continue from it; page 1 also drops all earlier
		// entries.
		nextPosition = position;
		if(position == 1){
			allFootprint.clear();
		}
		if(loadingDialog != null){
			loadingDialog.show();
		}
		// The user id goes in the query and the token in a request header.
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// MessageFormat fills {0} with the page and {1} with the user id.
		String judgeShopTypeUrl = MessageFormat.format("http://api.footprint-app.example:8089"
				.concat("/api/OtherFnc/GetVisitHistoryInfo?pageIndex={0}&useid={1}"), Integer.valueOf(position), userId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(
				judgeShopTypeUrl, headersParams, bodyParams,
				new NetCallback() {

					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf", msg);
						Message message = new Message();
						message.what = 911;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int code, String content) {
						Log.v("zpf", "GetVisitHistoryInfo:"+content);
						// The body arrives as a quoted string containing escaped JSON, so the
						// first and last characters are cut off and every backslash is removed
						// before parsing. A body shorter than two characters makes substring
						// throw.
						String json = content.substring(1, content.length() -1);
						json = json.replaceAll("\\\\", "");
						Log.v("zpf", "GetVisitHistoryInfoJson:"+json);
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
	
	/**
	 * 加载足迹商家信息
	 */
	private void LoadingFootprintShopInfo(FootprintItemResultInfo footprintInfo){
		// Shown here and dismissed by handler case 2 or 912.
		if(loadingShopDialog != null){
			loadingShopDialog.show();
		}
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// Looks up the shop by the tapped entry's id; no token header is sent on this request.
		String judgeShopTypeUrl = MessageFormat.format("http://api.footprint-app.example:8089"
				.concat("/api/Article/GetShopByPId?pid={0}"), footprintInfo.getId());
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(
				judgeShopTypeUrl, headersParams, bodyParams,
				new NetCallback() {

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
						Log.v("zpf", "GetShopInfo:"+content);
						// The patterns are regexes, so the doubled backslashes match literal
						// backslash text: escaped r, n and t sequences are dropped before the
						// quotes are cut off.
						content = content.replaceAll("\\\\r", "");
						content = content.replaceAll("\\\\n", "");
						content = content.replaceAll("\\\\t", "");
						// Escaped inner quotes and angle brackets become entities, so the embedded
						// text cannot close a JSON string once the remaining backslashes are
						// removed.
						content = content.replaceAll("\\\\\\\\\"", "&quot");
						content = content.replaceAll(">", "&gt;");
						content = content.replaceAll("<", "&lt;");
						// The same unwrapping as the history reply: cut off the outer quotes, then
						// remove every backslash.
						String json = content.substring(1, content.length() -1);
						json = json.replaceAll("\\\\", "");
						Log.v("zpf", "GetShopInfoJson:"+json);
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
	
}
