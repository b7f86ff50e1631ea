/*
 * Lets the signed-in user change their password. onCreate loads the saved ConfigEntity and wires
 * the back area and the submit button to onClick, which checks the three fields and, after a yes
 * in a confirmation dialog, calls SendEditPassword. That method shows the progress dialog and
 * posts the request; the NetCallback touches no views but forwards the outcome to handler as a
 * Message, with what 2 for a response body and 912 for a failure. handler dismisses the dialog,
 * shows a toast and, on status 1, updates the saved config.
 */
package com.weldator.dslyinhepension.secondview.edituserview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.loginfragment.model.BeanResultStatusMsg;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页
 */
public class EditUserPasswordActivity extends Activity implements View.OnClickListener{

	
	private TextView page_title;
	private LinearLayout linear_back;
	
	/**
	 * Loaded once in onCreate; supplies userName, userId and token, and is written back after a
	 * successful change.
	 */
	private ConfigEntity configEntity;
	private Context ctx;
	
	private TextView tv_user_name;
	private MyCleanEditText edit_old_password;
	private MyCleanEditText edit_new_password;
	private MyCleanEditText edit_new_second_password;
	private Button bt_edit;
	
	
	/**
	 * Shown when a request starts and dismissed by handler on either outcome.
	 */
	private Dialog updateDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		setContentView(R.layout.edit_user_password_layout);
		configEntity=SharedPreferencesUtil.LoadConfig(ctx);
		
		updateDialog = MyDialogUtil.NewAlertDialog(ctx, "获取用户个人信息...");
		linear_back= (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(0);
		linear_back.setOnClickListener(this);
		
		page_title=(TextView) findViewById(R.id.page_title);
		page_title.setText("密码修改");
		
		tv_user_name=(TextView) findViewById(R.id.tv_user_name);
		tv_user_name.setText(configEntity.userName);
		
		edit_old_password=(MyCleanEditText) findViewById(R.id.edit_old_password);
		edit_new_password=(MyCleanEditText) findViewById(R.id.edit_new_password);
		edit_new_second_password=(MyCleanEditText) findViewById(R.id.edit_new_second_password  );
		
		bt_edit=(Button) findViewById(R.id.bt_edit);
		bt_edit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			this.finish();
			break;

		case R.id.bt_edit:
			// Inputs are trimmed, so a field of only spaces counts as empty and is rejected below.
			final String oldPsStr=edit_old_password.getText().toString().trim();
			final String newPsStr=edit_new_password.getText().toString().trim();
			final String newSecondPsStr=edit_new_second_password.getText().toString().trim();
			if(oldPsStr.length()>0){
				if(newPsStr.length()>0 && newSecondPsStr.length()>0){
					// Checks run in order (old, new, match), and only the first failure is
					// reported; e.g. an empty old field with mismatched new ones shows only the
					// old-password message.
					if(newPsStr.equals(newSecondPsStr)){
						
						MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "是否修改密码?", new MyDialogUtil.OnClickYesListener() {
							@Override
							public void onClickYes() {
								SendEditPassword(newPsStr,newSecondPsStr,oldPsStr);
							}
						}, null);
					}else{
						MyDialogUtil.ShowErrorMsgPostDialog(ctx, "新密码不一致");
					}
				}else{
					MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入新密码");
				}
			}else{
				MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入旧密码");
			}
			
			break;
		}
	}
	
	
	private void SendEditPassword(String newPsd,String newSecondPsd,String oldPsd){
		if(updateDialog!=null){
			updateDialog.show();
		}
		 
		  HashMap<String, String> headersParams = new HashMap<>();
		  // The body map stays empty because every value travels in the query string.
		  headersParams.put("token", configEntity.token);
		  headersParams.put("Content-Type", "application/json; encoding=utf-8");
		  headersParams.put("Accept", "application/json");//api/Login/ModifyPwd?pId={0}&newpwd={1}&newpwd2={2}&oldpwd={3}
		  HashMap<String, String> bodyParams=new HashMap<String,String>();
		  
		  // Each password is URL-encoded before substitution so reserved characters keep the query
		  // intact, e.g. a&b becomes a%26b instead of starting a new parameter.
		  String postUrl = MessageFormat.format("http://www.service-host.example:8089".concat("/api/Login/ModifyPwd?pId={0}&newpwd={1}&newpwd2={2}&oldpwd={3}"), configEntity.userId,encodeParam(newPsd),encodeParam(newSecondPsd),encodeParam(oldPsd));
		  
		  OkHttp3Utils.getInstance(ctx).doPost(postUrl, headersParams, bodyParams, new NetCallback() {
				@Override
				public void onFailure(int code, String msg) {
					Log.v("zpf", "error"+msg);
					Message message = new Message();
					message.what = 912;
					message.obj = msg;
					handler.sendMessage(message);
				}
				@Override
				public void onSuccess(int code, String content) {
					// The body is handled as a quoted, escaped JSON string: "{\"status\":1}" loses
					// its outer quotes, then every backslash, leaving {"status":1}.
					String data3 = content.substring(1, content.length() - 1);
					String  json= data3.replaceAll("\\\\", "");
					Log.v("zpf", "updateUserSettingResult:"+json);
					
					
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
	
	// 密码作为查询参数传递，需进行URL编码
	private static String encodeParam(String value){
		try {
			// Every Java platform must support UTF-8, so the catch branch does not run in
			// practice.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage runs there, where views and toasts may be touched.
	 */
	Handler handler = new Handler() {
		  public void handleMessage(Message msg) {
		   switch (msg.what) {
		   case 2:
		    JSONObject json = null;
		    try {
		    	// This parse only checks that the text is JSON: on failure the JSONException skips
		    	// both toasts, but the dialog is still dismissed below.
		    	json = new JSONObject((String)msg.obj);
		    	BeanResultStatusMsg resultSendMsg=JsonUitl.stringToObject(msg.obj.toString(), BeanResultStatusMsg.class);
		    	// Status 1 means success; any other status shows the server's msg text.
		    	if(Integer.parseInt(resultSendMsg.getStatus())==1){
		    		Toast.makeText(ctx, "修改成功!", Toast.LENGTH_SHORT).show();
		    		// The new password is re-read from the field when the response arrives and is
		    		// kept only if credentials are saved; otherwise the stored password is
		    		// cleared.
		    		configEntity.password = configEntity.IsSaveNameAndPw ? edit_new_password.getText().toString().trim() : "";
		    		SharedPreferencesUtil.SaveConfig(ctx, configEntity);
		    	}else{
		    		Toast.makeText(ctx, resultSendMsg.getMsg().toString(), Toast.LENGTH_SHORT).show();
		    	}
		    } catch (JSONException e) {
		     e.printStackTrace();
		    }
		    if(updateDialog!=null){
				updateDialog.dismiss();
			}
		    break;
		   case 912:
			   if(updateDialog!=null){
					updateDialog.dismiss();
				}
			   Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();;
		   default:
		    break;
		   }
		   super.handleMessage(msg);
		  };
	};
}
