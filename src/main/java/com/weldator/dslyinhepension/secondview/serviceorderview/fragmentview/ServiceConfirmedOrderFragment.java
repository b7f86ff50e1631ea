/*
 * Shows the user's service orders of type "send" in a pull-to-refresh list, one page per request.
 * Every request, the adapter mode and the detail screen's OrderType use "send".
 * LoadingServiceOrderListInfo sends the paged GET, and its callback passes the cleaned body to the
 * handler. The handler parses the body and appends rows to allServiceOrderArray, the list handed
 * to the adapter. Refresh and load-more gestures post messages 99 and 100, which restart at page 1
 * or step to the next page. Cancel and delete buttons confirm through dialogs and then call the
 * host ServiceOrderMainActivity.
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

/**
 * send 类型服务订单列表界面
 */

public class ServiceConfirmedOrderFragment extends Fragment {
    /**
     * 页面上下文
     */
    private Context ctx;
    private View layout;
    private SpringView springView;
    private ListView order_list;
    private DefaultServiceOrderAdapter dsoa;
    /**
     * Last page asked for: each load stores its page here, and message 100 requests this value
     * plus one.
     */
    private int nextPosition = 1;
    private ConfigEntity configEntity;
    /**
     * Backing data for the adapter and for click lookups; a page-1 load empties it, and successful
     * responses append to it.
     */
    private ArrayList<GoodsOrderResultInfo> allServiceOrderArray = new ArrayList<>();

    public static ServiceConfirmedOrderFragment serviceConfirmedOrderFragment;

    /**
     * Returns the one instance held in the static field, creating it only on the first call.
     */
    public static ServiceConfirmedOrderFragment getInstance() {
        if (serviceConfirmedOrderFragment == null) {
            serviceConfirmedOrderFragment = new ServiceConfirmedOrderFragment();
        }
        return serviceConfirmedOrderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        layout = inflater.inflate(R.layout.all_orders_fragment_layout, null);
        springView = (SpringView) layout.findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        //监听数据
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms, closes the header animation, then posts 99 so the handler reloads
                // page 1.
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {

                        springView.onFinishFreshAndLoad();
                        Message m = new Message();
                        m.what = 99;
                        handler.sendMessage(m);
                    }

                }, 1000);
            }

            @Override

            public void onLoadmore() {

                // Waits 1000 ms like refresh, closes the footer, then posts 100 to fetch the next
                // page.
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {

                        springView.onFinishFreshAndLoad();
                        Message m = new Message();
                        m.what = 100;
                        handler.sendMessage(m);
                    }

                }, 1000);
            }

        });
        springView.setHeader(new DefaultHeader(ctx));

        springView.setFooter(new DefaultFooter(ctx));
        order_list = (ListView) layout.findViewById(R.id.order_list);
        // "send" selects this adapter's mode and matches the ordercode that every request here
        // sends.
        dsoa = new DefaultServiceOrderAdapter(ctx, "send");
        dsoa.setItems(allServiceOrderArray);
        order_list.setAdapter(dsoa);
        order_list.setOnItemClickListener(new ServiceOrderLookInfoListener());
        dsoa.setOnItemQuXiaoClickListener(new orderQuXiaoListener());
        dsoa.setOnItemDeleteClickListener(new orderDeleteListener());
        // The first load requests page 1, which also drops rows left from a previous view of this
        // fragment.
        LoadingServiceOrderListInfo("send", 1);

        return layout;
    }

    //刷新服务订单信息列表
    private void RefreshServiceOrderViewPageInfo() {
        dsoa.notifyDataSetChanged();
    }

    /**
     * Public entry that reloads page 1, discarding the rows loaded so far.
     */
    public void RefreshServiceOrderListView()
    {
        LoadingServiceOrderListInfo("send", 1);
    }

    /**
     * Bound to the Looper of the thread that created the fragment, so the list is changed on that
     * thread, not in the network callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // Rows are read only when status equals 1; otherwise the response's msg is
                        // shown in a toast and nothing is added.
                        if (reportResult.getInt("status") == 1) {
                            GoodsOrderInfo goodsOrderInfo = JsonUitl.stringToObject((String) msg.obj, GoodsOrderInfo.class);
                            ArrayList<GoodsOrderResultInfo> allGoodsOrderInfo = goodsOrderInfo.getResult();
                            // Each page is added after earlier ones, so after pages 1 and 2 the
                            // list holds both in order.
                            for (int i = 0; i < allGoodsOrderInfo.size(); i++) {
                                GoodsOrderResultInfo goodsOrderResultInfo = allGoodsOrderInfo.get(i);
                                allServiceOrderArray.add(goodsOrderResultInfo);
                            }
                            // An empty result skips the refresh; if this was page 1 the loader had
                            // already notified the adapter after clearing.
                            if (allServiceOrderArray.size() > 0) {
                                RefreshServiceOrderViewPageInfo();
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 99://下拉刷新
                    LoadingServiceOrderListInfo("send", 1);
                    break;

                case 100://上拉加载更多
                    // For example, when nextPosition is 2 this requests page 3, and the loader
                    // stores 3 back into nextPosition.
                    nextPosition = nextPosition + 1;
                    LoadingServiceOrderListInfo("send", nextPosition);
                    break;
                // Failure is logged only; no toast appears and existing rows remain.
                case 911:
                    Log.v("zpf", "无全部订单列表");
                    break;
            }
        }
    };

    private void LoadingServiceOrderListInfo(String type, int indexPage) {
        nextPosition = indexPage;
        // Clearing only for page 1 keeps later pages appending, and notifying at once removes the
        // old rows before the reply arrives.
        if ((indexPage == 1) && (allServiceOrderArray.size() > 0)) {
            allServiceOrderArray.clear();
            dsoa.notifyDataSetChanged();
        }
        String userId = configEntity.userId;
        final HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        final HashMap<String, String> bodyParams = new HashMap<>();
        // Placeholders take, in order, the type string, the saved userId and the page index.
        String judgeShopTypeUrl = MessageFormat.format("http://www.api-host.example:8089".concat("/api/Order/GetMemberPhaseServiceOrder?ordercode={0}&userId={1}&pageIndex={2}"), type, userId, indexPage);
        // The token from the saved config goes in the header map; the body map stays empty for
        // this GET.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message m = new Message();
                m.what = 911;
                m.obj = msg;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "GetMemberPhaseServiceOrder:" + content);
                // Removes the surrounding characters and all backslashes so the result parses as a
                // JSON object, e.g. quoted {\"status\":1} becomes {"status":1}.
                String goodsOrderInfo = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "GetMemberPhaseServiceOrder:" + goodsOrderInfo);
                Message m = new Message();
                m.what = 1;
                m.obj = goodsOrderInfo;
                handler.sendMessage(m);

            }

            @Override
            public void loadImage(Bitmap bmp) {

            }
        });

    }

    //服务订单信息卡片单击事件监听器
    class ServiceOrderLookInfoListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is used as an index into the backing list; the detail screen
            // receives that order with OrderType "send".
            GoodsOrderResultInfo gori = allServiceOrderArray.get(position);
            Intent infoIntent = new Intent(ctx, ServiceOrderShowInfoActivity.class);
            infoIntent.putExtra("OrderInfo", gori);
            infoIntent.putExtra("OrderType", "send");
            startActivity(infoIntent);

        }
    }

    //订单信息卡片取消事件监听器
    class orderQuXiaoListener implements DefaultServiceOrderAdapter.onItemQuXiaoListener {
        @Override
        public void onItemQuXiaoClick(int position) {
            final GoodsOrderResultInfo gori = allServiceOrderArray.get(position);
            // Casts the host to ServiceOrderMainActivity; another host activity would cause a
            // ClassCastException here.
            if (gori != null) {
                final ServiceOrderMainActivity mainActivity = (ServiceOrderMainActivity) ServiceConfirmedOrderFragment.this.getActivity();
                MyDialogUtil.ShowEditTextDialog(ctx, "取消订单", "请填写订单取消原因！", new MyDialogUtil.OnClickQueDingListener() {
                    @Override
                    public void onClickQueDing(String Content) {
                        // A blank reason gets a toast and no action, so only a non-empty reason
                        // reaches the cancel call.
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

    //订单信息卡片删除事件监听器
    class orderDeleteListener implements DefaultServiceOrderAdapter.onItemDeleteListener {

        @Override
        public void onItemDeleteClick(int position) {
            final GoodsOrderResultInfo gori = allServiceOrderArray.get(position);
            if (gori != null) {
                final ServiceOrderMainActivity mainActivity = (ServiceOrderMainActivity) ServiceConfirmedOrderFragment.this.getActivity();
                // Opens a confirm dialog; only the yes button hands the order to the activity's
                // delete action.
                MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "删除订单", new MyDialogUtil.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        mainActivity.GoodsOrderDeleteAction(gori);
                    }
                }, null);
            }
        }
    }

}
