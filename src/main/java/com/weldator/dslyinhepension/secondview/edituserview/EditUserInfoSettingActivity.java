/*
 * Shows and edits the signed-in user's profile, using the values cached in shared preferences
 * first and then the values the server returns. onCreate fills the picker lists and views from
 * ConfigEntity, then loadingUserInfo fetches the profile. Its callback posts a Message that the
 * Handler turns into RefreshMainViewInfo. The submit button checks the form, asks for confirmation
 * and calls SendUpateUserSettingInfo, whose callback posts a second Message. The Handler tells the
 * four outcomes apart by what: 911 and 1 for the fetch, 912 and 2 for the update, and it closes
 * the matching wait dialog.
 */
package com.weldator.dslyinhepension.secondview.edituserview;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.edituserview.model.MyUserInfo;
import com.weldator.dslyinhepension.secondview.edituserview.model.MyUserResultInfo;
import com.weldator.dslyinhepension.secondview.loginfragment.model.BeanResultStatusMsg;
import com.weldator.dslyinhepension.utils.DateTimeUtil;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;
import com.weldator.dslyinhepension.widgets.mydatepicker.CustomDatePicker;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself through onClick, switching on the clicked view's id instead of
 * attaching a separate listener to each view.
 */
public class EditUserInfoSettingActivity extends Activity implements View.OnClickListener {

	private TextView page_title;
	// 返回键
	private LinearLayout linear_back;
	private TextView tv_edit_password;
	private TextView tv_user_name;
	// 用户昵称
	private MyCleanEditText edit_user_name;
	// 用户性别选择
	private TextView tv_select_sex;

	// 出生日期
	private TextView tv_select_people_time;

	// 用户邮箱
	private MyCleanEditText edit_user_email;
	// 用户手机号码
	private MyCleanEditText edit_user_phone;
	// 用户电话号码
	private MyCleanEditText edit_user_tel;
	// 用户所属城市
	private TextView tv_select_city;
	// 用户所属区域
	private TextView tv_select_quyu;
	// 用户地址
	private MyCleanEditText edit_user_address;
	private MyCleanEditText edit_user_qq;
	// 提交更改
	private Button bt_edit;

	// 结果等待提示框(用户信息修改)
	private Dialog updateUserSettingDialog;
	// 获取用户个人信息(个人设置)
	private Dialog userLoginDialog;

	/**
	 * Holds this activity, and is used as the Context for dialogs, toasts, the HTTP helper and the
	 * preferences loader.
	 */
	private Context ctx;

	/**
	 * Loaded once in onCreate; supplies the token header and user id for both requests, plus the
	 * first values shown before the server reply arrives.
	 */
	private ConfigEntity configEntity;

	/**
	 * Created in initAllSelectInfo and reused for every birthday pick; onClick only shows it when
	 * it is non-null.
	 */
	private CustomDatePicker customDatePicker;

	/**
	 * Index into areaArray of the chosen city, which decides whether the district sheet offers
	 * regioArray (index 0) or countyArray (any other index).
	 */
	private int selectCityPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		ctx = this;
		setContentView(R.layout.edit_user_info_setting_layout);
		// Runs before the views are looked up; it only fills lists and builds the picker, whose
		// callback touches tv_select_people_time later, after the user picks a date.
		initAllSelectInfo();
		updateUserSettingDialog = MyDialogUtil.NewAlertDialog(ctx, "用户信息修改中...");
		userLoginDialog = MyDialogUtil.NewAlertDialog(ctx, "获取用户个人信息...");

		// Loaded before any view is filled, since the fields below read the cached profile from
		// it.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("个人设置");
		tv_edit_password = (TextView) findViewById(R.id.tv_edit_password);
		tv_edit_password.setVisibility(View.VISIBLE);
		tv_edit_password.setOnClickListener(this);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		// 填充用户名
		tv_user_name.setText(configEntity.userName);
		edit_user_name = (MyCleanEditText) findViewById(R.id.edit_user_name);
		// These cached values are a placeholder display; RefreshMainViewInfo overwrites them when
		// the fetch succeeds.
		edit_user_name.setText(configEntity.niCheng);
		tv_select_sex = (TextView) findViewById(R.id.tv_select_sex);
		tv_select_sex.setOnClickListener(this);
		tv_select_sex.setText(configEntity.sex);
		tv_select_people_time = (TextView) findViewById(R.id.tv_select_people_time);
		tv_select_people_time.setOnClickListener(this);
		tv_select_people_time.setText(configEntity.reg_time);
		edit_user_email = (MyCleanEditText) findViewById(R.id.edit_user_email);
		edit_user_email.setText(configEntity.email);
		edit_user_phone = (MyCleanEditText) findViewById(R.id.edit_user_phone);
		edit_user_phone.setText(configEntity.mobile);
		edit_user_tel = (MyCleanEditText) findViewById(R.id.edit_user_tel);
		tv_select_city = (TextView) findViewById(R.id.tv_select_city);
		tv_select_city.setOnClickListener(this);
		tv_select_quyu = (TextView) findViewById(R.id.tv_select_quyu);
		tv_select_quyu.setOnClickListener(this);
		edit_user_address = (MyCleanEditText) findViewById(R.id.edit_user_address);
		edit_user_qq = (MyCleanEditText) findViewById(R.id.edit_user_qq);
		bt_edit = (Button) findViewById(R.id.bt_edit);
		bt_edit.setOnClickListener(this);
		// 获取用户私有信息
		loadingUserInfo();
	}

	/**
	 * Copies a fetched profile into the form and quietly does nothing when data is null. The area
	 * string is read by position, which matches how the submit builds it: piece 0 is the city
	 * prefix, piece 1 the city, piece 2 the district.
	 */
	private void RefreshMainViewInfo(MyUserResultInfo data) {
		if (data != null) {
			tv_user_name.setText(data.getUser_name());
			edit_user_name.setText(data.getNick_name());
			tv_select_sex.setText(data.getSex());
			// The server birthday passes through ToolUtils.getStringBufferTstrOne before display;
			// the date picker later expects this text to be a date it can extend with a time.
			tv_select_people_time.setText(ToolUtils.getStringBufferTstrOne(data
					.getBirthday()));
			edit_user_email.setText(data.getEmail());
			edit_user_phone.setText(data.getMobile());
			edit_user_tel.setText(data.getTelphone());
			// 获取地区
			String cityStr = ToolUtils.getSplitString(data.getArea(), ",").length >= 2 ? 
					ToolUtils.getSplitString(data.getArea(), ",")[1] : "--请选择--";
			// When the area has fewer than two pieces, the placeholder is shown, which the submit
			// later treats as no city.
			tv_select_city.setText(cityStr);
			// indexOf gives -1 for the placeholder or an unknown city, and Math.max turns that
			// into 0, so the district sheet then falls back to regioArray; "市辖区" gives 1 and
			// selects countyArray.
			selectCityPosition = Math.max(0, areaArray.indexOf(cityStr));
			String quyuStr = ToolUtils.getSplitString(data.getArea(), ",").length >= 3 ? 
					ToolUtils.getSplitString(data.getArea(), ",")[2] : "--请选择--";
			tv_select_quyu.setText(quyuStr);
			edit_user_address.setText(data.getAddress());
			edit_user_qq.setText(data.getQq());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.tv_edit_password:

			Intent editPasswordIntent = new Intent(ctx,
					EditUserPasswordActivity.class);
			startActivity(editPasswordIntent);
			break;
		case R.id.tv_select_sex:
			MyDialogUtil.ShowActionSheetDialog(ctx, "选择性别", "取消", sexArray,
					new MyDialogUtil.OnActionSheetClickListener() {
						@Override
						public void onActionSheetClickPosition(int position) {
							tv_select_sex.setText(sexArray.get(position));
						}
					});
			break;
		case R.id.tv_select_people_time:
			// Opens the picker at the currently shown date, or at the current time when the field
			// is empty.
			if (customDatePicker != null) {
				String briterTime = tv_select_people_time.getText().toString()
						.trim();
				if (briterTime.length() > 0) {
					// The field holds only a date such as 1980-05-01, so " 00:00" is appended to
					// match the picker's "yyyy-MM-dd HH:mm" pattern.
					customDatePicker.show(briterTime + " 00:00");
				} else {
					customDatePicker.show(DateTimeUtil.GetDataTime());
				}
			}
			break;
		case R.id.tv_select_city:
			MyDialogUtil.ShowActionSheetDialog(ctx, "选择所属城市", "取消", areaArray,
					new MyDialogUtil.OnActionSheetClickListener() {
						@Override
						public void onActionSheetClickPosition(int position) {
							//记录当前选择的城市位置
							selectCityPosition = position;
							tv_select_city.setText(areaArray.get(position));
	
						}
					});
			break;
		case R.id.tv_select_quyu:
			// Position 0 is also the value left after a fetch with no matching city, so an unset
			// city offers the regioArray list.
			if (selectCityPosition == 0) {
				MyDialogUtil.ShowActionSheetDialog(ctx, "选择所属区域", "取消",
						regioArray, new MyDialogUtil.OnActionSheetClickListener() {
							@Override
							public void onActionSheetClickPosition(int position) {
								tv_select_quyu.setText(regioArray.get(position));
							}
						});
			} else {
				MyDialogUtil.ShowActionSheetDialog(ctx, "选择所属区域", "取消",
						countyArray, new MyDialogUtil.OnActionSheetClickListener() {
							@Override
							public void onActionSheetClickPosition(int position) {
								tv_select_quyu
										.setText(countyArray.get(position));
							}
						});
			}
			break;
		case R.id.bt_edit:
			// 开始提交
			final String nickName = edit_user_name.getText().toString().trim();
			// Only a non-empty nickname and a sex other than the placeholder are required; every
			// other field may be empty and is sent as typed.
			if (nickName.length() > 0) {
				final String sexStr = tv_select_sex.getText().toString();
				if (!sexStr.equals("--请选择--")) {
					final String birthday = tv_select_people_time.getText()
							.toString();
					final String email = edit_user_email.getText().toString()
							.trim();
					final String phone = edit_user_phone.getText().toString()
							.trim();
					final String tel = edit_user_tel.getText().toString()
							.trim();
					String city = "";
					if (!tv_select_city.getText().toString().equals("--请选择--")) {
						city = tv_select_city.getText().toString();
					}
					String quyu = "";
					if (!tv_select_quyu.getText().toString().equals("--请选择--")) {
						quyu = tv_select_quyu.getText().toString();
					}
					// The province is fixed, and a placeholder becomes an empty piece, so city
					// "市辖区" with no district gives "北京市,市辖区,", keeping the district at piece 2 for
					// RefreshMainViewInfo.
					final String areaStr = "北京市," + city + "," + quyu;
					final String address = edit_user_address.getText()
							.toString().trim();
					final String qq = edit_user_qq.getText().toString().trim();
					// Nothing is sent until the user confirms; the values were read into finals
					// above, so edits made while the dialog is open are not included.
					MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null,
							"是否修改个人信息?", new MyDialogUtil.OnClickYesListener() {

								@Override
								public void onClickYes() {
									// The MSN field is always sent as an empty string.
									SendUpateUserSettingInfo(configEntity.userName ,
											nickName, sexStr, birthday, email, phone ,
											tel, areaStr, address, qq, "");
								}
							}, null);
				} else {
					MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请选择用户性别!");
				}
			} else {
				MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入用户昵称!");
			}
			break;
		default:
			break;
		}
	}

	// 获取用户个人信息
	private void loadingUserInfo() {
		// Shows the wait dialog, then requests the profile for configEntity.userId with the token
		// header. The Handler dismisses the dialog for both outcomes.
		if (userLoginDialog != null) {
			userLoginDialog.show();
		}
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		final HashMap<String, String> bodyParams = new HashMap<String, String>();
		// 创建okHttpHelper
		String temUrl = "http://www.pension-service.example:8089"
				.concat("/api/Login/GetPeople?id={0}");
		// MessageFormat replaces {0} in the path with the user id.
		String userInfoUrl = MessageFormat.format(temUrl, configEntity.userId);
		// The callbacks never touch views; they pass results as Messages to handler, which runs
		// them on the thread that created the activity.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(userInfoUrl,
				headersParams, bodyParams, new NetCallback() {

					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf", "error" + msg);
						Message message = new Message();
						message.what = 911;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int code, String content) {
						// Drops the first and last characters and every backslash, so a reply like
						// "{\"status\":1}" wrapped in quotes becomes {"status":1} for the JSON
						// parser.
						String jsonObject = content.substring(1,
								content.length() - 1).replaceAll("\\\\", "");
						Log.v("zpf", "UserInfo:" + jsonObject);
						Message message = new Message();
						message.what = 1;
						message.obj = jsonObject;
						handler.sendMessage(message);
					}

					@Override
					public void loadImage(Bitmap bitmap) {
					}
				});
	}

	// 修改用户个人设置信息
	private void SendUpateUserSettingInfo(String userName, String nikeName, String sexStr,
			String birthday, String email, String mobile, String tel, String area,
			String address, String qq, String msn) {
		// Shows the update wait dialog and posts the form values as one body map; the reply is
		// handled in Handler cases 912 and 2.
		if (updateUserSettingDialog != null) {
			updateUserSettingDialog.show();
		}
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		final HashMap<String, String> bodyParams = new HashMap<String, String>();
		// The id comes from the cached config, not from the form, so the update always targets the
		// signed-in user.
		bodyParams.put("Id", configEntity.userId);
		bodyParams.put("UserName", userName);
		bodyParams.put("NickName", nikeName);
		bodyParams.put("Sex", sexStr);
		bodyParams.put("Birthday", birthday);
		bodyParams.put("Email", email);
		bodyParams.put("Mobile", mobile);
		bodyParams.put("Telphone", tel);
		bodyParams.put("Area", area);
		bodyParams.put("Address", address);
		bodyParams.put("QQ", qq);
		bodyParams.put("MSN", msn);
		// 创建okHttpHelper
		final String url = "http://www.pension-service.example:8089"
				.concat("/api/Login/ModifyUser");
		OkHttp3Utils.getInstance(ctx).doPost(url, headersParams, bodyParams,
				new NetCallback() {

					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf", "error" + msg);
						Message message = new Message();
						message.what = 912;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int code, String content) {
						// Strips the outer characters and backslashes the same way as the profile
						// fetch before the text reaches the Handler.
						String jsonObject = content.substring(1,
								content.length() - 1).replaceAll("\\\\", "");
						Log.v("zpf", "updateUserSettingResult:" + jsonObject);
						Message message = new Message();
						message.what = 2;
						message.obj = jsonObject;
						handler.sendMessage(message);
					}

					@Override
					public void loadImage(Bitmap bitmap) {
					}
				});
	}

	// 初始化选中修改列表
	private void initAllSelectInfo() {
		
		// The field initializers at the bottom of the class run at construction, before onCreate,
		// so these lists already exist here. Their order sets the positions that
		// selectCityPosition and the sheets depend on.
		if (sexArray != null) {
			sexArray.add("男");
			sexArray.add("女");
		}
		if (areaArray != null) {
			areaArray.add("市辖县");
			areaArray.add("市辖区");
		}
		if (regioArray != null) {
			regioArray.add("密云县");
			regioArray.add("延庆县");
		}
		if (countyArray != null) {
			countyArray.add("东城区");
			countyArray.add("西城区");
			countyArray.add("朝阳区");
			countyArray.add("丰台区");
			countyArray.add("石景山区");
			countyArray.add("海淀区");
			countyArray.add("门头沟区");
			countyArray.add("房山区");
			countyArray.add("通州区");
			countyArray.add("顺义区");
			countyArray.add("昌平区");
			countyArray.add("大兴区");
			countyArray.add("怀柔区");
			countyArray.add("平谷区");
		}
		// 初始化时间控件
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		// The current moment is the picker's upper bound, so no birthday after today can be
		// chosen.
		String now = sdf.format(new Date());
		customDatePicker = new CustomDatePicker(this,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {
						// The picker returns date and time; only the date before the space is kept
						// in the field.
						tv_select_people_time.setText(time.split(" ")[0]);
					}
				}, "1900-01-01 00:00", now);
		// Hides the hour and minute columns, so only the date is picked.
		customDatePicker.showSpecificTime(false);
		customDatePicker.setIsLoop(true);
	}
	
	/**
	 * Filled once by initAllSelectInfo and read by the action sheets by position.
	 */
	private ArrayList<String> sexArray = new ArrayList<String>();
	private ArrayList<String> areaArray = new ArrayList<String>();
	private ArrayList<String> regioArray = new ArrayList<String>();
	private ArrayList<String> countyArray = new ArrayList<String>();
	
	/**
	 * Receives the results posted by both network callbacks, so views and dialogs are only updated
	 * here.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 911:
				// 用户信息获取失败 911
				if (userLoginDialog != null) {
					userLoginDialog.dismiss();
				}
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				// 用户信息返回 1
				try {
					// A status of 1 means the profile is in the reply and is mapped to MyUserInfo;
					// any other status shows the server's msg text.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int status = Integer.parseInt(jsonObject
							.getString("status"));
					if (status == 1) {
						MyUserInfo myUserInfo = JsonUitl
								.stringToObject(msg.obj.toString(),
										MyUserInfo.class);
						RefreshMainViewInfo(myUserInfo.getData());
					} else {
						Toast.makeText(ctx, jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block whether parsing succeeded or threw, so the fetch dialog
				// is always closed.
				if (userLoginDialog != null) {
					userLoginDialog.dismiss();
				}
				break;
			case 912:
				// 用户个人设置失败 912
				if (updateUserSettingDialog != null) {
					updateUserSettingDialog.dismiss();
				}
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				try {
					// 校验返回内容是否为合法JSON
					JSONObject jsonResultMsg = new JSONObject(
							(String) msg.obj);
					// Maps the same text to BeanResultStatusMsg, whose status string is parsed as
					// an integer; 1 means the update was accepted.
					BeanResultStatusMsg resultSendMsg = JsonUitl
							.stringToObject(msg.obj.toString(), BeanResultStatusMsg.class);
					int status = Integer.parseInt(resultSendMsg.getStatus());
					if (status == 1) {
						Toast.makeText(ctx, "信息修改成功!", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ctx, resultSendMsg.getMsg().toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Closes the update dialog on both the success and JSONException paths.
				if (updateUserSettingDialog != null) {
					updateUserSettingDialog.dismiss();
				}
				break;
			}
			// Passes each message on to the base Handler after the switch, including codes not
			// handled above.
			super.handleMessage(msg);
		}
	};
}
