/*
 * Shows one shop's header details and its goods, grouped by goods type, in a scroll view with a
 * left type list and a floating type header, and lets the user add goods to a cart. Loading is a
 * chain of network calls whose callbacks post Messages to one Handler. The type list arrives
 * first, then the cart totals, then each type's goods page by page, and only after the last type
 * does the goods list expand and the loading dialog close. Adding an item posts to the cart, which
 * refetches the totals, which reloads every type's goods again. The type list, the per-type goods
 * lists and the cumulative section heights are shared by the handler, the scroll callbacks and the
 * adapters, and they are cleared and refilled in place rather than reassigned.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.secondview.shopcarview.MyShopCarListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.ShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter.ShopGoodsItemAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter.ShopGoodsTypeAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeResultInfo;
import com.weldator.dslyinhepension.utils.BezierTypeEvaluator;
import com.weldator.dslyinhepension.utils.DateTimeUtil;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.WidgetController;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyExpandableListView;
import com.weldator.dslyinhepension.widgets.MyScrollviewAddScroll;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the back, search, shop-detail and buy views and for scroll and
 * expandable-list events; the goods adapter's add and item callbacks go to the inner classes
 * below.
 */
public class MyShopInfoScrollSecondViewActivity extends Activity implements
		View.OnClickListener, MyScrollviewAddScroll.OnScrollListener,
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	/**
	 * Height of the shop header block, measured in onCreate. Scroll positions at or below it hide
	 * the floating header and left list, and the left list is given this y when the first type is
	 * chosen.
	 */
	private int TopPageHeight = 0;
	private Context ctx;
	private ScreenShopItemResultInfo shopItemInfo;
	private Dialog userLoginDialog;
	private Dialog UpdateGoodsToCarDialog;
	private String shopType;
	private LinearLayout linear_back;
	private TextView page_title;
	private ImageView image_search_right;
	private RelativeLayout relative_main_view;
	private MyScrollviewAddScroll main_scrollview;
	private MyExpandableListView expandableListView;
	private LinearLayout linear_shop_more;
	protected ImageLoader imageLoader;
	private ImageView image_shop_door;

	private TextView tv_shop_address;
	private TextView tv_shop_notice;
	private TextView tv_shop_phone;
	private TextView tv_shop_service_time;
	private TextView tv_shop_last_money;
	private RelativeLayout right_top_ts;
	private TextView right_top_ts_tv;
	private LinearLayout left_view;
	private ListView child_list_left;
	private ListView ist_left;
	private ShopGoodsTypeAdapter sgta;
	private ShopGoodsTypeAdapter left_sgta;
	/**
	 * Goods types in display order, without the skipped category. The same list instance backs
	 * both type adapters and the goods adapter, so after it changes both type adapters must be
	 * notified.
	 */
	private ArrayList<ShopGoodsTypeResultInfo> allShopGoodsTypeArray = new ArrayList<ShopGoodsTypeResultInfo>();
	/**
	 * For each type index i, the scroll offset where section i ends, which is also where section i
	 * + 1 starts; rebuilt by initGoodsTypeAllHeight.
	 */
	private ArrayList<Integer> allShopTypeHeight = new ArrayList<Integer>();
	/**
	 * Goods gathered for the type currently being fetched, across all its pages. It is set to null
	 * before moving to the next type so that the list already stored for the previous type is not
	 * cleared by the next page-1 load.
	 */
	private ArrayList<ShopGoodsItemResultInfo> typeShopGoodsArray = null;
	/**
	 * One goods list per type, in the same order as allShopGoodsTypeArray; the goods adapter's
	 * group index is the type index here.
	 */
	private ArrayList<ArrayList<ShopGoodsItemResultInfo>> allTypeShopGoodsArray = new ArrayList<ArrayList<ShopGoodsItemResultInfo>>();
	private ShopGoodsItemAdapter shopGoodsItemAdapter;
	DisplayImageOptions loadingOptions;

	private ImageView iv_goods_num;
	private RelativeLayout relative_solid_num;
	private TextView tv_num;
	private TextView tv_price_all;
	private TextView tv_buy;
	private ConfigEntity configEntity;
	private String buyGoodsPrice;
	private int buyGoodsNum = 0;
	/**
	 * Receives every network result on the thread that created the activity, so views and the
	 * shared lists are only touched there. msg.what picks the request (1 types, 2 goods page, 3
	 * add to cart, 121 cart totals), and 911 to 914 are the matching failures.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.v("AppLog",
					"HanderTime:" + DateTimeUtil.GetDataTimeYMDHMS());
			ShopGoodsTypeInfo shopGoodsTypeInfo = null;
			ShopGoodsItemInfo shopGoodsItemInfo = null;
			JSONObject reportResult;
			switch (msg.what) {
			case 1:
				try {
					reportResult = new JSONObject((String) msg.obj);
					// Only status 1 counts as success; any other status shows the server's msg
					// field.
					if (reportResult.getInt("status") == 1) {
						shopGoodsTypeInfo = JsonUitl
								.stringToObject((String) msg.obj,
										ShopGoodsTypeInfo.class);
						ArrayList<ShopGoodsTypeResultInfo> shopGoodsTypeArray = shopGoodsTypeInfo
								.getResult();
						ShopGoodsTypeResultInfo shopGoodsTypeResultInfo = null;
						for (int i = 0; i < shopGoodsTypeArray.size(); i++) {
							shopGoodsTypeResultInfo = shopGoodsTypeArray.get(i);
							// skip the "all" category
							if (!shopGoodsTypeResultInfo.getTitle().equals(
									"\u5168 \u90e8")) {
								allShopGoodsTypeArray
										.add(shopGoodsTypeResultInfo);
							}
						}
						RefreshLeftGoodsTypeListView();
					} else {
						Toast.makeText(ctx,
								reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					if (userLoginDialog != null) {
						userLoginDialog.dismiss();
					}
					e.printStackTrace();
				}
				// Runs after success, error status and parse failure alike, so the chain always
				// goes on to the cart totals and from there to the goods reload.
				LoadingUserShopCarInfo();
				break;
			case 2:
				// True only when this page parsed with status 1 and returned at least one item;
				// any other outcome ends paging for the current type.
				boolean haveGoods = false;
				try {
					reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						shopGoodsItemInfo = JsonUitl
								.stringToObject((String) msg.obj,
										ShopGoodsItemInfo.class);
						ArrayList<ShopGoodsItemResultInfo> shopGoodsItemArray = shopGoodsItemInfo
								.getResult();
						ShopGoodsItemResultInfo shopGoodsItemResultInfo = null;
						for (int i = 0; i < shopGoodsItemArray.size(); i++) {
							shopGoodsItemResultInfo = shopGoodsItemArray.get(i);
							typeShopGoodsArray.add(shopGoodsItemResultInfo);
						}
						if (shopGoodsItemArray.size() > 0) {
							haveGoods = true;
						}
					} else {
						Toast.makeText(ctx,
								reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					if (userLoginDialog != null) {
						userLoginDialog.dismiss();
					}
					e.printStackTrace();
				}
				// Paging traced: a type with 23 goods gets pages of 10, 10 and 3. After 10 and
				// after 20 the size is a multiple of 10, so the next page is requested; after 23
				// it is not, so the list is stored. With exactly 20 goods the third page is empty,
				// haveGoods is false, and the else branch stores the 20.
				if (haveGoods) {
					// a full page of 10 may mean more pages for this type
					if (typeShopGoodsArray.size() % 10 == 0) {
						nextPage++;
						LoadingAllShopTypeGoods(allShopGoodsTypeArray,
								selectType, nextPage);
					} else {
						allTypeShopGoodsArray.add(typeShopGoodsArray);
						// selectType is the index of the type this reply belongs to, as set by
						// LoadingAllShopTypeGoods; once it reaches the last index the whole chain
						// is done and the goods list is laid out.
						if (selectType < allShopGoodsTypeArray.size() - 1) {
							selectType += 1;
							// Nulling here makes LoadingAllShopTypeGoods allocate a fresh list for
							// the next type; clearing it instead would empty the list reference
							// just stored.
							typeShopGoodsArray = null;
							LoadingAllShopTypeGoods(allShopGoodsTypeArray,
									selectType, 1);
						} else {
							RefreshRightGoodsList();
						}
					}
				} else {
					// An empty or failed page still stores this type's list, so
					// allTypeShopGoodsArray keeps exactly one entry per type, which
					// initGoodsTypeAllHeight and the adapter rely on.
					allTypeShopGoodsArray.add(typeShopGoodsArray);
					if (selectType < allShopGoodsTypeArray.size() - 1) {
						if (selectType < allShopGoodsTypeArray.size()) {
							selectType += 1;
							typeShopGoodsArray = null;
							LoadingAllShopTypeGoods(allShopGoodsTypeArray,
									selectType, 1);
						}
					} else {
						RefreshRightGoodsList();
					}
				}
				break;
			case 3:
				try {
					reportResult = new JSONObject((String) msg.obj);
					// A successful add only refreshes the cart totals; the add dialog stays open
					// until the 121 or 914 reply closes it.
					if (reportResult.getInt("status") == 1) {
						LoadingUserShopCarInfo();
					} else {
						if (UpdateGoodsToCarDialog != null) {
							UpdateGoodsToCarDialog.dismiss();
						}
						Toast.makeText(ctx,
								reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					if (UpdateGoodsToCarDialog != null) {
						UpdateGoodsToCarDialog.dismiss();
					}
					e.printStackTrace();
				}
				break;
			case 121:
				try {
					reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						// The Result field holds a JSON object given as a string, so it is parsed
						// a second time to read tcount and tmoney.
						JSONObject resultObject = new JSONObject(
								reportResult.getString("Result"));
						String goodsNum = resultObject.getString("tcount");
						String goodsPrice = resultObject.getString("tmoney");
						RefreshBottonBuyGoodsMoneyInfo(goodsNum, goodsPrice);
					} else {
						Toast.makeText(ctx,
								reportResult.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached on success, error status and parse failure, so after any cart totals
				// reply the add dialog always closes and the goods are always reloaded.
				if (UpdateGoodsToCarDialog != null) {
					UpdateGoodsToCarDialog.dismiss();
				}
				ReloadAllShopTypeGoods();
				break;
			// Failure of the type request shows only a toast; no cart or goods request follows, so
			// the lists stay empty.
			case 911:
				if (userLoginDialog != null) {
					userLoginDialog.dismiss();
				}
				Toast.makeText(ctx, "\u65e0\u5546\u54c1\u7c7b\u578b!", Toast.LENGTH_SHORT).show();
				break;
			// Failure of a goods page request ends the chain without storing the current type's
			// list or calling RefreshRightGoodsList, so later types are not loaded.
			case 912:
				if (userLoginDialog != null) {
					userLoginDialog.dismiss();
				}
				Toast.makeText(ctx, "\u5546\u54c1\u7c7b\u578b\u65e0\u6570\u636e!", Toast.LENGTH_SHORT).show();
				break;
			case 913:
				if (UpdateGoodsToCarDialog != null) {
					UpdateGoodsToCarDialog.dismiss();
				}
				Toast.makeText(ctx, "\u5546\u54c1\u6dfb\u52a0\u5931\u8d25!", Toast.LENGTH_SHORT).show();
				break;
			// Failure of the cart totals request still reloads the goods, so both the first load
			// and the refresh after an add go on without totals.
			case 914:
				if (userLoginDialog != null) {
					userLoginDialog.dismiss();
				}
				if (UpdateGoodsToCarDialog != null) {
					UpdateGoodsToCarDialog.dismiss();
				}
				Toast.makeText(ctx, "\u83b7\u53d6\u8d2d\u7269\u8f66\u4fe1\u606f\u5931\u8d25!", Toast.LENGTH_SHORT).show();
				ReloadAllShopTypeGoods();
				break;
			}
		}
	};
	/**
	 * Cursor of the goods paging chain: the type index and page number of the request in flight.
	 * LoadingAllShopTypeGoods writes them and the case 2 handler reads them.
	 */
	private int selectType = 0;
	private int nextPage = 1;

	/**
	 * Reads the ShopType and ShopItem extras. shopItemInfo is dereferenced right away, so ShopItem
	 * must be present. After wiring the views it starts the load chain with the type request for
	 * the shop's manage type.
	 */
	@Override
	@TargetApi(23)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.my_shop_info_scroll_second_view_layout);
		userLoginDialog = MyDialogUtil.NewAlertDialog(ctx, "\u5546\u54c1\u52a0\u8f7d\u4e2d...");
		UpdateGoodsToCarDialog = MyDialogUtil.NewAlertDialog(ctx,
				"\u5546\u54c1\u6dfb\u52a0\u4e2d...");
		shopType = this.getIntent().getStringExtra("ShopType");
		shopItemInfo = (ScreenShopItemResultInfo) this.getIntent()
				.getSerializableExtra("ShopItem");
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		// The default icon stands in while loading, for an empty uri and on failure; RGB_565 uses
		// two bytes per pixel and has no alpha.
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText(shopItemInfo.getOrgName());

		image_search_right = (ImageView) findViewById(R.id.image_search_right);
		image_search_right.setVisibility(View.VISIBLE);
		image_search_right.setOnClickListener(this);

		relative_main_view = (RelativeLayout) findViewById(R.id.relative_main_view);
		main_scrollview = (MyScrollviewAddScroll) findViewById(R.id.main_scrollview);
		main_scrollview.setOnScrollListener(this);
		linear_shop_more = (LinearLayout) findViewById(R.id.linear_shop_more);
		TopPageHeight = WidgetController.getHeight(linear_shop_more);
		linear_shop_more.setOnClickListener(this);
		image_shop_door = (ImageView) findViewById(R.id.image_shop_door);
		imageLoader.displayImage("http://www.shop-server.example"
				+ shopItemInfo.getDoorPic(), image_shop_door, loadingOptions);

		// A missing address, notice or phone falls back to the same placeholder text; a missing
		// service time uses a different one.
		String addressStr = (shopItemInfo.getDetailAddr() == null) ? "\u672a\u8bbe\u7f6e"
				: shopItemInfo.getDetailAddr();
		tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
		tv_shop_address.setText("\u5730\u5740:" + addressStr);
		String noticeStr = (shopItemInfo.getShopNotice() == null) ? "\u672a\u8bbe\u7f6e"
				: shopItemInfo.getShopNotice();
		tv_shop_notice = (TextView) findViewById(R.id.tv_shop_notice);
		tv_shop_notice.setText("\u516c\u544a:" + noticeStr);
		String phoneStr = (shopItemInfo.getServiceTel() == null) ? "\u672a\u8bbe\u7f6e"
				: shopItemInfo.getServiceTel();
		tv_shop_phone = (TextView) findViewById(R.id.tv_shop_phone);
		tv_shop_phone.setText("\u7535\u8bdd:" + phoneStr);
		String s = (shopItemInfo.getServiceTime() == null) ? "\u5168\u5929\u5019"
				: shopItemInfo.getServiceTime();
		tv_shop_service_time = (TextView) findViewById(R.id.tv_shop_service_time);
		tv_shop_service_time.setText("\u8425\u4e1a\u65f6\u95f4:" + s);
		tv_shop_last_money = (TextView) findViewById(R.id.tv_shop_last_money);
		// The LeastOrderMoney line keeps its layout visibility unless the value is non-null and
		// non-empty.
		if (shopItemInfo.getLeastOrderMoney() != null
				&& shopItemInfo.getLeastOrderMoney().length() > 0) {
			tv_shop_last_money.setVisibility(View.VISIBLE);
			tv_shop_last_money.setText(shopItemInfo.getLeastOrderMoney());
		}

		left_view = (LinearLayout) findViewById(R.id.left_view);
		right_top_ts = (RelativeLayout) findViewById(R.id.right_top_ts);
		right_top_ts_tv = (TextView) findViewById(R.id.right_top_ts_tv);

		// Both type lists use the same adapter class, data list and click listener; every
		// selection change sets child_list_left and ist_left to the same position.
		child_list_left = (ListView) findViewById(R.id.child_list_left);
		sgta = new ShopGoodsTypeAdapter(ctx);
		sgta.setItems(allShopGoodsTypeArray);
		child_list_left.setAdapter(sgta);
		child_list_left.setOnItemClickListener(new ShopGoodsTypeItemClickListener());

		ist_left = (ListView) findViewById(R.id.ist_left);
		left_sgta = new ShopGoodsTypeAdapter(ctx);
		left_sgta.setItems(allShopGoodsTypeArray);
		ist_left.setAdapter(left_sgta);
		ist_left.setOnItemClickListener(new ShopGoodsTypeItemClickListener());

		expandableListView = (MyExpandableListView) findViewById(R.id.expandablelist);
		expandableListView.setOnGroupClickListener(this);

		shopGoodsItemAdapter = new ShopGoodsItemAdapter(this);
		// The goods adapter gets the two shared lists while they are still empty; later loads fill
		// them in place.
		shopGoodsItemAdapter.setItem(allShopGoodsTypeArray, allTypeShopGoodsArray);
		shopGoodsItemAdapter.setOnAddNumClickListener(new OnGoodsAddNumListener());
		shopGoodsItemAdapter.setOnItemClickListener(new OnGoodsItemClickListener());
		expandableListView.setAdapter(shopGoodsItemAdapter);

		iv_goods_num = (ImageView) findViewById(R.id.iv_goods_num);
		relative_solid_num = (RelativeLayout) findViewById(R.id.relative_solid_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_price_all = (TextView) findViewById(R.id.tv_price_all);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);

		LoadingShopGoodsType(shopItemInfo.getManageType());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume rather than once, so the token checks in onClick and
		// OnGoodsAddNumListener use the values stored as of the latest return to this screen.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
	}

	/** Computes the cumulative scroll offset at the end of each goods type section. */
	private void initGoodsTypeAllHeight() {
		// Worked example with two types holding 3 and 0 goods: the running total starts at 280 +
		// 80 = 360. Section 0 ends at 360 + 3 * 160 + 80 = 920 and section 1 at 920 + 0 * 160 + 80
		// = 1000, so the list becomes [920, 1000].
		int ShopInfoHeight = 280;
		int typeHeight = 80;
		int goodsHeight = 160;
		int typeSize = allShopGoodsTypeArray.size();
		int allGoodsHeight = ShopInfoHeight + typeHeight;
		int typeGoodsSize;
		int typeGoodsHeight;
		allShopTypeHeight.clear();
		for (int i = 0; i < typeSize; i++) {
			// Needs one goods list per type index; the case 2 chain adds exactly one per type
			// before calling RefreshRightGoodsList.
			typeGoodsSize = allTypeShopGoodsArray.get(i).size();
			typeGoodsHeight = typeGoodsSize * goodsHeight + typeHeight;
			allGoodsHeight += typeGoodsHeight;
			allShopTypeHeight.add(allGoodsHeight);
		}
	}

	/**
	 * Scrolls so the chosen type's section starts at the top. For position p > 0 the offset is
	 * where section p - 1 ends; with ends [920, 1000], choosing type 1 scrolls to 920. Type 0
	 * scrolls back to 0 and passes the header height to WidgetController.setLayoutY for left_view.
	 */
	private void RefreshScrollviewScrollY(int leftPosition) {
		if (leftPosition > 0) {
			WidgetController.setLayoutY(left_view, 0);
			main_scrollview
					.setScrollY(allShopTypeHeight.get(leftPosition - 1)
							.intValue());
		} else {
			WidgetController.setLayoutY(left_view, TopPageHeight);
			main_scrollview.setScrollY(0);
		}
	}

	/**
	 * Returning true consumes group clicks, so the groups expanded by RefreshRightGoodsList cannot
	 * be collapsed by tapping a header.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Shows the tapped child's title; returning false leaves the click to the list's default
		// handling.
		Toast.makeText(
				ctx,
				allTypeShopGoodsArray.get(groupPosition).get(childPosition)
						.getTitle(), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onClick(View v) {
		// Buy opens the cart only when the stored token is non-empty and otherwise asks the user
		// to log in; search passes the shop type and shop id on to ScreenMainView.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.image_search_right:
			intent = new Intent(ctx, ScreenMainView.class);
			intent.putExtra("ScreenType", shopType);
			intent.putExtra("ShopId", shopItemInfo.getId());
			startActivity(intent);
			break;
		case R.id.linear_shop_more:
			if (shopItemInfo != null) {
				Intent shopInfoIntent = new Intent(ctx, ShopInfoActivity.class);
				shopInfoIntent.putExtra("ShopInfo", shopItemInfo);
				startActivity(shopInfoIntent);
			}
			break;
		case R.id.tv_buy:
			if (configEntity.token.length() > 0) {
				Intent goodsCarIntent = new Intent(ctx, MyShopCarListMainActivity.class);
				startActivity(goodsCarIntent);
			} else {
				GoToUserLoginActivity();
			}
			break;
		}
	}

	/**
	 * Both type adapters hold the same allShopGoodsTypeArray, so each one is notified after the
	 * handler appends to it.
	 */
	private void RefreshLeftGoodsTypeListView() {
		sgta.notifyDataSetChanged();
		left_sgta.notifyDataSetChanged();
	}

	/**
	 * Shared by both type lists: choosing a type marks it in both adapters, then scrolls the goods
	 * to that type's section.
	 */
	class ShopGoodsTypeItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			sgta.setSelectPosition(position);
			sgta.notifyDataSetChanged();
			left_sgta.setSelectPosition(position);
			left_sgta.notifyDataSetChanged();
			RefreshScrollviewScrollY(position);
		}
	}

	/**
	 * Final step of each goods load: selects type 0 when any type exists, recomputes the section
	 * ends, expands every group and closes the loading dialog.
	 */
	private void RefreshRightGoodsList() {
		if (allShopGoodsTypeArray.size() > 0) {
			RefreshLeftShopType(0);
		}
		initGoodsTypeAllHeight();
		// Every group index below getCount is expanded; the groups stay open because onGroupClick
		// consumes taps.
		int count = expandableListView.getCount();
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
		if (userLoginDialog != null) {
			userLoginDialog.dismiss();
		}
	}

	/** Shows the floating type header and left list once the shop header is scrolled past. */
	@Override
	public void onScroll(int scrollY) {
		// A negative scrollY matches neither branch and leaves visibility as it was; the left type
		// highlight is updated for any value.
		if (scrollY >= 0 && scrollY <= TopPageHeight) {
			right_top_ts.setVisibility(View.GONE);
			left_view.setVisibility(View.GONE);
		}
		if (scrollY > TopPageHeight) {
			right_top_ts.setVisibility(View.VISIBLE);
			left_view.setVisibility(View.VISIBLE);
		}
		RefreshLeftScrollView(scrollY);
	}

	/**
	 * Finds the section that contains scrollY. It is index 0 when scrollY is below the first end,
	 * index i when ends[i - 1] <= scrollY < ends[i], and the last index when scrollY is past every
	 * end. With ends [920, 1000, 1500], 100 gives 0, 950 gives 1 and 2000 gives 2.
	 */
	private void RefreshLeftScrollView(int scrollY) {
		// Nothing is selected until a goods load has built the section ends.
		if (allShopTypeHeight.isEmpty()) {
			return;
		}
		if (allShopTypeHeight.size() == 1) {
			RefreshLeftShopType(0);
		} else {
			int position = allShopTypeHeight.size() - 1;
			for (int i = 0; i < allShopTypeHeight.size(); i++) {
				if (i == 0) {
					if (scrollY < allShopTypeHeight.get(i)) {
						position = 0;
						break;
					}
				} else {
					if (i > 0 && i < allShopTypeHeight.size()) {
						if (allShopTypeHeight.get(i - 1) <= scrollY
								&& scrollY < allShopTypeHeight.get(i)) {
							position = i;
							break;
						}
					}
				}
			}
			RefreshLeftShopType(position);
		}
	}

	/**
	 * Positions past the end of the type list are ignored. Otherwise the floating header shows the
	 * type's title and both type lists mark it.
	 */
	private void RefreshLeftShopType(int position) {
		if (position >= allShopGoodsTypeArray.size()) {
			return;
		}
		ShopGoodsTypeResultInfo resultInfo = allShopGoodsTypeArray
				.get(position);
		right_top_ts_tv.setText(resultInfo.getTitle());
		sgta.setSelectPosition(position);
		sgta.notifyDataSetChanged();
		left_sgta.setSelectPosition(position);
		left_sgta.notifyDataSetChanged();
	}

	/**
	 * Makes the count badge visible and shows the total after ToolUtils.getFloatMoney formats the
	 * tmoney string.
	 */
	private void RefreshBottonBuyGoodsMoneyInfo(String goodsNum, String allMoney) {
		relative_solid_num.setVisibility(View.VISIBLE);
		tv_num.setText(goodsNum);
		String money = ToolUtils.getFloatMoney(allMoney);
		tv_price_all.setText("\u5171:\u00a5 " + money);
	}

	/**
	 * Fetches the goods types for articleId, here the shop's manage type, with the loading dialog
	 * shown. The dialog stays up through the cart and goods loads and closes in
	 * RefreshRightGoodsList or on a failure.
	 */
	private void LoadingShopGoodsType(String articleId) {
		if (userLoginDialog != null) {
			userLoginDialog.show();
		}
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl = "http://www.shop-server.example:8089"
				+ "/api/Shop/GetShopArticleCategory?articleId={0}";
		judgeShopTypeUrl = MessageFormat.format(judgeShopTypeUrl, articleId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,
				headersParams, bodyParams, new NetCallback() {
					@Override
					public void loadImage(Bitmap bitmap) {
					}

					@Override
					public void onSuccess(int code, String content) {
						Log.v("AppLog",
								"OnlyOneInfo:" + content);
						// response is a quoted, escaped JSON string
						String json = content.substring(1,
								content.length() - 1);
						// Dropping the first and last characters removes the outer quotes, and
						// removing every backslash turns escaped inner quotes into plain ones. So
						// a quoted body with a backslash before each inner quote becomes
						// {"status":1}. Backslashes inside values are removed too.
						json = json.replaceAll("\\\\", "");
						Log.v("AppLog", "OnlyOneInfoJson:"
								+ json);
						// Results go through the handler, so all view and list updates run on the
						// handler's thread whatever thread calls back.
						Message message = new Message();
						message.what = 1;
						message.obj = json;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.v("AppLog", msg);
						Message message = new Message();
						message.what = 911;
						message.obj = msg;
						handler.sendMessage(message);
					}
				});
	}

	/** Loads every type's goods again from the first type, or shows the empty list when there is no type. */
	private void ReloadAllShopTypeGoods() {
		// With no types there is nothing to fetch, so the empty list is finished directly, which
		// also closes the loading dialog.
		if (allShopGoodsTypeArray.size() > 0) {
			// Clearing the stored lists and nulling the current one makes the rebuild start from
			// type 0, page 1, with a fresh list.
			allTypeShopGoodsArray.clear();
			typeShopGoodsArray = null;
			LoadingAllShopTypeGoods(allShopGoodsTypeArray, 0, 1);
		} else {
			RefreshRightGoodsList();
		}
	}

	/**
	 * Requests one page of goods for the type at index type, using that type's ClassList and the
	 * shop id; page 1 starts the type with an empty list, created if null. The reply arrives as
	 * what 2 and decides whether to fetch the next page, move to the next type or finish.
	 */
	private void LoadingAllShopTypeGoods(
			ArrayList<ShopGoodsTypeResultInfo> shopGoodsTypeArray, int type,
			int page) {
		if (page == 1) {
			if (typeShopGoodsArray == null) {
				typeShopGoodsArray = new ArrayList<ShopGoodsItemResultInfo>();
			}
			if (typeShopGoodsArray.size() > 0) {
				typeShopGoodsArray.clear();
			}
		}
		selectType = type;
		nextPage = page;
		// type must be a valid index. Callers pass 0 only when the list is non-empty, and
		// selectType + 1 only while selectType is below the last index.
		ShopGoodsTypeResultInfo goodsTypeInfo = shopGoodsTypeArray.get(type);
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl = "http://www.shop-server.example:8089"
				+ "/api/Shop/GetShopArticleGoodsByClassList?classList={0}&shopId={1}&pageIndex={2}";
		judgeShopTypeUrl = MessageFormat.format(judgeShopTypeUrl,
				goodsTypeInfo.getClassList(), shopItemInfo.getId(), page);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,
				headersParams, bodyParams, new NetCallback() {
					@Override
					public void loadImage(Bitmap bitmap) {
					}

					@Override
					public void onSuccess(int code, String content) {
						Log.v("AppLog",
								"OnlyOneInfo:" + content);
						String json = content.substring(1,
								content.length() - 1);
						json = json.replaceAll("\\\\", "");
						Log.v("AppLog", "OnlyOneInfoJson:"
								+ json);
						Message message = new Message();
						message.what = 2;
						message.obj = json;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.v("AppLog", msg);
						Message message = new Message();
						message.what = 912;
						message.obj = msg;
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * Posts the goods item to the cart with the stored token and user id, with Quantity and
	 * IsIncrease both 1 and GoodsId 0. The dialog opened here is closed by the 913 failure, by an
	 * error status in the what 3 reply, or after the totals refresh that a successful add
	 * triggers.
	 */
	private void AddGoodsToShopingCar(ShopGoodsItemResultInfo goodsInfo) {
		if (UpdateGoodsToCarDialog != null) {
			UpdateGoodsToCarDialog.show();
		}
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put("AddUserID", configEntity.userId);
		bodyParams.put("ChannelId", goodsInfo.getChannelId());
		bodyParams.put("ArticleId", goodsInfo.getId());
		bodyParams.put("GoodsId", "0");
		bodyParams.put("Quantity", "1");
		bodyParams.put("IsIncrease", "1");
		// EndOrderTime is filled from the shop's service time, the same value shown in the header.
		bodyParams.put("EndOrderTime", shopItemInfo.getServiceTime());
		String postUrl = "http://www.shop-server.example:8089" + "/api/Order/AddShopCart";
		OkHttp3Utils.getInstance(ctx).doPost(postUrl, headersParams,
				bodyParams, new NetCallback() {
					@Override
					public void loadImage(Bitmap bitmap) {
					}

					@Override
					public void onSuccess(int code, String content) {
						String json = content.substring(1,
								content.length() - 1);
						json = json.replaceAll("\\\\", "");
						Log.v("AppLog", "updateUserSettingResult:"
								+ json);
						Message message = new Message();
						message.what = 3;
						message.obj = json;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.v("AppLog", "error" + msg);
						Message message = new Message();
						message.what = 913;
						message.obj = msg;
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * Asks for the stored user's cart totals. The reply (what 121) updates the bottom bar and then
	 * reloads all goods, and a failure (914) reloads them too.
	 */
	private void LoadingUserShopCarInfo() {
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl = "http://www.shop-server.example:8089"
				+ "/api/Order/GetTotalShopCart?userId={0}";
		judgeShopTypeUrl = MessageFormat.format(judgeShopTypeUrl, userId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,
				headersParams, bodyParams, new NetCallback() {
					@Override
					public void loadImage(Bitmap bitmap) {
					}

					@Override
					public void onSuccess(int code, String content) {
						String json = content.substring(1,
								content.length() - 1);
						json = json.replaceAll("\\\\", "");
						Log.v("AppLog", "UserCarInfo:" + json);
						Message message = new Message();
						message.what = 121;
						message.obj = json;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.v("AppLog", msg);
						Message message = new Message();
						message.what = 914;
						message.obj = msg;
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * Opens the goods detail screen with both the shop and the tapped goods; the group and child
	 * indexes map straight into allTypeShopGoodsArray.
	 */
	class OnGoodsItemClickListener implements ShopGoodsItemAdapter.onItemListener {
		@Override
		public void onItemClick(int groupPosition, int childPosition) {
			ShopGoodsItemResultInfo goodsItem = allTypeShopGoodsArray.get(
					groupPosition).get(childPosition);
			Intent goodsIntent = new Intent(ctx, DefaultGoodInfoActivity.class);
			goodsIntent.putExtra("ShopInfo", shopItemInfo);
			goodsIntent.putExtra("Goods", goodsItem);
			startActivity(goodsIntent);
		}
	}

	/**
	 * Needs a non-empty token; otherwise only the login prompt is shown, and nothing is animated
	 * or posted.
	 */
	class OnGoodsAddNumListener implements ShopGoodsItemAdapter.onAddNumListener {
		@Override
		public void onAddNumClick(View view, int groupPosition,
				int childPosition) {
			if (configEntity.token.length() > 0) {
				// fly an icon along a bezier curve from the item to the cart icon
				int[] startPosition = new int[2];
				int[] endPosition = new int[2];
				int[] recyclerPosition = new int[2];
				view.getLocationInWindow(startPosition);
				iv_goods_num.getLocationInWindow(endPosition);
				relative_main_view.getLocationInWindow(recyclerPosition);
				PointF startF = new PointF();
				PointF endF = new PointF();
				PointF controllF = new PointF();
				startF.x = startPosition[0];
				// Only y is made relative to relative_main_view; x keeps its window coordinate.
				startF.y = startPosition[1] - recyclerPosition[1];
				endF.x = endPosition[0];
				endF.y = endPosition[1] - recyclerPosition[1];
				// The control point takes the end's x and the start's y. Example: an item at
				// window (100, 900), the cart icon at (600, 1500) and the container at window y
				// 200 give start (100, 700), end (600, 1300) and control (600, 700).
				controllF.x = endF.x;
				controllF.y = startF.y;
				// A temporary icon is added to relative_main_view for the flight and removed when
				// the path animation ends.
				final ImageView imageView = new ImageView(ctx);
				relative_main_view.addView(imageView);
				imageView.setImageResource(R.drawable.adddetail);
				imageView.getLayoutParams().width = getResources()
						.getDimensionPixelSize(R.dimen.icon_buy_size);
				imageView.getLayoutParams().height = getResources()
						.getDimensionPixelSize(R.dimen.icon_buy_size);
				imageView.setVisibility(View.VISIBLE);
				imageView.setX(startF.x);
				imageView.setY(startF.y);
				ValueAnimator valueAnimator = ValueAnimator.ofObject(
						new BezierTypeEvaluator(controllF), startF, endF);
				valueAnimator
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								PointF pointF = (PointF) animation
										.getAnimatedValue();
								imageView.setX(pointF.x);
								imageView.setY(pointF.y);
							}
						});
				valueAnimator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						relative_main_view.removeView(imageView);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});

				ObjectAnimator objectAnimatorX = new ObjectAnimator();
				objectAnimatorX = ObjectAnimator.ofFloat(iv_goods_num, "scaleX",
						0.6f, 1.0f);
				ObjectAnimator objectAnimatorY = new ObjectAnimator();
				objectAnimatorY = ObjectAnimator.ofFloat(iv_goods_num, "scaleY",
						0.6f, 1.0f);
				objectAnimatorX.setInterpolator(new AccelerateInterpolator());
				objectAnimatorY.setInterpolator(new AccelerateInterpolator());
				// The cart icon's scale pulse plays after the path animation. setDuration on the
				// set gives each child 500 ms, so the path and the pulse take 500 ms each.
				AnimatorSet set = new AnimatorSet();
				set.play(objectAnimatorX).with(objectAnimatorY)
						.after(valueAnimator);
				set.setDuration(500);
				set.start();

				// The cart request is sent right away, without waiting for the animation.
				ShopGoodsItemResultInfo goodsItem = allTypeShopGoodsArray.get(
						groupPosition).get(childPosition);
				AddGoodsToShopingCar(goodsItem);
			} else {
				GoToUserLoginActivity();
			}
		}
	}

	/**
	 * Shows a confirm dialog with no title and no negative action; only the positive button opens
	 * the login screen.
	 */
	private void GoToUserLoginActivity() {
		MyDialogUtil dialog = new MyDialogUtil();
		dialog.ShowPositiveAndNegativeDialog(ctx, null, "\u6dfb\u52a0\u5546\u54c1\u9700\u8981\u7528\u6237\u767b\u5f55!",
				new MyDialogUtil.OnClickYesListener() {
					@Override
					public void onClickYes() {
						Intent intent = new Intent(ctx, UserLoginActivity.class);
						startActivity(intent);
					}

				}, null);
	}
}
