/*
 * Shows one exchangeable goods item for a shop, both passed in as the intent extras "Goods" and
 * "ShopInfo", and lets the user pick booking dates or times before opening LYCJGoodDSInfoActivity.
 * Three GET requests run through OkHttp3Utils: item details, then the item's comments, and
 * separately the user's silver-bean total. Their callbacks only post Messages with codes 1, 2 and
 * 3 (success) or 911, 912 and 913 (failure) to handler, which parses the JSON, fills the shared
 * fields and lists, and refreshes the views. The comment request is sent only after details arrive
 * and goodsInfo is set. A Timer posts ticks to mHandler to auto-advance the top album pager.
 */
package com.weldator.dslyinhepension.secondview.lycjview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.goodinfoview.adapter.DefaultGoodsPingJiaAdapter;
import com.weldator.dslyinhepension.secondview.goodinfoview.adapter.GoodAlbumsTopAdapter;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsAlbums;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsDiscountList;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsResultInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.GoodsPinJiaInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.GoodsPinJiaResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.utils.DateTimeUtil;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;
import com.weldator.dslyinhepension.widgets.datepicker.cons.DPMode;
import com.weldator.dslyinhepension.widgets.datepicker.views.DatePicker;
import com.weldator.dslyinhepension.widgets.guidepage.CirclePageIndicator;
import com.weldator.dslyinhepension.widgets.mydatepicker.CustomDatePicker;
import com.weldator.dslyinhepension.widgets.picvieweractivity.PicViewerActivity;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick dispatches on the clicked view's id.
 */
public class LYCJGoodDHActivity extends Activity implements View.OnClickListener {
	private Context ctx;
	private LinearLayout linear_back;// 返回上一级关键字
	private TextView page_title;// 标题
	private ViewPager top_page;
	private CirclePageIndicator top_page_indicator;// 顶部广告页集合
	private LinearLayout linear_num;// ServiceOrg为0时才显示
	private TextView tv_abstract, tv_present_price, tv_market_value;// 摘要、现价、市场价格
	private LinearLayout linear_youhui;// 优惠
	private TextView tv_youhui;
	private LinearLayout linear_zhengsong;// 增送
	private TextView tv_zhengsong;
	private LinearLayout linear_yuyue_time;// 预约可选时间
	private TextView tv_yuyue_date, tv_yuyue_time;// 预约日期 预约时间
	private EditText edit_goods_num;// 商品数量
	private TextView reduce_tv, plus_tv;// 数量加减
	/**
	 * Only changed by the plus and minus buttons, since the quantity field is disabled; it starts
	 * at 0 and minus never takes it below 1.
	 */
	private int goodNum = 0;// 购买商品数量
	private TextView tv_surplus_num;// 剩余数量
	private LinearLayout linear_some_more_date;// 支持多日预订时才显示
	private TextView tv_some_more_date;// 预约多个日期
	private TextView tv_business_hours, tv_shop_name, tv_shop_address, tv_shop_phone, tv_shop_least_money, goods_ok_number;
	private RelativeLayout relative_yuding;
	private LinearLayout linear_goods_bt;
	private ScreenShopItemResultInfo shopInfo;
	private RelativeLayout relative_dh;
	private ShopGoodsItemResultInfo goodsItem;
	private DefaultGoodsInfo defaultInfo;// 默认商品信息
	private DefaultGoodsResultInfo goodsInfo;// 默认商品 result
	private MyListView list_pingjia;// 商品评价list
	private Dialog loadingDialog;
	private Dialog postDialog;
	private ConfigEntity configEntity;
	/**
	 * Message code that mHandler accepts from the timer task to move the album pager.
	 */
	private final static int UPDATE_DISPLAY = 0x65;
	/**
	 * Static, so shared by every instance: the first auto-scroll tick comes 5000 ms after
	 * scheduling.
	 */
	private static int delay = 1000 * 5; // 延时多长时间开始执行
	/**
	 * Gap between later auto-scroll ticks, also 5000 ms.
	 */
	private static int period = 1000 * 5; // 每隔5000ms执行一次
	/**
	 * Set by the page-change listener when the user swipes and incremented by the timer task, so
	 * auto-scroll resumes from the page the user left; mHandler wraps it back to 0.
	 */
	private int topIndex = 0;// 顶部广告页ViewPager当前下标
	private GoodAlbumsTopAdapter gata;// 顶部广告头适配器
	private DefaultGoodsPingJiaAdapter dgpja;// 商品评论适配器
	/**
	 * Relative thumbnail paths from the details response; gata holds this same list object, so it
	 * is cleared and refilled in place and then notified rather than replaced.
	 */
	private ArrayList<String> goodAblumsUrl = new ArrayList<String>();
	/**
	 * The same list object backs dgpja; comment results are appended to it.
	 */
	private ArrayList<GoodsPinJiaResultInfo> pinJiaArray = new ArrayList<GoodsPinJiaResultInfo>();// 商品评价集合
	/**
	 * Parsed comments response; its record count fills goods_ok_number.
	 */
	private GoodsPinJiaInfo selectGoodsPinJiaInfo;
	/**
	 * Time picker for the booking time, limited to the range from 2010-01-01 00:00 up to the
	 * moment the activity was created.
	 */
	private CustomDatePicker customDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, which Android requires for
		// window features to apply.
		setContentView(R.layout.default_lycj_dh_good_info_layout);
		// Loaded before the requests below because they read userId and token from it.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "商品详情加载中...");
		postDialog = MyDialogUtil.NewAlertDialog(ctx, "商品兑换...");
		// Both extras are read without null checks, and getTitle is called straight away, so the
		// caller must supply "Goods".
		goodsItem = (ShopGoodsItemResultInfo) this.getIntent().getSerializableExtra("Goods");
		shopInfo = (ScreenShopItemResultInfo) this.getIntent().getSerializableExtra("ShopInfo");
		// 返回
		linear_back = (LinearLayout) this.findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) this.findViewById(R.id.page_title);// 标题
		page_title.setText(goodsItem.getTitle());
		top_page = (ViewPager) this.findViewById(R.id.goods_page);
		gata = new GoodAlbumsTopAdapter(ctx);
		// Gives the adapter the shared list; later changes to goodAblumsUrl reach the pager
		// through notifyDataSetChanged.
		gata.setItems(goodAblumsUrl);
		top_page.setAdapter(gata);
		top_page_indicator = (CirclePageIndicator) this.findViewById(R.id.goods_page_indicator);
		top_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				topIndex = i;

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		gata.setOnPageItemClickListener(new LYCJGoodDHActivity.TopAlbumsClickShowBigImage());
		linear_num = (LinearLayout) this.findViewById(R.id.linear_num);// ServiceOrg为0时才显示
		tv_abstract = (TextView) this.findViewById(R.id.tv_abstract);// 摘要
		tv_present_price = (TextView) this.findViewById(R.id.tv_present_price);// 现价
		tv_market_value = (TextView) this.findViewById(R.id.tv_market_value);// 市场价格
		tv_market_value.setVisibility(View.GONE);
		linear_youhui = (LinearLayout) this.findViewById(R.id.linear_youhui);// 优惠
		tv_youhui = (TextView) this.findViewById(R.id.tv_youhui);// 优惠
		linear_zhengsong = (LinearLayout) this.findViewById(R.id.linear_zhengsong);// 增送
		tv_zhengsong = (TextView) this.findViewById(R.id.tv_zhengsong);// 增送
		linear_yuyue_time = (LinearLayout) this.findViewById(R.id.linear_yuyue_time);// 预约时间
		tv_yuyue_date = (TextView) this.findViewById(R.id.tv_yuyue_date);
		tv_yuyue_date.setOnClickListener(this);
		tv_yuyue_time = (TextView) this.findViewById(R.id.tv_yuyue_time);
		tv_yuyue_time.setOnClickListener(this);
		reduce_tv = (TextView) this.findViewById(R.id.reduce_tv);// 减
		// The quantity buttons start hidden; with the field disabled, the quantity can only change
		// through them.
		reduce_tv.setVisibility(View.GONE);
		reduce_tv.setOnClickListener(this);
		edit_goods_num = (EditText) this.findViewById(R.id.edit_goods_num);// 数量
		edit_goods_num.setEnabled(false);// 不可编辑 只可以加减
		plus_tv = (TextView) this.findViewById(R.id.plus_tv);// 加
		plus_tv.setVisibility(View.GONE);
		plus_tv.setOnClickListener(this);
		tv_surplus_num = (TextView) this.findViewById(R.id.tv_surplus_num);// 剩余多少件
		linear_some_more_date = (LinearLayout) this.findViewById(R.id.linear_some_more_date);// 支持多日预订时才显示
		tv_some_more_date = (TextView) this.findViewById(R.id.tv_some_more_date);// 预约多个日期
		tv_some_more_date.setOnClickListener(this);
		tv_business_hours = (TextView) this.findViewById(R.id.tv_business_hours);// 营业时间
		tv_shop_name = (TextView) this.findViewById(R.id.tv_shop_name);// 店名
		tv_shop_address = (TextView) this.findViewById(R.id.tv_shop_address);// 详细地址
		tv_shop_phone = (TextView) this.findViewById(R.id.tv_shop_phone);// 联系电话
		tv_shop_least_money = (TextView) this.findViewById(R.id.tv_shop_least_money);// 起送价
		goods_ok_number = (TextView) this.findViewById(R.id.goods_ok_number);// 好评数量
		relative_yuding = (RelativeLayout) this.findViewById(R.id.relative_yuding);// 加入预订
		linear_goods_bt = (LinearLayout) this.findViewById(R.id.linear_goods_bt);// 加入预订 立即购买
		relative_dh = (RelativeLayout) this.findViewById(R.id.relative_dh);// 兑换按钮
		relative_dh.setOnClickListener(this);
		list_pingjia = (MyListView) this.findViewById(R.id.list_pingjia);//商品评价list
		dgpja = new DefaultGoodsPingJiaAdapter(ctx);
		dgpja.setItems(pinJiaArray);
		list_pingjia.setAdapter(dgpja);

		// 根据传递过来的ArticleId获取商品详情数据
		LoadingGoodsResultInfo(goodsItem);

		//得到当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String now = sdf.format(new Date());
		customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				// The picker returns "yyyy-MM-dd HH:mm"; splitting on the space leaves the time
				// part in timeStr[1], which GetSublimeHour converts for display.
				String[] timeStr = time.split(" ");
				if (timeStr.length > 1) {
					String timeS = DateTimeUtil.GetSublimeHour(timeStr[1]);
					// With a business-hours value, the time is kept only if InToBusinessHours
					// accepts it, otherwise a toast asks for a time inside business hours; without
					// one, any time is kept. goodsInfo must already be loaded here.
					if (goodsInfo.getFields().getEndOrderTime() != null) {
						if (DateTimeUtil.InToBusinessHours(goodsInfo.getFields().getEndOrderTime(), timeS)) {
							tv_yuyue_time.setText(timeS);
						} else {
							Toast.makeText(ctx, "请选择营业时间范围内的时间!", Toast.LENGTH_SHORT).show();
						}
					} else {
						tv_yuyue_time.setText(timeS);
					}
				}
			}
		}, "2010-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行

		customDatePicker.showSpecificDate(true); // 显示时和分
		customDatePicker.setIsLoop(true); // 允许循环滚动

		// Runs alongside the details request; its result can disable the exchange button when the
		// balance is too low.
		LoadingUserSliverBean();//获取银豆的数量
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so a token saved by the login screen is seen by the exchange
		// button on return.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the auto-scroll task so it no longer posts to mHandler after the activity is
		// destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_yuyue_date://预约日期
				// The dialog is shown first and then its window content is replaced with the date
				// picker.
				final AlertDialog oneDialog = new AlertDialog.Builder(ctx).create();
				oneDialog.show();
				final DatePicker onePicker = new DatePicker(ctx);
				onePicker.setMonthViewScrollVertical(false);
				onePicker.setDate(DateTimeUtil.GetDataYear(), DateTimeUtil.GetDataMonth());
				// SINGLE mode reports one date through OnDatePickedListener, which fills
				// tv_yuyue_date and closes the dialog.
				onePicker.setMode(DPMode.SINGLE);
				onePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
					@Override
					public void onDatePicked(String date) {
						String dateStr = DateTimeUtil.GetSublimeDate(date);
						tv_yuyue_date.setText(dateStr);
						oneDialog.dismiss();
					}
				});
				ViewGroup.LayoutParams oneParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				oneDialog.getWindow().setContentView(onePicker, oneParams);
				oneDialog.getWindow().setGravity(Gravity.CENTER);
				break;
			case R.id.tv_yuyue_time://预约时间
				if (customDatePicker != null) {
					customDatePicker.show(DateTimeUtil.GetDataTime());
				}
				break;
			case R.id.reduce_tv://数量减
				// Decrements only above 1; at 0 or 1 a message is shown instead, and the field is
				// rewritten either way.
				if (goodNum > 1) {
					goodNum--;
				} else {
					MyDialogUtil.ShowMsgOkDialog(ctx, "购买数量最好不能少于1!");
				}
				edit_goods_num.setText(String.valueOf(goodNum));
				break;
			case R.id.plus_tv://数量加
				if (goodsInfo.getFields().getStock_quantity() != null) {
					String marketPrice = goodsInfo.getFields().getStock_quantity();
					// Stock quantity arrives as a string and is parsed for the limit; with stock
					// "3" and goodNum 3, the press only shows the over-stock message.
					if (goodNum < Integer.parseInt(marketPrice)) {
						goodNum++;
					} else {
						MyDialogUtil.ShowMsgOkDialog(ctx, "购买数量超出库存数量!");
					}
					edit_goods_num.setText(String.valueOf(goodNum));
				}
				break;
			case R.id.tv_some_more_date://批量预订日期
				final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
				dialog.show();
				final DatePicker picker = new DatePicker(ctx);
				picker.setMonthViewScrollVertical(false);
				picker.setDate(DateTimeUtil.GetDataYear(), DateTimeUtil.GetDataMonth());
				// No mode is set here, so selections come through OnDateSelectedListener as a
				// list. They are joined with commas, so two dates give "d1,d2", which DHGoodsLYCJ
				// later forwards as-is.
				picker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
					@Override
					public void onDateSelected(List<String> date) {
						String result = "";
						for (int i = 0; i < date.size(); i++) {
							String dateStr = DateTimeUtil.GetSublimeDate(date.get(i));
							if (i == 0) {
								result = dateStr;
							} else {
								result += "," + dateStr;
							}
						}
						tv_some_more_date.setText(result);
						dialog.dismiss();
					}
				});
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setContentView(picker, params);
				dialog.getWindow().setGravity(Gravity.CENTER);
				break;
			case R.id.relative_dh://兑换按钮
				// A non-empty saved token is taken as logged in; otherwise the login prompt is
				// offered.
				if (configEntity.token.length() > 0) {
					DHGoodsLYCJ();
				} else {
					GoToUserLoginActivity("该功能需要用户登录，是否登录帐号!");
				}
				break;
			case R.id.linear_back:
				finish();
				break;
		}
	}

	/**
	 * 刷新顶部轮播图数据
	 */
	private void RefreshTopViewPageInfo() {
		// Only with at least one album path: binds the indicator, refreshes the pager and starts
		// auto-scroll.
		if (goodAblumsUrl.size() > 0) {
			top_page_indicator.setViewPager(top_page);
			gata.notifyDataSetChanged();
			startTimer();
		}
	}

	/**
	 * 刷新商品主要数据
	 */
	private void RefreshMainViewInfo() {
		if (goodsInfo != null) {
			// Filling the album list before this call lets the pager show it.
			RefreshTopViewPageInfo();//轮播图
			tv_abstract.setText(goodsInfo.getFields().getSub_title());//摘要
			String sellPrice = "";
			// FeeWay 0 shows the sell price, 1 "面议" and 2 "免费"; sellPrice is not displayed and is
			// only used below to hide the market price for free items.
			switch (Integer.parseInt(goodsInfo.getFields().getFeeWay())) {
				case 0://直接选购
					sellPrice = "¥" + goodsInfo.getFields().getSell_price();
					break;
				case 1://面议
					sellPrice = "面议";
					break;
				case 2://免费
					sellPrice = "免费";
					break;
			}
			// The displayed price is the item's convert point in silver beans, taken from the
			// intent extra rather than the details response.
			tv_present_price.setText(goodsItem.getConvertPoint() + "银豆");//现价
			String goodUnitStr = goodsInfo.getFields().getGood_unit();
			String marketPrice = goodsInfo.getFields().getMarket_price();
			// An empty unit falls back to "件"; market price "99" with unit "" gives "市场价:¥99/件".
			// The same fallback unit is reused in the stock text below.
			if (marketPrice.length() > 0) {
				if (goodUnitStr.length() == 0) goodUnitStr = "件";
				tv_market_value.setText("市场价:¥" + marketPrice + "/" + goodUnitStr);//市场价
			}
			if (sellPrice.equals("免费")) {
				tv_market_value.setVisibility(View.GONE);
			}
			// Discount titles are joined with CRLF so each shows on its own line; the row stays
			// hidden when the list is null or empty.
			ArrayList<DefaultGoodsDiscountList> allDiscount = defaultInfo.getDiscountList();
			if (allDiscount != null) {
				if (allDiscount.size() > 0) {//优惠
					linear_youhui.setVisibility(View.VISIBLE);
					String youHuiStr = "";
					for (int i = 0; i < allDiscount.size(); i++) {
						if (i == 0) {
							youHuiStr = allDiscount.get(i).getTitle();
						} else {
							youHuiStr += "\r\n" + allDiscount.get(i).getTitle();
						}
					}
					tv_youhui.setText(youHuiStr);
				}
			}
			// Gift titles are handled the same way as discounts.
			ArrayList<DefaultGoodsDiscountList> allGiveList = defaultInfo.getGiveList();
			if (allGiveList != null) {
				if (allGiveList.size() > 0) {//赠送
					linear_zhengsong.setVisibility(View.VISIBLE);
					String zhengSongStr = "";
					for (int i = 0; i < allGiveList.size(); i++) {
						if (i == 0) {
							zhengSongStr = allGiveList.get(i).getTitle();
						} else {
							zhengSongStr += "\r\n" + allGiveList.get(i).getTitle();
						}
					}
					tv_zhengsong.setText(zhengSongStr);
				}
			}
			tv_surplus_num.setText("库存" + goodsInfo.getFields().getStock_quantity() + goodUnitStr);//库存
			// Mirrors the branch in DHGoodsLYCJ. A non-zero ServiceOrg shows the booking date and
			// time row when IsShowOrderTime is 0. Zero shows the quantity row, and the multi-date
			// row when Is_multOrder is 1.
			if (Integer.parseInt(shopInfo.getServiceOrg()) != 0) {
				if (Integer.parseInt(goodsInfo.getFields().getIsShowOrderTime()) == 0) {
					linear_yuyue_time.setVisibility(View.VISIBLE);
				}
			} else {
				linear_num.setVisibility(View.VISIBLE);//ServiceOrg为0时显示
				if (Integer.parseInt(goodsInfo.getFields().getIs_multOrder()) == 1) {
					linear_some_more_date.setVisibility(View.VISIBLE);//支持多日预订时才显示
				}
			}
			tv_business_hours.setText(goodsInfo.getFields().getEndOrderTime());//营业时间
			// This check comes after ServiceOrg was already read from shopInfo above.
			if (shopInfo != null) {
				tv_shop_name.setText(shopInfo.getOrgName());//店名
				tv_shop_address.setText(shopInfo.getDetailAddr());//地址
				tv_shop_phone.setText("联系电话:" + shopInfo.getServiceTel());//电话号码
				tv_shop_least_money.setText(shopInfo.getLeastOrderMoney());//起送价
			}
		}
	}

	/**
	 * 刷新原始评论和后部数据
	 */
	private void RefreshLastViewInfo(){
		if(selectGoodsPinJiaInfo != null){
			String okNumber = selectGoodsPinJiaInfo.getRecordCount();
			goods_ok_number.setText(okNumber);
			// The adapter is notified only when comments were appended; the count text is set
			// regardless.
			if(pinJiaArray.size() > 0){
				dgpja.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取联益村居商品详情
	 */
	private void LoadingGoodsResultInfo(ShopGoodsItemResultInfo info) {
		// The loading dialog stays up across both the details and comments requests; it is
		// dismissed after the comments result or on any failure or parse error.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		String userId = configEntity.userId;//用户id
		final HashMap<String, String> headersParams = new HashMap<String, String>();
		final HashMap<String, String> bodyParams = new HashMap<String, String>();
		// MessageFormat puts the item id in place of {0}.
		String judgeShopTypeUrl = MessageFormat.format("http://www.pension-app.example:8089".concat("/api/Article/GetArticleById?id={0}"), info.getId());
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("goodsdh", msg);
				// Failures are forwarded as Messages so that toasts and dialog handling happen in
				// handler.
				Message message = new Message();
				message.what = 911;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("goodsdh", "GetArticleById:" + content);
				// Drops escaped \r, \n and \t sequences, turns escaped quotes into "&quot" and
				// angle brackets into entities. It then cuts the first and last character and
				// removes the remaining backslashes. For example, "{\"status\":1}" wrapped in
				// quotes becomes {"status":1}. The body is expected to have one wrapping character
				// at each end.
				String s = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
				String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
				Log.v("goodsdh", "GetArticleByIdJson:" + json);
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
	 * 获取联益村居商品评价
	 */
	private void GetGoodsPinJiaInfo(){
		final HashMap<String, String> headersParams = new HashMap<String, String>();
		final HashMap<String, String> bodyParams = new HashMap<String, String>();
		// The comments request uses goodsItem's id directly rather than the parameter passed to
		// the details request.
		String judgeShopTypeUrl = MessageFormat.format("http://www.pension-app.example:8089".concat("/api/OtherFnc/GetGoodCommentTop?articleId={0}"),  goodsItem.getId());
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("goodsdh", msg);
				Message message = new Message();
				message.what = 912;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("goodsdh", "GetGoodCommentTop:" + content);
				// Comment responses are normalised by JsonUitl.replyToJson instead of the manual
				// cleanup used for the other two requests.
				String json = JsonUitl.replyToJson(content);
				Log.v("goodsdh", "GetGoodCommentTopJson:" + json);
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

	private void LoadingUserSliverBean() {
		String userId = configEntity.userId;//用户id
		final HashMap<String, String> headersParams = new HashMap<String, String>();
		// Only this request sends the saved token as a header.
		headersParams.put("token", configEntity.token);
		final HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl = MessageFormat.format("http://www.pension-app.example:8089".concat("/api/OtherFnc/GetBeansTotalByUserId?userId={0}"), userId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("goodsdh", msg);
				Message message = new Message();
				message.what = 913;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("goodsdh", "GetBeansTotalByUserId:" + content);
				String s = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
				String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
				Log.v("goodsdh", "GetBeansTotalByUserIdJson:" + json);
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
	 * Runs the success and failure codes posted by the three request callbacks; every JSON result
	 * must carry an integer "status", where 1 means success and anything else shows the server's
	 * "msg".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://获取联益村居商品详情
					// Cleared before refilling so a repeated details load does not duplicate album
					// paths.
					if(goodAblumsUrl.size() >0){
						goodAblumsUrl.clear();
					}
					JSONObject reportResult1 = null;
					try {
						reportResult1 = new JSONObject((String) msg.obj);
						int flag1 = 0;
						flag1 = reportResult1.getInt("status");
						if (flag1 == 1) {
							// Parsed once as a JSONObject for the status and again into
							// DefaultGoodsInfo; both defaultInfo and goodsInfo are kept because
							// the view refresh reads discounts and gifts from the outer object.
							DefaultGoodsInfo defaultGoodsInfo = JsonUitl.stringToObject((String) msg.obj, DefaultGoodsInfo.class);
							defaultInfo = defaultGoodsInfo;
							goodsInfo = defaultGoodsInfo.getResult();
							ArrayList<DefaultGoodsAlbums> allAlbums = goodsInfo.getAlbums();//放数据进集合里面
							for (int i = 0; i < allAlbums.size(); i++) {
								DefaultGoodsAlbums album = allAlbums.get(i);
								goodAblumsUrl.add(album.getThumb_path());
							}
						} else {
							Toast.makeText(ctx, reportResult1.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						e.printStackTrace();
					}
					// goodsInfo gates the rest of the chain: with details present the views are
					// filled and comments are requested, otherwise the loading dialog is closed
					// here.
					if (goodsInfo != null) {
						RefreshMainViewInfo();//刷新商品数据
						GetGoodsPinJiaInfo();//获取商品评论数据
					} else {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
					break;
				case 2://获取商品评论
					JSONObject reportResult2 = null;
					try {
						reportResult2 = new JSONObject((String) msg.obj);
						int flag2 = 0;
						flag2 = reportResult2.getInt("status");
						if (flag2 == 1) {
							selectGoodsPinJiaInfo = JsonUitl.stringToObject((String) msg.obj, GoodsPinJiaInfo.class);
							ArrayList<GoodsPinJiaResultInfo> resultArray = selectGoodsPinJiaInfo.getResult();
							if(resultArray.size() > 0){
								// Appended, not replaced, to the list that backs dgpja.
								pinJiaArray.addAll(resultArray);//放数据进集合里面
							}
						} else {
							Toast.makeText(ctx, reportResult2.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						e.printStackTrace();
					}
					if(selectGoodsPinJiaInfo != null) {
						RefreshLastViewInfo();//处理评论和后部数据
					}
					// Closes the loading dialog that was opened for the details request.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				case 3://获取银豆数量
					JSONObject reportResult3 = null;
					try {
						reportResult3 = new JSONObject((String) msg.obj);
						int flag3 = 0;
						flag3 = reportResult3.getInt("status");
						if (flag3 == 1) {
							// Compares the bean total with the item's convert point; TotalCount
							// "50" against ConvertPoint "80" greys out and disables the exchange
							// button. A sufficient balance leaves the button unchanged.
							String tc = reportResult3.getString("TotalCount") != null ? reportResult3.getString("TotalCount") : "0";
							if (Integer.parseInt(tc) < Integer.parseInt(goodsItem.getConvertPoint())) {
								relative_dh.setBackgroundColor(getResources().getColor(R.color.colorHui));//设置兑换的背景色为灰色
								relative_dh.setEnabled(false);//无法点击
							}
						} else {
							Toast.makeText(ctx, reportResult3.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Details failures close the loading dialog, since the comments request will not
				// run.
				case 911://获取商品详情失败
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(ctx, "查询商品详情失败!", Toast.LENGTH_SHORT).show();
					break;
				case 912://获取商品评论失败
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(ctx, "查询商品评价失败!", Toast.LENGTH_SHORT).show();
					break;
				// A failed balance request leaves the exchange button enabled.
				case 913://获取用户银豆信息失败
					Toast.makeText(ctx, "查询个人银豆信息失败!", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * 兑换联益村居商品
	 */
	private void DHGoodsLYCJ() {
		// A non-zero ServiceOrg needs both a date and a time, detected by the labels no longer
		// showing their placeholder prompts. The joined "date time" is parsed as "yyyy-MM-dd
		// HH:mm", and the next screen opens only when ThinkTimeGreaterPresentTime accepts it.
		if (Integer.parseInt(shopInfo.getServiceOrg()) != 0) {//需要选择预订日期和时间
			final String yyDate = tv_yuyue_date.getText().toString();
			final String yyTime = tv_yuyue_time.getText().toString();
			if (!yyDate.equals("请选择预订日期")) {
				if (!yyTime.equals("请选择预订时间")) {
					final String yuDingTime = yyDate + " " + yyTime;//预约时间
					if (DateTimeUtil.ThinkTimeGreaterPresentTime(ToolUtils.stringToLong(yuDingTime, "yyyy-MM-dd HH:mm"))) {
						//跳转到订单填写页面
						GoToLYCJGoodDSInfoActivity(yuDingTime);
					}
				} else {
					MyDialogUtil.ShowMsgOkDialog(ctx, "请选择预订时间!");
				}
			} else {
				MyDialogUtil.ShowMsgOkDialog(ctx, "请选择预订日期!");
			}
		} else {
			// The zero-ServiceOrg branch reads goodsInfo fields, so it stops here when details
			// never loaded.
			if (goodsInfo == null) {
				Toast.makeText(ctx, "查询商品详情失败!", Toast.LENGTH_SHORT).show();
				return;
			}
			// A multi-day item needs the comma-joined date list; any other item proceeds with an
			// empty date string.
			if (goodsInfo.getFields().getIs_multOrder().equals("1")) {
				if (tv_some_more_date.getText().toString().equals("请选择批量预订日期")) {
					MyDialogUtil.ShowMsgOkDialog(ctx, "请选择批量预订时间!");
				} else {
					String moreDate = tv_some_more_date.getText().toString();
					if (moreDate.length() > 0) {
						//跳转到订单填写页面
						GoToLYCJGoodDSInfoActivity(moreDate);
					}
				}
			} else {
				//跳转到订单填写页面
				GoToLYCJGoodDSInfoActivity("");
			}
		}
	}

	/**
	 * 跳转到联益村居DH提交界面
	 * @param dhDate 预订日期
	 */
	private void GoToLYCJGoodDSInfoActivity(String dhDate){
		// Forwards the same "ShopInfo" and "Goods" extras this screen received, plus the chosen
		// date text under "DHDate".
		Intent intent = new Intent(ctx, LYCJGoodDSInfoActivity.class);
		intent.putExtra("ShopInfo", shopInfo);
		intent.putExtra("Goods", goodsItem);
		intent.putExtra("DHDate", dhDate);
		startActivity(intent);
	}

	/**
	 * 跳转到用户登录界面
	 */
	private void GoToUserLoginActivity(String errorStr) {
		// Used when errorStr is null; the caller in this class always passes its own message.
		String defaultStr = "帐号异常、请重新登录!";
		if (errorStr != null) {
			defaultStr = errorStr;
		}
		MyDialogUtil myDialogUtil = new MyDialogUtil();
		// Only the positive button has an action, opening the login screen; the negative listener
		// is null.
		myDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, defaultStr, new MyDialogUtil.OnClickYesListener() {

			@Override
			public void onClickYes() {
				Intent intent = new Intent(ctx, UserLoginActivity.class);
				startActivity(intent);
			}
		}, null);
	}

	/**
	 * Opens the full-screen viewer at the tapped index with every album path turned into an
	 * absolute address by prefixing the site root.
	 */
	class TopAlbumsClickShowBigImage implements GoodAlbumsTopAdapter.onPageItemListener{

		@Override
		public void onPageItemClick(int i) {
			Intent intent = new Intent(ctx,PicViewerActivity.class);
			intent.putExtra("position", i);
			ArrayList<String> photoAll = new ArrayList<String>();
			for (String path : goodAblumsUrl) photoAll.add("http://www.pension-app.example" + path);
			intent.putStringArrayListExtra("photoAll",photoAll);
			startActivity(intent);
		}
	}

	/**
	 * ViewPage定时滚动效果
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * Reuses one Timer and one TimerTask, creating each only on first use.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			// Each tick posts UPDATE_DISPLAY for the current topIndex, waits 1000 ms, then
			// increments topIndex so the next tick shows the following page. With 3 albums the
			// pages run 0, 1, 2, and the index 3 wraps to 0.
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = UPDATE_DISPLAY;
					mHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					topIndex++;

				}
			};

		}
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay, period);

	}

	/**
	 * Moves the pager on the main thread; an index past the last album resets to 0 before
	 * setCurrentItem.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_DISPLAY) {
				if (topIndex > (goodAblumsUrl.size() - 1)) {
					topIndex = 0;
				}
				top_page.setCurrentItem(topIndex);
			}
		}
	};
}
