/*
 * Pays for one order handed in through the launching intent's OrderPayInfo extra, showing its
 * number, amount and payment title. Tapping the pay row posts the order number, user id and amount
 * to the pay service. A status 1 reply yields a PayNo and a dialog asking whether payment
 * finished; confirming there queries the service by that PayNo, and a status 1 result toasts and
 * closes the screen. Both replies pass through PayCallback, which posts them to the handler so
 * every UI step runs on the main thread.
 */
package com.weldator.dslyinhepension.secondview.shoporderview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付：显示订单号、金额及支付方式，向支付服务发起支付，并向用户确认支付结果
 */
public class MyOrderManagerPayActivity extends Activity implements View.OnClickListener {
	private Context ctx;
	private ConfigEntity configEntity;
	private LinearLayout linear_back;
	private TextView page_title;
	private TextView tv_pay_order_no;//订单号
	private TextView tv_pay_money;//支付金额
	private TextView tv_pay_type;//支付方式
	private RelativeLayout relative_pay;
	private GoodsOrderResultInfo orderPayInfo;
	//支付服务返回的支付单号
	private String payNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.my_order_manager_pay_layout);
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		// onCreate reads this order straight away, so the activity expects to be started with the
		// OrderPayInfo extra.
		orderPayInfo = (GoodsOrderResultInfo) getIntent().getSerializableExtra("OrderPayInfo");
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("订单支付");
		tv_pay_order_no = (TextView) findViewById(R.id.tv_pay_order_no);
		tv_pay_order_no.setText(orderPayInfo.getOrderNo());
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_pay_money.setText("¥" + ToolUtils.getFloatMoney(orderPayInfo.getOrderAmount()));
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_type.setText(orderPayInfo.getPaymentTitle());
		relative_pay = (RelativeLayout) findViewById(R.id.relative_pay);
		relative_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.relative_pay:
			PayOrderAction();
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * the main looper and may touch views. Code 1 carries the pay reply, 2 the query reply, and
	 * 911 and 912 their failures.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//发起支付
			case 1:
				try {
					// The body is JSON already unwrapped by PayCallback.onSuccess; a JSONException
					// is only printed to the log, with no toast.
					JSONObject reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						// PayNo is stored before the dialog appears because QueryPayAction,
						// reached from that dialog, reads it.
						payNo = reportResult.getString("PayNo");
						MyDialogUtil.ShowPayIsOkDialog(ctx, new MyDialogUtil.OnClickPaySucessListener() {
							@Override
							public void onClickPaySucess() {
								// Runs only when the user confirms payment in the dialog; the
								// other button just toasts and stays on this screen.
								QueryPayAction();
							}
						}, new MyDialogUtil.OnClickPayErrorListener() {
							@Override
							public void onClickPayError() {
								Toast.makeText(ctx, "支付未完成!", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//支付结果
			case 2:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					// Status 1 means the query reports success, so the screen closes. Otherwise
					// the server message is shown in a dialog and the screen stays open.
					if (reportResult.getInt("status") == 1) {
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						MyDialogUtil.ShowMsgOkDialog(ctx, reportResult.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Failures of either request share one toast.
			case 911:
			case 912:
				Log.v("zpf", "支付请求失败!");
				Toast.makeText(ctx, "支付请求失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 向支付服务发起订单支付
	 */
	private void PayOrderAction() {
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// MessageFormat fills the order number, user id and amount into the query string, while
		// the body map stays empty. The reply comes back as code 1, a failure as 911.
		String payUrl = MessageFormat.format("http://www.orders.example:8089".concat("/api/Pay/UnifiedOrder?orderNo={0}&userId={1}&amount={2}"),
				orderPayInfo.getOrderNo(), configEntity.userId, orderPayInfo.getOrderAmount());
		OkHttp3Utils.getInstance(ctx).doPost(payUrl, headersParams, bodyParams, new PayCallback(1, 911));
	}

	/**
	 * 向支付服务查询支付结果
	 */
	private void QueryPayAction() {
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// Uses the payNo kept from the earlier pay reply; the reply arrives as code 2, a failure
		// as 912.
		String queryUrl = MessageFormat.format("http://www.orders.example:8089".concat("/api/Pay/QueryPay?payNo={0}"), payNo);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(queryUrl, headersParams, bodyParams, new PayCallback(2, 912));
	}

	/**
	 * Bridges NetCallback to the handler: okWhat tags a success and errorWhat a failure, so one
	 * class serves both requests.
	 */
	class PayCallback implements NetCallback {
		private int okWhat, errorWhat;

		PayCallback(int okWhat, int errorWhat) {
			this.okWhat = okWhat;
			this.errorWhat = errorWhat;
		}

		@Override
		public void onSuccess(int code, String content) {
			Log.v("zpf", "Pay:" + content);
			// The reply body is a JSON string literal. Dropping its first and last character
			// removes the outer quotes, and removing every backslash undoes the escaping. Example:
			// a body of "{\"status\":1}", quotes included, becomes {"status":1}.
			String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
			// A new Message per reply; sendMessage queues it, so handleMessage runs later on the
			// main thread.
			Message message = new Message();
			message.what = okWhat;
			message.obj = json;
			handler.sendMessage(message);
		}

		@Override
		public void onFailure(int code, String msg) {
			Log.v("zpf", msg);
			Message message = new Message();
			message.what = errorWhat;
			message.obj = msg;
			handler.sendMessage(message);
		}

		/**
		 * No images come through this callback, so the method is left empty.
		 */
		@Override
		public void loadImage(Bitmap bitmap) {
		}
	}
}
