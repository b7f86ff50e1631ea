/*
 * Shows the details and delivery tracking of one goods order. onCreate reads the order passed in
 * the launching intent, binds every view, then calls LoadingOrderDistributionInfo, which requests
 * the order by number with the saved token. The network callback forwards the response to handler
 * as message 1, or a failure as message 911. For a successful status, handler parses the body and
 * calls RefreshMainOrderDistributionView to fill the header, the tracking list, the consignee and
 * invoice fields, the goods list, the promotions and the amounts. The loading dialog is shown
 * before the request and dismissed when either message arrives.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.adapter.DefaultDistributionInfoAdapter;
import com.weldator.dslyinhepension.secondview.goodsorderview.adapter.OrderGoodsInfoAdapter;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultLsOrderStatus;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultOrderResultInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单配送状态追踪界面
 *
 */
public class GoodsOrderShowInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity; adapters, toasts, the dialog and the HTTP helper use it as their
     * context.
     */
    private Context ctx;
    /**
     * Loaded in onCreate; its token is sent as a request header, so it must be set before
     * LoadingOrderDistributionInfo runs.
     */
    private ConfigEntity configEntity;
    /**
     * Created in onCreate before the request starts, shown by LoadingOrderDistributionInfo and
     * dismissed by both handler branches.
     */
    private Dialog loadingDialog;

    /**
     * Assigned the latest parsed response in RefreshMainOrderDistributionView.
     */
    private DefaultOrderInfo orderInfo;

    /**
     * 传递进来的订单信息
     */
    private GoodsOrderResultInfo gori;

    /**
     * 返回
     */
    private LinearLayout linear_back;
    /**
     * 标题
     */
    private TextView page_title;

    /**
     * 订单号
     */
    private TextView tv_order_no;
    /**
     * 订单状态
     */
    private TextView tv_order_status;
    /**
     * 配送方式
     */
    private TextView tv_order_distribution_type;
    /**
     * 支付方式
     */
    private TextView tv_order_pay_type;
    /**
     * 下单时间
     */
    private TextView tv_order_time;

    /**
     * 配送时间
     */
    private TextView tv_hope_title, tv_hope_time;

    /**
     * 配送信息
     */
    private LinearLayout linear_ps_info;
    /**
     * 配送人
     */
    private TextView tv_ps_name;
    /**
     * 配送电话
     */
    private TextView tv_ps_tell;

    /**
     * 配送列表
     */
    private MyListView list_distribution_info;
    /**
     * Created once in onCreate and reused; each refresh replaces its items with the order's status
     * history.
     */
    private DefaultDistributionInfoAdapter ddia;

    /**
     * 收货人
     */
    private TextView tv_ads_name;
    /**
     * 收货地址
     */
    private TextView tv_ads_address;
    /**
     * 手机号码
     */
    private TextView tv_ads_mobile;
    /**
     * 买家留言
     */
    private TextView tv_ads_message;
    /**
     * 是否需要发票
     */
    private TextView tv_ads_fapiao;
    /**
     * 发票抬头
     */
    private TextView tv_ads_fapiao_top;
    /**
     * 纳税人识别码
     */
    private TextView tv_ads_fapiao_code;
    /**
     * 商品清单
     */
    private MyListView list_goods_info;

    /**
     * Unlike ddia, this adapter is rebuilt on every refresh, because it takes the order status in
     * its constructor.
     */
    private OrderGoodsInfoAdapter ogia;

    /**
     * 满就送
     */
    private LinearLayout linear_exceed_money;
    /**
     * Filled only when the order carries full-reduction text.
     */
    private TextView tv_exceed_money;

    /**
     * 累积送
     */
    private LinearLayout linear_exceed_give;
    /**
     * Filled only when the order carries accumulated-gift text.
     */
    private TextView tv_exceed_give;

    /**
     * Total payable, goods amount (total minus shipping) and shipping fee.
     */
    private TextView tv_all_order_money, tv_order_money, tv_order_yunfei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.goods_order_info_show_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);

        // The launching intent must carry a serializable "OrderInfo" extra, because its order
        // number builds the request URL.
        gori = (GoodsOrderResultInfo) getIntent().getSerializableExtra("OrderInfo");

        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "订单详情加载中...");

        linear_back = findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);

        page_title = findViewById(R.id.page_title);
        page_title.setText("订单详情");

        tv_order_no = findViewById(R.id.tv_order_no);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_order_distribution_type = findViewById(R.id.tv_order_distribution_type);
        tv_order_pay_type = findViewById(R.id.tv_order_pay_type);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_hope_title = findViewById(R.id.tv_hope_title);
        tv_hope_time = findViewById(R.id.tv_hope_time);
        linear_ps_info = findViewById(R.id.linear_ps_info);
        tv_ps_name = findViewById(R.id.tv_ps_name);
        tv_ps_tell = findViewById(R.id.tv_ps_tell);
        list_distribution_info = findViewById(R.id.list_distribution_info);
        ddia = new DefaultDistributionInfoAdapter(ctx);
        list_distribution_info.setAdapter(ddia);

        /** 初始化收货信息 **/
        tv_ads_name = findViewById(R.id.tv_ads_name);
        tv_ads_address = findViewById(R.id.tv_ads_address);
        tv_ads_mobile = findViewById(R.id.tv_ads_mobile);
        tv_ads_message = findViewById(R.id.tv_ads_message);
        tv_ads_fapiao = findViewById(R.id.tv_ads_fapiao);
        tv_ads_fapiao_top = findViewById(R.id.tv_ads_fapiao_top);
        tv_ads_fapiao_code = findViewById(R.id.tv_ads_fapiao_code);
        list_goods_info = findViewById(R.id.list_goods_info);

        /************ 满就送 ****************/
        linear_exceed_money = findViewById(R.id.linear_exceed_money);
        tv_exceed_money = findViewById(R.id.tv_exceed_money);
        /************ 累计满就送 ****************/
        linear_exceed_give = findViewById(R.id.linear_exceed_give);
        tv_exceed_give = findViewById(R.id.tv_exceed_give);

        tv_all_order_money = findViewById(R.id.tv_all_order_money);
        tv_order_money = findViewById(R.id.tv_order_money);
        tv_order_yunfei = findViewById(R.id.tv_order_yunfei);

        // Runs last, because the request and its reply touch the dialog, the token and every view
        // bound above.
        LoadingOrderDistributionInfo(gori);
    }

    /**
     * Created with the activity, so it exists before the request. Code 1 carries the cleaned JSON
     * text, and code 911 marks a transport failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // Only status 1 is treated as success. Any other status shows the server's
                        // msg, except that "查询失败" is replaced by a generic failure toast.
                        if (reportResult.getInt("status") == 1) {
                            DefaultOrderInfo defaultOrderInfo = JsonUitl.stringToObject((String) msg.obj,
                                    DefaultOrderInfo.class);
                            // A success response with a null result leaves the views unchanged,
                            // but the dialog is still dismissed below.
                            if (defaultOrderInfo.getResult() != null) {
                                //订单信息赋值并刷新
                                RefreshMainOrderDistributionView(defaultOrderInfo);
                            }
                        } else {
                            if (reportResult.getString("msg").equals("查询失败")) {
                                Toast.makeText(ctx, "获取订单信息失败!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits after the try/catch, so the dialog closes even when parsing throws
                    // JSONException.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                // On failure the user sees no toast; the dialog closes and the error is only
                // logged.
                case 911:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Log.v("zpf", "获取订单信息失败!");
                    break;
            }
        }
    };

    /**
     * Fills the whole screen from one response and is called only from handler message 1. Most
     * text fields fall back to "" when null.
     */
    private void RefreshMainOrderDistributionView(DefaultOrderInfo defaultOrderInfo) {
        orderInfo = defaultOrderInfo;

        DefaultOrderResultInfo resultInfo = defaultOrderInfo.getResult();

        tv_order_no.setText(resultInfo.getOrderNO() != null ? resultInfo.getOrderNO() : "");
        tv_order_status.setText(resultInfo.getOrderStatus() != null ? resultInfo.getOrderStatus() : "");
        String orderExpressStr = "";
        if (resultInfo.getOrderExpress() != null) {
            orderExpressStr = resultInfo.getOrderExpress();
        }
        tv_order_distribution_type.setText(orderExpressStr);
        tv_order_pay_type.setText(resultInfo.getOrderPayment() != null ? resultInfo.getOrderPayment() : "");
        tv_order_time.setText(resultInfo.getOrderDate() != null ? resultInfo.getOrderDate() : "");
        // Only pickup orders change the title. For every other delivery type the title keeps its
        // layout text.
        if (orderExpressStr.equals("到店自取")) {
            tv_hope_title.setText("到店自取时间:");
        }
        String hoptDeliveryTime = "";
        if (resultInfo.getHopeDeliveryTime() != null) {
            hoptDeliveryTime = resultInfo.getHopeDeliveryTime();
        }
        String hoptTime = ToolUtils.getStringBufferTstr(hoptDeliveryTime);
        // A time equal to "0001-01-01 00:00:00" or an empty result both display as "未设置".
        if (hoptTime.equals("0001-01-01 00:00:00")) {
            hoptTime = "未设置";
        } else if (hoptTime.length() <= 0) {
            hoptTime = "未设置";
        }

        tv_hope_time.setText(hoptTime);

        ArrayList<DefaultLsOrderStatus> list = resultInfo.getLsOrderStatus();

        // The tracking list is replaced wholesale, so a second refresh never appends duplicates.
        ddia.setItems(list);
        ddia.notifyDataSetChanged();

        String tv_ps_name_str = "";
        if (resultInfo.getCourierName() != null) {
            tv_ps_name_str = resultInfo.getCourierName();
        }

        String tv_ps_tell_str = "";
        if (resultInfo.getCourierTel() != null) {
            tv_ps_tell_str = resultInfo.getCourierTel();
        }
        // The courier block is made visible only when a courier name is present. The phone is set
        // even when empty, and nothing here hides the block again.
        if (tv_ps_name_str.length() > 0) {
            linear_ps_info.setVisibility(View.VISIBLE);
            tv_ps_name.setText(tv_ps_name_str);

            tv_ps_tell.setText(tv_ps_tell_str);
        }

        tv_ads_name.setText(resultInfo.getAcceptName());
        tv_ads_address.setText(resultInfo.getAddress());
        tv_ads_mobile.setText(resultInfo.getMobile());
        tv_ads_message.setText(resultInfo.getMessage());
        tv_ads_fapiao.setText(resultInfo.getIsInvoice());
        String fpTop = "";
        // An empty invoice title or tax number shows "未填写" instead of a blank field.
        if (resultInfo.getInvoiceTitle().length() == 0) {
            fpTop = "未填写";
        } else {
            fpTop = resultInfo.getInvoiceTitle();
        }
        tv_ads_fapiao_top.setText(fpTop);
        String fpCode = "";
        if (resultInfo.getTaxPagerNum().length() == 0) {
            fpCode = "未填写";
        } else {
            fpCode = resultInfo.getTaxPagerNum();
        }
        tv_ads_fapiao_code.setText(fpCode);

        // A null or empty status becomes "", so the adapter never receives null.
        String orderStatus = resultInfo.getOrderStatus();
        if (orderStatus == null || orderStatus.length() == 0) {
            orderStatus = "";
        }

        ogia = new OrderGoodsInfoAdapter(ctx, "", orderStatus);
        ogia.setItems(resultInfo.getOrder_goods());
        list_goods_info.setAdapter(ogia);
        ogia.notifyDataSetChanged();

        /**************** 满就送、累积送 ****************/
        String exceedMoney = "";
        if (resultInfo.getFullReductionInfo() != null) {
            exceedMoney = resultInfo.getFullReductionInfo();
        }
        // Each promotion row is shown only when its text is non-empty and set to GONE otherwise,
        // so a refresh also hides rows left over from earlier data.
        if (exceedMoney.length() > 0) {
            linear_exceed_money.setVisibility(View.VISIBLE);
            tv_exceed_money.setText(exceedMoney);
        } else {
            linear_exceed_money.setVisibility(View.GONE);
        }

        String exceedGiveS = "";
        if (resultInfo.getExceedGive() != null) {
            exceedGiveS = resultInfo.getExceedGive();
        }
        if (exceedGiveS.length() > 0) {
            linear_exceed_give.setVisibility(View.VISIBLE);
            tv_exceed_give.setText(exceedGiveS);
        } else {
            linear_exceed_give.setVisibility(View.GONE);
        }

        // The total is formatted straight from the server string.
        tv_all_order_money.setText("应付总金额 ¥" + ToolUtils.getFloatMoney(resultInfo.getOrderAmount()));
        // Goods amount is derived as total minus shipping. For example, an order amount of "25.50"
        // and an express fee of "5.00" give 20.5, which is passed on as "20.5" for formatting.
        float goodsPrice = Float.parseFloat(resultInfo.getOrderAmount()) - Float.parseFloat(resultInfo.getExpressFee());
        tv_order_money.setText(ToolUtils.getFloatMoney(String.valueOf(goodsPrice)));
        tv_order_yunfei.setText(ToolUtils.getFloatMoney(resultInfo.getExpressFee()));
    }

    /**
     * Only the back row is registered with this listener, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
        }
    }

    /**
     * Sends the lookup request and returns. Results come back only through handler, so no view is
     * touched in this method.
     */
    private void LoadingOrderDistributionInfo(GoodsOrderResultInfo gori) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        HashMap<String, String> headersParams = new HashMap<String, String>();

        // The server receives the saved login token as the "token" header; the body map stays
        // empty.
        headersParams.put("token", configEntity.token);

        HashMap<String, String> bodyParams = new HashMap<String, String>();

        // MessageFormat puts the order number in place of {0} in the query string.
        String judgeShopTypeUrl = MessageFormat.format("http://api.example:8089"
                .concat("/api/Order/GetDelieryOrderByNo?orderno={0}"), gori.getOrderNo());

        // The NetCallback methods post Message objects rather than touching views directly;
        // handler then does the UI work.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams,
                new NetCallback() {
                    @Override
                    public void onFailure(final int code, final String msg) {
                        Log.v("zpf", msg);

                        Message message = new Message();
                        message.what = 911;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(final int code, final String content) {
                        // The body is a quoted JSON string. For example, "{\"status\":1}" loses
                        // its first and last characters and its backslashes, leaving {"status":1}.
                        Log.v("zpf", "GetMemberPhaseOrder:" + content);

                        // strip the surrounding quotes and escape backslashes of the returned JSON string
                        String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");

                        Log.v("zpf", "GetMemberPhaseOrderJson:" + json);

                        // Message 1 carries the cleaned text; handler parses it twice, first to
                        // read status and msg, then into DefaultOrderInfo.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = json;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void loadImage(Bitmap bitmap) {
                    }
                });
    }

}
