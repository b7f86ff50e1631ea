/*
 * Shows the user's goods orders in a pull-to-refresh list, fetching pages from a remote order
 * endpoint and appending them to one list that backs the adapter. Network callbacks and the
 * refresh and load-more gestures all post messages to the fragment's handler, which parses the
 * JSON, grows the list and notifies the adapter. Row taps and the adapter's buttons read that same
 * list by position, then open an activity or confirm a dialog before handing the order to the
 * hosting MyGoodsOrderInfoActivity. Requesting page 1 always clears the list first, so pages
 * accumulate only through load-more.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.GoodsOrderShowInfoActivity;
import com.weldator.dslyinhepension.secondview.goodsorderview.MyGoodsOrderInfoActivity;
import com.weldator.dslyinhepension.secondview.goodsorderview.adapter.DefaultGoodsOrderAdapter;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.MyOrderManagerPayActivity;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyBaseFragment;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrdersFragment extends MyBaseFragment{
	/**
	 * Single shared instance handed out by getInstance, so the order list and page index below
	 * outlive any one view of the fragment.
	 */
	public static AllOrdersFragment allOrdersFragment;
	
	/**
	 * Page last requested; LoadingGoodsOrderListInfo overwrites it, and load-more adds one to it
	 * before fetching.
	 */
	private int nextPosition = 1;
	private Context ctx;
	private View layout;
	private ListView order_list;
	/**
	 * The adapter receives this same list through setItems, so adding to or clearing it followed
	 * by notifyDataSetChanged is how the rows change.
	 */
	private ArrayList<GoodsOrderResultInfo> allGoodsOrderArray = new ArrayList<GoodsOrderResultInfo>();
	private DefaultGoodsOrderAdapter dgoa;
	private ConfigEntity configEntity;
	private SpringView springView;

	public static AllOrdersFragment getInstance(){
		if(allOrdersFragment == null){
			allOrdersFragment = new AllOrdersFragment();
		}
		return allOrdersFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Context and config must be set here before any request, because
		// LoadingGoodsOrderListInfo reads userId and token from configEntity.
		ctx = getActivity();
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		layout = inflater.inflate(R.layout.all_orders_fragment_layout, null);
		springView = (SpringView) layout.findViewById(R.id.springview);
		springView.setType(SpringView.Type.FOLLOW);
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				// After one second the spring animation is ended and code 99 is sent, which
				// reloads page 1 through the handler.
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
				// Same delay, but code 100 asks the handler to fetch the page after nextPosition.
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
		springView.setHeader(new DefaultHeader(ctx));// 添加头部view
		springView.setFooter(new DefaultFooter(ctx));// 添加尾部view
		order_list = (ListView) layout.findViewById(R.id.order_list);
		dgoa = new DefaultGoodsOrderAdapter(ctx, "list");
		// The list is attached before the adapter goes on the ListView, so a previously filled
		// list (kept by the static instance) shows at once.
		dgoa.setItems(allGoodsOrderArray);
		order_list.setAdapter(dgoa);
		order_list.setOnItemClickListener(new GoodsOrderLookInfoListener());
		dgoa.setOnItemPayClickListener(new orderPayListener());
		dgoa.setOnItemDelayClickListener(new orderDelayListener());
		dgoa.setOnItemQuXiaoClickListener(new orderQuXiaoListener());
		dgoa.setOnItemDeleteClickListener(new orderDeleteListener());
		// Fetches page 1 only if mHasLoadedOnce is still true.
		lazyLoad();//懒加载
		return layout;
	}
	
	/**
	 * 刷新方法
	 */
	public void RefreshGoodsOrderListView(){
		// Reloading page 1 empties the current rows before the new response arrives.
		LoadingGoodsOrderListInfo("list",1);
	}
	

	/**
	 * Codes: 1 carries the cleaned JSON string from a successful request, 99 is refresh, 100 is
	 * load-more, 911 is a failed request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					// A status of 1 means success; any other status only toasts the server's msg
					// text and leaves the list as it was.
					if (reportResult.getInt("status") == 1) {
						GoodsOrderInfo goodsOrderInfo = JsonUitl
								.stringToObject((String) msg.obj,
										GoodsOrderInfo.class);
						ArrayList<GoodsOrderResultInfo> allGoodsOrderInfo = goodsOrderInfo
								.getResult();
						// Results are appended rather than replacing the list; for page 1 the list
						// was already cleared when the request was made.
						for (int i = 0; i < allGoodsOrderInfo.size(); i++) {
							GoodsOrderResultInfo goodsOrderResultInfo = allGoodsOrderInfo.get(i);
							allGoodsOrderArray.add(goodsOrderResultInfo);
						}
						// An empty page adds nothing and skips the notify; a page-1 clear was
						// already notified when it happened.
						if (allGoodsOrderArray.size() > 0) {
							RefreshGoodsOrderViewPageInfo();
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 99:
				LoadingGoodsOrderListInfo("list", 1);
				break;
			case 100:
				nextPosition = nextPosition + 1;
				LoadingGoodsOrderListInfo("list", nextPosition);
				break;
			// Failures are only logged; the error text in obj is not shown to the user.
			case 911:
				Log.v("zpf", "无全部订单列表");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 刷新GoodsOrderViewPageInfo
	 */
	private void RefreshGoodsOrderViewPageInfo(){
		dgoa.notifyDataSetChanged();
	}
	

	/**
	 * 根据页面索引加载订单列表数据
	 * @param indexPage
	 */
	private void LoadingGoodsOrderListInfo(String type,int indexPage){
		// Records the requested page so a later load-more continues from it, e.g. a refresh resets
		// it to 1 and the next load-more asks for 2.
		nextPosition=indexPage;
		// Clearing and notifying immediately keeps stale rows from showing while page 1 is being
		// fetched.
		if(indexPage==1){
			if(allGoodsOrderArray.size() > 0){
				allGoodsOrderArray.clear();
				dgoa.notifyDataSetChanged();
			}
		}
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// MessageFormat fills {0} with the type, {1} with the user id and {2} with the page index.
		String judgeShopTypeUrl = MessageFormat.format("http://orders.example:8089"
				.concat("/api/Order/GetMemberPhaseOrder?ordercode={0}&userId={1}&pageIndex={2}"), type,userId,indexPage);
		// Results go to the handler as messages; the callbacks themselves never touch the list or
		// views.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,
				headersParams, bodyParams, new NetCallback() {
						@Override
						public void onSuccess(int status, String msg) {
							Log.v("zpf", "GetMemberPhaseOrder:"+msg);
                            String result = msg;
                            // The body arrives as a quoted, escaped string: dropping the first and
                            // last character and every backslash turns "{\"status\":1}" (with its
                            // outer quotes) into {"status":1}.
                            String json = result.substring(1,
                                    result.length() - 1)
                                    .replaceAll("\\\\", "");
                            Log.v("zpf", "GetMemberPhaseOrderJson:"+json);
                            Message message=new Message();
                            message.what=1;
                            message.obj=json;
                            handler.sendMessage(message);
						}

						@Override
						public void onFailure(int status, String errorMsg) {
							Log.v("zpf", errorMsg);
							Message message=new Message();
                            message.what=911;
                            message.obj=errorMsg;
                            handler.sendMessage(message);
						}

						@Override
						public void loadImage(Bitmap btm) {

						}
					});
	}
	
	/**
	 *订单查看
	 */
	class GoodsOrderLookInfoListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The click position indexes the shared list directly, so rows and list entries must
			// stay in the same order.
			GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
			Intent infoIntent = new Intent(ctx,GoodsOrderShowInfoActivity.class);
			infoIntent.putExtra("OrderInfo", gori);
			startActivity(infoIntent);
		}
	}
	
	
	/**
	 * 去支付
	 */
	class orderPayListener implements DefaultGoodsOrderAdapter.onItemPayListener{
		@Override
		public void onItemPayClick(int position) {
			GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
			Intent payIntent = new Intent(ctx,MyOrderManagerPayActivity.class);
			payIntent.putExtra("OrderPayInfo", gori);
			startActivity(payIntent);
		}
	}
	
	/**
	 * 续住
	 */
	class orderDelayListener implements DefaultGoodsOrderAdapter.onItemDelayListener{
		@Override
		public void onItemDelayClick(int position) {
			// Asks the user to confirm extending the order to its max order date; confirming
			// passes the order to the host activity's delay action.
			final GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
			if(gori!=null){
				// The cast requires the fragment to be hosted by MyGoodsOrderInfoActivity; any
				// other host throws ClassCastException on click.
				final MyGoodsOrderInfoActivity mainActivity = (MyGoodsOrderInfoActivity) getActivity();
				String delayStr = "是否确认延期到:"+gori.getMaxOrderDate();
				MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, "订单延期", delayStr, new MyDialogUtil.OnClickYesListener() {
					@Override
					public void onClickYes() {
						mainActivity.GoodsOrderDelayAction(gori);
					}
				}, null);
			}
		}
	}
	
	/**
	 * 取消
	 */
	class orderQuXiaoListener implements DefaultGoodsOrderAdapter.onItemQuXiaoListener{
		@Override
		public void onItemQuXiaoClick(int position) {
			final GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
			if(gori!=null){
				final MyGoodsOrderInfoActivity mainActivity = (MyGoodsOrderInfoActivity) getActivity();
				MyDialogUtil.ShowEditTextDialog(ctx, "取消订单", "请填写订单取消原因！", new MyDialogUtil.OnClickQueDingListener() {
					@Override
					public void onClickQueDing(String Content) {
						// An empty cancellation reason is rejected with a toast and no cancel
						// request is made.
						if(Content.length()>0){
							mainActivity.GoodsOrderQuXiaoAction(Content,gori);
						}else{
							Toast.makeText(ctx, "请填写订单取消原因!", Toast.LENGTH_SHORT).show();
						}
					}
				}, null);
			}
		}
	}
	
	/**
	 * 删除
	 */
	class orderDeleteListener implements DefaultGoodsOrderAdapter.onItemDeleteListener{
		@Override
		public void onItemDeleteClick(int position) {
			final GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
			if(gori!=null){
				final MyGoodsOrderInfoActivity mainActivity = (MyGoodsOrderInfoActivity) getActivity();
				// Confirm dialog with no title; only the yes button triggers the host's delete
				// action.
				MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "删除订单", new MyDialogUtil.OnClickYesListener() {
					@Override
					public void onClickYes() {
						mainActivity.GoodsOrderDeleteAction(gori);
					}
				}, null);
			}
		}
	}

	/**
	 * Starts true so the first lazyLoad fetches; it is cleared after that first fetch.
	 */
	private boolean mHasLoadedOnce = true;
	/**
	 * 懒加载 刷新界面数据
	 */
	@Override
	protected void lazyLoad() {
		if (!mHasLoadedOnce) {
			return;
		}
		mHasLoadedOnce = false;
		LoadingGoodsOrderListInfo("list",1);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Kept false after the view is destroyed, so a recreated view of the static instance
		// reuses the retained list instead of fetching again on lazyLoad.
		mHasLoadedOnce = false;
	}
}
