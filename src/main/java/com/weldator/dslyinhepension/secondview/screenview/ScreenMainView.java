/*
 * Runs an in-app keyword search. The typed key, the ScreenType and ShopId extras and a page number
 * go into a GET request, and the pages that come back are appended to a list inside a
 * pull-to-refresh view. Each network callback cleans the response text and posts it to the handler
 * as a Message whose what code picks the branch: 1 for search results, 2 and 3 for shop lookups,
 * 99 and 100 for refresh and load-more, and 911 to 913 for failures. Tapping a result either opens
 * another activity directly or starts a shop lookup whose reply opens a shop or goods screen. The
 * fields screenStr, nextPosition and selectSri carry state between requests, the handler and the
 * click listener.
 */
package com.weldator.dslyinhepension.secondview.screenview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.bathappointment.BathAppointmentActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.DSLReadContentActivity;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.screenview.adapter.ScreenResultInfoAdapter;
import com.weldator.dslyinhepension.secondview.screenview.model.ScreenInfo;
import com.weldator.dslyinhepension.secondview.screenview.model.ScreenResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.MyShopInfoThreeViewActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenMainView extends Activity implements View.OnClickListener{
	private Context ctx;
	private Dialog loadingDialog;
	private LinearLayout linear_back;
	private LinearLayout linear_search_view;
	private MyCleanEditText edit_search_str;
	private TextView tv_search;
	private TextView tv_screen_num;
	private TextView page_title;
	private SpringView springView;
	private ListView list_search;
	/**
	 * Page index of the last search request; LoadingScreenStrListInfo overwrites it with each
	 * index it is given, and load-more increments it before asking for the next page.
	 */
	private int nextPosition = 0;
	/**
	 * Read once from the ScreenType extra and sent as opeartype on every search; it stays null if
	 * the starting intent lacks that extra.
	 */
	private String screenType;
	/**
	 * Last search key actually requested, reused by refresh and load-more; it is null until the
	 * first search, and it can differ from the edit box if the user has typed since.
	 */
	private String screenStr;
	/**
	 * Accumulates result pages: page 1 clears it, later pages append to it, and the adapter is
	 * notified after each change.
	 */
	private ArrayList<ScreenResultInfo> allScreenResultInfo = new ArrayList<ScreenResultInfo>();
	private ConfigEntity configEntity;
	private ScreenResultInfoAdapter sria;
	/**
	 * Total record count from the last reply that carried RecordCount; the summary line shows this
	 * figure, not the size of the list.
	 */
	private int screenNum = 0;	
	/**
	 * Result tapped last; it is set before a shop lookup starts so that handler branch 2 can read
	 * its id and title when the reply arrives.
	 */
	private ScreenResultInfo selectSri;
	/**
	 * Taken from the ShopId extra and passed as shopId on each search.
	 */
	private String shopID;
	private Dialog loadingShopDialog;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.screen_main_layout);
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载信息...");
		loadingShopDialog = MyDialogUtil.NewAlertDialog(ctx, "加载商户信息...");
		screenType = getIntent().getStringExtra("ScreenType");	
		shopID = getIntent().getStringExtra("ShopId");	
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setVisibility(View.GONE);
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		linear_search_view = (LinearLayout) findViewById(R.id.linear_search_view);
		linear_search_view.setVisibility(View.VISIBLE);		
		edit_search_str = (MyCleanEditText) findViewById(R.id.edit_search_str);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		tv_screen_num = (TextView) findViewById(R.id.tv_screen_num);
		springView = (SpringView) findViewById(R.id.springview);
		springView.setType(SpringView.Type.FOLLOW);
		// Both pull directions wait one second, close the spring animation, then post to the
		// handler: 99 reloads page 1 of the stored key and 100 loads the next page.
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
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
		list_search = (ListView) findViewById(R.id.screen_list);		
		// The adapter is given allScreenResultInfo once; later code only changes that list and
		// notifies, and never calls setItems again.
		sria = new ScreenResultInfoAdapter(ctx);
		sria.setItems(allScreenResultInfo);
		list_search.setAdapter(sria); 
		list_search.setOnItemClickListener(new MyScreenItemClickListener());
	}

	/**
	 * Redraws the list and rebuilds the summary line. The key shown is read from the edit box now,
	 * not from the stored screenStr field, which this local shadows. For key abc and screenNum 12,
	 * the line shows abc and 12 in red; an empty box hides the line.
	 */
	private void RefreshMainListView() {
		// An empty list is not notified here; the callers that clear the list notify the adapter
		// themselves.
		if (allScreenResultInfo.size() > 0) {
			sria.notifyDataSetChanged();
		}
		String screenStr = edit_search_str.getText().toString().trim();
		if (screenStr.length() > 0) {
			String screenNumStr = MessageFormat.format("站内搜索:搜索关键字<font color='#FF0000'>{0}</font>,共有<font color='#FF0000'>{1}</font>条记录。", screenStr, screenNum);
			tv_screen_num.setText(Html.fromHtml(screenNumStr));
			tv_screen_num.setVisibility(View.VISIBLE);
		}else{
			tv_screen_num.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.tv_search:
			String searchStr = edit_search_str.getText().toString().trim();
			// A blank key sends no request: the list is emptied and the count hidden, while
			// screenStr keeps the previous key.
			if (searchStr.length() > 0) {
				// Index 1 starts a fresh search and clears earlier results.
				LoadingScreenStrListInfo(searchStr, 1);
			}else{
				allScreenResultInfo.clear();
				sria.notifyDataSetChanged();
				tv_screen_num.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the activity, so this Handler uses the looper of the thread that builds it, and
	 * every branch runs there whatever thread the network callbacks use. In branches 1 to 3 the
	 * dialog is dismissed after the try, so it closes both on success and after a JSONException.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					// A status other than 1 shows the server's msg text and leaves the list
					// untouched.
					if (reportResult.getInt("status") == 1) {
						ScreenInfo screenInfo = JsonUitl.stringToObject((String) msg.obj, ScreenInfo.class);
						// Without RecordCount the previous total is kept.
						if (screenInfo.getRecordCount() != null) {
							screenNum = Integer.parseInt(screenInfo.getRecordCount());
						}
						ArrayList<ScreenResultInfo> screenResultInfoArray = screenInfo.getResult();
						// An empty page adds nothing, so loading past the last page leaves the
						// list as it was, even though nextPosition has already moved on.
						if (screenResultInfoArray.size() > 0) {
							allScreenResultInfo.addAll(screenResultInfoArray);						
						}
						RefreshMainListView();
					}else {
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			case 2:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						// Reply to the GetShopByPId lookup started by a channel 7 tap. The shop
						// fields are copied into the shop-list model that the next screen takes,
						// and the goods entry is built from selectSri, the tapped result.
						ShopInfo shopInfo = JsonUitl.stringToObject((String) msg.obj, ShopInfo.class);
						ShopResultInfo shopResultInfo = shopInfo.getResult();
						// A null result object opens nothing, though the dialog still closes
						// below.
						if (shopResultInfo != null) {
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
							ShopGoodsItemResultInfo selectGoodsInfo = new ShopGoodsItemResultInfo();
							selectGoodsInfo.setId(selectSri.getId());
							selectGoodsInfo.setTitle(selectSri.getTitle());
							Intent goodsIntent = new Intent (ctx, DefaultGoodInfoActivity.class);
							goodsIntent.putExtra("ShopInfo", shopItemInfo);
							goodsIntent.putExtra("Goods", selectGoodsInfo);
							startActivity(goodsIntent);
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (loadingShopDialog != null) {
					loadingShopDialog.dismiss();
				}
				break;
			case 3:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						ShopInfo shopInfo = JsonUitl.stringToObject((String) msg.obj, ShopInfo.class);
						ShopResultInfo shopResultInfo = shopInfo.getResult();
						if (shopResultInfo != null) {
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
							// ServiceOrg 0 opens the plain shop view; any other value opens the
							// service shop view.
							if (shopItemInfo.getServiceOrg().equals("0")) {
								Intent intentLeft = new Intent(ctx, MyShopInfoThreeViewActivity.class);
								intentLeft.putExtra("ShopItem", shopItemInfo);
								startActivity(intentLeft);								
							}else {
								Intent intentService = new Intent(ctx, MyServiceShopInfoActivity.class);
								intentService.putExtra("ShopItem", shopItemInfo);
								startActivity(intentService);								
							}
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (loadingShopDialog != null) {
					loadingShopDialog.dismiss();
				}
				break;
			case 99:
				// Refresh repeats the last requested key from page 1, not the current edit box
				// text.
				LoadingScreenStrListInfo(screenStr, 1);
				break; 
			case 100:
				// Increment first, then request: after page 1, the first load-more asks for page
				// 2.
				nextPosition++;
				LoadingScreenStrListInfo(screenStr, nextPosition);
				break;
			// The failure codes only close the dialog that matches the request and log the error;
			// the user is shown no message.
			case 911:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}	
				Log.v("zpf", msg.obj.toString());
				break;
			case 912:
				if (loadingShopDialog != null) {
					loadingShopDialog.dismiss();
				}	
				Log.v("zpf", msg.obj.toString());
				break;
			case 913:
				if (loadingShopDialog != null) {
					loadingShopDialog.dismiss();
				}	
				Log.v("zpf", msg.obj.toString());
				break;				
			default:
				break;
			}
		}
	};
	
	/**
	 * Requests one page of results for screenString. The key and index are stored in fields first
	 * so that refresh and load-more can repeat the request. Index 1 also empties the list before
	 * the request, so that reply replaces the results instead of appending to them.
	 */
	private void LoadingScreenStrListInfo(String screenString, int index) {
		screenStr = screenString;
		nextPosition = index;
		if (index == 1) {
			allScreenResultInfo.clear();
			sria.notifyDataSetChanged();
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		HashMap<String, String> headersParams = new HashMap<>();
		HashMap<String, String> bodyParams = new HashMap<>();		
		// The search key is user input, so it is encoded before it goes into the query string
		String encodedScreenStr = screenStr;
		try {
			// A null key is left unencoded; this happens when the user refreshes before any
			// search.
			if (screenStr != null) {
				encodedScreenStr = URLEncoder.encode(screenStr, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The encoded key, the index, screenType and shopID fill placeholders 0 to 3 in that
		// order; for key tea and page 2 the query reads skey=tea&pageIndex=2, followed by the two
		// extras.
		final String judgeShopTypeUrl = MessageFormat.format("http://www.api-host.example:8089" + "/api/OtherFnc/GetSearch?skey={0}&pageIndex={1}&opeartype={2}&shopId={3}", encodedScreenStr, index, screenType, shopID);
		// The callback touches no views; it only posts a Message, which leaves all UI work to the
		// handler.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
			
			@Override
			public void onSuccess(int code, String msg) {
				Log.v("zpf", "GetSearch:" + msg);
				// The server returns the JSON as an escaped, quoted string; unwrap it
				msg = msg.replaceAll("\\\\r", "");
				msg = msg.replaceAll("\\\\n", "");
				msg = msg.replaceAll("\\\\t", "");
				// Turns an escaped-escaped quote, the three characters backslash, backslash,
				// quote, into "&quot". This must run before the backslash strip below, or those
				// quotes would become bare quotes inside JSON string values.
				msg = msg.replaceAll("\\\\\\\\\\\"", "&quot");
				// Angle brackets reach the handler as the entities &gt; and &lt;, not as raw
				// characters.
				msg = msg.replaceAll(">", "&gt;");
				msg = msg.replaceAll("<", "&lt;");
				// Drops the first and last characters, the quotes around the payload, so the body
				// must be at least two characters long.
				msg = msg.substring(1, msg.length() - 1);
				// Removes every remaining backslash. For example, a body "{\"status\":1}" becomes
				// {\"status\":1} once the quotes are dropped, then {"status":1} here.
				msg = msg.replaceAll("\\\\", "");
				Log.v("zpf", "GetSearchJson:" + msg);
				Message message = new Message();									
				message.what = 1;
				message.obj = msg;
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

	/**
	 * Looks up a shop through GetShopByPId using the tapped result's id; the reply goes to handler
	 * branch 2, which opens the goods screen.
	 */
	private void LoadingShopInfo(String pId) {
		if (loadingShopDialog != null) {
			loadingShopDialog.show();
		}		
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<>();
		HashMap<String, String> bodyParams = new HashMap<>();
		final String judgeShopTypeUrl = MessageFormat.format("http://www.api-host.example:8089" + "/api/Article/GetShopByPId?pid={0}", pId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
			
			@Override
			public void onSuccess(int code, String msg) {
				Log.v("zpf", "GetShopInfo:" + msg);
				// The server returns the JSON as an escaped, quoted string; unwrap it
				msg = msg.replaceAll("\\\\r", "");
				msg = msg.replaceAll("\\\\n", "");
				msg = msg.replaceAll("\\\\t", "");
				// Same cleaning steps, in the same order, as the search reply.
				msg = msg.replaceAll("\\\\\\\\\\\"", "&quot");
				msg = msg.replaceAll(">", "&gt;");
				msg = msg.replaceAll("<", "&lt;");
				msg = msg.substring(1, msg.length() - 1);
				msg = msg.replaceAll("\\\\", "");
				Log.v("zpf", "GetShopInfoJson:" + msg);
				Message message = new Message();									
				message.what = 2;
				message.obj = msg;
				handler.sendMessage(message);				
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", msg);
				Message message = new Message();									
				message.what = 912;
				message.obj = msg;
				handler.sendMessage(message);
			}
			
			@Override
			public void loadImage(Bitmap bitmap) {
				
			}
		});			
	}
	
	/**
	 * Fetches a shop by id through GetShopById; handler branch 3 turns the reply into a shop
	 * screen. It shares loadingShopDialog with LoadingShopInfo, and failure code 913 closes that
	 * dialog.
	 */
	private void LoadingShopModelInfo(String pId) {
		if (loadingShopDialog != null) {
			loadingShopDialog.show();
		}		
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<>();
		HashMap<String, String> bodyParams = new HashMap<>();
		final String judgeShopTypeUrl = MessageFormat.format("http://www.api-host.example:8089" + "/api/Article/GetShopById?shopId={0}", pId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
			
			@Override
			public void onSuccess(int code, String msg) {
				Log.v("zpf", "GetShopById:" + msg);
				// The server returns the JSON as an escaped, quoted string; unwrap it
				msg = msg.replaceAll("\\\\r", "");
				msg = msg.replaceAll("\\\\n", "");
				msg = msg.replaceAll("\\\\t", "");
				msg = msg.replaceAll("\\\\\\\\\\\"", "&quot");
				msg = msg.replaceAll(">", "&gt;");
				msg = msg.replaceAll("<", "&lt;");
				msg = msg.substring(1, msg.length() - 1);
				msg = msg.replaceAll("\\\\", "");
				Log.v("zpf", "GetShopByIdJson:" + msg);
				Message message = new Message();									
				message.what = 3;
				message.obj = msg;
				handler.sendMessage(message);				
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", msg);
				Message message = new Message();									
				message.what = 913;
				message.obj = msg;
				handler.sendMessage(message);
			}
			
			@Override
			public void loadImage(Bitmap bitmap) {
				
			}
		});	
	}

	/**
	 * Routes a tapped result, and the order of checks matters. Channels 6 and 7 win whatever the
	 * manage type. Channel 99 with manage type 78, and any unmatched case, both go to
	 * LoadingShopModelInfo. Only manage type 132 with channel 99 opens the bath appointment screen
	 * without a lookup.
	 */
	class MyScreenItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stored before any lookup so that handler branch 2 can read it later.
			selectSri = allScreenResultInfo.get(position);
			// A null channel ignores the tap.
			if (selectSri.getChannel_id() != null) {
				if (selectSri.getChannel_id().equals("6")) {
					Intent intent = new Intent(ctx, DSLReadContentActivity.class);
					intent.putExtra("DisplayInfoId", selectSri.getId());
					intent.putExtra("Title", "详情");
					startActivity(intent);
				}else if (selectSri.getChannel_id().equals("7")) {
					LoadingShopInfo(selectSri.getId());
				}else if (selectSri.getManageType().equals("78") && selectSri.getChannel_id().equals("99")) {
					LoadingShopModelInfo(selectSri.getId());
				}else if (selectSri.getManageType().equals("132") && selectSri.getChannel_id().equals("99")) {
					Intent yxIntent = new Intent(ctx, BathAppointmentActivity.class);
					startActivity(yxIntent);
				}else{
					LoadingShopModelInfo(selectSri.getId());
				}	
			}
		}
	}	
}
