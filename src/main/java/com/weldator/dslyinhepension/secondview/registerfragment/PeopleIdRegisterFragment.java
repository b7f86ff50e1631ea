/*
 * Registers a user by real name, ID number and phone, after checking the form locally. Clicks on
 * the agreement image and text toggle acceptance or open the agreement page. The register button
 * runs the field checks in order, and only a fully valid form reaches SendPhoneResgister. That
 * method shows the progress dialog and posts the form. Its network callbacks never touch views;
 * they wrap the outcome in a Message (what 2 on success, 911 on failure) for the shared Handler,
 * which shows toasts, dismisses the dialog and finishes the host activity on success. onCreateView
 * must run first because it sets ctx, configEntity and the dialog that every later step reads.
 */
package com.weldator.dslyinhepension.secondview.registerfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.cleaneditview.MyCleanEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleIdRegisterFragment extends Fragment implements View.OnClickListener{

    /**
     * Shared instance handed out by getInstance; because it is static, every caller gets the same
     * fragment object for the life of the process.
     */
    public static PeopleIdRegisterFragment peopleIdRegisterFragment = null;
    private View layout;

    private Context ctx;
    private ConfigEntity configEntity = null;
    private MyCleanEditText pr_edit_username;   //真实名字
    private MyCleanEditText pr_edit_id;         //身份证号
    private MyCleanEditText pr_edit_phone;   //手机号码
    private MyCleanEditText pr_edit_password;
    private MyCleanEditText pr_edit_second_password; //重复密码

    private Button bt_register;
    private ImageView iv_agreement;
    private TextView tv_agreement;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the check image; each
     * tap flips it.
     */
    private boolean isReadAgreenment = true;

    /**
     * Lazily creates the single instance on the first call and returns that same object on every
     * later call.
     */
    public static PeopleIdRegisterFragment getInstance(){
        if(peopleIdRegisterFragment==null){
            peopleIdRegisterFragment = new PeopleIdRegisterFragment();
        }
        return peopleIdRegisterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx and configEntity are stored here and read later by onClick, the Handler and
        // SendPhoneResgister, so those paths rely on this method having run.
        ctx = getActivity();
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);

        // The dialog created just below is built once per view creation and reused for every
        // registration attempt from this view.
        layout = inflater.inflate(R.layout.people_register_fragment_layout, null);

        //dialog
        updateRegisterDialog = MyDialogUtil.NewAlertDialog(ctx, "用户注册中...");

        pr_edit_username = (MyCleanEditText) layout.findViewById(R.id.pr_edit_username);
        pr_edit_id = (MyCleanEditText) layout.findViewById(R.id.pr_edit_id);
        pr_edit_phone = (MyCleanEditText) layout.findViewById(R.id.pr_edit_phone);
        pr_edit_password = (MyCleanEditText) layout.findViewById(R.id.pr_edit_password);
        pr_edit_second_password = (MyCleanEditText) layout.findViewById(R.id.pr_edit_second_password);
        iv_agreement = (ImageView) layout.findViewById(R.id.iv_agreement);
        iv_agreement.setOnClickListener(this);
        tv_agreement = (TextView) layout.findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        bt_register = (Button) layout.findViewById(R.id.bt_register);
        bt_register.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onClick(View v) {
        // These are only assigned inside the register branch; the other cases never read them.
        String userNameStr,idStr,phoneStr,psStr,psSecondStr;
        switch (v.getId()){
            // Flips the flag and swaps the drawable so the image matches it: icon_check when not
            // accepted, icon_check_select when accepted.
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
            // Only opens the agreement screen; reading it does not change isReadAgreenment.
            case R.id.tv_agreement:
                //显示注册协议
                Intent agreenmentIntent = new Intent(ctx, AgreenmentActivity.class);
                startActivity(agreenmentIntent);
                break;
            case R.id.bt_register:

                // Checks run in a fixed order: agreement, name, ID, phone, both passwords filled,
                // then passwords equal. The first failure shows its dialog and stops. An empty
                // password field gets the same message as a mismatch.
                if(isReadAgreenment){
                    //真实姓名
                    userNameStr = pr_edit_username.getText().toString();
                    //身份证号
                    idStr = pr_edit_id.getText().toString();
                    //联系号码
                    phoneStr = pr_edit_phone.getText().toString();
                    //密码
                    psStr = pr_edit_password.getText().toString();
                    //第二密码
                    psSecondStr = pr_edit_second_password.getText().toString();

                    // Only length is tested, so a name of spaces passes; the same holds for the ID
                    // and phone checks below.
                    if(userNameStr.length()>0){
                        if(idStr.length()>0){
                            if(phoneStr.length()>0){
                                if(psStr.length()>0&&psSecondStr.length()>0){
                                    // On a match the ID number is passed twice, as both userIdStr
                                    // (sent as user_name) and cardId (sent as idCard), with
                                    // registType "1".
                                    if(psStr.equals(psSecondStr)){
                                        //开始注册
                                        SendPhoneResgister(userNameStr,idStr,"1",idStr,phoneStr,psStr);
                                    }else{
                                        //二次密码不一致
                                        MyDialogUtil.ShowErrorMsgPostDialog(ctx, "二次密码不一致!");
                                    }
                                }else{
                                    //二次密码不一致
                                    MyDialogUtil.ShowErrorMsgPostDialog(ctx, "二次密码不一致!");
                                }

                            }else{
                                MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入联系号码!");
                            }

                        }else{

                            MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入身份证号!");
                        }

                    }else{
                        MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请输入真实姓名!");
                    }


                }else{
                    MyDialogUtil.ShowErrorMsgPostDialog(ctx, "请阅读并同意<注册协议>");
                }
                break;
        }
    }

    /**
     * Created in onCreateView, shown when the request starts, and dismissed on both the success
     * path and the failure path of the Handler.
     */
    Dialog updateRegisterDialog = null;
    /**
     * Handler() with no argument binds to the Looper of the thread that builds the fragment;
     * callbacks post here so toasts and finish() run on that thread rather than inside the network
     * callback.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                // Sent by onSuccess; msg.obj already has its outer quotes and backslashes removed.
                case 2:
                    // The throwaway JSONObject only tests that the text parses as a JSON object;
                    // if it doesn't, the JSONException skips the result handling, but the dialog
                    // is still dismissed below.
                    try {
                        //校验返回内容是否为JSON
                        new JSONObject(msg.obj.toString());
                        BeanResultStatusMsg resultSendMsg = JsonUitl.stringToObject(msg.obj.toString(),BeanResultStatusMsg.class);
                        int resultStauts = Integer.parseInt(resultSendMsg.getStatus());
                        // Status 1 is the success path; any other value shows the server's msg
                        // text and leaves the screen open for another try.
                        if(resultStauts==1){
                            //注册成功，关闭注册界面
                            Toast.makeText(ctx, resultSendMsg.getMsg().toString(), Toast.LENGTH_SHORT).show();
                            // Cast to RegisterUserActivity; getActivity() is null once the
                            // fragment is detached, which the check below covers.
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

                    // Reached after both a handled result and a JSONException, so the dialog never
                    // stays up after a response.
                    if(updateRegisterDialog!=null){
                        updateRegisterDialog.dismiss();
                    }
                    break;
                // Sent by onFailure with the NetCallback error text as obj.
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
     * Maps the form onto the request: name to realName, userIdStr to user_name, cardId to idCard,
     * the phone to both fixedPhone and telphone, and regisSource fixed at "1". The token header
     * comes from the config loaded in onCreateView.
     */
    private void SendPhoneResgister(String userName,String userIdStr,String registType,String cardId,String phoneStr,String passwordStr){
        if(updateRegisterDialog!=null){
            updateRegisterDialog.show();
        }

        HashMap<String,String> headersParams = new HashMap<String, String>();
        headersParams.put("token",configEntity.token);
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

            // Drops the first and last characters, then every backslash. For example the raw text
            // "{\"status\":\"1\"}" with its outer quotes becomes {"status":"1"}. The substring
            // call needs at least two characters in content.
            @Override
            public void onSuccess(int code, String content) {
                //去掉外层引号和转义符
                content = content.substring(1,content.length()-1);
                // The regex \\\\ matches one literal backslash, so all of them are removed,
                // including any inside message text.
                content = content.replaceAll("\\\\","");

                Log.v("zpf", "sendRegisterResult:" + content);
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

}
