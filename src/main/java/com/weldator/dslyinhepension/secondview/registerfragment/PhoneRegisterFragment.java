/*
 * Registers a user with a phone number and SMS code in three chained network steps. getCode
 * validates the number, starts a 60-second countdown on its button, and calls SendVericationCode.
 * The register button validates the form, then calls GetVerCode for the same phone. The Handler
 * compares the code the server returns with the typed code, and only on a match calls
 * SendPhoneResgister, which posts AddUser. Every callback turns its result into a Message handled
 * by one Handler: what 1 is the send-code result, 2 the verification, 3 registration and 911 any
 * failure. onCreateView must run first to set ctx, configEntity, the dialog and the timer.
 */
package com.weldator.dslyinhepension.secondview.registerfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.AgreenmentActivity;
import com.weldator.dslyinhepension.secondview.loginfragment.model.BeanResultStatusMsg;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment extends Fragment implements View.OnClickListener{

    /**
     * Static singleton slot filled by getInstance, so all callers share one fragment object.
     */
    public static PhoneRegisterFragment phoneRegisterFragment = null;

    private Context ctx;
    private ConfigEntity configEntity = null;
    private View layout;
    private MyCleanEditText fd_edit_phone;
    private MyCleanEditText fd_edit_code;
    private MyCleanEditText fd_edit_password;
    private MyCleanEditText fd_edit_second_password;
    private Button getCode;
    private Button bt_register;
    /**
     * Built in onCreateView; it drives the text and clickability of the getCode button during the
     * wait for an SMS.
     */
    private TimeCount time;

    private ImageView iv_agreement;
    private TextView tv_agreement;
    /**
     * True by default, so the agreement counts as accepted until the check image is tapped; each
     * tap flips it.
     */
    private boolean isReadAgreenment = true;

    /**
     * Lazily creates the instance once and returns the same object on every call.
     */
    public static PhoneRegisterFragment getInstance(){
        if(phoneRegisterFragment==null){
            phoneRegisterFragment = new PhoneRegisterFragment();
        }
        return phoneRegisterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx and configEntity are set here for later use by the click handlers, the Handler and
        // the requests.
        ctx = getActivity();
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);

        layout = inflater.inflate(R.layout.phone_register_fragment_layout, null);

        //dialog
        updateRegisterDialog = MyDialogUtil.NewAlertDialog(ctx, "用户注册中...");

        fd_edit_phone = (MyCleanEditText) layout.findViewById(R.id.fd_edit_phone);        //手机号码
        fd_edit_code = (MyCleanEditText) layout.findViewById(R.id.fd_edit_code);        //验证码
        fd_edit_password = (MyCleanEditText) layout.findViewById(R.id.fd_edit_password);        //密码
        fd_edit_second_password = (MyCleanEditText) layout.findViewById(R.id.fd_edit_second_password);        //密码
        iv_agreement = (ImageView) layout.findViewById(R.id.iv_agreement);
        iv_agreement.setOnClickListener(this);
        tv_agreement = (TextView) layout.findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        getCode = (Button) layout.findViewById(R.id.getCode);
        getCode.setOnClickListener(this);
        bt_register = (Button) layout.findViewById(R.id.bt_register);
        bt_register.setOnClickListener(this);
        // 60000 ms total with 1000 ms ticks. onTick divides by 1000, so a tick at 59999 ms left
        // shows 59, counting down toward 0 before onFinish.
        time = new TimeCount(60000, 1000);
        return layout;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // An empty phone and a phone rejected by ToolUtils.isMobile get different messages.
            // Only a valid number starts the timer and sends the request.
            case R.id.getCode:
                String phoneNum = fd_edit_phone.getText().toString();
                if(phoneNum.length()>0){
                    // The timer starts before the request is sent and is not cancelled in
                    // onFailure, so the button stays locked for the full countdown even if sending
                    // fails.
                    if(ToolUtils.isMobile(phoneNum)){
                        //获取验证码，开始倒数
                        time.start();
                        //获取验证码
                        GetPhoneLoginCode(fd_edit_phone.getText().toString());
                    }else{
                        MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入正确的手机号码!");
                    }
                }else{
                    MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入手机号码!");
                }


                break;
            // Flips the agreement flag and swaps the drawable: icon_check when not accepted,
            // icon_check_select when accepted.
            case R.id.iv_agreement:
                //切换同意协议状态
                if(isReadAgreenment){
                    isReadAgreenment = false;
                    iv_agreement.setBackgroundResource(R.drawable.icon_check);
                }else{
                    isReadAgreenment = true;
                    iv_agreement.setBackgroundResource(R.drawable.icon_check_select);
                }
                break;
            // Only shows the agreement screen; it does not set the flag.
            case R.id.tv_agreement:
                //显示注册协议
                Intent agreenmentIntent = new Intent(ctx, AgreenmentActivity.class);
                startActivity(agreenmentIntent);
                break;
            // Order of checks: agreement, phone filled, code filled, phone format, both passwords
            // filled, passwords equal. The first failure shows its dialog. Passing all checks
            // starts code verification, not registration directly.
            case R.id.bt_register:
                //提交注册
                if(isReadAgreenment){
                    String phoneStr = fd_edit_phone.getText().toString();
                    if(phoneStr.length()>0){
                        String codeStr = fd_edit_code.getText().toString();
                        if(codeStr.length()>0){
                            if(ToolUtils.isMobile(phoneStr)){
                                String passwordStr = fd_edit_password.getText().toString();
                                String passwordSecondStr = fd_edit_second_password.getText().toString();
                                // Empty password fields report the same mismatch message as
                                // differing passwords.
                                if(passwordStr.length()>0&&passwordSecondStr.length()>0){
                                    if(passwordStr.equals(passwordSecondStr)){
                                        //检查验证码是否正确
                                        YanZhengYanZhengCode(phoneStr);
                                    }else{
                                        MyDialogUtil.ShowErrorMsgPostDialog(ctx, "二次密码不一致!");
                                    }
                                }else{
                                    MyDialogUtil.ShowErrorMsgPostDialog(ctx, "二次密码不一致!");
                                }

                            }else{
                                MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入正确的手机号码!");
                            }

                        }else{

                            MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请验证码!");
                        }

                    }else{
                        MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入手机号码!");
                    }
                }else{
                    MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请阅读并同意<注册协议>");
                }
                break;
        }
    }

    Dialog updateRegisterDialog = null;
    /**
     * Bound to the Looper of the thread that created the fragment; all four callback paths post
     * here so UI work happens there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // From GetPhoneLoginCode's onSuccess. The raw content is toasted first, then a
                // second toast reports success for status 1 or shows the server msg otherwise.
                case 1:
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    BeanResultStatusMsg resultStatusMsg = JsonUitl.stringToObject(msg.obj.toString(),BeanResultStatusMsg.class);
                    int status1 = Integer.parseInt(resultStatusMsg.getStatus());
                    if(status1==1){
                        Toast.makeText(ctx, "验证码已发送!", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ctx, resultStatusMsg.getMsg().toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // From YanZhengYanZhengCode. With status 1 the server's msg field is compared with
                // the typed code. If they differ, nothing is shown and no registration is sent.
                case 2:
                    //检验验证码是否正确
                    BeanResultStatusMsg resultYanZheng = JsonUitl.stringToObject(msg.obj.toString(),BeanResultStatusMsg.class);
                    int statusnum = Integer.parseInt(resultYanZheng.getStatus());
                    if(statusnum==1){
                        if(fd_edit_code.getText().toString().equals(resultYanZheng.getMsg())){
                            // Fields are reread when the response arrives, so edits made while
                            // waiting are what gets submitted.
                            String phoneStr = fd_edit_phone.getText().toString();
                            // The phone fills realName, user_name, fixedPhone and telphone, with
                            // an empty idCard and registType "0".
                            String passwordStr = fd_edit_password.getText().toString();
                            //开始注册
                            SendPhoneResgister(phoneStr,phoneStr,"0","",phoneStr,passwordStr);
                        }
                    }else{
                        Toast.makeText(ctx, resultYanZheng.getMsg().toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // From SendPhoneResgister. The JSON check, the status branch and finishing the
                // RegisterUserActivity host match the ID-number fragment's success handling.
                case 3:
                    try {
                        //校验返回内容是否为JSON
                        new JSONObject(msg.obj.toString());
                        BeanResultStatusMsg resultSendMsg = JsonUitl.stringToObject(msg.obj.toString(),BeanResultStatusMsg.class);
                        int resultStauts = Integer.parseInt(resultSendMsg.getStatus());
                        if(resultStauts==1){
                            //注册成功，关闭注册界面
                            Toast.makeText(ctx, resultSendMsg.getMsg().toString(), Toast.LENGTH_SHORT).show();
                            RegisterUserActivity registerUserActivity = (RegisterUserActivity) getActivity();
                            if(registerUserActivity!=null){
                                registerUserActivity.finish();
                            }
                        }else{
                            Toast.makeText(ctx, resultSendMsg.getMsg().toString() , Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after both the handled result and a JSONException, so the dialog shown
                    // by SendPhoneResgister is always closed.
                    if(updateRegisterDialog!=null){
                        updateRegisterDialog.dismiss();
                    }
                    break;
                // Shared by the failures of all three requests, so it is also reached from the two
                // code requests, where the dialog was never shown.
                case 911:
                    if(updateRegisterDialog!=null){
                        updateRegisterDialog.dismiss();
                    }
                    Toast.makeText(ctx,msg.obj.toString(),Toast.LENGTH_SHORT).show();

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends no headers or body. MessageFormat fills the placeholders in order, phone then "1" and
     * "1", giving for example ...phone=12345678901&op=1&type=1.
     */
    private void GetPhoneLoginCode(String phone){
        HashMap<String,String> headersParams = new HashMap<String, String>();
        HashMap<String,String> bodyParams = new HashMap<String, String>();

        String getCodeStr = "http://www.register.example:8089/api/Login/SendVericationCode?phone={0}&op={1}&type={2}";

        getCodeStr = MessageFormat.format(getCodeStr, phone, "1","1");

        Log.v("zpf", "getCodeStr==>" + getCodeStr);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(getCodeStr,headersParams,bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", "error" + msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            // Strips the outer quotes and all backslashes before handing the text to what 1;
            // content must be at least two characters for substring.
            @Override
            public void onSuccess(int code, String content) {
                //去掉外层引号和转义符
                content = content.substring(1,content.length()-1);
                content = content.replaceAll("\\\\","");

                Log.v("zpf", "getCode:" + content);
                Message message = new Message();
                message.what = 1;
                message.obj = content;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Same request shape as GetPhoneLoginCode but against GetVerCode, with only phone and op=1.
     * The reply's msg carries the code that the Handler compares against.
     */
    private void YanZhengYanZhengCode(String phone){
        HashMap<String,String> headersParams = new HashMap<String, String>();
        HashMap<String,String> bodyParams = new HashMap<String, String>();

        String getCodeStr = "http://www.register.example:8089/api/Login/GetVerCode?phone={0}&op={1}";

        getCodeStr = MessageFormat.format(getCodeStr, phone, "1");

        Log.v("zpf", "getCodeStr==>" + getCodeStr);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(getCodeStr,headersParams,bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", "error" + msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            // Same unwrapping as the other callbacks, then what 2 routes the result to the
            // comparison step.
            @Override
            public void onSuccess(int code, String content) {
                //去掉外层引号和转义符
                content = content.substring(1,content.length()-1);
                content = content.replaceAll("\\\\","");

                //返回内容含验证码，不写入日志
                Log.v("zpf", "getCode result received");
                Message message = new Message();
                message.what = 2;
                message.obj = content;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Builds the same AddUser body as the ID-number fragment but without a token header. It is
     * reached only from the what 2 branch after the codes match.
     */
    private void SendPhoneResgister(String userName,String userIdStr,String registType,String cardId,String phoneStr,String passwordStr){
        if(updateRegisterDialog!=null){
            updateRegisterDialog.show();
        }

        HashMap<String,String> headersParams = new HashMap<String, String>();
        headersParams.put("Content-Type","application/json; encoding=utf-8");
        headersParams.put("Accept","application/json");
        HashMap<String,String> bodyParams = new HashMap<String, String>();
        bodyParams.put("realName",userName);
        bodyParams.put("user_name",userIdStr);
        bodyParams.put("idCard",cardId);
        bodyParams.put("fixedPhone",phoneStr);
        bodyParams.put("password",passwordStr);
        bodyParams.put("regisSource","1");
        bodyParams.put("regisType",registType);
        bodyParams.put("telphone",phoneStr);
        String sendRegisURL = "http://www.register.example:8089/api/Login/AddUser";

        OkHttp3Utils.getInstance(ctx).doPost(sendRegisURL,headersParams,bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", "error" + msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            // Strips quotes and backslashes, then posts what 3 so the result is not confused with
            // the verification reply, which also uses status and msg.
            @Override
            public void onSuccess(int code, String content) {
                //去掉外层引号和转义符
                content = content.substring(1,content.length()-1);
                content = content.replaceAll("\\\\","");

                Log.v("zpf", "sendRegisterResult:" + content);
                Message message = new Message();
                message.what = 3;
                message.obj = content;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Inner, non-static class so its callbacks can reach the getCode button of the enclosing
     * fragment.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the countdown ends, the button is relabelled and made clickable again so a new code
         * can be requested.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            getCode.setText("重新验证");
            getCode.setClickable(true);
        }

        /**
         * Disables the button on every tick and shows the remaining whole seconds in front of the
         * label.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getCode.setClickable(false);
            getCode.setText(millisUntilFinished / 1000 + "重新获取");
        }
    }
}
