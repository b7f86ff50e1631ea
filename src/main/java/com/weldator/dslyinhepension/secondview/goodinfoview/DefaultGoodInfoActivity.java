/*
 * Shows one goods or service item. It reads the goods entry and the shop entry from the Intent,
 * fetches the full article by id, then fills in price, stock, discounts, gifts, shop data, an
 * auto-scrolling album and the top comments. Network callbacks only post Messages, and handler
 * applies them: 1 for details (which then requests comments and, when logged in, the cart count),
 * 2 for comments (which closes the loading dialog), 4 for add to cart, 5 for the cart count, and
 * 9xx codes for failures. The shop's ServiceOrg picks a service layout with booking or a goods
 * layout with quantity, cart and buy-now buttons. Account actions check configEntity.token first.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview;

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
import com.weldator.dslyinhepension.secondview.orderevaluateview.OrderEvaluateMainActivity;
import com.weldator.dslyinhepension.secondview.shopcarview.MyShopCarListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.ServiceYuDingActivity;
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
 * 商品详情：相册、价格、库存、优惠赠送、商家、评价；加入购物车、立即购买；服务类预订
 */
public class DefaultGoodInfoActivity extends Activity implements View.OnClickListener {
	private Context ctx;
	private LinearLayout linear_back;// 返回上一级关键字
	private TextView page_title;// 标题
	private ViewPager top_page;
	private CirclePageIndicator top_page_indicator;// 顶部相册
	private LinearLayout linear_num;// ServiceOrg为0时才显示
	private TextView tv_abstract, tv_present_price, tv_market_value;// 摘要、现价、市场价格
	private LinearLayout linear_youhui;// 优惠
	private TextView tv_youhui;
	private LinearLayout linear_zhengsong;// 赠送
	private TextView tv_zhengsong;
	private LinearLayout linear_yuyue_time;// 预约可选时间
	private TextView tv_yuyue_date, tv_yuyue_time;// 预约日期 预约时间
	private EditText edit_goods_num;// 商品数量
	private TextView reduce_tv, plus_tv;// 数量加减
	/**
	 * Starts at 1. reduce_tv never takes it below 1 and plus_tv never above the stock quantity,
	 * and the value is sent as Quantity when adding to the cart.
	 */
	private int goodNum = 1;// 购买商品数量
	private TextView tv_surplus_num;// 剩余数量
	private LinearLayout linear_some_more_date;// 支持多日预订时才显示
	private TextView tv_some_more_date;// 预约多个日期
	private TextView tv_business_hours, tv_shop_name, tv_shop_address, tv_shop_phone, tv_shop_least_money, goods_ok_number;
	private RelativeLayout relative_yuding;// 加入预订
	private LinearLayout linear_goods_bt;// 加入购物车 立即购买
	private TextView tv_add_car, tv_buy_now;
	private RelativeLayout relative_car;// 购物车
	private TextView tv_car_num;
	private LinearLayout linear_more_pingjia;// 全部评价
	private ScreenShopItemResultInfo shopInfo;
	private ShopGoodsItemResultInfo goodsItem;
	/**
	 * defaultInfo is the whole parsed response and is still needed for the discount and gift lists
	 * and for the booking Intent; goodsInfo is its Result. Both stay null until handler case 1
	 * parses a status of 1, and most actions do nothing while goodsInfo is null.
	 */
	private DefaultGoodsInfo defaultInfo;// 默认商品信息
	private DefaultGoodsResultInfo goodsInfo;// 默认商品 result
	private MyListView list_pingjia;// 商品评价list
	private Dialog loadingDialog;
	private Dialog postDialog;
	private ConfigEntity configEntity;
	/**
	 * Message code handled only by mHandler, a separate Handler from the one that takes the
	 * network codes.
	 */
	private final static int UPDATE_DISPLAY = 0x65;
	/**
	 * Both are static, so all instances share them; the first automatic page change comes delay ms
	 * after startTimer, then one per period.
	 */
	private static int delay = 1000 * 5; // 延时多长时间开始执行
	private static int period = 1000 * 5; // 每隔5000ms执行一次
	/**
	 * Written by the page-change listener on a swipe and by the timer task, and wrapped back to 0
	 * in mHandler, so auto-scrolling continues from whatever page the user last chose.
	 */
	private int topIndex = 0;// 顶部相册ViewPager当前下标
	private GoodAlbumsTopAdapter gata;// 顶部相册适配器
	private DefaultGoodsPingJiaAdapter dgpja;// 商品评论适配器
	private ArrayList<String> goodAblumsUrl = new ArrayList<String>();
	private ArrayList<GoodsPinJiaResultInfo> pinJiaArray = new ArrayList<GoodsPinJiaResultInfo>();// 商品评价集合
	private GoodsPinJiaInfo selectGoodsPinJiaInfo;
	private CustomDatePicker customDatePicker;
	/**
	 * Set on every cart click, true for tv_buy_now and false for tv_add_car; handler case 4 reads
	 * it to decide whether to open the cart after a successful add.
	 */
	private boolean isBuyNow = false;// 立即购买：加入购物车后进入购物车结算

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_good_info_layout);
		// Loaded before anything reads configEntity.token, where an empty token means no user is
		// logged in.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "商品详情加载中...");
		postDialog = MyDialogUtil.NewAlertDialog(ctx, "加入购物车中...");
		// Both extras are required: goodsItem supplies the title and the article id, and shopInfo
		// supplies the ServiceOrg flag and the shop details that RefreshMainViewInfo reads later;
		// goodsItem.getTitle just below fails if the Goods extra is absent.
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
		gata.setItems(goodAblumsUrl);
		top_page.setAdapter(gata);
		top_page_indicator = (CirclePageIndicator) this.findViewById(R.id.goods_page_indicator);
		// Only onPageSelected does anything: it records the page the user landed on so the timer
		// advances from there.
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
		gata.setOnPageItemClickListener(new TopAlbumsClickShowBigImage());
		linear_num = (LinearLayout) this.findViewById(R.id.linear_num);// ServiceOrg为0时才显示
		tv_abstract = (TextView) this.findViewById(R.id.tv_abstract);// 摘要
		tv_present_price = (TextView) this.findViewById(R.id.tv_present_price);// 现价
		tv_market_value = (TextView) this.findViewById(R.id.tv_market_value);// 市场价格
		// Kept hidden until RefreshMainViewInfo finds a market price worth showing.
		tv_market_value.setVisibility(View.GONE);
		linear_youhui = (LinearLayout) this.findViewById(R.id.linear_youhui);// 优惠
		tv_youhui = (TextView) this.findViewById(R.id.tv_youhui);// 优惠
		linear_zhengsong = (LinearLayout) this.findViewById(R.id.linear_zhengsong);// 赠送
		tv_zhengsong = (TextView) this.findViewById(R.id.tv_zhengsong);// 赠送
		linear_yuyue_time = (LinearLayout) this.findViewById(R.id.linear_yuyue_time);// 预约时间
		tv_yuyue_date = (TextView) this.findViewById(R.id.tv_yuyue_date);
		tv_yuyue_date.setOnClickListener(this);
		tv_yuyue_time = (TextView) this.findViewById(R.id.tv_yuyue_time);
		tv_yuyue_time.setOnClickListener(this);
		reduce_tv = (TextView) this.findViewById(R.id.reduce_tv);// 减
		reduce_tv.setOnClickListener(this);
		edit_goods_num = (EditText) this.findViewById(R.id.edit_goods_num);// 数量
		// The count changes only through reduce_tv and plus_tv, which keep it between 1 and the
		// stock.
		edit_goods_num.setEnabled(false);// 不可编辑 只可以加减
		edit_goods_num.setText(String.valueOf(goodNum));
		plus_tv = (TextView) this.findViewById(R.id.plus_tv);// 加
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
		linear_more_pingjia = (LinearLayout) this.findViewById(R.id.linear_more_pingjia);// 全部评价
		linear_more_pingjia.setOnClickListener(this);
		relative_yuding = (RelativeLayout) this.findViewById(R.id.relative_yuding);// 加入预订
		relative_yuding.setOnClickListener(this);
		linear_goods_bt = (LinearLayout) this.findViewById(R.id.linear_goods_bt);// 加入购物车 立即购买
		tv_add_car = (TextView) this.findViewById(R.id.tv_add_car);
		tv_add_car.setOnClickListener(this);
		tv_buy_now = (TextView) this.findViewById(R.id.tv_buy_now);
		tv_buy_now.setOnClickListener(this);
		relative_car = (RelativeLayout) this.findViewById(R.id.relative_car);// 购物车
		relative_car.setOnClickListener(this);
		tv_car_num = (TextView) this.findViewById(R.id.tv_car_num);
		list_pingjia = (MyListView) this.findViewById(R.id.list_pingjia);//商品评价list
		dgpja = new DefaultGoodsPingJiaAdapter(ctx);
		dgpja.setItems(pinJiaArray);
		list_pingjia.setAdapter(dgpja);

		// 根据传递过来的商品Id获取商品详情数据
		LoadingGoodsResultInfo(goodsItem);

		//得到当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String now = sdf.format(new Date());
		// The picker covers a fixed start up to the current minute, and its callback uses only the
		// time part of the picked value.
		customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				// A picked value in the yyyy-MM-dd HH:mm pattern splits on the space; only the
				// time part is formatted by GetSublimeHour, and when the goods declares
				// EndOrderTime it is kept only if InToBusinessHours accepts it, otherwise a toast
				// asks for a time within business hours.
				String[] timeStr = time.split(" ");
				if (timeStr.length > 1) {
					String timeS = DateTimeUtil.GetSublimeHour(timeStr[1]);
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
	}

	/**
	 * The first onResume follows onCreate, whose detail load already asks for the cart count of a
	 * logged-in user, so only later resumes, such as returning from the cart or the login screen,
	 * refresh the count here.
	 */
	boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		if (isFirst) {
			isFirst = false;
		} else if (configEntity.token.length() > 0) {
			LoadingShopCarTotal();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the album timer so it no longer posts to mHandler after the Activity is gone;
		// mTimer stays null if no album was ever loaded.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_yuyue_date://预约日期
				// Single-date picker in a bare AlertDialog whose window content is replaced after
				// show; picking a date writes the GetSublimeDate text into tv_yuyue_date and
				// closes the dialog.
				final AlertDialog oneDialog = new AlertDialog.Builder(ctx).create();
				oneDialog.show();
				final DatePicker onePicker = new DatePicker(ctx);
				onePicker.setMonthViewScrollVertical(false);
				onePicker.setDate(DateTimeUtil.GetDataYear(), DateTimeUtil.GetDataMonth());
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
					// Opens the hour and minute picker positioned at the time returned by
					// DateTimeUtil.GetDataTime.
					customDatePicker.show(DateTimeUtil.GetDataTime());
				}
				break;
			case R.id.reduce_tv://数量减
				// Example: at 3 a tap lowers the count to 2; at 1 it shows the warning and stays
				// at 1. The field is rewritten either way.
				if (goodNum > 1) {
					goodNum--;
				} else {
					MyDialogUtil.ShowMsgOkDialog(ctx, "购买数量最好不能少于1!");
				}
				edit_goods_num.setText(String.valueOf(goodNum));
				break;
			case R.id.plus_tv://数量加
				// Ignored until details load. Example: with stock "5", taps raise the count from 1
				// up to 5, and any tap at 5 shows the over-stock dialog.
				if (goodsInfo != null && goodsInfo.getFields().getStock_quantity() != null) {
					String stockQuantity = goodsInfo.getFields().getStock_quantity();
					if (goodNum < Integer.parseInt(stockQuantity)) {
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
				// Multi-select picker: each chosen day is formatted by GetSublimeDate and joined
				// with commas, so days A, B and C become "A,B,C"; AddGoodsToShopCar sends this
				// text as SelMultDate.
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
			case R.id.relative_yuding://加入预订
				// Booking needs a login; without a token the user is offered the login screen
				// instead.
				if (configEntity.token.length() > 0) {
					YuDingServiceGoods();
				} else {
					GoToUserLoginActivity("该功能需要用户登录，是否登录帐号!");
				}
				break;
			case R.id.tv_add_car://加入购物车
			case R.id.tv_buy_now://立即购买
				if (configEntity.token.length() > 0) {
					// Both buttons share one request, so isBuyNow records which one was pressed
					// before the asynchronous add runs.
					isBuyNow = v.getId() == R.id.tv_buy_now;
					AddGoodsToShopCar();
				} else {
					GoToUserLoginActivity("该功能需要用户登录，是否登录帐号!");
				}
				break;
			case R.id.relative_car://购物车
				if (configEntity.token.length() > 0) {
					startActivity(new Intent(ctx, MyShopCarListMainActivity.class));
				} else {
					GoToUserLoginActivity("该功能需要用户登录，是否登录帐号!");
				}
				break;
			case R.id.linear_more_pingjia://全部评价
				// Hands the whole goodsInfo to the comments screen, so this does nothing until
				// details load.
				if (goodsInfo != null) {
					Intent intent = new Intent(ctx, OrderEvaluateMainActivity.class);
					intent.putExtra("GoodInfo", goodsInfo);
					startActivity(intent);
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
		// Does nothing when there is no album. Otherwise it binds the indicator, refreshes the
		// adapter and starts auto-scrolling; startTimer schedules at most once.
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
		// Runs after handler case 1 parses details. It reads defaultInfo for the discount and gift
		// lists and shopInfo from the Intent for the layout choice and the shop block.
		if (goodsInfo != null) {
			RefreshTopViewPageInfo();//轮播图
			tv_abstract.setText(goodsInfo.getFields().getSub_title());//摘要
			String sellPrice = "";
			// FeeWay picks the price text: 0 gives ¥ plus the sell price (99 gives ¥99), 1 gives
			// 面议, 2 gives 免费, and any other value leaves it empty.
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
			tv_present_price.setText(sellPrice);//现价
			String goodUnitStr = goodsInfo.getFields().getGood_unit();
			// An empty unit falls back to 件, and that unit is used in both the market-price and
			// stock lines; for example, market price 120 with unit 次 shows 市场价:¥120/次.
			if (goodUnitStr.length() == 0) goodUnitStr = "件";
			String marketPrice = goodsInfo.getFields().getMarket_price();
			// The market price appears only when it is present and the item is not free.
			if (marketPrice.length() > 0 && !sellPrice.equals("免费")) {
				tv_market_value.setText("市场价:¥" + marketPrice + "/" + goodUnitStr);//市场价
				tv_market_value.setVisibility(View.VISIBLE);
			}
			// Discount titles are joined one per line with CRLF, so discounts A and B show on two
			// lines. The row stays hidden for a null or empty list.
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
			// Gifts use the same joining and visibility rule as discounts.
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
			// A nonzero ServiceOrg selects the service layout: the booking button, plus the date
			// and time row when IsShowOrderTime is 0. Zero selects the goods layout: the cart and
			// buy-now buttons, the quantity row, and the multi-date row when Is_multOrder is 1.
			// Views are only made visible here and are never hidden again.
			if (Integer.parseInt(shopInfo.getServiceOrg()) != 0) {
				relative_yuding.setVisibility(View.VISIBLE);//服务：加入预订
				if (Integer.parseInt(goodsInfo.getFields().getIsShowOrderTime()) == 0) {
					linear_yuyue_time.setVisibility(View.VISIBLE);
				}
			} else {
				linear_goods_bt.setVisibility(View.VISIBLE);//商品：加入购物车 立即购买
				linear_num.setVisibility(View.VISIBLE);//ServiceOrg为0时显示
				if (Integer.parseInt(goodsInfo.getFields().getIs_multOrder()) == 1) {
					linear_some_more_date.setVisibility(View.VISIBLE);//支持多日预订时才显示
				}
			}
			// EndOrderTime serves both as the business-hours text and as the bound the time picker
			// checks against.
			tv_business_hours.setText(goodsInfo.getFields().getEndOrderTime());//营业时间
			tv_shop_name.setText(shopInfo.getOrgName());//店名
			tv_shop_address.setText(shopInfo.getDetailAddr());//地址
			tv_shop_phone.setText("联系电话:" + shopInfo.getServiceTel());//电话号码
			tv_shop_least_money.setText(shopInfo.getLeastOrderMoney());//起送价
		}
	}

	/**
	 * 刷新评论数据
	 */
	private void RefreshLastViewInfo() {
		if (selectGoodsPinJiaInfo != null) {
			// RecordCount from the comment response is shown as the positive-review count, and the
			// comment adapter is refreshed only when comments were received.
			String okNumber = selectGoodsPinJiaInfo.getRecordCount();
			goods_ok_number.setText(okNumber);
			if (pinJiaArray.size() > 0) {
				dgpja.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取商品详情（登录用户同时记录足迹）
	 */
	private void LoadingGoodsResultInfo(ShopGoodsItemResultInfo info) {
		// The loading dialog stays up across the chained comment request and is closed by case 2,
		// by 911 or 912, or by case 1 when no details could be parsed.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		final HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		final HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl = MessageFormat.format("http://www.pension-app.example:8089".concat("/api/Article/GetArticleById?id={0}"), info.getId());
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("goodsinfo", msg);
				// Each callback hands its result to handler as a Message, with what naming the
				// request and obj carrying the text, so parsing and view updates run in
				// handleMessage; detail failures use 911.
				Message message = new Message();
				message.what = 911;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("goodsinfo", "GetArticleById:" + content);
				// Cleans the body before parsing. Escaped CR, LF and tab sequences are dropped,
				// doubly escaped quotes become &quot, and angle brackets are entity-encoded; then
				// the first and last characters and all remaining backslashes are removed.
				String s = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
				String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
				Log.v("goodsinfo", "GetArticleByIdJson:" + json);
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
	 * 获取商品评价
	 */
	private void GetGoodsPinJiaInfo() {
		// Sends no token header and uses only the article id from goodsItem. Results go to case 2
		// and failures to 912.
		final HashMap<String, String> headersParams = new HashMap<String, String>();
		final HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl = MessageFormat.format("http://www.pension-app.example:8089".concat("/api/OtherFnc/GetGoodCommentTop?articleId={0}"), goodsItem.getId());
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("goodsinfo", msg);
				Message message = new Message();
				message.what = 912;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("goodsinfo", "GetGoodCommentTop:" + content);
				// Unlike the detail and cart responses, this body is converted by
				// JsonUitl.replyToJson.
				String json = JsonUitl.replyToJson(content);
				Log.v("goodsinfo", "GetGoodCommentTopJson:" + json);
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

	/**
	 * 加入购物车
	 */
	private void AddGoodsToShopCar() {
		// Does nothing until details load, so an early tap is ignored silently.
		if (goodsInfo == null) {
			return;
		}
		String selMultDate = "";
		// For multi-day goods the chosen dates are required: while tv_some_more_date still shows
		// its placeholder prompt, a dialog is shown and nothing is sent. Other goods send an empty
		// SelMultDate.
		if (goodsInfo.getFields().getIs_multOrder().equals("1")) {
			if (tv_some_more_date.getText().toString().equals("请选择批量预订日期")) {
				MyDialogUtil.ShowMsgOkDialog(ctx, "请选择批量预订时间!");
				return;
			}
			selMultDate = tv_some_more_date.getText().toString();
		}
		if (postDialog != null) {
			postDialog.show();
		}
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put("AddUserID", configEntity.userId);
		// Prefers the loaded article's channel and falls back to the channel on goodsItem from the
		// Intent.
		bodyParams.put("ChannelId", goodsInfo.getChannel_id() != null ? goodsInfo.getChannel_id() : goodsItem.getChannelId());
		bodyParams.put("ArticleId", goodsInfo.getId());
		// GoodsId and IsIncrease are sent as the fixed values 0 and 1 on every add.
		bodyParams.put("GoodsId", "0");
		bodyParams.put("Quantity", String.valueOf(goodNum));
		bodyParams.put("IsIncrease", "1");
		bodyParams.put("EndOrderTime", goodsInfo.getFields().getEndOrderTime());
		bodyParams.put("SelMultDate", selMultDate);
		String addCarUrl = "http://www.shop-api.example:8089/api/Order/AddShopCart";
		// postDialog is closed by handler case 4 on a response or by 914 on failure.
		OkHttp3Utils.getInstance(ctx).doPost(addCarUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("goodsinfo", msg);
				Message message = new Message();
				message.what = 914;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("goodsinfo", "AddShopCart:" + content);
				// Strips the first and last characters and every backslash before handing the text
				// to handler case 4.
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Message message = new Message();
				message.what = 4;
				message.obj = json;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bitmap) {

			}
		});
	}

	/**
	 * 获取购物车商品数量
	 */
	private void LoadingShopCarTotal() {
		// Requests the cart count for configEntity.userId; every caller checks for a non-empty
		// token first. Failures are only logged, so the badge keeps its previous text.
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String totalUrl = MessageFormat.format("http://www.shop-api.example:8089/api/Order/GetTotalShopCart?userId={0}", configEntity.userId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(totalUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("goodsinfo", msg);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("goodsinfo", "GetTotalShopCart:" + content);
				// Uses the same outer stripping as the add-to-cart response; case 5 parses the
				// result.
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Message message = new Message();
				message.what = 5;
				message.obj = json;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bitmap) {

			}
		});
	}

	/**
	 * Created while the Activity is constructed on the main thread, so it uses that thread's
	 * Looper and every view update from a network callback runs in handleMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://获取商品详情
					// The album paths are rebuilt from scratch on each detail response, so a
					// reload never duplicates pages.
					if (goodAblumsUrl.size() > 0) {
						goodAblumsUrl.clear();
					}
					try {
						JSONObject reportResult1 = new JSONObject((String) msg.obj);
						// Only status 1 replaces defaultInfo and goodsInfo; any other status shows
						// the server msg and leaves earlier data as it was.
						if (reportResult1.getInt("status") == 1) {
							DefaultGoodsInfo defaultGoodsInfo = JsonUitl.stringToObject((String) msg.obj, DefaultGoodsInfo.class);
							defaultInfo = defaultGoodsInfo;
							goodsInfo = defaultGoodsInfo.getResult();
							ArrayList<DefaultGoodsAlbums> allAlbums = goodsInfo.getAlbums();
							for (int i = 0; i < allAlbums.size(); i++) {
								DefaultGoodsAlbums album = allAlbums.get(i);
								goodAblumsUrl.add(album.getThumb_path());
							}
						} else {
							Toast.makeText(ctx, reportResult1.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// With details present the chain continues: views are filled, comments are
					// requested and, for a logged-in user, the cart count too, and case 2 later
					// closes the loading dialog. With no details the dialog closes here.
					if (goodsInfo != null) {
						RefreshMainViewInfo();//刷新商品数据
						GetGoodsPinJiaInfo();//获取商品评论数据
						if (configEntity.token.length() > 0) {
							LoadingShopCarTotal();
						}
					} else {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
					break;
				case 2://获取商品评论
					try {
						JSONObject reportResult2 = new JSONObject((String) msg.obj);
						if (reportResult2.getInt("status") == 1) {
							selectGoodsPinJiaInfo = JsonUitl.stringToObject((String) msg.obj, GoodsPinJiaInfo.class);
							ArrayList<GoodsPinJiaResultInfo> resultArray = selectGoodsPinJiaInfo.getResult();
							if (resultArray.size() > 0) {
								// Comments are appended rather than replaced.
								pinJiaArray.addAll(resultArray);
							}
						} else {
							Toast.makeText(ctx, reportResult2.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached on success, error status or parse failure, so the loading dialog
					// opened for the detail request is always dismissed here.
					if (selectGoodsPinJiaInfo != null) {
						RefreshLastViewInfo();//处理评论数据
					}
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				case 4://加入购物车
					if (postDialog != null) {
						postDialog.dismiss();
					}
					try {
						JSONObject reportResult4 = new JSONObject((String) msg.obj);
						// The server msg is shown whatever the status; status 1 refreshes the cart
						// count and, after 立即购买, opens the cart screen.
						Toast.makeText(ctx, reportResult4.getString("msg"), Toast.LENGTH_SHORT).show();
						if (reportResult4.getInt("status") == 1) {
							LoadingShopCarTotal();
							if (isBuyNow) {
								startActivity(new Intent(ctx, MyShopCarListMainActivity.class));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5://购物车数量
					try {
						JSONObject reportResult5 = new JSONObject((String) msg.obj);
						if (reportResult5.getInt("status") == 1) {
							// Result.tcount from the response becomes the cart badge text.
							tv_car_num.setText(reportResult5.getJSONObject("Result").getString("tcount"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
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
				case 914://加入购物车失败
					if (postDialog != null) {
						postDialog.dismiss();
					}
					Toast.makeText(ctx, "加入购物车失败!", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * 预订服务：选择预订日期和时间后填写预订信息
	 */
	private void YuDingServiceGoods() {
		if (goodsInfo == null) {
			return;
		}
		// Each text is compared with its placeholder prompt to tell whether the user has picked a
		// date and a time.
		final String yyDate = tv_yuyue_date.getText().toString();
		final String yyTime = tv_yuyue_time.getText().toString();
		if (!yyDate.equals("请选择预订日期")) {
			if (!yyTime.equals("请选择预订时间")) {
				// Date and time join into the yyyy-MM-dd HH:mm pattern and are parsed with that
				// pattern. The booking screen opens only when
				// DateTimeUtil.ThinkTimeGreaterPresentTime accepts the result; otherwise this
				// method shows nothing itself.
				final String yuDingTime = yyDate + " " + yyTime;//预约时间
				if (DateTimeUtil.ThinkTimeGreaterPresentTime(ToolUtils.stringToLong(yuDingTime, "yyyy-MM-dd HH:mm"))) {
					Intent intent = new Intent(ctx, ServiceYuDingActivity.class);
					// The booking screen receives the whole response, not just its Result.
					intent.putExtra("GoodsInfo", defaultInfo);
					intent.putExtra("YuDingData", yuDingTime);
					startActivity(intent);
				}
			} else {
				MyDialogUtil.ShowMsgOkDialog(ctx, "请选择预订时间!");
			}
		} else {
			MyDialogUtil.ShowMsgOkDialog(ctx, "请选择预订日期!");
		}
	}

	/**
	 * 跳转到用户登录界面
	 */
	private void GoToUserLoginActivity(String errorStr) {
		// A null message falls back to the account-error text. Confirming opens UserLoginActivity,
		// and cancelling does nothing because no negative listener is passed.
		String defaultStr = "帐号异常、请重新登录!";
		if (errorStr != null) {
			defaultStr = errorStr;
		}
		MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, defaultStr, new MyDialogUtil.OnClickYesListener() {

			@Override
			public void onClickYes() {
				Intent intent = new Intent(ctx, UserLoginActivity.class);
				startActivity(intent);
			}
		}, null);
	}

	/**
	 * Opens the full-screen viewer at the tapped page: every stored album path gets the image host
	 * prefixed, and i selects the starting picture.
	 */
	class TopAlbumsClickShowBigImage implements GoodAlbumsTopAdapter.onPageItemListener {

		@Override
		public void onPageItemClick(int i) {
			ArrayList<String> photoAll = new ArrayList<String>();
			for (int j = 0; j < goodAblumsUrl.size(); j++) {
				photoAll.add("http://www.pension-app.example" + goodAblumsUrl.get(j));
			}
			Intent intent = new Intent(ctx, PicViewerActivity.class);
			intent.putExtra("position", i);
			intent.putStringArrayListExtra("photoAll", photoAll);
			startActivity(intent);
		}
	}

	/**
	 * ViewPage定时滚动效果
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * Creates the timer and its task once; later calls, for example from another detail response,
	 * find both non-null and schedule nothing more.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The task runs on the Timer thread, so it only posts UPDATE_DISPLAY and
					// advances topIndex; the page change itself happens on the main thread in
					// mHandler.
					Message message = new Message();
					message.what = UPDATE_DISPLAY;
					mHandler.sendMessage(message);
					topIndex++;
				}
			};
			mTimer.schedule(mTimerTask, delay, period);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_DISPLAY) {
				// Wraps past the last album: with three albums, index 3 becomes 0, so the pages
				// cycle 0, 1, 2, 0.
				if (topIndex > (goodAblumsUrl.size() - 1)) {
					topIndex = 0;
				}
				top_page.setCurrentItem(topIndex);
			}
		}
	};
}
