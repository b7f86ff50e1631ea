/*
 * Shows an order screen that takes a booking time and a goods record from the launching Intent,
 * loads the user's default delivery address from the server, limits a note to 140 characters and,
 * on confirm, posts a SaveOrder JSON request. Network callbacks never touch views. They wrap the
 * response text in a Message with a code, 1 and 6 for success or 911 and 916 for failure, and the
 * handler parses it and updates the screen. An order can only be posted once the default address
 * has loaded. The address reloads on every resume after the first, so changes made on the address
 * list appear on return.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddresReusltInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddressInfo;
import com.weldator.dslyinhepension.secondview.shoppingaddressview.UserShoppingAddressListActivity;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for the back, address and confirm views and dispatches
 * on the view id in onClick.
 */
public class ServiceYuDingActivity extends Activity implements View.OnClickListener
{
    private Context ctx;
    private ConfigEntity configEntity;
    private LinearLayout linear_back;
    private TextView page_title;
    private LinearLayout linear_address;

    private TextView tv_userinfo_name;
    private TextView tv_userinfo_address;
    /**
     * This is null until the default-address request returns status 1. PayYuYueServiceOrder
     * refuses to post while it is null, and its getId supplies BookId.
     */
    private DefaultShoppingAddresReusltInfo defaultAddressResult;


    private EditText edit_content;
    private TextView last_number;
    private RelativeLayout relative_yuding;

    private Dialog loadingDialog;
    private Dialog postOrderDialog;
    /**
     * It is read from the YuDingData extra and stays null when that extra is absent, in which case
     * onClick refuses to submit.
     */
    private String yuDingTime = null;
    /**
     * It is read from the GoodsInfo extra, and its result id is sent as ArticleId, so the
     * launching screen has to supply it before an order is posted.
     */
    private DefaultGoodsInfo defaultGoodsInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctx = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.service_yu_ding_layout);

        yuDingTime = getIntent().getStringExtra("YuDingData");

        defaultGoodsInfo = (DefaultGoodsInfo)getIntent().getSerializableExtra("GoodsInfo");

        // Both dialogs are created once and reused. postOrderDialog is shown before the order
        // request and dismissed by handler cases 6 and 916.
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "信息加载中...");
        postOrderDialog = MyDialogUtil.NewAlertDialog(ctx, "提交服务订单中...");
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);

        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("订单详情");

        linear_address = (LinearLayout) findViewById(R.id.linear_address);
        linear_address.setOnClickListener(this);
        tv_userinfo_name = (TextView)findViewById(R.id.tv_userinfo_name);
        tv_userinfo_address = (TextView)findViewById(R.id.tv_userinfo_address);

        edit_content = (EditText)findViewById(R.id.edit_content);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Trims everything past 140 characters and then updates the counter; for example,
                // pasting text to 150 characters deletes positions 140 to 149 and shows 140/140.
                // Deleting from the Editable inside afterTextChanged re-enters this watcher, where
                // the text is already 140 long, so the second pass only sets the counter.
                if(content.length()>140){
                    Toast.makeText(ctx,"已超出最大字数限制",Toast.LENGTH_SHORT).show();
                    Editable s_new = s.delete(140,content.length());
                    content = s_new.toString();
                }
                last_number.setText(content.length()+"/140");
            }
        });
        // It is looked up after the watcher is attached. That order works because the watcher runs
        // only on later edits, and by then last_number is set.
        last_number = (TextView)findViewById(R.id.last_number);
        last_number.setText("0/140");
        relative_yuding = (RelativeLayout)findViewById(R.id.relative_yuding);
        relative_yuding.setOnClickListener(this);



        // Loads the default address when the screen is created; onResume skips its first call so
        // the address is not requested twice.
        LoadingUserInfo();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.relative_yuding:
                // Confirm needs the booking time from the Intent, and PayYuYueServiceOrder then
                // checks that an address is loaded.
                if(yuDingTime!=null)
                {
                    PayYuYueServiceOrder();
                }
                else
                {
                    MyDialogUtil.ShowMsgOkDialog(ctx,"请确定预约时间!");
                }
                break;
            case R.id.linear_back:
                finish();
                break;
            // Opens the address list without asking for a result; the new default is picked up
            // when onResume reloads it on return.
            case R.id.linear_address:
                Intent intent = new Intent(ctx, UserShoppingAddressListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the two header lines, receiver name and mobile, then area and street address, joined
     * by three spaces; a null part prints as the text null.
     */
    private void RefreshTopDefaultShoppingAddress(DefaultShoppingAddresReusltInfo defaultShoppingAddresReusltInfo)
    {
        tv_userinfo_name.setText("收货人:"+defaultShoppingAddresReusltInfo.getAcceptName()+"   "+ defaultShoppingAddresReusltInfo.getMobile());
        tv_userinfo_address.setText("收货地址:" + defaultShoppingAddresReusltInfo.getArea() + "   " + defaultShoppingAddresReusltInfo.getAddress());
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so all
     * view and dialog updates for network results happen on that thread. msg.obj holds the
     * response text that the callback has already unwrapped.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1://加载默认收货地址成功
                    try
                    {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // Only status 1 is mapped to DefaultShoppingAddressInfo, and any other
                        // status shows the server's msg. Because the result is assigned before its
                        // null check, a null result clears defaultAddressResult, which blocks
                        // ordering, while the previously shown address text stays on screen.
                        if (reportResult.getInt("status") == 1)
                        {
                            DefaultShoppingAddressInfo defaultShoppingAddressInfo = JsonUitl.stringToObject((String) msg.obj, DefaultShoppingAddressInfo.class);
                            defaultAddressResult = defaultShoppingAddressInfo.getResult();
                            if(defaultAddressResult!=null)
                            {
                                RefreshTopDefaultShoppingAddress(defaultAddressResult);
                            }
                        }
                        else
                        {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        if (loadingDialog != null)
                        {
                            loadingDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    break;
                case 6://提交订单成功
                    String payOrderId;
                    try
                    {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // status is read as a string and compared with "1". Id and msg are read
                        // before that check, so a body missing either one goes to the catch and is
                        // only logged.
                        String status = reportResult.getString("status");
                        payOrderId = reportResult.getString("Id");
                        String msgStr = reportResult.getString("msg");
                        Log.v("zpf", "payOrderId====>" + payOrderId);
                        if (status.equals("1"))
                        {
                            Toast.makeText(ctx,msgStr,Toast.LENGTH_SHORT).show();
                            // A successful order shows the server message and closes this screen.
                            finish();
                        }
                        else
                        {
                            MyDialogUtil.ShowErrorMsgPostDialog(ctx,msgStr);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // The progress dialog is dismissed after every case 6 outcome, including a
                    // parse failure.
                    if (postOrderDialog != null)
                    {
                        postOrderDialog.dismiss();
                    }
                    break;
                // Failure codes carry the error text in obj, but only a fixed toast is shown.
                case 911: //加载默认收货地址失败
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(ctx, "获取默认收货地址失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 916://生成订单失败
                    if (postOrderDialog != null)
                    {
                        postOrderDialog.dismiss();
                    }
                    Toast.makeText(ctx, "生成订单失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    private void LoadingUserInfo()
    {
        String userId = configEntity.userId;//获取用户id
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", configEntity.token);
        HashMap<String, String> paramsd = new HashMap<String, String>();
        // MessageFormat fills the {0} placeholder with the user id. The token travels in a header,
        // and paramsd stays empty.
        String judgeShopTypeUrl = "http://api.pension-shop.example:8089".concat("/api/OtherFnc/GetAddrBookByDefault?uid={0}");
        String uri = MessageFormat.format(judgeShopTypeUrl, userId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(uri, headers, paramsd, new NetCallback()
        {
            @Override
            public void onFailure(int code, String msg)
            {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content)
            {
                Log.v("zpf", "GetAddrBookByDefault:" + content);
                // The body arrives as a quoted JSON string. Dropping the first and last characters
                // removes the outer quotes, and the regex, which matches a single backslash,
                // deletes every backslash; for example "{\"status\":1}" becomes {"status":1}. A
                // body shorter than two characters makes substring throw.
                String Content = content.substring(1, content.length() - 1).replaceAll("\\\\","");
                Log.v("zpf", "GetAddrBookByDefaultJson:" + Content);
                Message message = new Message();
                message.what = 1;
                message.obj = Content;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bm)
            {

            }
        });
    }

    private void PayYuYueServiceOrder()
    {
        // Without a loaded default address this shows a prompt and returns before the dialog is
        // shown or anything is sent.
        if(defaultAddressResult==null)
        {
            MyDialogUtil.ShowMsgOkDialog(ctx,"请选择收货地址!");
            return;
        }
        if(postOrderDialog!=null)
        {
            postOrderDialog.show();
        }

        //UserId, BookId, PaymentId, ExpressId, IsInvoice, InvoiceTitle, Message, RealAmount, ShopCartGoodIds, ExpressFee, InvoiceTaxes, PaymentFee, ReserveDate

        String userId = configEntity.userId;
        String addresId = defaultAddressResult.getId();
        // The payment, express, invoice and fee fields are fixed at "0" or empty. Only the user,
        // address, note, booking time and ArticleId vary between orders.
        JSONObject orderJo = new JSONObject();
        try
        {
            orderJo.put("UserId",userId);
            orderJo.put("BookId",addresId);//--- 收货地址ID
            orderJo.put("PaymentId","0");//--- 支付信息ID
            orderJo.put("ExpressId","0");//--- 配送方式ID
            orderJo.put("IsInvoice","0");//--- 是否需要发票 0不需要  1需要
            orderJo.put("InvoiceTitle","");//--- 发票抬头
            // The note is at most 140 characters because the watcher trims it.
            orderJo.put("Message",edit_content.getText().toString());//--- 订单留言
            orderJo.put("RealAmount","0");//--- 实付款金额
            orderJo.put("ShopCartGoodIds","0");//--- 购物车中商品信息,格式  隔开(配送shopCarid)
            orderJo.put("ExpressFee","0");//--- 配送费用(外卖商店)
            orderJo.put("InvoiceTaxes","0");//--- 发票税金(外卖商店)
            orderJo.put("PaymentFee","0");//--- 支付费用(外卖商店)
            orderJo.put("ReserveDate",yuDingTime); //--- 服务预约时间

            orderJo.put("ArticleId",defaultGoodsInfo.getResult().getId()); //服务商店信息ID

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String updateJson = orderJo.toString();
        Log.v("zpf","updateJson:=====>"+updateJson);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", configEntity.token);
        // The request carries the token together with JSON content-type and accept headers, and
        // the body is the serialized orderJo.
        headers.put("Content-Type","application/json; encoding=utf-8");
        headers.put("Accept","application/json");

        HashMap<String, String> paramsd = new HashMap<String, String>();
        String judgeShopTypeUrl = "http://api.pension-shop.example:8089".concat("/api/Order/SaveOrder");
        OkHttp3Utils.getInstance(ctx).doJsonPost(judgeShopTypeUrl, headers, updateJson, new NetCallback()
        {
            @Override
            public void onFailure(int code, String msg)
            {
                Log.v("zpf", "error" + msg);
                Message message = new Message();
                message.what = 916;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content)
            {
                // The order response is unwrapped the same way as the address response before it
                // is handed to case 6.
                String Content = content.substring(1, content.length() - 1).replaceAll("\\\\","");
                Log.v("zpf", "SaveOrderExpress:" + Content);
                Message message = new Message();
                message.what = 6;
                message.obj = Content;
                handler.sendMessage(message);
            }
            @Override
            public void loadImage(Bitmap bm)
            {

            }
        });
    }

    /**
     * Suppresses the reload on the first onResume, which follows onCreate that already loaded the
     * address; later resumes, such as returning from the address list, reload it.
     */
    boolean isFirst  = true;
    @Override
    protected void onResume()
    {
        super.onResume();
        if(isFirst)
        {
            isFirst  = false;
        }
        else
        {
            LoadingUserInfo();
        }
    }
}
