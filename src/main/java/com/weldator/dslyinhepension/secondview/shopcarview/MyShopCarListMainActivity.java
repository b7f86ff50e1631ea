/*
 * Shows the user's shopping cart as an expandable list of shops, each holding its goods, and lets
 * the user select goods, change quantities, delete goods and start checkout. Each server call
 * builds a URL with MessageFormat and sends it through OkHttp3Utils, most with the stored token.
 * Each callback posts a Message to the handler field: codes 1 to 6 carry the cleaned reply body
 * and 911 to 916 carry onFailure results. The list userCarShopInfoAll is changed in place and then
 * redrawn with notifyDataSetChanged, with RefreshUserCarShopMoney recomputing the total where
 * selection or quantity may change. Loading is a chain: the cart request fills the list, then one
 * shop-details request per shop runs in order through nextIndex. Checkout is also a chain: a
 * validation request, a local booking-date check, a second server check and finally the order
 * screen.
 */
package com.weldator.dslyinhepension.secondview.shopcarview;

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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.adapter.UserCarShopGoodsItemAdapter;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarShopGoodsInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarShopInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.MyShopOrderMainActivity;
import com.weldator.dslyinhepension.utils.DateTimeUtil;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button, the select-all icon and the checkout bar.
 * The inner listener classes handle the clicks that the adapter reports by group and child
 * position.
 */
public class MyShopCarListMainActivity extends Activity implements View.OnClickListener {

	private LinearLayout linear_back;
	private TextView page_title;
	private ExpandableListView expandable_goods;
	private UserCarShopGoodsItemAdapter ucsgia;
	/**
	 * Handed to the adapter once in onCreate. The code then mutates this same list in place and
	 * calls notifyDataSetChanged, rather than passing the list again.
	 */
	private ArrayList<UserCarShopInfo> userCarShopInfoAll = new ArrayList<UserCarShopInfo>();
	private UserCarShopGoodsInfo syncGoodsInfo;// 正在同步数量的商品
	private String syncGoodsNum;// 该商品同步前（服务器上）的数量
	private ImageView iv_select_all;
	private TextView tv_select_all;
	private TextView tv_all_money;
	private RelativeLayout relative_jiesuan;

	/**
	 * Mirrors the select-all icon. It starts true, so the first tap on the icon deselects
	 * everything, and only onClick changes it.
	 */
	private boolean isSelectAll = true;
	/**
	 * Index into userCarShopInfoAll of the shop whose details request is in flight. It is reset to
	 * 0 on each reload and advanced by handler case 6.
	 */
	private int nextIndex = 0;

	/**
	 * Each dialog is created once in onCreate and is shown and dismissed around one kind of
	 * request: list load, quantity sync, delete and checkout.
	 */
	private Dialog loadingDialog;
	private Dialog updateNumDialog;
	private Dialog deleteDialog;
	private Dialog buyGoodsDialog;

	Context ctx;
	/**
	 * Holds the userId and token read at creation. onResume does not reload it, so later requests
	 * reuse these values.
	 */
	private ConfigEntity configEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android does not allow window features to be
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.my_shop_car_list_main_layout);
		// Loaded before anything else, because the request methods read userId and token from it.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "信息加载中...");
		updateNumDialog = MyDialogUtil.NewAlertDialog(ctx, "同步中...");
		deleteDialog = MyDialogUtil.NewAlertDialog(ctx, "商品移除中...");
		buyGoodsDialog = MyDialogUtil.NewAlertDialog(ctx, "结算验证中...");

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);

		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("购物车");

		expandable_goods = (ExpandableListView) findViewById(R.id.expandable_goods);
		ucsgia = new UserCarShopGoodsItemAdapter(ctx);
		ucsgia.setItem(userCarShopInfoAll);
		ucsgia.setOnGroupCheckItemClickListener(new GroupCheckItemOnClick());
		ucsgia.setOnChildCheckItemClickListener(new ChildCheckSelectOnClick());
		ucsgia.setOnSubNumClickListener(new ChildSubNumOnClick());
		ucsgia.setOnAddNumClickListener(new ChildAddNumOnClick());
		ucsgia.setOnDeleteItemClickListener(new ChildDeleteGoodsItemOnClick());
		expandable_goods.setAdapter(ucsgia);
		// 点击父项不会自动折起子项
		expandable_goods.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 其中的一项不会自动折起子项
				return true;
			}
		});

		iv_select_all = (ImageView) findViewById(R.id.iv_select_all);
		iv_select_all.setOnClickListener(this);

		tv_select_all = (TextView) findViewById(R.id.tv_select_all);

		tv_all_money = (TextView) findViewById(R.id.tv_all_money);

		relative_jiesuan = (RelativeLayout) findViewById(R.id.relative_jiesuan);
		relative_jiesuan.setOnClickListener(this);

		// This is the first load. Later loads come from onResume, which skips the resume that
		// directly follows this onCreate.
		LoadingShopCarListInfo();

	}
	
	/**
	 * Expands every shop group, recomputes the total and redraws, then closes the loading dialog.
	 * It runs after the cart reply, including an empty cart, and again when the last shop's
	 * details arrive.
	 */
	private void RefreshUserCarShopListView(){
		int count = userCarShopInfoAll.size();
		for (int i = 0; i < count; i++) {
			// 展开父项
			expandable_goods.expandGroup(i);
		}
		RefreshUserCarShopMoney();
		ucsgia.notifyDataSetChanged();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 刷新购物车金额
	 */
	private void RefreshUserCarShopMoney() {
			// 总金额
			float allMoney = 0;
			// Sums price times quantity over the selected goods only. Both values are strings
			// parsed on every call, so a non-numeric value throws NumberFormatException. Example:
			// selected goods at 12.5 x 2 and 3 x 1 give 28.0, shown as 28.00.
			for (int i = 0; i < userCarShopInfoAll.size(); i++) {
				UserCarShopInfo shopInfo = userCarShopInfoAll.get(i);
				ArrayList<UserCarShopGoodsInfo> allGoods = shopInfo.getShoppingCartList();
				for (int j = 0; j < allGoods.size(); j++) {
					UserCarShopGoodsInfo goodsInfo = allGoods.get(j);
					if (goodsInfo.isSelect()) {
						// 商品单价
						float goodPrice = Float.parseFloat(goodsInfo.getSellPrice());
						// 商品购买数量
						int goodNum = Integer.parseInt(goodsInfo.getQuantity());
						allMoney += goodNum * goodPrice;
					}
				}
			}
			// For example, 7.5 prints as 7.50, and a cart with nothing selected prints as 0.00.
			DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足
			String money = decimalFormat.format(allMoney);
			tv_all_money.setText(money);
	}

	/**
	 * 全选 全不选刷新
	 * 
	 * @param isSel
	 */
	private void RefreshAllSelectCarAndGoods(boolean isSel) {
		// Sets every shop and every item to the same flag; with an empty cart nothing is touched
		// or redrawn. The caller recomputes the total separately.
		if (userCarShopInfoAll.size() > 0) {
			for (int j = 0; j < userCarShopInfoAll.size(); j++) {
				UserCarShopInfo shopInfo = userCarShopInfoAll.get(j);
				ArrayList<UserCarShopGoodsInfo> goodsArray = shopInfo.getShoppingCartList();
				for (int i = 0; i < goodsArray.size(); i++) {
					UserCarShopGoodsInfo goodInfo = goodsArray.get(i);
					goodInfo.setIsSelect(isSel);
				}
				shopInfo.setIsSelect(isSel);
			}
			ucsgia.notifyDataSetChanged();
		}
	}

	/**
	 * 父项checkitem 点击监听事件
	 */
	class GroupCheckItemOnClick implements UserCarShopGoodsItemAdapter.onGroupCheckItemListener {
		@Override
		public void onGroupCheckItemClick(int groupPosition) {
			// Flips the shop's own flag and copies the new value to each of its goods. The result
			// depends only on the shop flag: a shop with some goods ticked becomes fully ticked or
			// fully cleared. The total is recomputed afterward.
			UserCarShopInfo shopInfo = userCarShopInfoAll.get(groupPosition);
			ArrayList<UserCarShopGoodsInfo> goodsInfoArray = shopInfo.getShoppingCartList();
			boolean allSelect = false;
			if (shopInfo.isSelect()) {
				allSelect = false;
				shopInfo.setIsSelect(false);
			} else {
				allSelect = true;
				shopInfo.setIsSelect(true);
			}
			if (goodsInfoArray.size() > 0) {
				for (int i = 0; i < goodsInfoArray.size(); i++) {
					UserCarShopGoodsInfo goodsInfo = goodsInfoArray.get(i);
					// 父选中
					goodsInfo.setIsSelect(allSelect);
				}
			}
			ucsgia.notifyDataSetChanged();
			RefreshUserCarShopMoney();
		}
	}

	/**
	 * 子项checkitem 点击监听事件
	 */
	class ChildCheckSelectOnClick implements UserCarShopGoodsItemAdapter.onChildCheckItemListener {
		@Override
		public void onChildCheckItemClick(int groupPosition, int childPosition) {
			// Flips one item, then marks the shop selected only when all of its goods are
			// selected. Example: with three goods and two already ticked, ticking the third marks
			// the shop; unticking any one clears it.
			UserCarShopInfo shopInfo = userCarShopInfoAll.get(groupPosition);
			UserCarShopGoodsInfo goodsInfo = shopInfo.getShoppingCartList().get(childPosition);
			if (goodsInfo.isSelect()) {
				goodsInfo.setIsSelect(false);
			} else {
				goodsInfo.setIsSelect(true);
			}
			ArrayList<UserCarShopGoodsInfo> allGooods = shopInfo.getShoppingCartList();
			boolean isAllSelect = true;
			for (int i = 0; i < allGooods.size(); i++) {
				UserCarShopGoodsInfo goods = allGooods.get(i);
				if (!goods.isSelect()) {
					isAllSelect = false;
					break;
				}
			}
			// 全选中
			shopInfo.setIsSelect(isAllSelect);
			ucsgia.notifyDataSetChanged();
			RefreshUserCarShopMoney();
		}
	}

	/**
	 * 购物车子项减号点击监听事件
	 */
	class ChildSubNumOnClick implements UserCarShopGoodsItemAdapter.onSubNumListener {

		@Override
		public void onSubNumClick(int groupPosition, int childPosition) {
			Log.v("shopcar", "SubNum");
			UserCarShopInfo shopInfo = userCarShopInfoAll.get(groupPosition);
			UserCarShopGoodsInfo goodsInfo = shopInfo.getShoppingCartList().get(childPosition);
			int buyNum = Integer.parseInt(goodsInfo.getQuantity());
			// A quantity of 1 is the floor: the decrement is refused with a toast and no request
			// is sent.
			if (buyNum == 1) {
				Toast.makeText(ctx, "商品最少购买数量!", Toast.LENGTH_SHORT).show();
			} else {
				// The item and its current count are saved before the local change, so
				// RestoreGoodsNumInCar can undo it if the sync is rejected or fails. Example: the
				// screen goes from 3 to 2, with 3 saved.
				syncGoodsInfo = goodsInfo;
				syncGoodsNum = goodsInfo.getQuantity();
				goodsInfo.setQuantity(String.valueOf(buyNum - 1));
				ucsgia.notifyDataSetChanged();
				// 同步数量至服务器
				UpdateGoodsNumInCar(goodsInfo);
			}
		}

	}

	/**
	 * 购物车子项加好点击监听事件
	 */
	class ChildAddNumOnClick implements UserCarShopGoodsItemAdapter.onAddNumListener {

		@Override
		public void onAddNumClick(int groupPosition, int childPosition) {
			Log.v("shopcar", "AddNum");
			UserCarShopInfo shopInfo = userCarShopInfoAll.get(groupPosition);
			UserCarShopGoodsInfo goodsInfo = shopInfo.getShoppingCartList().get(childPosition);
			// No upper limit is checked here. The server reply decides, and a rejection restores
			// the saved count.
			int buyNum = Integer.parseInt(goodsInfo.getQuantity());
			syncGoodsInfo = goodsInfo;
			syncGoodsNum = goodsInfo.getQuantity();
			goodsInfo.setQuantity(String.valueOf(buyNum + 1));
			ucsgia.notifyDataSetChanged();
			// 同步数量至服务器
			UpdateGoodsNumInCar(goodsInfo);
		}

	}

	/**
	 * 从购物车中删除商品子项
	 */
	class ChildDeleteGoodsItemOnClick implements UserCarShopGoodsItemAdapter.onDeleteItemListener {

		@Override
		public void onDeleteItemClick(int groupPosition, int childPosition) {
			Log.v("shopcar", "ChildDelete");
			// The item is removed locally, and its shop too once it is empty, before the delete
			// request is sent. Neither reply path puts it back, and removing a group shifts the
			// positions of all later shops.
			UserCarShopInfo shopInfo = userCarShopInfoAll.get(groupPosition);
			ArrayList<UserCarShopGoodsInfo> allGoods = shopInfo.getShoppingCartList();
			UserCarShopGoodsInfo goodsInfo = allGoods.get(childPosition);
			if (goodsInfo != null) {
				allGoods.remove(childPosition);
			}
			if (allGoods.size() == 0) {
				userCarShopInfoAll.remove(groupPosition);
			}
			ucsgia.notifyDataSetChanged();
			// 发送删除请求
			DeleteGoodInCar(goodsInfo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.iv_select_all:
			// The icon and label show the state after the tap, and the whole cart is set to that
			// state. Per-shop and per-item clicks do not update this flag or the icon.
			if (isSelectAll) {
				isSelectAll = false;
				iv_select_all.setBackgroundResource(R.drawable.icon_unselected);
				tv_select_all.setText("全选");
			} else {
				isSelectAll = true;
				iv_select_all.setBackgroundResource(R.drawable.icon_selected);
				tv_select_all.setText("取消全选");
			}
			RefreshAllSelectCarAndGoods(isSelectAll);
			RefreshUserCarShopMoney();
			break;
		case R.id.relative_jiesuan:
			// Asks for confirmation first. Only on yes are the selected ids gathered and the
			// validation request sent, which continues in handler cases 4 and 5.
			MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "是否进行结算!", new MyDialogUtil.OnClickYesListener() {
				@Override
				public void onClickYes() {
					String selectAllGoodsId = getAllSelectGoodsId();
					// 是否能结算
					ShopOrderCarIdGotoShoppingOrder(selectAllGoodsId);
				}
			}, null);
			break;
		}
	}

	/**
	 * 获取所有选择商品id
	 * 
	 * @return
	 */
	private String getAllSelectGoodsId() {
		// Joins the ids of selected goods with commas, shop by shop, and skips shops with nothing
		// selected. Example: shop A with ids 5 and 7 ticked, shop B with none, and shop C with 9
		// give 5,7,9. Nothing selected gives an empty string.
		String allId ="";
		if (userCarShopInfoAll.size() > 0) {
			for (int j = 0; j < userCarShopInfoAll.size(); j++) {
				UserCarShopInfo shopInfo = userCarShopInfoAll.get(j);
				ArrayList<UserCarShopGoodsInfo> goodsArray = shopInfo.getShoppingCartList();
				String goodsId = "";
				for (int i = 0; i < goodsArray.size(); i++) {
					UserCarShopGoodsInfo goodInfo = goodsArray.get(i);
					if (goodInfo.isSelect()) {
						if (goodsId.length() == 0) {
							goodsId = goodInfo.getId();
						} else {
							goodsId = (goodsId + "," + goodInfo.getId());
						}
					}
				}
				if (goodsId.length() > 0) {
					if (allId.length() == 0) {
						allId = goodsId;
					} else {
						allId = (allId + "," + goodsId);
					}
				}
			}
		}
		return allId;
	}

	/**
	 * 判定结算预约订单
	 * 
	 * @return
	 */
	private boolean GetPiLiangOrderInDay() {
		// Starts true, so a selection with no booking dates passes. Each selected item's
		// SelMultDate is split on commas and every date is checked with
		// DateTimeUtil.ThinkTimeGreaterDay using the yyyy-MM-dd pattern. The first false ends all
		// three loops and makes the result false.
		boolean inDay = true;
		ArrayList<UserCarShopInfo> selectShopGoodsInfo = GetSelectCarGoods();
		if (selectShopGoodsInfo.size() > 0) {
			for (int i = 0; i < selectShopGoodsInfo.size(); i++) {
				UserCarShopInfo carShopInfo = selectShopGoodsInfo.get(i);
				ArrayList<UserCarShopGoodsInfo> shopGoodsInfo = carShopInfo.getShoppingCartList();
				for (int j = 0; j < shopGoodsInfo.size(); j++) {
					UserCarShopGoodsInfo goodsInfo = shopGoodsInfo.get(j);
					String multDate = "";
					// A null date string is treated as empty, so that item is skipped.
					if (goodsInfo.getSelMultDate() != null) {
						multDate = goodsInfo.getSelMultDate();
					}
					if (multDate.length() > 0) {
						String[] yuYueDay = multDate.split(",");
						for (int h = 0; h < yuYueDay.length; h++) {
							boolean isNewDay = DateTimeUtil.ThinkTimeGreaterDay(yuYueDay[h], "yyyy-MM-dd");
							if (!isNewDay) {
								inDay = false;
								break;
							}
						}
					}
					if (!inDay) {
						break;
					}
				}
				if (!inDay) {
					break;
				}
			}
		}
		return inDay;
	}

	/**
	 * 获取用户选中商品
	 * 
	 * @return
	 */
	private ArrayList<UserCarShopInfo> GetSelectCarGoods() {
		// A selected shop is added as the same object with its full goods list. An unselected shop
		// is copied into a new UserCarShopInfo holding only its selected goods, and is left out if
		// none are selected. Example: shop A selected, and shop B unselected with 1 of 3 goods
		// ticked, give A as is and a copy of B with one item.
		ArrayList<UserCarShopInfo> selectAllCarGoods = new ArrayList<UserCarShopInfo>();
		if (userCarShopInfoAll.size() > 0) {
			for (int i = 0; i < userCarShopInfoAll.size(); i++) {
				UserCarShopInfo carShopInfo = userCarShopInfoAll.get(i);
				if (carShopInfo.isSelect()) {
					selectAllCarGoods.add(carShopInfo);
				} else {
					ArrayList<UserCarShopGoodsInfo> shopGoodsInfo = carShopInfo.getShoppingCartList();
					ArrayList<UserCarShopGoodsInfo> selectShopGoodsInfo = new ArrayList<UserCarShopGoodsInfo>();
					for (int j = 0; j < shopGoodsInfo.size(); j++) {
						UserCarShopGoodsInfo goodsInfo = shopGoodsInfo.get(j);
						if (goodsInfo.isSelect()) {
							selectShopGoodsInfo.add(goodsInfo);
						}
					}
					if (selectShopGoodsInfo.size() > 0) {
						// The copy carries the id, name, minimum order money and shop details, so
						// the receiver of the list sees the same shop data.
						UserCarShopInfo selectShopInfo = new UserCarShopInfo();
						selectShopInfo.setShopId(carShopInfo.getShopId());
						selectShopInfo.setShopName(carShopInfo.getShopName());
						selectShopInfo.setLeastOrderMoney(carShopInfo.getLeastOrderMoney());
						selectShopInfo.setShopInfo(carShopInfo.getShopInfo());
						selectShopInfo.setShoppingCartList(selectShopGoodsInfo);
						selectAllCarGoods.add(selectShopInfo);
					}
				}
			}
		}
		return selectAllCarGoods;
	}

	/**
	 * 加载用户购物车商品
	 */
	private void LoadingShopCarListInfo() {
		// Clearing first lets a reload from onResume start from an empty list, because handler
		// case 1 appends to it.
		if (userCarShopInfoAll.size() > 0) {
			userCarShopInfoAll.clear();
			ucsgia.notifyDataSetChanged();
		}
		// Restarts the shop-details chain at the first shop.
		nextIndex = 0;
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl ="http://www.shop-api.example:8089/api/Order/GetAllShopCart?userId={0}";
		String shoppingUrl = MessageFormat.format(judgeShopTypeUrl, userId);//userId
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(shoppingUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("shopcar", msg);
				// Callbacks never touch views themselves. They post to the handler, which was
				// created on the main thread with the activity, so its handleMessage runs there.
				Message message = new Message();
				message.what = 911;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("shopcar", "OnlyOneInfo:" + content);
				// 删除多余数据
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Log.v("shopcar", "OnlyOneInfoJson:" + json);
					Message message = new Message();
					message.what = 1;
					message.obj = json;
					handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap file) {
			}
		});
	}

	/**
	 * 数量同步被拒或失败：恢复服务器上的数量及总金额
	 */
	private void RestoreGoodsNumInCar() {
		// Puts back the count saved before the last plus or minus click, then redraws and
		// recomputes the total.
		syncGoodsInfo.setQuantity(syncGoodsNum);
		ucsgia.notifyDataSetChanged();
		RefreshUserCarShopMoney();
	}

	/**
	 * 修改购物车中商品数量
	 */
	private void UpdateGoodsNumInCar(UserCarShopGoodsInfo goodsInfo) {
		// The item already holds the new quantity, and that is the value sent. Handler case 2 or
		// 912 dismisses this dialog.
		if (updateNumDialog != null) {
			updateNumDialog.show();
		}
		
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl ="http://www.shop-api.example:8089/api/Order/ModiyfGoodNum?id={0}&num={1}";
		String shoppingUrl = MessageFormat.format(judgeShopTypeUrl, goodsInfo.getId(),goodsInfo.getQuantity());
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(shoppingUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("shopcar", msg);
				Message message = new Message();
				message.what = 912;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("shopcar", "ModiyfGoodNum:" + content);
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Log.v("shopcar", "ModiyfGoodNumJson:" + json);
					Message message = new Message();
					message.what = 2;
					message.obj = json;
					handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap file) {
			}
		});
	}
	
	/**
	 * 从购物车中删除商品
	 */
	private void DeleteGoodInCar(UserCarShopGoodsInfo goodsInfo) {
		// Called after the item has already left the list; the id comes from the removed object.
		if (deleteDialog != null) {
			deleteDialog.show();
		}
		
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl ="http://www.shop-api.example:8089/api/Order/DeletShopCart?id={0}";
		String shoppingUrl = MessageFormat.format(judgeShopTypeUrl, goodsInfo.getId());
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(shoppingUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("shopcar", msg);
				Message message = new Message();
				message.what = 913;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("shopcar", "DeletShopCart:" + content);
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Log.v("shopcar", "DeletShopCartJson:" + json);
				Message message = new Message();
				message.what = 3;
				message.obj = json;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap file) {
			}
		});
	}

	/**
	 * Keeps the ids sent for validation, so handler case 4 can pass the same string to the second
	 * check.
	 */
	private String allGoodsId = "";

	/**
	 * 结算验证
	 */
	private void ShopOrderCarIdGotoShoppingOrder(String allGoodsIdStr) {
		// 商品id加入全局
		allGoodsId = allGoodsIdStr;
		if (buyGoodsDialog != null) {
			buyGoodsDialog.show();
		}
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		// Only this request is a POST and sets JSON headers. The body map is empty, and the ids
		// travel in the query string.
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl ="http://www.shop-api.example:8089/api/Order/GetSubmitValidate?userId={0}&shopCartGoodId={1}";
		String shoppingUrl = MessageFormat.format(judgeShopTypeUrl, userId, allGoodsIdStr);
		OkHttp3Utils.getInstance(ctx).doPost(shoppingUrl, headersParams, bodyParams, new NetCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Log.v("shopcar", "error" + msg);
				Message message = new Message();
				message.what = 914;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Log.v("shopcar", "GetSubmitValidateJSON:" + json);
					Message message = new Message();
					message.what = 4;
					message.obj = json;
					handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap file) {
			}
		});

	}

	/**
	 * 
	 * 获取购物车中所选商品到最小送订单价
	 */
	private void getShoppingCartGoodsToLeastOrderMoney(String allGoodsIdStr) {
		String userId = configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl ="http://www.shop-api.example:8089/api/Order/SatisfySubmit?paramIds={0}&type=1&num=1";
		// Sends the selected ids as paramIds along with fixed type and num values. Success posts
		// code 5, which opens the order screen when the status is 1.
		String shoppingUrl = MessageFormat.format(judgeShopTypeUrl, allGoodsIdStr);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(shoppingUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("shopcar", msg);
				Message message = new Message();
				message.what = 915;
				message.obj = msg;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int code, String content) {
				Log.v("shopcar", "SatisfySubmit:" + content);
				// 删除多余数据
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Log.v("shopcar", "SatisfySubmitJson:" + json);
				Message message = new Message();
				message.what = 5;
				message.obj = json;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap file) {
			}
		});
	}

	/**
	 * 获取商家信息
	 */
	private void LoadingShopModelInfo(String shopId) {
		// Unlike the other requests, it sends no token header. It runs once per shop in list
		// order, and each call is triggered by the reply to the one before.
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl ="http://www.shop-api.example:8089/api/Article/GetShopById?shopId={0}";
		String shoppingUrl = MessageFormat.format(judgeShopTypeUrl, shopId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(shoppingUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Log.v("shopcar", msg);
				Message message = new Message();
				message.what = 916;
				message.obj = msg;
				handler.sendMessage(message);
			}
			
            @Override
            public void onSuccess(int code, String content) {
                Log.v("shopcar", "GetShopById:" + content);
                // 删除多余数据
                String s=content.replaceAll("\\\\r","").replaceAll("\\\\n","").replaceAll("\\\\t","").replaceAll("\\\\\\\\\\\"","&quot").replaceAll(">","&gt;").replaceAll("<","&lt;");
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("shopcar", "GetShopByIdJson:" + json);
                Message message = new Message();
                message.what = 6;
                message.obj = json;
                handler.sendMessage(message);
            }

			@Override
			public void loadImage(Bitmap file) {
			}
		});
	}

	/**
	 * Codes 1 to 6 are successful replies, parsed as JSON with a status field: 1 means accepted,
	 * and any other value shows the reply's msg. Codes 911 to 916 come from onFailure and carry no
	 * JSON.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject reportResult; 
			switch (msg.what) {
			case 1:
				try {
					reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						// The same text is parsed twice, once to read status and then into
						// UserCarInfo through JsonUitl.
						UserCarInfo userCarInfo = JsonUitl.stringToObject((String) msg.obj, UserCarInfo.class);
						ArrayList<UserCarShopInfo> userCarShopInfoArray = userCarInfo.getResult();
						// Results are appended to the list, which LoadingShopCarListInfo has just
						// cleared.
						for (int i = 0; i < userCarShopInfoArray.size(); i++) {
							UserCarShopInfo userCarShopInfo = userCarShopInfoArray.get(i);
							userCarShopInfoAll.add(userCarShopInfo);
						}
						if (userCarShopInfoAll.size() > 0) {
							// The list is drawn before shop details arrive. The details chain then
							// starts at nextIndex, which is 0 here.
							RefreshUserCarShopListView();
							UserCarShopInfo carShopInfoItem = (UserCarShopInfo) userCarShopInfoAll.get(nextIndex);
							LoadingShopModelInfo(carShopInfoItem.getShopId());
						} else {
							//无信息
							RefreshUserCarShopListView();
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					} else {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					reportResult = new JSONObject((String) msg.obj);
					// On success the screen already shows the new count, so only a redraw and a
					// new total are needed. A rejection restores the saved count.
					if (reportResult.getInt("status") == 1) {
						ucsgia.notifyDataSetChanged();
						RefreshUserCarShopMoney();
					} else {
						RestoreGoodsNumInCar();
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed on every path. A parse error leaves the changed count in place.
				if (updateNumDialog != null) {
					updateNumDialog.dismiss();
				}
				break;
			case 3:
				try {
					reportResult = new JSONObject((String) msg.obj);
					// The item was removed before the request, so success only shows the server's
					// message and recomputes the total. A rejection shows msg without restoring
					// the item.
					if (reportResult.getInt("status") == 1) {
						String actionMsg = reportResult.getString("msg");
						MyDialogUtil.ShowMsgOkDialog(ctx, actionMsg);
						ucsgia.notifyDataSetChanged();
						RefreshUserCarShopMoney();
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (deleteDialog != null) {
					deleteDialog.dismiss();
				}
				break;
			case 4:
				try {
					reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						// Validation passed. The local booking-date check runs next, and only if
						// it passes is the second request sent, whose reply dismisses the dialog
						// in case 5 or 915.
						if (allGoodsId.length() > 0) {
							// 判定预约预订单
							if (GetPiLiangOrderInDay()) {
								// 验证购物车中具是否符合结算
								getShoppingCartGoodsToLeastOrderMoney(allGoodsId);
							} else {
								MyDialogUtil.ShowErrorMsgPostDialog(ctx, "批量订单中有过时预约订单时间!\n请删除重新预定。");
								if (buyGoodsDialog != null) {
									buyGoodsDialog.dismiss();
								}
							}
						}
					} else {
						if (buyGoodsDialog != null) {
							buyGoodsDialog.dismiss();
						}
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					if (buyGoodsDialog != null) {
						buyGoodsDialog.dismiss();
					}
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						// The selection is rebuilt at this moment with GetSelectCarGoods and
						// passed as a Serializable ArrayList extra under the key car.
						Intent intent = new Intent(ctx, MyShopOrderMainActivity.class);
						intent.putExtra("car", GetSelectCarGoods());
						startActivity(intent);
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (buyGoodsDialog != null) {
					buyGoodsDialog.dismiss();
				}
				break;
			case 6:
				try {
					reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1) {
						// Details are stored on the shop at nextIndex, then the next shop is
						// requested; after the last one, the list is redrawn. Example with three
						// shops: the reply for 0 requests 1, the reply for 1 requests 2, and the
						// reply for 2 redraws. A null result or a status other than 1 stops the
						// chain, leaving later shops without details.
						ShopInfo shopInfo = JsonUitl.stringToObject((String) msg.obj, ShopInfo.class);
						ShopResultInfo shopResultInfo = shopInfo.getResult();
						if (shopResultInfo != null && nextIndex < userCarShopInfoAll.size()) {
							// 添加至列表信息
							UserCarShopInfo carShopInfoItem = (UserCarShopInfo) userCarShopInfoAll.get(nextIndex);
							carShopInfoItem.setShopInfo(shopResultInfo);
							// 累加
							if (nextIndex < (userCarShopInfoAll.size() - 1)) {
								nextIndex++;
								carShopInfoItem = (UserCarShopInfo) userCarShopInfoAll.get(nextIndex);
								LoadingShopModelInfo(carShopInfoItem.getShopId());
							} else {
								RefreshUserCarShopListView();
							}
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// The failure cases only close the matching dialog and show a fixed toast. Case 912
			// also restores the count saved before the sync.
			case 911:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ctx, "购物车无商品信息!", Toast.LENGTH_SHORT).show();
				break;
			case 912:
				RestoreGoodsNumInCar();
				if (updateNumDialog != null) {
					updateNumDialog.dismiss();
				}
				Toast.makeText(ctx, "购物车商品同步失败!", Toast.LENGTH_SHORT).show();
				break;
			case 913:
				if (deleteDialog != null) {
					deleteDialog.dismiss();
				}
				Toast.makeText(ctx, "购物车无商品信息!", Toast.LENGTH_SHORT).show();
				break;
			case 914:
				if (buyGoodsDialog != null) {
					buyGoodsDialog.dismiss();
				}
				Toast.makeText(ctx, "购物车商品不符合最低结算金额!", Toast.LENGTH_SHORT).show();
				break;
			case 915:
				if (buyGoodsDialog != null) {
					buyGoodsDialog.dismiss();
				}
				Toast.makeText(ctx, "购物车商品不符合最低结算金额!", Toast.LENGTH_SHORT).show();
				break;
			case 916:
					Toast.makeText(ctx, "购物车无商品信息!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Skips the first onResume, which follows onCreate's own load. Each later resume, such as
	 * returning from the order screen, reloads the cart.
	 */
	boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		} else {
			LoadingShopCarListInfo();
		}
	}
}
