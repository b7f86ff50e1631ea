/*
 * Phone-number login screen. The code button starts a 60-second TimeCount and requests a
 * verification code. The login button sends the phone and code to the fast-login endpoint while a
 * progress dialog is shown. Both requests report through NetCallback objects that strip the body's
 * wrapping and post it to one Handler: what 1 for the code reply, 2 for the login reply and 911
 * for any failure. On a successful login the handler copies the user fields and token into the
 * ConfigEntity loaded in onCreateView, saves it, sends the local broadcast "RefreshLoginFragment"
 * and finishes the host activity. onCreateView must run before any click, since it sets ctx,
 * configEntity, the dialog and the timer.
 */
package com.weldator.dslyinhepension.secondview.loginfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.loginfragment.model.BeanInfoStatus;
import com.weldator.dslyinhepension.secondview.loginfragment.model.BeanResultStatusMsg;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机快速注册登录Fragment界面
 */

public class QuickUserLoginFragment extends Fragment implements View.OnClickListener {
    private View layout;
    private Context ctx;
    private Button getCode, phone_login;
    private TimeCount time;
    private Dialog userLoginDialog;
    private MyCleanEditText edit_phone, edit_code;
    private ConfigEntity configEntity;
    /**
     * Static cache behind getInstance; once set, this class never clears it.
     */
    public static QuickUserLoginFragment quickUserLoginFragment;

    /**
     * The first call creates the fragment and every later call returns that same object.
     */
    public static QuickUserLoginFragment getInstance() {
        if (quickUserLoginFragment == null) {
            quickUserLoginFragment = new QuickUserLoginFragment();
        }
        return quickUserLoginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx is the host activity and serves preferences, dialogs, toasts and the HTTP helper.
        ctx = getActivity();
        // Loaded on each view creation; the login branch of the handler fills this object and
        // writes it back.
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        layout = inflater.inflate(R.layout.quick_user_login_fragment_layout, null);
        // Created here but shown only by SendPhoneLogin; the handler dismisses it for what 2 and
        // 911.
        userLoginDialog = MyDialogUtil.NewAlertDialog(ctx, "用户登录中...");

        edit_phone = (MyCleanEditText) layout.findViewById(R.id.edit_phone);
        edit_code = (MyCleanEditText) layout.findViewById(R.id.edit_code);


        // 60000 ms total with 1000 ms ticks, about a 60-second lockout of the code button.
        time = new TimeCount(60000, 1000);
        getCode = (Button) layout.findViewById(R.id.getCode);
        getCode.setOnClickListener(this);

        phone_login = (Button) layout.findViewById(R.id.phone_login);
        phone_login.setOnClickListener(this);


        return layout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.getCode:
                // The timer starts before the request with whatever text the phone field holds, so
                // the button stays disabled for the countdown whatever the reply.
                time.start();
                GetPhoneLoginCode(edit_phone.getText().toString());
                break;
            case R.id.phone_login://快速医护手机号码登录账号
                // Both field texts go into the login URL exactly as typed.
                SendPhoneLogin(edit_phone.getText().toString(), edit_code.getText().toString());
                break;
        }
    }


    /**
     * 获取用户登录的验证码请求
     */
    private void GetPhoneLoginCode(String phone) {

        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();

        // Same URL shape as the password screen: the phone in {0}, op 2, type 1.
        String getCodeStr = MessageFormat.format("http://api.pension.example:8089".concat("/api/Login/SendVericationCode?phone={0}&op={1}&type={2}"), phone, "2", "1");
        Log.v("zpf","getCodeStr==>"+getCodeStr);
        NetCallback netCallBackForListData = new NetCallback() {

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

                // Drops the first and last characters and all backslashes, turning a quoted,
                // escaped JSON string into plain JSON; a body shorter than two characters makes
                // substring throw.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "getCode:" + json);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }

        };
        // 开始请求，将回调方法回调netCallBackForListData对象的相应方法
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(getCodeStr, headersParams, bodyParams, netCallBackForListData);
    }



    /**
     * Runs on the looper of the thread that built the fragment; all three callbacks funnel here,
     * so dialog, toast and config work happen in one place.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Toasts the raw reply, then parses it; status 1 means the code was sent, and
                    // otherwise the server's msg is shown.
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    BeanResultStatusMsg resultStatusMsg = JsonUitl.stringToObject(msg.obj.toString(), BeanResultStatusMsg.class);

                    if (Integer.parseInt(resultStatusMsg.getStatus()) == 1) {
                        //请求成功!
                        Toast.makeText(ctx, "验证码已发送!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(ctx, resultStatusMsg.getMsg().toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    try {

                        // Status is read first from a plain JSONObject, so a failure reply such as
                        // {"status":"0","msg":"..."} reaches the else branch and toasts msg
                        // without mapping to BeanInfoStatus.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                            //请求成功!
                            BeanInfoStatus beanInfoStatus = JsonUitl.stringToObject(msg.obj.toString(), BeanInfoStatus.class);
                            if (Integer.parseInt(beanInfoStatus.getStatus()) == 1) {
                                configEntity.userId = beanInfoStatus.getUserInfo().getId();
                                configEntity.userName = beanInfoStatus.getUserInfo().getUser_name();
                                configEntity.email = beanInfoStatus.getUserInfo().getEmail();
                                configEntity.mobile = beanInfoStatus.getUserInfo().getMobile();
                                configEntity.userType = beanInfoStatus.getUserInfo().getUserType();
                                configEntity.niCheng = beanInfoStatus.getUserInfo().getNick_name();
                                configEntity.userImage = beanInfoStatus.getUserInfo().getAvatar();
                                configEntity.sex = beanInfoStatus.getUserInfo().getSex();
                                configEntity.amount = beanInfoStatus.getUserInfo().getAmount();
                                configEntity.point = beanInfoStatus.getUserInfo().getPoint();
                                configEntity.exp = beanInfoStatus.getUserInfo().getExp();
                                configEntity.reg_time = beanInfoStatus.getUserInfo().getReg_time();
                                configEntity.reg_ip = beanInfoStatus.getUserInfo().getReg_ip();
                                configEntity.token = beanInfoStatus.getToken();
                                // Saving comes before the broadcast and finish, so the stored
                                // config already holds the token when those run.
                                SharedPreferencesUtil.SaveConfig(ctx, configEntity);
                                Intent intent = new Intent("RefreshLoginFragment");
                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                // getActivity() returns null once the fragment is detached, so
                                // finish is skipped for a reply that arrives after that.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        } else {
                            Toast.makeText(ctx, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the dialog is still dismissed below.
                        e.printStackTrace();
                    }

                    // Dismissed after every path of the login reply that reaches here, including a
                    // JSONException.
                    if (userLoginDialog != null) {
                        userLoginDialog.dismiss();
                    }

                    break;
                case 911:
                    // Failures of either request land here; dismiss on a dialog that is not
                    // showing does nothing, so a failed code request passes through too.
                    if (userLoginDialog != null) {
                        userLoginDialog.dismiss();
                    }

                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

            }
            super.handleMessage(msg);
        }
    };



    /**
     * 快速进行手机账号登录请求
     */
    private void SendPhoneLogin(String phone, String code) {

        // Shown before the request; the handler dismisses it on what 2 or 911.
        if (userLoginDialog != null) {
            userLoginDialog.show();
        }

        HashMap<String, String> headersParams = new HashMap<String, String>();
        // JSON headers are sent with this GET, while the body map stays empty.
        headersParams.put("Content-Type", "application/json; encoding=utf-8");
        headersParams.put("Accept", "application/json");

        HashMap<String, String> bodyParams = new HashMap<String, String>();

        // The phone goes into {0} and the code into {1}; type is fixed at 1 in the pattern.
        String loginUrl = MessageFormat.format("http://api.pension.example:8089".concat("/api/Login/FastLogin?phone={0}&vercode={1}&type=1"), phone, code);
        Log.v("zpf", "loginUrl====>" + loginUrl);
        NetCallback netCallBackForListData = new NetCallback() {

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

                // Same unwrapping as the code request: the outer characters and all backslashes
                // are removed before the JSON is parsed.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                // 响应中含有token, 只记录状态码
                Log.v("zpf", "login:" + code);
                Message message = new Message();
                message.what = 2;
                message.obj =json;
                handler.sendMessage(message);

            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }

        };

        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loginUrl, headersParams, bodyParams, netCallBackForListData);
    }

    /**
     * Inner class so it can reach getCode; it keeps the button unclickable while counting.
     */
    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            getCode.setText("重新验证");
            // Re-enables the button once the 60 seconds have run out.
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            getCode.setClickable(false);
            // Integer division drops the fraction, e.g. 30500 ms left shows 30.
            getCode.setText(millisUntilFinished / 1000 + "重新获取");
        }
    }
}
