/*
 * Shows the full details of one service order. onCreate binds every view, reads the order summary
 * and the order type passed in the Intent, then calls LoadingOrderDistributionInfo. That method
 * shows a loading dialog and requests the order by its number through OkHttp3Utils. The network
 * callbacks never touch views: they wrap the reply in a Message (what 1 for a reply, 911 for a
 * failure) and hand it to handler, which parses the JSON and calls RefreshMainServiceOrderView to
 * fill the screen. The fields gori and orderType are set in onCreate and read again during that
 * refresh, so they must be assigned before the request starts.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview;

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
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.adapter.DefaultDistributionInfoAdapter;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultLsOrderStatus;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.serviceorderview.adapter.OrderServiceInfoAdapter;
import com.weldator.dslyinhepension.secondview.serviceorderview.model.DefaultServiceOrderInfo;
import com.weldator.dslyinhepension.secondview.serviceorderview.model.DefaultServiceOrderResultInfo;
import com.weldator.dslyinhepension.secondview.serviceorderview.model.ServiceShopOrderInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderShowInfoActivity  extends Activity implements View.OnClickListener{
	private Context ctx;
	private ConfigEntity configEntity;
	private LinearLayout linear_back;
	private TextView page_title;
	private DefaultOrderInfo orderInfo;
	/**
	 * Order summary from the Intent extra "OrderInfo". Its order number keys the request, and its
	 * status decides whether the message row is shown.
	 */
	private GoodsOrderResultInfo gori;
	/**
	 * Value of the Intent extra "OrderType". "send" and "close" reveal the confirm-message row,
	 * while only "send" shows the completion block.
	 */
	private String orderType="";
	
	/**
	 * Shown when the request starts and dismissed by handler on both the reply path and the
	 * failure path.
	 */
	private Dialog loadingDialog;
	
	private TextView tv_order_no,tv_order_status;
	private LinearLayout linear_order_message;
	private TextView tv_order_message;
	private LinearLayout linear_order_content;
	private TextView tv_order_content;
	private TextView tv_order_time;
	private MyListView list_distribution_info;
	private DefaultDistributionInfoAdapter ddia;
	private TextView tv_ads_name,tv_ads_address,tv_ads_mobile,tv_ads_message;
	private TextView tv_ads_fapiao,tv_ads_fapiao_top,tv_ads_fapiao_code;
	private MyListView list_goods_info;
	
	private LinearLayout linear_serviceshop_info;
	private TextView tv_order_over_status;
	private TextView tv_order_miaoshu;
	private TextView tv_order_feiyong;
	private TextView tv_order_shop_name,tv_shop_tel,tv_shop_address,tv_shop_time;
	
	private OrderServiceInfoAdapter osia;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView; calling it later
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.service_order_info_show_layout);
		// The loaded config supplies the token that is later sent as the "token" request header.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		
		gori = (GoodsOrderResultInfo) getIntent().getSerializableExtra("OrderInfo");
		orderType = getIntent().getStringExtra("OrderType");
		
		// Created before the request so that LoadingOrderDistributionInfo can show it.
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "订单详情加载中...");
		
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("订单详情");
		
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		
		linear_order_message = (LinearLayout) findViewById(R.id.linear_order_message);
		tv_order_message = (TextView) findViewById(R.id.tv_order_message);
		
		linear_order_content = (LinearLayout) findViewById(R.id.linear_order_content);
		tv_order_content = (TextView) findViewById(R.id.tv_order_content);
		
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		
		list_distribution_info = (MyListView) findViewById(R.id.list_distribution_info);
		// Attached empty; its items come from the status list in the reply during
		// RefreshMainServiceOrderView.
		ddia = new DefaultDistributionInfoAdapter(ctx);
		list_distribution_info.setAdapter(ddia);
		
		tv_ads_name = (TextView) findViewById(R.id.tv_ads_name);
		tv_ads_address = (TextView) findViewById(R.id.tv_ads_address);
		tv_ads_mobile = (TextView) findViewById(R.id.tv_ads_mobile);
		tv_ads_message = (TextView) findViewById(R.id.tv_ads_message);
		
		tv_ads_fapiao = (TextView) findViewById(R.id.tv_ads_fapiao);
		tv_ads_fapiao_top = (TextView) findViewById(R.id.tv_ads_fapiao_top);
		
		list_goods_info = (MyListView) findViewById(R.id.list_goods_info);
		
		linear_serviceshop_info = (LinearLayout) findViewById(R.id.linear_serviceshop_info);
		
		tv_order_over_status = (TextView) findViewById(R.id.tv_order_over_status);
		tv_order_miaoshu = (TextView) findViewById(R.id.tv_order_miaoshu);
		tv_order_feiyong = (TextView) findViewById(R.id.tv_order_feiyong);
		
		tv_order_shop_name = (TextView) findViewById(R.id.tv_order_shop_name);
		tv_shop_tel = (TextView) findViewById(R.id.tv_shop_tel);
		tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
		tv_shop_time = (TextView) findViewById(R.id.tv_shop_time);
		
		// Runs last, after every view has been looked up, because the reply handler writes into
		// those fields.
		LoadingOrderDistributionInfo(gori);
		
	}

	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread that
	 * creates the Activity, which is the main thread. That is why handleMessage can update views
	 * while the callbacks cannot.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj is the string produced by replyToJson. A "status" of 1 means success, and
			// the same string is then parsed a second time into the model. If the result is null,
			// nothing is drawn, but the dialog below is still dismissed.
			case 1:// 获取订单信息成功
				try {
					JSONObject reportResult = new JSONObject(((String) msg.obj));
					if(reportResult.getInt("status") == 1){
						DefaultServiceOrderInfo defaultServiceOrderInfo = JsonUitl.stringToObject((String) msg.obj, DefaultServiceOrderInfo.class);
						if(defaultServiceOrderInfo.getResult() !=null){
							RefreshMainServiceOrderView(defaultServiceOrderInfo);
						}
					}else if(reportResult.getString("msg").equals("查询失败")){
						Toast.makeText(ctx, "获取订单信息失败!",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ctx,reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			// 911 is the code set in onFailure. This path only closes the dialog and logs; the
			// user sees no toast.
			case 911:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				Log.v("zpf", "获取订单信息失败!");
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Fills the screen in this order: header fields, the optional message and content rows, the
	 * status timeline, the delivery address, the goods list, the completion block and the
	 * service-shop block. It expects a non-null result, which handler has already checked.
	 */
	private void RefreshMainServiceOrderView(DefaultServiceOrderInfo defaultServiceOrderInfo) {
		
		DefaultServiceOrderResultInfo resultInfo = defaultServiceOrderInfo.getResult();
		
		tv_order_no.setText(resultInfo.getOrderNO());
		tv_order_status.setText(resultInfo.getOrderStatus());
		tv_order_time.setText(resultInfo.getOrderDate());
		
		// Reads the status from the Intent summary, not from the reply. The row is only ever made
		// visible here and is never hidden.
		if(gori.getStatus().equals("2")){
			linear_order_message.setVisibility(View.VISIBLE);
		}
		
		if(orderType.equals("send") || orderType.equals("close")){
			linear_order_content.setVisibility(View.VISIBLE);
			tv_order_content.setText(resultInfo.getConfirmMsg());
		}
		//订单状态
		ArrayList<DefaultLsOrderStatus> lsOrderStatus = resultInfo.getLsOrderStatus();
		// notifyDataSetChanged is needed because this adapter was attached in onCreate before it
		// had any items.
		ddia.setItems(lsOrderStatus);
		ddia.notifyDataSetChanged();
		
		tv_ads_name.setText(resultInfo.getAcceptName());
		tv_ads_address.setText(resultInfo.getAddress());
		tv_ads_mobile.setText(resultInfo.getMobile());
		tv_ads_message.setText(resultInfo.getMessage());
		
		String orderStatus = resultInfo.getOrderStatus();
		if (orderStatus.length() == 0) {
			orderStatus = "";
		}
		// A new goods adapter, with an empty order id, is built on each refresh and attached after
		// its items are set.
		osia = new OrderServiceInfoAdapter(ctx,"",orderStatus);
		osia.setItems(resultInfo.getOrder_goods());
		list_goods_info.setAdapter(osia);
		osia.notifyDataSetChanged();
		
		if(orderType.equals("send")){
			linear_serviceshop_info.setVisibility(View.VISIBLE);
			tv_order_over_status.setText(resultInfo.getCompleteState());
			// Falls back to "无" when the completion info is null or empty. For example, a
			// getCompleteInfo() of "" shows "无".
			String msStr = "无";
			if(resultInfo.getCompleteInfo()!=null && resultInfo.getCompleteInfo().length()>0)
				msStr = resultInfo.getCompleteInfo();
			tv_order_miaoshu.setText(msStr);
			tv_order_feiyong.setText(resultInfo.getRealAmount());
		}else{
			// Any other order type, including "close", hides the completion block.
			linear_serviceshop_info.setVisibility(View.GONE);
		}
		
		//服务点信息
		ServiceShopOrderInfo ssoi = resultInfo.getServiceShopOrder();
		tv_order_shop_name.setText(ssoi.getOrgName());
		tv_shop_tel.setText(ssoi.getTel());
		tv_shop_address.setText(ssoi.getDetailAddr());
		tv_shop_time.setText(ssoi.getPrepareGoodsTime());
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
	
	//加载订单详情
	private void LoadingOrderDistributionInfo(final GoodsOrderResultInfo gori) {
		if (loadingDialog != null) 
			loadingDialog.show();
		HashMap<String, String> headersParams = new HashMap<String, String>();
		// The body map is left empty because the order number travels in the query string of the
		// GET.
		headersParams.put("token", configEntity.token);
		//需要传递的参数
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		
		// MessageFormat substitutes the order number for {0}.
		String judgeShopTypeUrl = MessageFormat.format("http://www.pension-service.example:8089" + "/api/Order/GetServiceOrderByNo?orderno={0}", gori.getOrderNo());
		
		// Both callbacks only post Messages, which keeps every view update inside handler.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
			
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
				Log.v("zpf", "GetMemberPhaseOrder:" + content);
				// 去掉外层引号和转义符
				String json = JsonUitl.replyToJson(content);
				// Only the unwrapped string is forwarded; the raw content is just logged.
				Log.v("zpf", "GetMemberPhaseOrderJson:" + json);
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
