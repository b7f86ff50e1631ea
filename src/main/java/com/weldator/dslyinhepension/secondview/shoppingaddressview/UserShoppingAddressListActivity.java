/*
 * Shows the signed-in user's saved shopping addresses and lets them set one as default, delete
 * one, or open the editor to add or change one. Each server call shows its own progress dialog,
 * runs through OkHttp3Utils, and reports back by posting a Message to the handler, whose `what`
 * code picks the branch: 1, 2 and 3 for list, set-default and delete replies, and 911, 912 and 913
 * for their failures. After a successful set-default or delete, the whole list is fetched again.
 * The adapter shares the allShoppingAddress list, so every change to that list is shown by calling
 * RefreshUserShoppingAddressListView.
 */
package com.weldator.dslyinhepension.secondview.shoppingaddressview;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddresReusltInfo;
import com.weldator.dslyinhepension.secondview.shoppingaddressview.adapter.UserShoppingAddresAdapter;
import com.weldator.dslyinhepension.secondview.shoppingaddressview.model.ShoppingAddressListInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShoppingAddressListActivity extends Activity implements OnClickListener {
	
	private Context ctx;
	/**
	 * Loaded once in onCreate; its userId, userName and token are read on every request, so a
	 * login change while this screen is open is not picked up.
	 */
	private ConfigEntity configEntity;
	private LinearLayout linear_back;
	private TextView page_title;
	private MyListView list_address;
	private UserShoppingAddresAdapter usaa;
	private RelativeLayout relative_add_address;

	private Dialog loadingDialog;

	/**
	 * This exact instance is handed to the adapter, so it must only be cleared or filled in place,
	 * never replaced, or the list view would stop tracking it.
	 */
	private ArrayList<DefaultShoppingAddresReusltInfo> allShoppingAddress = new ArrayList<DefaultShoppingAddresReusltInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ctx = this;
		setContentView(R.layout.user_shopping_address_list_layout);
		
		// All three dialogs are built before LoadingUserShoppingAddress runs at the end of
		// onCreate, because that call shows loadingDialog and the handler later dismisses it.
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "信息加载中...");
		
		updateDialog = MyDialogUtil.NewAlertDialog(ctx, "常用地址更改中...");
		deleteDialog = MyDialogUtil.NewAlertDialog(ctx, "常用地址移除中...");
		
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("地址管理");
		
		list_address = (MyListView) findViewById(R.id.list_address);
		usaa = new UserShoppingAddresAdapter(ctx);
		// The adapter's positions are indexes into allShoppingAddress, which is what the three
		// click listeners below rely on when they call get(position).
		usaa.setItems(allShoppingAddress);
		list_address.setAdapter(usaa);
		
		usaa.setOnSelectClickListener(new OnAddressSelectDefault());
		usaa.setOnEditClickListener(new OnAddressEditInfo());
		usaa.setOnDeleteClickListener(new OnAddressDeleteInfo());
		
		relative_add_address = (RelativeLayout) findViewById(R.id.relative_add_address);
		relative_add_address.setOnClickListener(this);
		
		LoadingUserShoppingAddress();
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.linear_back:
			
			finish();
			
			break;
		case R.id.relative_add_address:
			
			Intent intent = new Intent(ctx, EditUserShoppingAddressActivity.class);
			startActivity(intent);
			
			break;
		}
	}

	
	/**
	 * A Handler created with no Looper binds to the thread building the activity, the main thread,
	 * so handleMessage can touch views and dialogs whatever thread the network callbacks run on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					// A status other than 1 means the server refused the request, and its msg text
					// is shown as a toast instead.
					if(reportResult.getInt("status")==1){
						String addressStr = reportResult.getString("Result");
							// An empty list comes back as a very short Result, for example "[]" of
							// length 2, which fails this test, so nothing is parsed and the list
							// stays as LoadingUserShoppingAddress left it, already cleared and
							// redrawn.
							if(addressStr.length()>3){
								// The whole reply is parsed again into the model class, not just
								// the Result string, because ShoppingAddressListInfo wraps the
								// result array.
								ShoppingAddressListInfo shoppingAddressListInfo = JsonUitl
										.stringToObject((String) msg.obj,
												ShoppingAddressListInfo.class);
								allShoppingAddress.addAll(shoppingAddressListInfo.getResult());
								
								if(allShoppingAddress.size()>0) {
									
									RefreshUserShoppingAddressListView();
									
								}
							}
					}else{
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// This runs after the try block, so the loading dialog closes whether the JSON
				// parsed or threw.
				if(loadingDialog!=null){
					loadingDialog.dismiss(); 
				}
				
				
				break;
			case 2:	
				
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					if(reportResult.getInt("status")==1){
						
						MyDialogUtil.ShowMsgOkDialog(ctx, reportResult.getString("msg"));
						// Reloading re-reads every address, so the default flag shown for each
						// entry comes from the server and not from local edits.
						LoadingUserShoppingAddress();
						
						
					}else{
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				if(updateDialog!=null){
					updateDialog.dismiss();
				}
				
				break;
			case 3:
				
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					if(reportResult.getInt("status")==1){
						
						MyDialogUtil.ShowMsgOkDialog(ctx, reportResult.getString("msg"));
						LoadingUserShoppingAddress();
						
					}else{
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(deleteDialog!=null){
					deleteDialog.dismiss();
				}
				
				break;
			case 911:
				
				if(loadingDialog!=null){
					loadingDialog.dismiss(); 
				}
				Toast.makeText(ctx, "获取默认收货地址失败!", Toast.LENGTH_SHORT).show();
				break;
			case 912:
				
				if(updateDialog!=null){
					updateDialog.dismiss();
				}
				Toast.makeText(ctx, "修改默认收货地址失败!", Toast.LENGTH_SHORT).show();
				
				break;
			case 913:
				
				if(deleteDialog!=null){
					deleteDialog.dismiss();
				}
				Toast.makeText(ctx, "移除收货地址失败!", Toast.LENGTH_SHORT).show();
				
				
				break;
			}

		}
	};

	
	private void RefreshUserShoppingAddressListView() {
		usaa.notifyDataSetChanged();
	}
	
	
	/**
	 * Clears the list and redraws it before the request, so old entries disappear while the new
	 * ones load; the reply is then handled under code 1, or 911 on failure.
	 */
	private void LoadingUserShoppingAddress() {
		
		if(loadingDialog!=null){
			loadingDialog.show();
		}
		
		if(allShoppingAddress.size()>0){
			allShoppingAddress.clear();
		}
		RefreshUserShoppingAddressListView();
		
		String userId = configEntity.userId;
		
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String judgeShopTypeUrl = "http://shop.example:8089".concat("/api/OtherFnc/GetAddrBook?uid={0}");
		// MessageFormat replaces {0} with the user id; userId is a String, so it is inserted as it
		// is.
		judgeShopTypeUrl = MessageFormat.format(judgeShopTypeUrl, userId);
		
		
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams ,new NetCallback() {
			@Override
			public void onSuccess(int code, String content) {
				Log.v("zpf", "GetAddrBook:" + content);
				// The server returns the JSON as a quoted, escaped string; unwrap it.
				content = content.substring(1, content.length()-1);
				// The pattern is a regex for one backslash, so every backslash is removed: a body
				// of "{\"status\":1}" with its outer quotes loses them to substring and becomes
				// {"status":1} here.
				content = content.replaceAll("\\\\", "");
				Log.v("zpf", "GetAddrBookJson:" + content);
				// The result is passed to the handler as msg.obj and not used here, so parsing and
				// UI work happen on the main thread.
				Message message = new Message();
				message.what = 1;
				message.obj = content;
				handler.sendMessage(message);
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", msg);
				Message message = new Message();
				message.what = 911;
				message.obj = msg;
				handler.sendMessage(message);
				
			}

			@Override
			public void loadImage(Bitmap bitmap) {
				
			}

		});
	}
	
	
	
	
	private Dialog updateDialog;
	/**
	 * Sends the chosen address back in full with IsDefault forced to "1", making it the default;
	 * the reply arrives as code 2, or 912 on failure.
	 */
	private void UpdateDefaultShoppingAddressInfo(DefaultShoppingAddresReusltInfo addressInfo) {
		
		if(updateDialog!=null){
			updateDialog.show();
		}
		
		
		String userID = configEntity.userId;
		String userName = configEntity.userName;
		
		JSONObject defaultAddressJo = new JSONObject();
		try {
			defaultAddressJo.put("UserId", userID);
			defaultAddressJo.put("UserName", userName);
			defaultAddressJo.put("AcceptName", addressInfo.getAcceptName());
			defaultAddressJo.put("Area", addressInfo.getArea());
			defaultAddressJo.put("Address", addressInfo.getAddress());
			defaultAddressJo.put("Mobile", addressInfo.getMobile());
			defaultAddressJo.put("Telphone", addressInfo.getTelphone());
			defaultAddressJo.put("Email", addressInfo.getEmail());
			defaultAddressJo.put("PostCode", addressInfo.getPostCode());
			
			defaultAddressJo.put("IsDefault", "1");
			// Id tells the server which stored record to overwrite; the other fields are copied
			// unchanged from the list entry.
			defaultAddressJo.put("Id", addressInfo.getId());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		String json = defaultAddressJo.toString();
		Log.v("zpf", "updateJson:=====>".concat(json));
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		// The body is sent as raw JSON through doJsonPost, so bodyParams on the next lines is
		// built but never passed.
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String saveOrderInfoUrl = "http://shop.example:8089".concat("/api/OtherFnc/EditAddrBook");
		OkHttp3Utils.getInstance(ctx).doJsonPost(saveOrderInfoUrl,
				headersParams, json, new NetCallback() {
					@Override
					public void onSuccess(int code, String content) {
						content = content.substring(1, content.length()-1);
						content = content.replaceAll("\\\\", "");
						Log.v("zpf", "EditAddrBook:" + content);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = content;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf", "error" + msg);
						Message message = new Message();
						message.what = 912;
						message.obj = msg;
						handler.sendMessage(message);
						
					}

					@Override
					public void loadImage(Bitmap bitmap) {
						
					}
				});
		
	}
	
	
	private Dialog deleteDialog;
	/**
	 * Deletes one address by its Id, carried in the query string, with an empty form body; the
	 * reply arrives as code 3, or 913 on failure.
	 */
	private void DeleteAddressInfo(DefaultShoppingAddresReusltInfo addressInfo) {
		
		if(deleteDialog!=null){
			deleteDialog.show();
		}
		
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String deleteAddressUrl = "http://shop.example:8089".concat("/api/OtherFnc/DelteAddrBook?Id={0}");
		deleteAddressUrl = MessageFormat.format(deleteAddressUrl, addressInfo.getId());
		OkHttp3Utils.getInstance(ctx).doPost(deleteAddressUrl, headersParams, bodyParams,
				new NetCallback() {
					@Override
					public void onSuccess(int code, String content) {
						content = content.substring(1, content.length()-1);
						content = content.replaceAll("\\\\", "");
						Log.v("zpf", "DelteAddrBook:" + content);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = content;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf", "error" + msg);
						Message message = new Message();
						message.what = 913;
						message.obj = msg;
						handler.sendMessage(message);
						
					}

					@Override
					public void loadImage(Bitmap bitmap) {
						
					}
				});
		
	}
	
	
	
	
	/**
	 * True only until the first onResume, which follows onCreate; onCreate has already started a
	 * load, so that first resume skips the reload.
	 */
	boolean isFirst = true;
	@Override
	protected void onResume() {
		super.onResume();
		if(isFirst){
			
			isFirst = false;
			
		} else {
			
			if(allShoppingAddress.size()>0){
				allShoppingAddress.clear();
			}
			
			// On later resumes, such as returning from EditUserShoppingAddressActivity after
			// adding or editing, the list is fetched again to pick up the changes.
			LoadingUserShoppingAddress();
		}
	}
	
	
	/**
	 * Handles a tap on an entry's set-default control; an entry already marked "1" is left as it
	 * is, and others ask for confirmation first.
	 */
	class OnAddressSelectDefault implements UserShoppingAddresAdapter.onSelectListener {
		@Override
		public void onSelectClick(int position) {
			
			// Final, so the confirmation callback can use it after this method returns.
			final DefaultShoppingAddresReusltInfo addressInfo = allShoppingAddress
					.get(position);
			if(addressInfo.getIsDefault().equals("1")){
				
			} else {
				MyDialogUtil.ShowDefaultIsOkDialog(ctx, "是否设置默认地址", "确定", "取消", new MyDialogUtil.OnClickSucessListener() {
					@Override
					public void onClickSucess() {
						UpdateDefaultShoppingAddressInfo(addressInfo);
					}
				}, null);
			}
			
		}
		
	}
	
	/**
	 * Opens the editor with the tapped entry attached, so the editor can tell an edit from the
	 * empty add flow started by relative_add_address.
	 */
	class OnAddressEditInfo implements UserShoppingAddresAdapter.onEditListener {

		@Override
		public void onEditClick(int position) {
			
			DefaultShoppingAddresReusltInfo addressInfo = allShoppingAddress
					.get(position);
			
			Intent intent = new Intent(ctx, EditUserShoppingAddressActivity.class);
			// putExtra with an object only compiles if DefaultShoppingAddresReusltInfo is
			// Serializable or Parcelable, so the editor gets a copy of the entry, not this list's
			// instance.
			intent.putExtra("AddressModel", addressInfo);
			startActivity(intent);
			
			
		}
		
	}
	
	/**
	 * Handles a delete tap; the entry marked as default is never deleted from here, and any other
	 * entry is deleted only after the user confirms.
	 */
	class OnAddressDeleteInfo implements UserShoppingAddresAdapter.onDeleteListener {
		@Override
		public void onDeleteClick(int position) {
			
			final DefaultShoppingAddresReusltInfo addressInfo = allShoppingAddress
					.get(position);
			if(addressInfo.getIsDefault().equals("1")){
				
				
			}else {
				
				MyDialogUtil.ShowDefaultIsOkDialog(ctx, "确定删除该条地址信息!", "确定", "取消", new MyDialogUtil.OnClickSucessListener() {
					@Override
					public void onClickSucess() {
						DeleteAddressInfo(addressInfo);
					}
				}, null);
			}
			
		}
		
	}
	
	
	
	
	
}
