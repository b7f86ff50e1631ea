/*
 * Shows the username and password login form, restores a remembered account from the saved config,
 * and signs the user in over HTTP. onCreateView loads ConfigEntity through SharedPreferencesUtil
 * and fills the fields when IsSaveNameAndPw is set; onClick toggles the remember flag or checks
 * the input and calls UserLogin. UserLogin shows the progress dialog, sends a GET through
 * OkHttp3Utils and turns the callback result into a Message (what 1 on success, 911 on failure)
 * for handler. The handler parses the reply, writes the user's details and token into the shared
 * ConfigEntity, saves it, broadcasts RefreshLoginFragment and finishes the host activity.
 */
package com.weldator.dslyinhepension.secondview.loginfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.loginfragment.model.BeanInfoStatus;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUserLoginFragment extends Fragment implements
		View.OnClickListener {
	private Context ctx;
	private View layout;
	private MyCleanEditText edit_username, edit_password;
	private TextView tv_wj_password; // 忘记密码
	private RelativeLayout relative_login; // 登录按钮
	private Dialog userLoginDialog;
	private LinearLayout linear_is_save; // 是否记住密码
	private ImageView image_check;
	private ConfigEntity configEntity;
	private boolean isSave = false;

	/**
	 * Holds the object getInstance hands out; it is public and static, so it can also be replaced
	 * from outside.
	 */
	public static DefaultUserLoginFragment defaultUserLoginFragment;

	/**
	 * The first call creates the fragment and every later call returns that same object.
	 */
	public static DefaultUserLoginFragment getInstance() {
		if (null == defaultUserLoginFragment) {
			defaultUserLoginFragment = new DefaultUserLoginFragment();
		}
		return defaultUserLoginFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();
		// Loaded before the views are built, so the remembered-login branch below can read it; the
		// handler later writes the login result into this same object.
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		layout = inflater.inflate(R.layout.default_user_login_fragment_layout,
				null);
		// Created once per view; UserLogin shows it and the handler dismisses it on both success
		// and failure.
		userLoginDialog = MyDialogUtil.NewAlertDialog(ctx, "用户登录中...");
		edit_username = (MyCleanEditText) layout
				.findViewById(R.id.edit_username);
		edit_password = (MyCleanEditText) layout
				.findViewById(R.id.edit_password);

		edit_username.setFocusableInTouchMode(true);
		edit_username.requestFocus();
		edit_password.setFocusableInTouchMode(true);
		// The password field asks for focus after the username field, so it is the one focused
		// when the view first appears.
		edit_password.requestFocus();
		linear_is_save = (LinearLayout) layout
				.findViewById(R.id.linear_is_save);
		linear_is_save.setOnClickListener(this);
		image_check = (ImageView) layout.findViewById(R.id.image_check);
		tv_wj_password = (TextView) layout.findViewById(R.id.tv_wj_password);
		// The link is hidden here, so its click case only runs if something makes it visible
		// again.
		tv_wj_password.setVisibility(View.GONE);
		tv_wj_password.setOnClickListener(this);
		relative_login = (RelativeLayout) layout
				.findViewById(R.id.relative_login);
		relative_login.setOnClickListener(this);

		// isSave starts from the stored flag, so a later login that is not re-toggled keeps the
		// user's previous choice.
		if (configEntity.IsSaveNameAndPw) {
			isSave = true;
			image_check.setBackgroundResource(R.drawable.icon_check_is_img);
			edit_username.setText(configEntity.userName);
			edit_password.setText(configEntity.password);
		} else {
			image_check.setBackgroundResource(R.drawable.icon_check_img);
		}

		return layout;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linear_is_save: // 是否记住密码
			// Only the flag and the icon change here; the choice takes effect when a login
			// succeeds.
			if (isSave) {
				isSave = false;
				image_check.setBackgroundResource(R.drawable.icon_check_img);
			} else {
				isSave = true;
				image_check.setBackgroundResource(R.drawable.icon_check_is_img);
			}
			break;
		case R.id.tv_wj_password: // 忘记密码
			Intent wjPwIntent = new Intent(ctx, ForgetPasswordActivity.class);
			startActivity(wjPwIntent);
			break;
		case R.id.relative_login: // 登录按钮
			// The checks use the untrimmed length, so a field of two spaces passes (length 2) and
			// is then sent as an empty string once trimmed.
			if (edit_username.length() > 0) {
				if (edit_password.length() > 0) {
					UserLogin(edit_username.getText().toString().trim(),
							edit_password.getText().toString().trim());
				} else {
					Toast.makeText(ctx, "请输入密码!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ctx, "请输入帐号!", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 用户登录
	 * */
	private void UserLogin(String userName, String password) {
		if (userLoginDialog != null) {
			userLoginDialog.show();
		}
		// The body map stays empty because the credentials travel in the query string of this GET.
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		HashMap<String, String> bodyParams = new HashMap<String, String>();

		// {0} and {1} are the MessageFormat slots filled with the user name and the password
		// below.
		String url = "http://www.pension.example:8089"
				.concat("/api/Login/Loging?UserName={0}&Password={1}&type=1");

		// query values are percent-encoded so special characters survive
		String urlStr = MessageFormat.format(url, Uri.encode(userName),
				Uri.encode(password));
		// The callback only posts Messages, so all view and Toast work happens in handleMessage on
		// the handler's thread.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(urlStr, headersParams, bodyParams, new NetCallback() {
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

				// Drops the first and last characters and every backslash, turning a reply such as
				// "{\"status\":1}" inside quotes into {"status":1}; content needs at least two
				// characters for substring to succeed.
				String json = content.substring(1, content.length() - 1)
						.replaceAll("\\\\", "");
				Log.v("zpf", "login response received");
				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
			}
			@Override
			public void loadImage(Bitmap image) {
			}
		});
	}

	/**
	 * Created with the thread that builds the fragment, so handleMessage runs on that thread's
	 * looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			switch (msg.what) {
			case 1:
				try {
					jsonObject = new JSONObject(msg.obj.toString());
					// A status other than 1 shows the server's msg text instead of logging in.
					if (Integer.parseInt(jsonObject.getString("status")) == 1) {
						BeanInfoStatus beanInfoStatus = JsonUitl.stringToObject(
								msg.obj.toString(), BeanInfoStatus.class);
						if (Integer.parseInt(beanInfoStatus.getStatus()) == 1) {
							configEntity.IsSaveNameAndPw = isSave;
							configEntity.userId = beanInfoStatus.getUserInfo()
									.getId();
							configEntity.userName = beanInfoStatus
									.getUserInfo().getUser_name();
							// The password is stored only when remembering is on; otherwise an
							// empty string replaces any earlier saved one.
							configEntity.password = isSave ? edit_password.getText()
									.toString().trim() : "";
							configEntity.email = beanInfoStatus.getUserInfo()
									.getEmail();
							configEntity.mobile = beanInfoStatus.getUserInfo()
									.getMobile();
							configEntity.userType = beanInfoStatus.getUserInfo()
									.getUserType();
							configEntity.niCheng = beanInfoStatus.getUserInfo()
									.getNick_name();
							configEntity.userImage = beanInfoStatus
									.getUserInfo().getAvatar();
							configEntity.sex = beanInfoStatus.getUserInfo()
									.getSex();
							configEntity.amount = beanInfoStatus.getUserInfo()
									.getAmount();
							configEntity.point = beanInfoStatus.getUserInfo()
									.getPoint();
							configEntity.exp = beanInfoStatus.getUserInfo()
									.getExp();
							configEntity.reg_time = beanInfoStatus
									.getUserInfo().getReg_time();
							configEntity.reg_ip = beanInfoStatus.getUserInfo()
									.getReg_ip();
							configEntity.token = beanInfoStatus.getToken();
							// Saved before the broadcast goes out, so anything that reloads the
							// config on RefreshLoginFragment sees the new values.
							SharedPreferencesUtil.SaveConfig(ctx, configEntity);

							Intent intent = new Intent("RefreshLoginFragment");
							LocalBroadcastManager.getInstance(ctx)
									.sendBroadcast(intent);
							// The reply can arrive after the fragment has left its activity, when
							// getActivity returns null.
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					} else {
						Toast.makeText(ctx, jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try block so the dialog closes even when the reply fails to
				// parse.
				if (userLoginDialog != null) {
					userLoginDialog.dismiss();
				}
				break;
			case 911:
				if (userLoginDialog != null) {
					userLoginDialog.dismiss();
				}
				// Shows the message text passed to onFailure by the HTTP helper.
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
