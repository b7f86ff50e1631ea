/*
 * Shows one goods item that can be exchanged for silver beans, lists the shop's most-exchanged
 * goods under it, and submits an exchange order once the user confirms. onCreate reads the goods,
 * the shop and a reservation date from the launching Intent, fills the views and starts the
 * top-goods request. The confirm dialog on the exchange button starts the order POST. Both network
 * callbacks only wrap the reply in a Message with a code (1 or 911 for the list, 3 or 913 for the
 * order) and pass it to the shared handler, which parses the JSON, updates the list or closes the
 * screen, and dismisses the matching dialog.
 */
package com.weldator.dslyinhepension.secondview.lycjview;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.lycjview.adapter.LYCJShopMoreItemAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.MyShopInfoThreeViewActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.secondview.silverbeanview.model.SilverBeanInfo;
import com.weldator.dslyinhepension.secondview.silverbeanview.model.SilverBeanResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * lycj 银豆兑换商品详情
 */

public class LYCJGoodDSInfoActivity extends Activity implements
		View.OnClickListener {
	private Context ctx;

	/**
	 * loadingDialog covers the top-goods request and pushDialog covers order submission; each is
	 * dismissed only by the handler case for its own request.
	 */
	private Dialog loadingDialog, pushDialog;

	private ConfigEntity configEntity;

	private LinearLayout linear_back;
	private TextView page_title, tv_shop_name, tv_good_name, tv_good_content,
			tv_good_lycj_num, tv_shop_more;

	private ImageView img_goods;

	private RelativeLayout relative_push;

	private MyListView listview_shop_goods;
	/**
	 * goodsItem and dhDate come from the "Goods" and "DHDate" extras; the order request sends the
	 * goods id and the date.
	 */
	private ShopGoodsItemResultInfo goodsItem;
	private String dhDate;

	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	private LYCJShopMoreItemAdapter lycjShopMoreItem;

	/**
	 * Rows shown in the "more goods" list; the handler appends each successful load here and then
	 * notifies the adapter.
	 */
	private ArrayList<SilverBeanResultInfo> allLYCJShopMoreInfoArray = new ArrayList<SilverBeanResultInfo>();
	private ScreenShopItemResultInfo shopInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lycj_dh_good_info_layout);
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		loadingDialog = MyDialogUtil
				.NewAlertDialog(ctx, "兑换详情加载中...");
		pushDialog = MyDialogUtil
				.NewAlertDialog(ctx, "兑换订单提交中...");

		// The "Goods" and "ShopInfo" extras must be supplied, because both objects are
		// dereferenced below without a null check.
		goodsItem = (ShopGoodsItemResultInfo) getIntent().getSerializableExtra(
				"Goods");
		shopInfo = (ScreenShopItemResultInfo) getIntent().getSerializableExtra("ShopInfo");
		dhDate = getIntent().getStringExtra("DHDate");

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);

		page_title = (TextView) findViewById(R.id.page_title);
		// The page title and the goods name both show getTitle(), but only the name view falls
		// back to an empty string for null.
		page_title.setText(goodsItem.getTitle());

		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_name.setText(shopInfo.getOrgName()+"("+shopInfo.getDetailAddr()+")");

		img_goods = (ImageView) findViewById(R.id.img_goods);
		// Only a non-null image URL is loaded; its path is put through ToolUtils.getStrStartIsGang
		// and appended to the host, while loadingOptions shows default_icon as the placeholder,
		// for an empty URI and on failure.
		if (goodsItem.getImgUrl()!=null){
			imageLoader.displayImage("http://www.pension-app.example" +
					ToolUtils.getStrStartIsGang(goodsItem.getImgUrl()), img_goods,
					loadingOptions);
		}
		
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_good_name.setText(goodsItem.getTitle()!=null?goodsItem.getTitle():"");

		tv_good_content = (TextView) findViewById(R.id.tv_good_content);
		tv_good_content.setText(goodsItem.getSubTitle());

		tv_good_lycj_num = (TextView) findViewById(R.id.tv_good_lycj_num);
		tv_good_lycj_num.setText(goodsItem.getConvertPoint() + "银豆");

		tv_shop_more = (TextView) findViewById(R.id.tv_shop_more);
		tv_shop_more.setOnClickListener(this);
		
		listview_shop_goods = (MyListView) findViewById(R.id.listview_shop_goods);
		lycjShopMoreItem = new LYCJShopMoreItemAdapter(ctx);
		// The list handed to the adapter here is the same one the handler later fills, so the rows
		// appear after it calls RefreshLYCJShopMordeListviewInfo.
		lycjShopMoreItem.setItems(allLYCJShopMoreInfoArray);
		listview_shop_goods.setAdapter(lycjShopMoreItem);

		relative_push = (RelativeLayout) findViewById(R.id.relative_push);
		relative_push.setOnClickListener(this);

		//加载获兑数量最多的记录
		LoadingShopMoreGoodsInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear_back:
				finish();
				break;
			case R.id.tv_shop_more://更多
				if (shopInfo != null){
					// A serviceOrg of "0" opens MyShopInfoThreeViewActivity; any other value opens
					// MyServiceShopInfoActivity. Both receive the same shop object under
					// "ShopItem".
					if (shopInfo.getServiceOrg().equals("0")){//左侧列表
						Intent intentLeft = new Intent(ctx, MyShopInfoThreeViewActivity.class);
						intentLeft.putExtra("ShopItem", shopInfo);
						startActivity(intentLeft);
					}else{//服务中心入驻
						Intent intentService = new Intent(ctx, MyServiceShopInfoActivity.class);
						intentService.putExtra("ShopItem", shopInfo);
						startActivity(intentService);
					}
				}
				break;
			case R.id.relative_push://兑换
				// The order is posted only from the yes callback; passing null as the second
				// listener means that cancelling just closes the dialog.
				MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, "提示", "是否确认兑换订单!", new MyDialogUtil.OnClickYesListener() {
					@Override
					public void onClickYes() {
						// Sends the date taken from the "DHDate" extra in onCreate as ReserveDate.
						PushLYCJGoodDHInfo(dhDate);//提交订单
					}
				},null);
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新兑换数量最高的商品信息
	 */
	private void RefreshLYCJShopMordeListviewInfo() {
		lycjShopMoreItem.notifyDataSetChanged();
	}

	/**
	 * 加载获兑数量最高的商品信息
	 */
	private void LoadingShopMoreGoodsInfo() {

		if (loadingDialog != null) {
			loadingDialog.show();
		}

		String userId = configEntity.userId;

		HashMap<String, String> headersParams = new HashMap<String, String>();

		headersParams.put("token", configEntity.token);

		HashMap<String, String> bodyParams = new HashMap<String, String>();

		// The shop id fills the {0} placeholder through MessageFormat.format, producing the sid
		// query parameter.
		String judgeShopTypeUrl = "http://www.pension-app.example:8089"
			.concat("/api/OtherFnc/GetCovertPointGoodTop?sid={0}");

		String judgeShopTypeUrlMessage = MessageFormat.format(
			judgeShopTypeUrl, shopInfo.getId());
		OkHttp3Utils okHttp3Utils = OkHttp3Utils.getInstance(ctx);
		// Neither callback touches views directly; each posts a Message so the handler does the
		// parsing and UI work.
		okHttp3Utils.doSynchronousGet(judgeShopTypeUrlMessage, headersParams, bodyParams,new NetCallback(){
			@Override
			public void onFailure(int code, String msg) {
				Log.v("app",msg);
				Message message = new Message();
				// Code 911 makes the handler dismiss loadingDialog and log msg without showing
				// anything to the user.
				message.what = 911;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				// The body is a JSON string wrapped in quotes and escaped. Doubly escaped quotes
				// are first turned into &quot, and angle brackets into entities, so that stripping
				// backslashes next cannot turn them into bare quotes. For example,
				// "{\"status\":1}" loses its outer quotes and then its backslashes, leaving
				// {"status":1}.
				String s = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
				// Assumes a body of at least two characters, the wrapping quotes; substring(1,
				// length-1) drops the first and last characters.
				String json = s.substring(1,s.length()-1).replaceAll("\\\\","");
				Log.v("app","GetCovertPointGoodTopJson:"+json);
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
	 * 兑换商品API
	 */
	private void PushLYCJGoodDHInfo(String dateStr) {
		if (pushDialog != null) {
			pushDialog.show();
		}
		HashMap<String, String> headersParams = new HashMap<String, String>();

		headersParams.put("token", configEntity.token);
		// These headers ask for a JSON request and reply; how the body map is encoded is left to
		// OkHttp3Utils.doPost.
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");

		HashMap<String, String> bodyParams = new HashMap<String, String>();

		// Only UserId, ReserveDate and ArticleId carry real values; every other order field is
		// sent as the string "0".
		bodyParams.put("BookId", "0");
		bodyParams.put("PaymentId", "0");
		bodyParams.put("ExpressId", "0");
		bodyParams.put("IsInvoice", "0");
		bodyParams.put("InvoiceTitle", "0");
		bodyParams.put("IsIncrease", "0");
		bodyParams.put("UserId", configEntity.userId);
		bodyParams.put("Message", "0");
		bodyParams.put("RealAmount", "0");
		bodyParams.put("ShopCartGoodIds", "0");
		bodyParams.put("ExpressFee", "0");
		bodyParams.put("InvoiceTaxes", "0");
		bodyParams.put("PaymentFee", "0");
		bodyParams.put("ReserveDate", dateStr);
		bodyParams.put("ArticleId", goodsItem.getId());
		String postUrl = "http://www.pension-app.example:8089".concat("/api/Order/SaveConvertPointOrder");
		OkHttp3Utils okHttp3Utils = OkHttp3Utils.getInstance(ctx);
		okHttp3Utils.doPost(postUrl, headersParams, bodyParams, new NetCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Log.v("app","error"+msg);
				Message message = new Message();
				message.what = 913;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
					// Same unwrapping as the list reply, but without the &quot and entity
					// replacements, so any escaped quotes inside values lose their backslashes.
					String json = content.substring(1,content.length()-1).replaceAll("\\\\","");
				Log.v("app","SaveConvertPointOrderResult:"+json);
					Message message = new Message();
					message.what = 3;
					message.obj = json;
					handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bitmap) {

			}
		});
	}

	/**
	 * 处理商品列表加载和兑换提交的结果
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				try {
					JSONObject reportResult = new JSONObject(msg.obj.toString());
					// Only status 1 is treated as success; any other status shows the server's msg
					// text as a toast.
					if (reportResult.getInt("status") == 1) {
						SilverBeanInfo silverBeanInfo = JsonUitl
								.stringToObject(msg.obj.toString(),
										SilverBeanInfo.class);
						ArrayList<SilverBeanResultInfo> lYCJShopResultInfoArray = silverBeanInfo
								.getResult();
						// Results are appended and never cleared, so each successful load adds its
						// rows after the rows already in the list.
						if (lYCJShopResultInfoArray.size() > 0) {
							allLYCJShopMoreInfoArray
									.addAll(lYCJShopResultInfoArray);
						}
						if (allLYCJShopMoreInfoArray.size() > 0) {
							RefreshLYCJShopMordeListviewInfo();
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after the try block, so the dialog is closed on success, on a non-1 status
				// and after a JSONException alike.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			case 911:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Log.v("app",msg.obj.toString());
				break;

			case 3://请求成功
				try {
					JSONObject reportResult = new JSONObject(msg.obj.toString());
					// On status 1 the server message is shown and the screen closes; otherwise it
					// stays open so the user can try again. The dialog is dismissed in both cases.
					if (reportResult.getInt("status") == 1) {
						Toast.makeText(ctx, reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (pushDialog != null) {
					pushDialog.dismiss();
				}
				break;
			case 913://请求失败
				if (pushDialog != null) {
					pushDialog.dismiss();
				}
				// A transport failure shows a fixed message instead of the server text, which is
				// only written to the log.
				Toast.makeText(ctx, "物品兑换失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	class MoreGoodsInfoItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Maps the tapped row position to its entry in the list that the load handler fills.
			SilverBeanResultInfo resultInfo = allLYCJShopMoreInfoArray
					.get(position);
		}
	}
}
