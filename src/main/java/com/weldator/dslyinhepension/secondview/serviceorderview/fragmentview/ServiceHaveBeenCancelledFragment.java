/*
 * Shows the user's cancelled service orders (server status code "close") in a pull-to-refresh
 * list, and lets each row be opened, cancelled or deleted. onCreateView wires the SpringView, the
 * ListView and a DefaultServiceOrderAdapter to the shared list allServiceOrderArray, then requests
 * page 1. Gestures and network callbacks never change the list themselves; they post Message codes
 * to handler (99 reload, 100 next page, 1 parsed reply, 911 failure), and handler runs
 * LoadingServiceOrderListInfo or appends the results. Page 1 clears the list and later pages
 * append to it. Cancel and delete are handed to the hosting ServiceOrderMainActivity.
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

public class ServiceHaveBeenCancelledFragment extends Fragment {
    // 上拉、下拉控件
    private SpringView springView;
    /**
     * Page number of the latest request. LoadingServiceOrderListInfo sets it and message 100
     * raises it, so after the first load it is 1 and one load-more asks for page 2.
     */
    private int nextPosition = 1;
    private Context ctx;
    // 页面布局视图
    private View layout;
    // 服务订单列表
    private ListView order_list;
    /**
     * Built with the "close" status and given allServiceOrderArray itself, so any change to that
     * list appears after notifyDataSetChanged.
     */
    private DefaultServiceOrderAdapter dsoa;
    /**
     * Holds the userId and token read from shared preferences in onCreateView; every request uses
     * both, so no request can run before onCreateView has set this.
     */
    private ConfigEntity configEntity;
    // 存储订单信息类
    private ArrayList<GoodsOrderResultInfo> allServiceOrderArray=new ArrayList<GoodsOrderResultInfo>();
    /**
     * Filled lazily by getInstance and never reset in this class, so one instance, with its list
     * and page state, is reused.
     */
    public static ServiceHaveBeenCancelledFragment serviceHaveBeenCancelledFragment;
    /**
     * Returns the same fragment on every call and creates it only on the first call.
     */
    public static ServiceHaveBeenCancelledFragment getInstance(){
        if (null == serviceHaveBeenCancelledFragment) {
            serviceHaveBeenCancelledFragment=new ServiceHaveBeenCancelledFragment();
        }
        return serviceHaveBeenCancelledFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context for preferences, dialogs, toasts and the detail Intent, taken again from the
        // host activity each time the view is rebuilt.
        ctx = getActivity();
        configEntity= SharedPreferencesUtil.LoadConfig(ctx);
        layout = inflater.inflate(R.layout.all_orders_fragment_layout, null);
        springView = (SpringView) layout.findViewById(R.id.springview);
        //设置刷新类型(上拉、下拉或全部支持)
        springView.setType(SpringView.Type.FOLLOW);
        //设置刷新时回调
        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                // The Handler binds to the looper of the thread calling onRefresh; after one
                // second it stops the header animation and posts 99, which reloads page 1 from
                // scratch.
                new Handler().postDelayed(new Runnable() {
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
                // Same one-second delay for pull-up; message 100 then advances nextPosition and
                // appends the following page instead of clearing.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //结束加载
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
        order_list=(ListView)layout.findViewById(R.id.order_list);
        // 创建已取消服务订单的适配器
        dsoa=new DefaultServiceOrderAdapter(ctx,"close");
        // 将最新的数据放入到适配器中
        dsoa.setItems(allServiceOrderArray);
        // 为列表设置适配器
        order_list.setAdapter(dsoa);
        // 为每一个Item绑定的点击监听器
        order_list.setOnItemClickListener(new ServiceOrderLookInfoListener());
        // 设置订单管理中使用的取消订单的按钮
        dsoa.setOnItemQuXiaoClickListener(new orderQuXiaoListener());
        // 设置订单管理中使用的删除订单的按钮
        dsoa.setOnItemDeleteClickListener(new orderDeleteListener());
        // 装载最新的订单数据
        LoadingServiceOrderListInfo("close",1);
        return layout;
    }

    /**
     * 刷新订单列表
     */
    private void RefreshServiceOrderViewPageInfo() {
        //有订单信息列表
        dsoa.notifyDataSetChanged();
    }

    /**
     * 刷新订单列表
     */
    public  void RefreshServiceOrderListView(){
        // Lets callers outside the fragment reload from page 1, which drops all pages loaded so
        // far.
        LoadingServiceOrderListInfo("close",1);
    }



    /**
     * 装载服务订单信息
     * @param ordertatus 订单状态
     * @param indexPage 页码
     */
    private void LoadingServiceOrderListInfo(String ordertatus, int indexPage){
        // Recorded before the request so that a later load-more continues from this page; a
        // refresh therefore resets paging to 1.
        nextPosition=indexPage;
        // 加载第一页时清除已有的数据信息
        if (indexPage==1&&allServiceOrderArray.size()>0) {
            // The list is emptied and the adapter told at once, before the reply arrives, so rows
            // from the old pages never show next to the new page 1.
            allServiceOrderArray.clear();
            dsoa.notifyDataSetChanged();
        }
        String userId=configEntity.userId;
        // 2.创建HashMap对象，将参数添加到Params集合中
        HashMap<String, String> headersParams = new HashMap<String, String>();
        // The token travels as a request header; the body map stays empty for this GET.
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams=new HashMap<String, String>();
        // 3.编辑请求参数
        String judgeShopTypeUrl= "http://service.example:8089".concat("/api/Order/GetMemberPhaseServiceOrder?ordercode={0}&userId={1}&pageIndex={2}");
        // MessageFormat fills {0} to {2} in order; status "close", user u1 and page 2 give
        // ordercode=close&userId=u1&pageIndex=2.
        String HttpUrl= MessageFormat.format(judgeShopTypeUrl,ordertatus,userId,indexPage);
        // Both callbacks only post to handler, so the list and the adapter are changed on
        // handler's thread and not inside the callback.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(HttpUrl,
                headersParams, bodyParams, new NetCallback() {
                    @Override
                    public void onFailure(int e, String Msg) {
                        // The failure text goes out as message 911, which handler only logs; for
                        // page 1 the list stays as cleared above.
                        Log.v("zpf", Msg);
                        Message message=new Message();
                        message.what=911;
                        message.obj=Msg;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int e, String result) {
                        Log.v("zpf", "GetMemberPhaseServiceOrder:"+result);
                        // The reply is a JSON document wrapped in quotes with escaped inner
                        // quotes; dropping the first and last characters and then every backslash
                        // turns "{\"status\":1}" into {"status":1}. A backslash inside any value
                        // is removed as well.
                        String ReportInfo=result.substring(1,result.length()-1).replaceAll("\\\\","");
                        Log.v("zpf", "GetMemberPhaseServiceOrder:"+ReportInfo);
                        Message message=new Message();
                        message.what=1;
                        message.obj=ReportInfo;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void loadImage(Bitmap bitmap) {
                    }
                });
    }


    /**
     * 订单管理点击删除按钮时的监听器
     * @ClassName: orderDeleteListener
     */
    class orderDeleteListener implements DefaultServiceOrderAdapter.onItemDeleteListener{
        @Override
        public void onItemDeleteClick(int position) {
            // position indexes allServiceOrderArray directly, which matches the rows because the
            // adapter shows this same list.
            final GoodsOrderResultInfo gori=allServiceOrderArray.get(position);
            if (null!=gori) {
                // The cast requires the host to be ServiceOrderMainActivity; the activity performs
                // the deletion, and only after the user confirms.
                final ServiceOrderMainActivity mainActivity=(ServiceOrderMainActivity)getActivity();
                MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "删除订单",
                        new MyDialogUtil.OnClickYesListener() {

                            @Override
                            public void onClickYes() {
                                mainActivity.GoodsOrderDeleteAction(gori);
                            }
                        }, null);
            }

        }
    }

    /**
     * 服务订单信息取消按钮
     * @ClassName: orderQuXiaoListener
     *
     */
    class orderQuXiaoListener implements DefaultServiceOrderAdapter.onItemQuXiaoListener{
        @Override
        public void onItemQuXiaoClick(int position) {
            // Looks up the tapped order the same way as delete; cancelling needs a typed reason,
            // collected in an edit-text dialog.
            final GoodsOrderResultInfo gori=allServiceOrderArray.get(position);
            if (null!=gori) {
                final ServiceOrderMainActivity mainActivity=(ServiceOrderMainActivity)getActivity();
                MyDialogUtil.ShowEditTextDialog(
                        ctx, "取消订单", "请填写订单取消原因！", new MyDialogUtil.OnClickQueDingListener() {

                            @Override
                            public void onClickQueDing(String Content) {
                                // An empty reason leaves the order untouched and only shows a
                                // toast; a non-empty one is passed with the order to the activity.
                                if (Content.length()>0) {
                                                //调用订单取消动作
                                    mainActivity.GoodsOrderQuXiaoAction(Content,gori);
                                }else {
                                    Toast.makeText(ctx, "请填写订单取消原因!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, null);
            }

        }
    }



    /**
     * 订单管理ITEM点击监听器
     *
     */
    class ServiceOrderLookInfoListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Opens the detail screen for the tapped row.
            GoodsOrderResultInfo gori=allServiceOrderArray.get(position);
            // 跳转到显示界面
            Intent infoIntent=new Intent(ctx,ServiceOrderShowInfoActivity.class);
            // putExtra takes the order only as a Serializable or Parcelable; "close" tells the
            // detail screen which status list the order came from.
            infoIntent.putExtra("OrderInfo", gori);
            infoIntent.putExtra("OrderType","close");
            startActivity(infoIntent);
        }

    }

    // 消息执行对象
    Handler handler = new Handler() {
        // Runs on the thread whose looper was current when the fragment was constructed, so every
        // list change and reload is serialised here.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject reportResult;
                    try {
                        // The text is parsed once to read status, then JsonUitl maps the same text
                        // to GoodsOrderInfo; only status 1 appends rows, and any other status
                        // shows the server's msg.
                        reportResult = new JSONObject((String)msg.obj);
                        if (reportResult.getInt("status")==1) {
                            GoodsOrderInfo goodsOrderInfo=JsonUitl.stringToObject((String)msg.obj, GoodsOrderInfo.class);
                            ArrayList<GoodsOrderResultInfo> allGoodsOrderInfo=goodsOrderInfo.getResult();
                            for (int i = 0; i < allGoodsOrderInfo.size(); i++) {
                                GoodsOrderResultInfo goodsOrderResultInfo=allGoodsOrderInfo.get(i);
                                allServiceOrderArray.add(goodsOrderResultInfo);
                            }
                            // With an empty list nothing is redrawn; for page 1 the earlier clear
                            // has already notified the adapter.
                            if (allServiceOrderArray.size()>0) {
                                // 更新页面显示内容
                                RefreshServiceOrderViewPageInfo();
                            }
                        }else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed: no rows are added and no toast appears.
                        e.printStackTrace();
                    }

                    break;

                case 99:
                    // 刷新订单列表
                    LoadingServiceOrderListInfo("close",1);
                    break;
                // For example, with nextPosition at 2 this asks for page 3 and appends it;
                // LoadingServiceOrderListInfo stores 3 again.
                case 100:
                    // 每一次执行操作查询的页面数+1
                    nextPosition++;
                    // 刷新订单列表
                    LoadingServiceOrderListInfo("close",nextPosition);
                    break;
                // Logs a fixed text only; the failure message in obj is not used.
                case 911:
                    Log.v("zpf", "无全部订单列表");
                    break;
                default:
                    break;
            }
        }
    };
}
