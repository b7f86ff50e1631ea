/*
 * Shows the details of one return or refund request for an ordered item, taken from the OrderGood
 * intent extra. onCreate binds every view and then calls LoadingOrderReturnInfo, which requests
 * the refund record with the stored token. The network callback turns the result into a Handler
 * message: code 1 carries the JSON reply and code 911 carries a failure. The handler parses the
 * reply and calls RefreshMainOrderReturnView to fill the product, refund, image and processing
 * views. The allImgPaht list is shared by the image grid adapter and the full-screen viewer it
 * opens.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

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
import com.weldator.dslyinhepension.secondview.goodsorderview.adapter.DefaultDistributionInfoAdapter;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultLsOrderStatus;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultRetrunOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultReturnOrderResultInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyGridView;
import com.weldator.dslyinhepension.widgets.MyListView;
import com.weldator.dslyinhepension.widgets.picvieweractivity.DefaultImageAdapter;
import com.weldator.dslyinhepension.widgets.picvieweractivity.PicViewerActivity;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsReturnOrderShowInfoActivity extends Activity implements
		View.OnClickListener {
	private Context ctx;
	/**
	 * Holds full image URLs for the return photos. The grid adapter and PicViewerActivity both
	 * receive this same list object, so a URL appended here reaches both without copying.
	 */
	ArrayList<String> allImgPaht = new ArrayList<String>();
	private Dialog loadingDialog;
	private LinearLayout linear_back;
	private TextView page_title;
	private MyListView list_return_handle;
	private DefaultDistributionInfoAdapter ddia;
	private ImageView iv_good_img;
	private TextView tv_good_name;
	private TextView tv_good_price;
	private TextView tv_good_youhui;
	private TextView tv_good_all_price;
	private TextView tv_rg_type;
	private TextView tv_rg_message;
	private TextView tv_rg_dis_price;
	private TextView tv_rg_price;
	private MyGridView grid_rg_img;
	private DefaultImageAdapter dia;
	private TextView tv_rg_status;
	private TextView tv_rg_shop_handle;
	private TextView tv_rg_shop_handle_message;
	private TextView tv_rg_content_handle;
	private TextView tv_rg_content_handle_message;
	private TextView tv_rg_dise;
	private TextView tv_rg_all_type;
	private ConfigEntity configEntity;
	private GoodsOrderResultInfo gori;
	private OrderGoodListInfo orderGoodListInfo;
	/**
	 * Display options for the product thumbnail: default_icon is shown while loading, when the URL
	 * is empty and on failure, with memory and disc caching.
	 */
	DisplayImageOptions loadingOptions;
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.goods_return_order_info_show_layout);

		// The loaded config supplies the token that LoadingOrderReturnInfo sends as a request
		// header.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		imageLoader = ImageLoader.getInstance();
		// The loader must be initialised before RefreshMainOrderReturnView calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.default_icon) // image连接地址为空时
				.showImageOnFail(R.drawable.default_icon) // image加载失败
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565) // 设置图片的解码格式
				.build(); // 创建配置对象

		// The item's getId() becomes the ordergoodId query parameter of the refund request.
		orderGoodListInfo = (OrderGoodListInfo) getIntent()
				.getSerializableExtra("OrderGood");

		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "订单详情加载中...");
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("退货/退款订单详情");
		list_return_handle = (MyListView) findViewById(R.id.list_return_handle);
		ddia = new DefaultDistributionInfoAdapter(ctx);
		list_return_handle.setAdapter(ddia);
		iv_good_img = (ImageView) findViewById(R.id.iv_good_img);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_good_price = (TextView) findViewById(R.id.tv_good_price);
		tv_good_youhui = (TextView) findViewById(R.id.tv_good_youhui);
		tv_good_all_price = (TextView) findViewById(R.id.tv_good_all_price);

		tv_rg_type = (TextView) findViewById(R.id.tv_rg_type);
		tv_rg_message = (TextView) findViewById(R.id.tv_rg_message);
		tv_rg_price = (TextView) findViewById(R.id.tv_rg_price);
		tv_rg_dis_price = (TextView) findViewById(R.id.tv_rg_dis_price);
		tv_rg_all_type = (TextView) findViewById(R.id.tv_rg_all_type);
		grid_rg_img = (MyGridView) findViewById(R.id.grid_rg_img);
		// The adapter gets the still-empty shared list now, so the grid exists before any image
		// paths arrive.
		dia = new DefaultImageAdapter(ctx);
		dia.setItems(allImgPaht);
		grid_rg_img.setAdapter(dia);
		grid_rg_img.setOnItemClickListener(new ReturnImageShowAction());
		tv_rg_status = (TextView) findViewById(R.id.tv_rg_status);
		tv_rg_shop_handle = (TextView) findViewById(R.id.tv_rg_shop_handle);
		tv_rg_shop_handle_message = (TextView) findViewById(R.id.tv_rg_shop_handle_message);
		tv_rg_content_handle = (TextView) findViewById(R.id.tv_rg_content_handle);
		tv_rg_content_handle_message = (TextView) findViewById(R.id.tv_rg_content_handle_message);
		tv_rg_dise = (TextView) findViewById(R.id.tv_rg_dise);
		// Called last because the reply handler writes into the views found above.
		LoadingOrderReturnInfo(orderGoodListInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back bar is the only view registered with this listener.
		case R.id.linear_back:
			finish();
			break;

		default:
			break;
		}

	}

	// 刷新显示退货/退款订单详情
	private void RefreshMainOrderReturnView(DefaultRetrunOrderInfo retrunOrderInfo) {
		// Only reached when the handler has confirmed getResult() is non-null. The status list
		// feeds the processing-history list.
		DefaultReturnOrderResultInfo returnOrderResultInfo = retrunOrderInfo.getResult();
		ArrayList<DefaultLsOrderStatus> lsOrderStatus = returnOrderResultInfo.getLsOrderStatus();
		ddia.setItems(lsOrderStatus);
		ddia.notifyDataSetChanged();

		imageLoader.displayImage(
				"http://www.shop-host.example"+ToolUtils.getStrStartIsGang(returnOrderResultInfo.getImgUrl()),
				iv_good_img, loadingOptions);
		tv_good_name.setText(returnOrderResultInfo.getGoodsTitle());
		// For example, real price 20.00 and quantity 2 are shown as "20.00  *2(数量)".
		tv_good_price.setText(returnOrderResultInfo.getRealPrice() + "  *"
				+ returnOrderResultInfo.getQuantity() + "(数量)");
		tv_good_youhui.setText(returnOrderResultInfo.getSaveMoney());
		tv_good_all_price.setText(returnOrderResultInfo.getTotalMoeny());

		tv_rg_type.setText(returnOrderResultInfo.getReturnTypeName());
		tv_rg_message.setText(returnOrderResultInfo.getReturnReason());
		// Each refund line shows the requested amount next to its ceiling: the order total for
		// goods, the express fee for shipping.
		tv_rg_price.setText(returnOrderResultInfo.getRefundGoodsMoney()
				+ "   最多¥ " + returnOrderResultInfo.getTotalMoeny() + " 元");
		tv_rg_dis_price.setText(returnOrderResultInfo.getRefundExpressMoney()
				+ "   最多¥ " + returnOrderResultInfo.getExpressFee() + " 元");
		
		//计算退款总额
		float returnGoodsMoney = Float.parseFloat(returnOrderResultInfo.getRefundGoodsMoney()!=null?returnOrderResultInfo.getRefundGoodsMoney():"0");
		float returnExpressMoney = Float.parseFloat(returnOrderResultInfo.getRefundExpressMoney()!=null?returnOrderResultInfo.getRefundExpressMoney():"0");
		// A null amount counts as "0", and a non-numeric string makes Float.parseFloat throw.
		// Float.toString is used so BigDecimal sees the short decimal text, not the float's binary
		// expansion. For example, 12.5 plus 3.2 gives 15.7.
		BigDecimal b1 = new BigDecimal(Float.toString(returnGoodsMoney));
		BigDecimal b2 = new BigDecimal(Float.toString(returnExpressMoney));
		float returnAllMoney = b1.add(b2).floatValue();
		tv_rg_all_type.setText(String.valueOf(returnAllMoney));
		
		
		
		String returnImg = returnOrderResultInfo.getReturnImgs();
		if (returnImg != null && returnImg.length() > 0) {
			// Photo paths arrive as one comma-separated string. For example, "/a.jpg,/b.jpg" adds
			// two host-prefixed URLs to the shared list before the grid is told to redraw.
			String[] imgPathS = returnImg.split(",");
			for (int i = 0; i < imgPathS.length; i++) {
				allImgPaht.add("http://www.shop-host.example"+imgPathS[i]);
			}
			dia.setItems(allImgPaht);
			dia.notifyDataSetChanged();
		}
		
		tv_rg_status.setText(returnOrderResultInfo.getReturnState());

		// State and operation time are joined with no separator.
		tv_rg_shop_handle.setText(returnOrderResultInfo
				.getOrgApproalState()+returnOrderResultInfo.getReturnOperateTime());
		tv_rg_shop_handle_message.setText(returnOrderResultInfo
				.getReturnOperateMsg());

		// Null time and message become empty strings, so the length test below picks the branch
		// without a null check.
		String contentHandleTime = "";
		if(returnOrderResultInfo.getCenterOperateTime()!=null){
			contentHandleTime = returnOrderResultInfo.getCenterOperateTime();
		}
		String contentMsg = "";
		if (returnOrderResultInfo.getCenterOperMsg()!=null) {
			contentMsg = returnOrderResultInfo.getCenterOperMsg();
		}
		// The center-handling rows are filled only when a center operation time exists. Otherwise
		// both rows are hidden.
		if (contentHandleTime.length() > 0) {
			tv_rg_content_handle.setText(returnOrderResultInfo.getCenterOperateState()
					+returnOrderResultInfo.getCenterOperateTime());
			tv_rg_content_handle_message.setText(contentMsg);
		}else{
			tv_rg_content_handle.setVisibility(View.GONE);
			tv_rg_content_handle_message.setVisibility(View.GONE);
		}
		

		tv_rg_dise.setText(returnOrderResultInfo
				.getRefundCourierName());
	}

	/**
	 * Receives the network outcome as messages, so all view updates happen in handleMessage. Code
	 * 1 carries the reply JSON and code 911 the failure text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject reportResult;
				try {
					reportResult = new JSONObject((String) msg.obj);
					// Only status 1 is mapped onto DefaultRetrunOrderInfo. Any other status shows
					// a toast.
					if (reportResult.getInt("status") == 1) {
						DefaultRetrunOrderInfo retrunOrderInfo = JsonUitl.stringToObject((String)msg.obj,
								DefaultRetrunOrderInfo.class);
						if (retrunOrderInfo.getResult() != null) {
							RefreshMainOrderReturnView(retrunOrderInfo);
						}
					} else if (reportResult.getString("msg").equals("查询失败")) {
						// The server's query-failed message is replaced with a fixed notice. Any
						// other message is shown as sent.
						Toast.makeText(ctx, "获取退货/退款订单信息失败!", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dismiss call sits after the try block, so the dialog also closes when the
				// reply is not valid JSON.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			// Failure path: closes the dialog and logs the failure. No toast is shown.
			case 911: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Log.v("zpf", "获取退货/退款订单信息失败!");
			}
				break;
			}
		}
	};

	// 加载退货/退款订单详情
	private void LoadingOrderReturnInfo(OrderGoodListInfo ogli) {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// The token is sent as a header. The body map stays empty because this is a GET with its
		// parameter in the URL.
		HashMap<String, String> headersParams = new HashMap<String, String>(
				0);
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>(0);
		// MessageFormat puts ogli.getId() in place of {0} in the ordergoodId query.
		String judgeShopTypeUrl = MessageFormat
				.format("http://www.shop-host.example:8089".concat("/api/Order/GetMemberRefund?ordergoodId={0}"),ogli.getId());
		// Both callbacks hand off to the handler by message instead of touching views. loadImage
		// is not used by this request.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,
				headersParams, bodyParams, new NetCallback() {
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
						// The reply text goes through JsonUitl.replyToJson, and the handler parses
						// the result as a JSONObject.
						String json = JsonUitl.replyToJson(content);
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

	/**
	 * Opens PicViewerActivity on the tapped photo, passing its grid position and the full URL
	 * list.
	 */
	class ReturnImageShowAction implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ctx, PicViewerActivity.class);
			intent.putExtra("position", position);
			// The grid position works as an index into photoAll because the grid shows this same
			// list in order.
			intent.putStringArrayListExtra("photoAll", allImgPaht);
			ctx.startActivity(intent);
		}
	}
}
