/*
 * Shows a shipping-address form and either creates a new address or edits an existing one on the
 * server, depending on whether the launching intent carried an address model under "AddressModel".
 * onCreate fills the pick lists, loads the saved config, binds the views and prefills the form
 * when a model is present. The submit button checks the fields in a fixed order, then calls
 * AddUserAddress or UpdateUserAddress. Both post the same JSON shape with a token header and
 * report back to the shared handler: codes 1 and 911 for adding, 2 and 912 for editing.
 */
package com.weldator.dslyinhepension.secondview.shoppingaddressview;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddresReusltInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;
import com.weldator.dslyinhepension.widgets.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserShoppingAddressActivity extends Activity implements View.OnClickListener
{
	private Context ctx;
	/**
	 * Progress dialog for the add request, shown by AddUserAddress and dismissed only by handler
	 * codes 1 and 911.
	 */
	private Dialog addAddresDialog;
	/**
	 * Progress dialog for the edit request, shown by UpdateUserAddress and dismissed only by
	 * handler codes 2 and 912.
	 */
	private Dialog updateDialog;
	private LinearLayout linear_back;
	private TextView page_title;
	/** 收件人姓名 **/
	private MyCleanEditText edit_user_name;
	/** 城市选择 **/
	private TextView tv_select_city;
	// 城市数组
	private ArrayList<String> cityArray = new ArrayList<String>();
	/** 社区选择 **/
	private TextView tv_select_shequ;
	// 社区数组
	private ArrayList<String> regioArray = new ArrayList<String>();
	/** 详细地址 **/
	private MyCleanEditText edit_user_address;
	/** 手机号码 **/
	private MyCleanEditText edit_user_mobile;
	/** 电子邮箱 **/
	private MyCleanEditText edit_user_email;
	/** 邮政编码 **/
	private MyCleanEditText edit_user_postcode;
	/** 设为默认地址 **/
	private SwitchButton recycler_item_sb;
	// 提交修改的按钮
	private Button bt_edit;
	/**
	 * Loaded in onCreate and read by both request methods for userId, userName and token, so
	 * neither request may run before onCreate has finished.
	 */
	private ConfigEntity configEntity;
	/**
	 * When non-null the screen is in edit mode: the form is prefilled, the button reads "修改",
	 * submit goes to UpdateUserAddress, and that request's Id comes from this model.
	 */
	private DefaultShoppingAddresReusltInfo addressInfo = null;
	/**
	 * Built on the main thread, so the network callbacks post Messages here and every dialog,
	 * toast and finish() call runs on the UI thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Add failed; the error text in msg.obj is not shown, only this fixed toast.
			case 911:
				if (addAddresDialog != null)
				{
					addAddresDialog.dismiss();
				}
				Toast.makeText(ctx, "添加新收货地址失败!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				JSONObject reportResult = null;
				try
				{
					// msg.obj is the unwrapped string from onSuccess, expected to be an object
					// with an int "status" and a string "msg".
					reportResult = new JSONObject((String) msg.obj);
					// Only status 1 counts as success; the message dialog is shown and the
					// activity finishes straight away, while other statuses keep the form open
					// with a toast.
					if (reportResult.getInt("status") == 1)
					{
						MyDialogUtil.ShowMsgOkDialog(ctx,reportResult.getString("msg"));
						finish();
					} else
					{
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					// A malformed reply lands here with no message to the user, but the dismiss
					// below still runs.
					e.printStackTrace();
				}
				// Runs after the success, server-error and parse-error paths alike, so the
				// progress dialog never stays up once a reply arrives.
				if (addAddresDialog != null)
				{
					addAddresDialog.dismiss();
				}
				break;
			case 912:
				if (updateDialog != null)
				{
					updateDialog.dismiss();
				}
				Toast.makeText(ctx, "修改默认收货地址失败!", Toast.LENGTH_SHORT).show();
				break;
			// Mirrors case 1 for the edit request; reportResult is the variable declared in case
			// 1, visible here because all cases share one switch block scope.
			case 2:
				try
				{
					reportResult = new JSONObject((String) msg.obj);
					if (reportResult.getInt("status") == 1)
					{
						MyDialogUtil.ShowMsgOkDialog(ctx,reportResult.getString("msg"));
						finish();
					} else
					{
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (updateDialog != null)
				{
					updateDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.edit_user_shopping_address_layout);
		// Both dialogs are built once here and reused for every submit.
		addAddresDialog = MyDialogUtil.NewAlertDialog(ctx,"添加新地址...");
		updateDialog = MyDialogUtil.NewAlertDialog(ctx,"常用地址更改中...");
		// Null when the intent has no such extra, which means add mode.
		addressInfo = (DefaultShoppingAddresReusltInfo) getIntent().getSerializableExtra("AddressModel");
		// initData appends to the lists, so calling it a second time would duplicate every entry.
		initData();
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		linear_back = findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = findViewById(R.id.page_title);
		page_title.setText("添加地址");
		edit_user_name = findViewById(R.id.edit_user_name);
		tv_select_city = findViewById(R.id.tv_select_city);
		tv_select_city.setOnClickListener(this);
		tv_select_shequ = findViewById(R.id.tv_select_shequ);
		tv_select_shequ.setOnClickListener(this);
		edit_user_address = findViewById(R.id.edit_user_address);
		edit_user_mobile = findViewById(R.id.edit_user_mobile);
		edit_user_email = findViewById(R.id.edit_user_email);
		edit_user_postcode = findViewById(R.id.edit_user_postcode);
		recycler_item_sb = findViewById(R.id.recycler_item_sb);
		bt_edit = findViewById(R.id.bt_edit);
		bt_edit.setOnClickListener(this);
		// Prefill has to wait until every view above is bound, because it writes into them.
		if (addressInfo != null)
		{
			RefreshUserAddressInfo();
		}
	}

	/**
	 * Copies the model into the form, splitting Area on commas in the "province,city,community"
	 * format the request methods build; "北京市,A,B" sets city A and community B, and fewer than
	 * three parts leaves both pickers empty.
	 */
	private void RefreshUserAddressInfo()
	{
		edit_user_name.setText(addressInfo.getAcceptName());
		String[] areaParts = addressInfo.getArea().split(",");
		String cityStr = "";
		String sheQuStr = "";
		if (areaParts.length > 2)
		{
			cityStr = areaParts[1];
			sheQuStr = areaParts[2];
		}
		tv_select_city.setText(cityStr);
		tv_select_shequ.setText(sheQuStr);
		edit_user_address.setText(addressInfo.getAddress());
		edit_user_mobile.setText(addressInfo.getMobile());
		edit_user_email.setText(addressInfo.getEmail());
		edit_user_postcode.setText(addressInfo.getPostCode());
		// Only the string "1" turns the switch on; any other value leaves it off.
		recycler_item_sb.setChecked(addressInfo.getIsDefault().equals("1") ? true : false);
		bt_edit.setText("修改");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.linear_back:
			finish();
			break;
		case R.id.tv_select_city:
			// The chosen entry's text is written into the picker view, and submit reads that same
			// text back as the city value.
			MyDialogUtil.ShowActionSheetDialog(ctx, "请选择所属城市", "取消", cityArray, new MyDialogUtil.OnActionSheetClickListener(){
				@Override
				public void onActionSheetClickPosition(int position) {
					tv_select_city.setText(cityArray.get(position));
				}
			});
			break;
		case R.id.tv_select_shequ:
			// Works like the city sheet, but writes a regioArray entry into the community picker.
			MyDialogUtil.ShowActionSheetDialog(ctx, "请选择所属社区", "取消", regioArray, new MyDialogUtil.OnActionSheetClickListener(){
				@Override
				public void onActionSheetClickPosition(int position) {
					tv_select_shequ.setText(regioArray.get(position));
				}
			});
			break;
		// Fields are checked in this order: name, city, community, detail address, phone. The
		// first failure shows a dialog and stops. Email and postcode are optional and read later
		// inside the request methods.
		case R.id.bt_edit:
			String getPeopleName = edit_user_name.getText().toString().trim();
			if (getPeopleName.length() > 0)
			{
				String city = tv_select_city.getText().toString().trim();
				// Only the exact placeholder text "--请选择--" is rejected; any other text, including
				// an empty string, passes.
				if (!city.equals("--请选择--"))
				{
					String sheQu = tv_select_shequ.getText().toString().trim();
					if (!sheQu.equals("--请选择--"))
					{
						String address = edit_user_address.getText().toString().trim();
						if (address.length() > 0)
						{
							String phone = edit_user_mobile.getText().toString().trim();
							if (phone.length() > 0)
							{
								// The mode comes only from whether an address model arrived with
								// the intent.
								if(addressInfo != null) {//修改收货地址信息
									UpdateUserAddress(getPeopleName, city, sheQu, address, phone);
								}
								else {//添加新收货地址
									AddUserAddress(getPeopleName, city, sheQu, address, phone);
								}
							} else
							{
								MyDialogUtil.ShowMsgOkDialog(ctx,"请填写正确的联系号码!");
							}
						} else
						{
							MyDialogUtil.ShowMsgOkDialog(ctx,"请填写详细地址!");
						}
					} else
					{
						MyDialogUtil.ShowMsgOkDialog(ctx,"请选择所属社区!");
					}
				} else
				{
					MyDialogUtil.ShowMsgOkDialog(ctx,"请选择所属城市!");
				}
			} else
			{
				MyDialogUtil.ShowMsgOkDialog(ctx,"请填写收件人姓名!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加收货地址信息
	 * @param getPeopleName
	 * @param city
	 * @param sheQu
	 * @param address
	 * @param phone
	 */
	private void AddUserAddress(final String getPeopleName, String city, String sheQu, final String address, final String phone)
	{
		// The dialog is shown before the body is built, and only a handler message dismisses it.
		if (addAddresDialog != null)
		{
			addAddresDialog.show();
		}
		// A fixed province is joined to the city and community with commas, e.g. city "X" and
		// community "Y" give "北京市,X,Y", the format RefreshUserAddressInfo splits.
		String areaStr = "北京市,"+ city + "," + sheQu;
		String userId = configEntity.userId;
		String userName = configEntity.userName;
		String acceptName = getPeopleName;
		String area = areaStr;
		String addressStr = address;
		String mobile = phone;
		// The one phone value fills both Mobile and Telphone.
		String telPhone = phone;
		String email = edit_user_email.getText().toString().trim();
		String postCode = edit_user_postcode.getText().toString().trim();
		// The switch maps to the strings "1" and "0", the same values RefreshUserAddressInfo reads
		// back.
		String isDefault = recycler_item_sb.isChecked() ? "1" : "0";
		// Adding always sends an empty Id.
		String modelId = "";
		JSONObject defaultAddressJo = new JSONObject();
		try
		{
			defaultAddressJo.put("UserId", userId);
			defaultAddressJo.put("UserName", userName);
			defaultAddressJo.put("AcceptName", acceptName);
			defaultAddressJo.put("Area", area);
			defaultAddressJo.put("Address", addressStr);
			defaultAddressJo.put("Mobile", mobile);
			defaultAddressJo.put("Telphone", telPhone);
			defaultAddressJo.put("Email", email);
			defaultAddressJo.put("PostCode", postCode);
			defaultAddressJo.put("IsDefault", isDefault);
			defaultAddressJo.put("Id", modelId);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		String json = defaultAddressJo.toString();
		Log.v("app_log", "updateJson:=====>" + json);
		Map<String, String> headersParams = new HashMap<>();
		// The saved token travels as a header, not in the JSON body.
		headersParams.put("token", configEntity.token);
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		new HashMap<String, String>();
		String saveOrderInfoUrl = "http://api.example:8089".concat("/api/OtherFnc/AddAddrBook");
		// The callbacks only post Messages; all UI work stays in the handler.
		OkHttp3Utils.getInstance(ctx).doJsonPost(saveOrderInfoUrl, headersParams, json, new NetCallback()
		{
			@Override
			public void onFailure(int status, String error)
			{
				Log.v("app_log", "error" + error);
				Message message = new Message();
				message.what = 911;
				message.obj = error;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int status, String jsonResponse)
			{
				// The reply is unwrapped by dropping its first and last characters, then every
				// backslash. For example, "{\"status\":1}" in quotes becomes {\"status\":1} and
				// then {"status":1}.
				jsonResponse = jsonResponse.substring(1, jsonResponse.length() - 1);
				jsonResponse = jsonResponse.replaceAll("\\\\", "");
				Log.v("app_log", "AddAddrBook:" + jsonResponse);
				Message message = new Message();
				message.what = 1;
				message.obj = jsonResponse;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bitmap)
			{
			}
		});
	}

	/**
	 * 修改默认的收货地址信息
	 * 
	 * @param getPeopleName
	 * @param city
	 * @param sheQu
	 * @param address
	 * @param phone
	 */
	private void UpdateUserAddress(final String getPeopleName, String city, String sheQu, final String address, final String phone)
	{
		if (updateDialog != null)
		{
			// Shown before the body is built, and dismissed only by handler codes 2 and 912.
			updateDialog.show();
		}
		String areaStr = "北京市,"+ city + "," + sheQu;
		String userId = configEntity.userId;
		String userName = configEntity.userName;
		String acceptName = getPeopleName;
		String area = areaStr;
		String addressStr = address;
		String mobile = phone;
		String telPhone = phone;
		String email = edit_user_email.getText().toString().trim();
		String postCode = edit_user_postcode.getText().toString().trim();
		String isDefault = recycler_item_sb.isChecked() ? "1" : "0";
		String modelId = "";
		// The only caller runs this in edit mode, so the model's Id is what separates this body
		// from the add body.
		if (addressInfo != null)
		{
			modelId = addressInfo.getId();
		}
		JSONObject defaultAddressJo = new JSONObject();
		try
		{
			defaultAddressJo.put("UserId", userId);
			defaultAddressJo.put("UserName", userName);
			defaultAddressJo.put("AcceptName", acceptName);
			defaultAddressJo.put("Area", area);
			defaultAddressJo.put("Address", addressStr);
			defaultAddressJo.put("Mobile", mobile);
			defaultAddressJo.put("Telphone", telPhone);
			defaultAddressJo.put("Email", email);
			defaultAddressJo.put("PostCode", postCode);
			defaultAddressJo.put("IsDefault", isDefault);
			defaultAddressJo.put("Id", modelId);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		String json = defaultAddressJo.toString();
		Log.v("app_log", "updateJson:=====>" + json);
		Map<String, String> headersParams = new HashMap<>();
		headersParams.put("token", configEntity.token);
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		new HashMap<String, String>();
		// Same headers and body shape as the add request; only the endpoint path and the Id
		// differ.
		String saveOrderInfoUrl = "http://api.example:8089".concat("/api/OtherFnc/EditAddrBook");
		OkHttp3Utils.getInstance(ctx).doJsonPost(saveOrderInfoUrl, headersParams, json, new NetCallback()
		{
			@Override
			public void onFailure(int status, String error)
			{
				Log.v("app_log", "error" + error);
				Message message = new Message();
				message.what = 912;
				message.obj = error;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int status, String jsonResponse)
			{
				// The same unwrapping as the add request's onSuccess, so the handler parses both
				// replies the same way.
				jsonResponse = jsonResponse.substring(1, jsonResponse.length() - 1);
				jsonResponse = jsonResponse.replaceAll("\\\\", "");
				Log.v("app_log", "EditAddrBook:" + jsonResponse);
				Message message = new Message();
				message.what = 2;
				message.obj = jsonResponse;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bitmap)
			{
			}
		});
	}

	/** 初始化城市和社区数据 **/
	private void initData()
	{
		if (cityArray == null)
		{
			cityArray = new ArrayList<String>();
		}
		// The pick lists are fixed in code: one city entry and nine community entries, used in
		// list order by the action sheets.
		cityArray.add("北京市西城区大栅栏街道");
		if (regioArray == null)
		{
			regioArray = new ArrayList<String>();
		}
		regioArray.add("前门西河沿社区居委会");
		regioArray.add("延寿街社区居委会");
		regioArray.add("三井社区居委会");
		regioArray.add("大栅栏西街社区居委会");
		regioArray.add("石头社区居委会");
		regioArray.add("铁树斜街社区居委会");
		regioArray.add("百顺社区居委会");
		regioArray.add("大安澜营社区居委会");
		regioArray.add("煤市街东社区居委会");
	}
}
