/*
 * Builds the order confirmation screen from the cart shops passed in the car extra and joins all
 * their goods ids. At start it fires four requests: default address, order goods with amounts,
 * delivery methods and payment methods. Each reply is unwrapped and handed to the handler under
 * its own what code, which fills fields and views. Choosing a delivery method reloads the goods so
 * shipping is recomputed. Submitting needs an address and both methods, then posts the order JSON
 * built from those choices and the computed totals.
 */
package com.weldator.dslyinhepension.secondview.shoporderview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarShopGoodsInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarShopInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.adapter.OrderShopGoodsAdapter;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddresReusltInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddressInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DistributionTypeInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DistributionTypeResultDsInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderGoodsInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderGoodsResultInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderPayMoneyResultInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.PayTypeInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.PayTypeResultDsInfo;
import com.weldator.dslyinhepension.secondview.shoppingaddressview.UserShoppingAddressListActivity;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：收货地址、各商家商品、配送方式、支付方式、留言，提交订单
 */
public class MyShopOrderMainActivity extends Activity implements View.OnClickListener {

	private Context ctx;
	private ConfigEntity configEntity;
	private LinearLayout linear_back;
	private TextView page_title;
	private LinearLayout linear_address;
	private TextView tv_userinfo_name;
	private TextView tv_userinfo_address;
	private DefaultShoppingAddresReusltInfo defaultAddressResult;
	private MyListView list_shop_goods;
	private OrderShopGoodsAdapter osga;
	private RelativeLayout relative_express;
	private TextView tv_express;
	private RelativeLayout relative_payment;
	private TextView tv_payment;
	private EditText edit_content;
	private TextView last_number;
	private TextView tv_all_money;
	private RelativeLayout relative_submit;

	private Dialog loadingDialog;
	private Dialog postOrderDialog;

	/**
	 * Read again on every goods refresh to attach cart shop info to the returned order goods.
	 */
	private ArrayList<UserCarShopInfo> carShopInfo;// 购物车选中的商家及商品
	/**
	 * Built once in onCreate and sent both when loading goods and when submitting.
	 */
	private String shopCartGoodIds = "";// 购物车商品id
	/**
	 * Cleared and refilled in place rather than replaced, so the list object handed to the adapter
	 * in onCreate stays the same one.
	 */
	private ArrayList<OrderGoodsResultInfo> allOrderGoods = new ArrayList<OrderGoodsResultInfo>();
	/**
	 * Replaced wholesale by codes 2 and 3; the select dialogs and the submit read whichever list
	 * is current.
	 */
	private ArrayList<DistributionTypeResultDsInfo> allExpress = new ArrayList<DistributionTypeResultDsInfo>();
	private ArrayList<PayTypeResultDsInfo> allPayment = new ArrayList<PayTypeResultDsInfo>();
	/**
	 * A value of -1 means nothing is chosen yet, and submit refuses to post until both indexes are
	 * 0 or more. A non-negative expressIndex puts that method's id into the goods request.
	 */
	private int expressIndex = -1;// 选中的配送方式
	private int paymentIndex = -1;// 选中的支付方式
	/**
	 * Both totals are recomputed from zero in RefreshOrderGoodsInfo and sent, formatted to two
	 * decimals, when the order is posted.
	 */
	private float allExpressFee = 0;
	private float realAmount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_shop_order_main_layout);
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "订单信息加载中...");
		postOrderDialog = MyDialogUtil.NewAlertDialog(ctx, "提交订单中...");
		carShopInfo = (ArrayList<UserCarShopInfo>) getIntent().getSerializableExtra("car");
		// Joins every goods id of every shop, in cart order. Example: shop A with ids 12 and 15
		// and shop B with 20 give 12,15,20; an empty cart leaves the string empty.
		for (int i = 0; i < carShopInfo.size(); i++) {
			ArrayList<UserCarShopGoodsInfo> goods = carShopInfo.get(i).getShoppingCartList();
			for (int j = 0; j < goods.size(); j++) {
				if (shopCartGoodIds.length() == 0) {
					shopCartGoodIds = goods.get(j).getId();
				} else {
					shopCartGoodIds = shopCartGoodIds + "," + goods.get(j).getId();
				}
			}
		}

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("确认订单");

		linear_address = (LinearLayout) findViewById(R.id.linear_address);
		linear_address.setOnClickListener(this);
		tv_userinfo_name = (TextView) findViewById(R.id.tv_userinfo_name);
		tv_userinfo_address = (TextView) findViewById(R.id.tv_userinfo_address);

		list_shop_goods = (MyListView) findViewById(R.id.list_shop_goods);
		osga = new OrderShopGoodsAdapter(ctx);
		osga.setItems(allOrderGoods);
		list_shop_goods.setAdapter(osga);

		relative_express = (RelativeLayout) findViewById(R.id.relative_express);
		relative_express.setOnClickListener(this);
		tv_express = (TextView) findViewById(R.id.tv_express);
		relative_payment = (RelativeLayout) findViewById(R.id.relative_payment);
		relative_payment.setOnClickListener(this);
		tv_payment = (TextView) findViewById(R.id.tv_payment);

		edit_content = (EditText) findViewById(R.id.edit_content);
		// The watcher uses last_number, which is only assigned a few lines below; this works
		// because afterTextChanged fires on later edits, after onCreate has finished.
		edit_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Deleting from the Editable inside afterTextChanged fires the watcher again, but
				// the second pass sees exactly 140 characters and only updates the counter.
				// Example: pasting up to 150 characters shows the toast, cuts characters 140 to
				// 149 and displays 140/140.
				if (content.length() > 140) {
					Toast.makeText(ctx, "已超出最大字数限制", Toast.LENGTH_SHORT).show();
					Editable s_new = s.delete(140, content.length());
					content = s_new.toString();
				}
				last_number.setText(content.length() + "/140");
			}
		});
		last_number = (TextView) findViewById(R.id.last_number);
		last_number.setText("0/140");
		tv_all_money = (TextView) findViewById(R.id.tv_all_money);
		relative_submit = (RelativeLayout) findViewById(R.id.relative_submit);
		relative_submit.setOnClickListener(this);

		// The four requests run independently and their replies may arrive in any order. The first
		// goods load has no delivery method chosen yet, so its expressId is empty.
		LoadingUserInfo();
		LoadingOrderGoodsInfo();
		LoadingExpressAndPayment("GetExpressList", 2);
		LoadingExpressAndPayment("GetPaymentList", 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear_back:
				finish();
				break;
			case R.id.linear_address:
				startActivity(new Intent(ctx, UserShoppingAddressListActivity.class));
				break;
			case R.id.relative_express:
				ArrayList<String> expressNames = new ArrayList<String>();
				for (int i = 0; i < allExpress.size(); i++) {
					expressNames.add(allExpress.get(i).getTitle());
				}
				MyDialogUtil.ShowSelectListIndexDialog(ctx, "配送方式", expressNames, expressIndex, new MyDialogUtil.OnSelectListIndexListener() {
					@Override
					public void onSelectListIndexPosition(int position) {
						// The range check rejects any position outside the list currently loaded,
						// including every position while the list is still empty.
						if (position >= 0 && position < allExpress.size()) {
							expressIndex = position;
							tv_express.setText(allExpress.get(position).getTitle());
							// 配送方式改变运费
							LoadingOrderGoodsInfo();
						}
					}
				});
				break;
			case R.id.relative_payment:
				ArrayList<String> paymentNames = new ArrayList<String>();
				for (int i = 0; i < allPayment.size(); i++) {
					paymentNames.add(allPayment.get(i).getTitle());
				}
				MyDialogUtil.ShowSelectListIndexDialog(ctx, "支付方式", paymentNames, paymentIndex, new MyDialogUtil.OnSelectListIndexListener() {
					@Override
					public void onSelectListIndexPosition(int position) {
						if (position >= 0 && position < allPayment.size()) {
							paymentIndex = position;
							tv_payment.setText(allPayment.get(position).getTitle());
						}
					}
				});
				break;
			case R.id.relative_submit:
				// Checks run in this order and stop at the first gap, so PostShopOrder can rely on
				// an address and on both indexes pointing into their lists.
				if (defaultAddressResult == null) {
					Toast.makeText(ctx, "请选择收货地址", Toast.LENGTH_SHORT).show();
				} else if (expressIndex < 0) {
					Toast.makeText(ctx, "请选择配送方式", Toast.LENGTH_SHORT).show();
				} else if (paymentIndex < 0) {
					Toast.makeText(ctx, "请选择支付方式", Toast.LENGTH_SHORT).show();
				} else {
					PostShopOrder();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新各商家商品及金额
	 */
	private void RefreshOrderGoodsInfo() {
		// Totals restart at zero because this runs after every goods reload, including the one
		// after a delivery method change.
		allExpressFee = 0;
		realAmount = 0;
		for (int i = 0; i < allOrderGoods.size(); i++) {
			OrderGoodsResultInfo orderGoods = allOrderGoods.get(i);
			// 商家信息来自购物车
			for (int j = 0; j < carShopInfo.size(); j++) {
				// Each order shop takes the ShopInfo of the cart shop with the same id; with no
				// match it is left unchanged.
				if (carShopInfo.get(j).getShopId().equals(orderGoods.getShopId())) {
					orderGoods.setShopInfo(carShopInfo.get(j).getShopInfo());
				}
			}
			OrderPayMoneyResultInfo payMoney = orderGoods.getPayMoney();
			// A shop without PayMoney adds nothing to either total.
			if (payMoney != null) {
				float expressFee = Float.parseFloat(payMoney.getExpressFee());
				allExpressFee += expressFee;
				// Each shop adds OrderTotal plus ExpressFee minus ConRate. Example: shops with
				// 100.00, 10.00, 5.00 and 50.00, 0, 0 give a fee total of 10.00 and an amount of
				// 105.00 + 50.00 = 155.00.
				realAmount += Float.parseFloat(payMoney.getOrderTotal()) + expressFee - Float.parseFloat(payMoney.getConRate());
			}
		}
		// The 0.00 pattern always shows two decimals, so 155 is displayed as 155.00.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		tv_all_money.setText(decimalFormat.format(realAmount));
		osga.notifyDataSetChanged();
	}

	/**
	 * Only called once a non-null address has been parsed.
	 */
	private void RefreshTopDefaultShoppingAddress(DefaultShoppingAddresReusltInfo addressInfo) {
		tv_userinfo_name.setText("收货人:" + addressInfo.getAcceptName() + "   " + addressInfo.getMobile());
		tv_userinfo_address.setText("收货地址:" + addressInfo.getArea() + "   " + addressInfo.getAddress());
	}

	/**
	 * Bound to the main looper because it is created with the activity on the main thread, so
	 * replies can update views here. Codes 1 to 4 and 6 carry replies; the 91x codes carry their
	 * failures.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://默认收货地址
					try {
						JSONObject reportResult = new JSONObject((String) msg.obj);
						if (reportResult.getInt("status") == 1) {
							// The same string is parsed twice: as a JSONObject for status and msg,
							// and through JsonUitl for the typed model. A null Result leaves
							// defaultAddressResult null, so submit keeps asking for an address.
							DefaultShoppingAddressInfo addressInfo = JsonUitl.stringToObject((String) msg.obj, DefaultShoppingAddressInfo.class);
							defaultAddressResult = addressInfo.getResult();
							if (defaultAddressResult != null) {
								RefreshTopDefaultShoppingAddress(defaultAddressResult);
							}
						} else {
							Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2://配送方式
					try {
						JSONObject reportResult = new JSONObject((String) msg.obj);
						if (reportResult.getInt("status") == 1) {
							DistributionTypeInfo distributionTypeInfo = JsonUitl.stringToObject((String) msg.obj, DistributionTypeInfo.class);
							allExpress = distributionTypeInfo.getResult().getDs();
						} else {
							Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3://支付方式
					try {
						JSONObject reportResult = new JSONObject((String) msg.obj);
						if (reportResult.getInt("status") == 1) {
							PayTypeInfo payTypeInfo = JsonUitl.stringToObject((String) msg.obj, PayTypeInfo.class);
							allPayment = payTypeInfo.getResult().getDs();
						} else {
							Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4://结算商品及金额
					try {
						JSONObject reportResult = new JSONObject((String) msg.obj);
						if (reportResult.getInt("status") == 1) {
							OrderGoodsInfo orderGoodsInfo = JsonUitl.stringToObject((String) msg.obj, OrderGoodsInfo.class);
							// Refilled before RefreshOrderGoodsInfo recomputes totals and notifies
							// the adapter.
							allOrderGoods.clear();
							allOrderGoods.addAll(orderGoodsInfo.getResult());
							RefreshOrderGoodsInfo();
						} else {
							Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The loading dialog is dismissed after any code 4 reply, whether accepted,
					// rejected or unparsable, and also on code 914.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				case 6://提交订单
					try {
						JSONObject reportResult = new JSONObject((String) msg.obj);
						// Status is read with getString, which in org.json also turns a numeric 1
						// into the text 1, so either form matches below.
						String status = reportResult.getString("status");
						String msgStr = reportResult.getString("msg");
						Log.v("shoporder", "payOrderId====>" + reportResult.optString("Id"));
						// On success the screen toasts and closes; otherwise an error dialog
						// appears and the screen stays for another try.
						if (status.equals("1")) {
							Toast.makeText(ctx, msgStr, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							MyDialogUtil.ShowErrorMsgPostDialog(ctx, msgStr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (postOrderDialog != null) {
						postOrderDialog.dismiss();
					}
					break;
				case 911:
					Toast.makeText(ctx, "获取默认收货地址失败!", Toast.LENGTH_SHORT).show();
					break;
				// Code 912 is shared by the delivery and payment loads, so if both fail the toast
				// appears twice.
				case 912:
					Toast.makeText(ctx, "获取配送及支付方式失败!", Toast.LENGTH_SHORT).show();
					break;
				case 914:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(ctx, "获取订单商品信息失败!", Toast.LENGTH_SHORT).show();
					break;
				case 916:
					if (postOrderDialog != null) {
						postOrderDialog.dismiss();
					}
					Toast.makeText(ctx, "生成订单失败!", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * 发送请求，结果以 what 交给 handler，失败以 failWhat
	 */
	private void LoadingGet(String url, HashMap<String, String> headers, final int what, final int failWhat) {
		// Every GET goes through here with an empty body map; what and failWhat let one callback
		// serve the address, delivery, payment and goods loads.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(url, headers, new HashMap<String, String>(), new NetCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Log.v("shoporder", msg);
				Message message = new Message();
				message.what = failWhat;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("shoporder", "Result:" + content);
				// Strips the outer quotes of the JSON string reply and all backslashes, leaving
				// the raw JSON that the handler parses.
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Message message = new Message();
				message.what = what;
				message.obj = json;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bm) {

			}
		});
	}

	/**
	 * A new map on every call, so PostShopOrder can add content headers without affecting any
	 * other request.
	 */
	private HashMap<String, String> TokenHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("token", configEntity.token);
		return headers;
	}

	/**
	 * 加载默认收货地址
	 */
	private void LoadingUserInfo() {
		// The reply comes back as code 1, a failure as 911.
		String uri = MessageFormat.format("http://api.pension-shop.example:8089/api/OtherFnc/GetAddrBookByDefault?uid={0}", configEntity.userId);
		LoadingGet(uri, TokenHeaders(), 1, 911);
	}

	/**
	 * 加载配送方式 (what 2) 或支付方式 (what 3)
	 */
	private void LoadingExpressAndPayment(String path, int what) {
		// The path chooses which list is loaded; both loads share failure code 912.
		LoadingGet("http://www.shop-api.example:8089/api/Order/" + path, TokenHeaders(), what, 912);
	}

	/**
	 * 加载各商家结算商品（含优惠、赠送）及金额，运费按所选配送方式
	 */
	private void LoadingOrderGoodsInfo() {
		// The dialog shows on every goods load and is dismissed by code 4 or 914.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// Empty while no delivery method is chosen, which is always the case on the first load
		// from onCreate.
		String expressId = expressIndex >= 0 ? allExpress.get(expressIndex).getId() : "";
		String uri = MessageFormat.format("http://www.shop-api.example:8089/api/Order/GetOrderGoodsInfo?userId={0}&shopCartGoodId={1}&expressId={2}",
				configEntity.userId, shopCartGoodIds, expressId);
		LoadingGet(uri, TokenHeaders(), 4, 914);
	}

	/**
	 * 提交订单
	 */
	private void PostShopOrder() {
		if (postOrderDialog != null) {
			postOrderDialog.show();
		}
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		JSONObject orderJo = new JSONObject();
		try {
			orderJo.put("UserId", configEntity.userId);
			// These lookups depend on the checks in onClick: a null address or a -1 index would
			// fail here.
			orderJo.put("BookId", defaultAddressResult.getId());//--- 收货地址ID
			orderJo.put("PaymentId", allPayment.get(paymentIndex).getId());//--- 支付方式ID
			orderJo.put("ExpressId", allExpress.get(expressIndex).getId());//--- 配送方式ID
			orderJo.put("IsInvoice", "0");//--- 是否需要发票 0不需要  1需要
			orderJo.put("InvoiceTitle", "");//--- 发票抬头
			orderJo.put("Message", edit_content.getText().toString());//--- 订单留言
			// Sends the totals last computed by RefreshOrderGoodsInfo, formatted to two decimals.
			orderJo.put("RealAmount", decimalFormat.format(realAmount));//--- 实付款金额
			orderJo.put("ShopCartGoodIds", shopCartGoodIds);//--- 购物车中商品id，逗号隔开
			orderJo.put("ExpressFee", decimalFormat.format(allExpressFee));//--- 配送费用
			orderJo.put("InvoiceTaxes", "0");//--- 发票税金
			orderJo.put("PaymentFee", "0");//--- 支付费用
			orderJo.put("ReserveDate", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = TokenHeaders();
		// Added to the fresh token map because this request sends a JSON string body through
		// doJsonPost.
		headers.put("Content-Type", "application/json; encoding=utf-8");
		headers.put("Accept", "application/json");
		OkHttp3Utils.getInstance(ctx).doJsonPost("http://api.pension-shop.example:8089/api/Order/SaveOrder", headers, orderJo.toString(), new NetCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Log.v("shoporder", "error" + msg);
				Message message = new Message();
				message.what = 916;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				// Same unwrapping as in LoadingGet. The reply goes to code 6 and a failure to 916,
				// and both dismiss the submit dialog.
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Log.v("shoporder", "SaveOrder:" + json);
				Message message = new Message();
				message.what = 6;
				message.obj = json;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bm) {

			}
		});
	}

	/**
	 * Distinguishes the first onResume, which follows onCreate's own address load, from later
	 * ones.
	 */
	boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		} else {
			// Later resumes, such as coming back from the address list opened by linear_address,
			// reload the default address so a change made there shows up.
			LoadingUserInfo();
		}
	}
}
