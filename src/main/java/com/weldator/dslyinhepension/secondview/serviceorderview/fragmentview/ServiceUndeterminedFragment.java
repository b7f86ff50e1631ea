/*
 * Shows a paged list of service orders fetched for the "agency" order code, with pull-to-refresh
 * and load-more. onCreateView binds an adapter to allServiceOrderArray and requests page 1. The
 * network callback hands results to handler as messages, and handler appends the parsed orders to
 * that same list and notifies the adapter. Refresh and load-more also go through handler (codes 99
 * and 100), so list changes and follow-up requests start from handleMessage. Row buttons for
 * cancel and delete open dialogs and pass the chosen order to the hosting
 * ServiceOrderMainActivity.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview.fragmentview;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.serviceorderview.ServiceOrderMainActivity;
import com.weldator.dslyinhepension.secondview.serviceorderview.ServiceOrderShowInfoActivity;
import com.weldator.dslyinhepension.secondview.serviceorderview.adapter.DefaultServiceOrderAdapter;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUndeterminedFragment extends Fragment {
    /**
     * getInstance fills this on its first call and returns the same object while it stays
     * non-null, so the list and page counter below carry over between uses.
     */
    public static ServiceUndeterminedFragment serviceUndeterminedFragment = null;
    private Context ctx;
    private SpringView springView;
    private View layout;
    private ListView order_list;
    private ConfigEntity configEntity;
    private DefaultServiceOrderAdapter dsoa;
    /**
     * Last page index requested; LoadingServiceOrderListInfo overwrites it, and load-more adds one
     * to it.
     */
    private int nextPosition = 1;
    /**
     * Shared by the adapter and handler: the adapter shows this exact list, so it must be changed
     * in place and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<GoodsOrderResultInfo> allServiceOrderArray = new ArrayList<GoodsOrderResultInfo>();

    public static ServiceUndeterminedFragment getInstance() {
        if (serviceUndeterminedFragment == null) {
            serviceUndeterminedFragment = new ServiceUndeterminedFragment();
        }
        return serviceUndeterminedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx and configEntity must be set here before LoadingServiceOrderListInfo runs, since
        // that method reads the user id and token from configEntity.
        this.ctx = getActivity();
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        layout = inflater.inflate(R.layout.all_orders_fragment_layout, null);
        //动态加载上拉下拉刷新插件
        springView = (SpringView) layout.findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the refresh indicator is closed and code 99 is sent,
                // which reloads from page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                        Message message = new Message();
                        message.what = 99;
                        handler.sendMessage(message);
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // Uses the same delay for load-more; code 100 makes handler request the page after
                // nextPosition.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                        Message message = new Message();
                        message.what = 100;
                        handler.sendMessage(message);
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(ctx));
        springView.setFooter(new DefaultFooter(ctx));
        order_list = (ListView) layout.findViewById(R.id.order_list);
        // 加载适配器
        dsoa = new DefaultServiceOrderAdapter(ctx, "agency");
        // setItems receives the fragment's own list, which is what lets handler's appends appear
        // after notifyDataSetChanged.
        dsoa.setItems(allServiceOrderArray);
        order_list.setAdapter(dsoa);
        order_list.setOnItemClickListener(new ServiceOrderLookInfoListener());
        dsoa.setOnItemQuXiaoClickListener(new orderQuXiaoListener());
        dsoa.setOnItemDeleteClickListener(new orderDeleteListener());
        // The first request always starts at page 1, clearing any orders kept from an earlier
        // view.
        LoadingServiceOrderListInfo("agency", 1);
        return layout;
    }

    private void RefreshServiceOrderViewPageInfo() {
        dsoa.notifyDataSetChanged();
    }

    /**
     * Lets outside code reload the list from page 1, discarding what is shown.
     */
    public void RefreshServiceOrderListView() {
        LoadingServiceOrderListInfo("agency", 1);
    }

    // 服务订单 删除事件
    class orderDeleteListener implements DefaultServiceOrderAdapter.onItemDeleteListener {

        @Override
        public void onItemDeleteClick(final int position) {
            // position indexes allServiceOrderArray directly, so it must match the adapter's row
            // order.
            final GoodsOrderResultInfo gori = allServiceOrderArray.get(position);
            if (gori != null) {
                // The hosting activity must be a ServiceOrderMainActivity or the cast throws
                // ClassCastException; the delete itself is done there once the user confirms.
                final ServiceOrderMainActivity mainActivity = ((ServiceOrderMainActivity) getActivity());
                MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "删除订单", new MyDialogUtil.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        mainActivity.GoodsOrderDeleteAction(gori);
                    }
                }, null);
            }
        }
    }

    // 服务订单取消事件
    class orderQuXiaoListener implements DefaultServiceOrderAdapter.onItemQuXiaoListener {

        @Override
        public void onItemQuXiaoClick(int position) {
            final GoodsOrderResultInfo gori = allServiceOrderArray.get(position);
            if (gori != null) {
                final ServiceOrderMainActivity mainActivity = ((ServiceOrderMainActivity) getActivity());
                MyDialogUtil.ShowEditTextDialog(ctx, "取消订单", "请填写订单取消原因！", new MyDialogUtil.OnClickQueDingListener() {
                    @Override
                    public void onClickQueDing(String Content) {
                        // An empty reason is rejected with a toast, and no cancel request is made.
                        if (Content.length() > 0) {
                            mainActivity.GoodsOrderQuXiaoAction(Content, gori);
                        } else {
                            Toast.makeText(ctx, "请填写订单取消原因!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
            }
        }
    }

    class ServiceOrderLookInfoListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final GoodsOrderResultInfo gori = allServiceOrderArray.get(position);
            Intent infoIntent = new Intent(ctx, ServiceOrderShowInfoActivity.class);
            // The whole order object and the "agency" order type are handed to the detail screen
            // as extras.
            infoIntent.putExtra("OrderInfo", gori);
            infoIntent.putExtra("OrderType", "agency");
            startActivity(infoIntent);
        }
    }

    // 请求订单列表数据
    private void LoadingServiceOrderListInfo(String type, int indexPage) {
        // Page 1 clears the list first, so a refresh replaces orders instead of duplicating them;
        // other pages keep the existing rows and append to them.
        nextPosition = indexPage;
        if (indexPage == 1) {
            if (allServiceOrderArray.size() > 0) {
                allServiceOrderArray.clear();
                dsoa.notifyDataSetChanged();
            }
        }
        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        // The query carries the order code, user id and page number; the token travels in a header
        // instead.
        String judgeShopTypeUrl = MessageFormat.format("http://api.example:8089"
                + "/api/Order/GetMemberPhaseServiceOrder?ordercode={0}&userId={1}&pageIndex={2}", type, userId, indexPage);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "GetMemberPhaseServiceOrder:" + content);
                // Drops the first and last characters and removes every backslash, so a quoted,
                // escaped body such as "{\"status\":1}" becomes {"status":1} before it is parsed.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "GetMemberPhaseServiceOrder:" + json);
                // Results go through handler instead of touching the list here, so the list and
                // adapter are only changed from handleMessage.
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

    /**
     * Bound to the looper of the thread that creates the fragment. Codes: 1 is a parsed page, 99 a
     * refresh, 100 the next page, and 911 a failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject reportResult = null;
                    try {
                        reportResult = new JSONObject((String) msg.obj);
                        // Only status 1 counts as success; any other status shows the server's msg
                        // text and leaves the list unchanged.
                        if (reportResult.getInt("status") == 1) {
                            GoodsOrderInfo goodsOrderInfo = JsonUitl.stringToObject((String) msg.obj, GoodsOrderInfo.class);
                            ArrayList<GoodsOrderResultInfo> allGoodsOrderInfo = goodsOrderInfo.getResult();
                            for (int i = 0; i < allGoodsOrderInfo.size(); i++) {
                                GoodsOrderResultInfo goodsOrderResultInfo = allGoodsOrderInfo.get(i);
                                // Orders are appended, so page 2 lands after page 1's rows.
                                // notifyDataSetChanged runs only when the list holds at least one
                                // order.
                                allServiceOrderArray.add(goodsOrderResultInfo);
                            }
                            if (allServiceOrderArray.size() > 0) {
                                RefreshServiceOrderViewPageInfo();
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and the list stays as it was.
                        e.printStackTrace();
                    }
                    break;
                case 99:
                    LoadingServiceOrderListInfo("agency", 1);
                    break;
                case 100:
                    // Example: after the first load nextPosition is 1, so the first load-more
                    // requests page 2 and the next one page 3; a refresh sets it back to 1.
                    nextPosition = nextPosition + 1;
                    LoadingServiceOrderListInfo("agency", nextPosition);
                    break;
                case 911:
                    // A failure is only logged; nothing is shown to the user.
                    Log.v("zpf", "无全部订单列表");
                    break;
            }
        }
    };
}
