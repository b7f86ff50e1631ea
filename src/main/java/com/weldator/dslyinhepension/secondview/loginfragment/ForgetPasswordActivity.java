/*
 * Lets a user request a verification code by phone number and then enter a new password twice. The
 * back row finishes the activity. The code button checks the number with ToolUtils.isMobile,
 * starts a 60-second TimeCount that disables the button, and sends a GET. That request's callback
 * posts the unwrapped JSON to the handler as what 1, or the failure text as what 911, and the
 * handler shows toasts. The find button checks, in order, phone, code, phone format, then both
 * passwords, and shows an error dialog at the first check that fails.
 */
package com.weldator.dslyinhepension.secondview.loginfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.weldator.dslyinhepension.secondview.loginfragment.model.BeanResultStatusMsg;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 找回密码
 */

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
    private LinearLayout linear_back;
    private TextView page_title;
    private MyCleanEditText fd_edit_phone,fd_edit_code,fd_edit_password,fd_edit_second_password;
    private Button getCode,bt_find;
    /**
     * Countdown created once in onCreate and reused for every code request; it drives the enabled
     * state and label of getCode.
     */
    private TimeCount time;
    /**
     * Set to this activity in onCreate and used as the context for dialogs, toasts and the HTTP
     * helper.
     */
    private Context ctx;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.forget_password_layout);
        linear_back = (LinearLayout)findViewById(R.id.linear_back);
        // The back row is made visible and routed to onClick, which finishes the activity.
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView)findViewById(R.id.page_title);
        page_title.setText("密码找回");

        fd_edit_phone = (MyCleanEditText)findViewById(R.id.fd_edit_phone);
        fd_edit_code = (MyCleanEditText)findViewById(R.id.fd_edit_code);
        fd_edit_password = (MyCleanEditText)findViewById(R.id.fd_edit_password);
        fd_edit_second_password = (MyCleanEditText)findViewById(R.id.fd_edit_second_password);


        // 60000 ms total with 1000 ms ticks, so the button counts down about 60 seconds.
        time = new TimeCount(60000, 1000);
        getCode = (Button) findViewById(R.id.getCode);
        getCode.setOnClickListener(this);


        bt_find = (Button)findViewById(R.id.bt_find);
        bt_find.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_back:
                finish();
                break;
            case R.id.getCode://获取验证码
                // Empty text is tested before the format check so each case gets its own message.
                String phoneNum = fd_edit_phone.getText().toString();
                if (phoneNum.length() > 0) {
                    if (ToolUtils.isMobile(phoneNum)) {
                        // The timer starts before the request is sent, so the button stays
                        // disabled for the countdown even if the request fails.
                        time.start();
                        GetPhoneLoginCode(fd_edit_phone.getText().toString());
                    }
                    else {
                        MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入正确的手机号码!");
                    }
                }
                else {
                    MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入手机号码!");
                }

                break;

            case R.id.bt_find:

                //先查空
                String phoneStr = fd_edit_phone.getText().toString();
                // Checks run in a fixed order and stop at the first failure; for example, an empty
                // phone shows the phone dialog even if the code is also empty.
                if (phoneStr.length() > 0) {
                    String codeStr = fd_edit_code.getText().toString();
                    if (codeStr.length() > 0) {
                        if (ToolUtils.isMobile(phoneStr)) {
                            //判断两次密码是否一致
                            String passwordStr = fd_edit_password.getText().toString();
                            String passwordSecondStr = fd_edit_second_password.getText().toString();

                            // Both entries must be non-empty and equal; "abc" and "abc " differ by
                            // the trailing space and fall to the mismatch dialog.
                            if (passwordStr.length() > 0 && passwordSecondStr.length() > 0 && passwordStr.equals(passwordSecondStr)) {
                                //两次密码一致




                            }
                            else {
                                MyDialogUtil.ShowErrorMsgPostDialog(ctx, "二次密码不一致!");
                            }
                        }
                        else {
                            MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入正确的手机号码!");
                        }
                    }
                    else {
                        MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请验证码!");
                    }
                }
                else {
                    MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入手机号码!");
                }
                break;
        }
    }

    /**
     * 获取用户登录的验证码请求
     */
    private void GetPhoneLoginCode(String phone){

        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();

        // MessageFormat puts the phone in {0}, op 2 and type 1, e.g. phone 13800000000 gives
        // ...?phone=13800000000&op=2&type=1.
        String getCodeStr = MessageFormat.format("http://api.pension.example:8089".concat("/api/Login/SendVericationCode?phone={0}&op={1}&type={2}"), phone, "2", "1");
        Log.v("zpf","getCodeStr==>"+getCodeStr);
        NetCallback netCallBackForListData = new NetCallback() {

            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", "error" + msg);
                // Failures go to the handler as what 911 with the message text, so the toast is
                // shown from the handler.
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {

                // The body is treated as a quoted, escaped JSON string: the first and last
                // characters are dropped and every backslash removed, so "{\"status\":\"1\"}"
                // becomes {"status":"1"}. A body shorter than two characters makes substring
                // throw.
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
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that constructs the activity; what 1 carries the code reply and what 911 a failure
     * message.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The raw JSON is toasted first, then mapped to BeanResultStatusMsg.
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    BeanResultStatusMsg resultStatusMsg = JsonUitl.stringToObject(msg.obj.toString(), BeanResultStatusMsg.class);

                    // status is a string parsed to int; only 1 counts as sent, and any other value
                    // toasts the server's msg.
                    if (Integer.parseInt(resultStatusMsg.getStatus()) == 1) {
                        //请求成功!
                        Toast.makeText(ctx, "验证码已发送!", Toast.LENGTH_SHORT).show();



                    }
                    else {
                        Toast.makeText(ctx, resultStatusMsg.getMsg().toString(), Toast.LENGTH_SHORT).show();
                    }



                    break;

                case 911:
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();

                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Inner class so it can reach getCode; while counting it keeps the button unclickable and
     * shows the seconds left.
     */
    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            getCode.setText("重新验证");
            // Re-enables the button after the full countdown so another code can be requested.
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            getCode.setClickable(false);
            // Integer division drops the fraction, e.g. 59400 ms left shows 59.
            getCode.setText(millisUntilFinished / 1000 + "重新获取");
        }
    }
}
