/*
 * Lists goods orders fetched with order code "pay", page by page, and passes row actions on to the
 * host screen. Each load starts in LoadingGoodsOrderListInfo. Its network callback posts the
 * result to handler, which parses it, appends the orders to allGoodsOrderArray and asks the
 * adapter to redraw. Pull to refresh and load-more send messages 99 and 100 to handler, which
 * reload page 1 or fetch the next page. The click listeners read the tapped order from
 * allGoodsOrderArray by position, so that list must keep the order the adapter shows.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.MyGoodsOrderInfoActivity;
import com.weldator.dslyinhepension.secondview.goodsorderview.adapter.DefaultGoodsOrderAdapter;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.MyOrderManagerPayActivity;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyBaseFragment;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingPaymentFragment extends MyBaseFragment {

    /**
     * The static single instance that getInstance returns; its list, page counter and load flag
     * therefore survive view recreation.
     */
    public static PendingPaymentFragment pendingPaymentFragment;
    private Context ctx;
    private View layout;
    private SpringView springView;
    private ListView order_list;
    private DefaultGoodsOrderAdapter dgoa;
    /**
     * Page of the latest request; LoadingGoodsOrderListInfo overwrites it and load-more increments
     * it first.
     */
    private int nextPosition=1;
    /**
     * Every order loaded so far, pages in arrival order; the adapter is handed this list and the
     * click listeners read it by position.
     */
    private ArrayList<GoodsOrderResultInfo> allGoodsOrderArray=new ArrayList<>();

    private ConfigEntity configEntity;

    /**
     * Builds the fragment on the first call and returns that same object on every later call.
     */
    public static PendingPaymentFragment getInstance(){
        if(pendingPaymentFragment==null){
            pendingPaymentFragment=new PendingPaymentFragment();
        }
        return pendingPaymentFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx=getActivity();
        // configEntity provides the user id and token sent with every request made here.
        configEntity= SharedPreferencesUtil.LoadConfig(ctx);
        layout=inflater.inflate(R.layout.all_orders_fragment_layout,null);
        springView=(SpringView) layout.findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // After a fixed 1000 ms delay the pull animation is ended and message 99 asks
                // handler to reload page 1; the animation closes before any data returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                        Message message=new Message();
                        message.what=99;
                        handler.sendMessage(message);
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // Same 1000 ms delay, then message 100 makes handler advance nextPosition and
                // fetch the following page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                        Message message=new Message();
                        message.what=100;
                        handler.sendMessage(message);
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(ctx));
        springView.setFooter(new DefaultFooter(ctx));

        order_list=(ListView) layout.findViewById(R.id.order_list);
        // The adapter receives the same order code used in requests and is handed
        // allGoodsOrderArray; rows change by editing that list and calling notifyDataSetChanged.
        dgoa=new DefaultGoodsOrderAdapter(ctx,"pay");
        dgoa.setItems(allGoodsOrderArray);
        order_list.setAdapter(dgoa);
        dgoa.setOnItemPayClickListener(new orderPayListener());
        dgoa.setOnItemDelayClickListener(new orderDelayListener());
        dgoa.setOnItemQuXiaoClickListener(new orderQuXiaoListener());
        dgoa.setOnItemDeleteClickListener(new orderDeleteListener());
        // Fetches page 1 only while mHasLoadedOnce is still true.
        lazyLoad();
        return layout;
    }

    //获取当前所有订单列表信息
    public void RefreshGoodsOrderListView(){
        // Reloads page 1, which first clears the current rows.
        LoadingGoodsOrderListInfo("pay",1);
    }

    //更改订单列表信息
    private void RefreshGoodsOrderViewPageInfo(){
        dgoa.notifyDataSetChanged();
    }

    private void LoadingGoodsOrderListInfo(String type,int indexPage) {
        // Remembers the requested page so load-more continues from it; a page-1 call resets the
        // counter to 1.
        nextPosition=indexPage;
        // Page 1 starts a new list: old rows are cleared and redrawn at once, so an empty or
        // failed reply leaves nothing shown.
        if(indexPage==1 && allGoodsOrderArray.size()>0){
            allGoodsOrderArray.clear();
            dgoa.notifyDataSetChanged();
        }

        String userId=configEntity.userId;

        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();

        String judgeShopTypeUrl= "http://www.pension-service.example:8089".concat("/api/Order/GetMemberPhaseOrder?ordercode={0}&userId={1}&pageIndex={2}");
        // MessageFormat puts the order code in {0}, the user id in {1} and the page in {2}, so
        // page 3 yields pageIndex=3; as a number the page gets locale grouping, so 1000 would
        // become 1,000.
        String messageFormat= MessageFormat.format(judgeShopTypeUrl,type,userId,indexPage);
        // The token is sent as a header with an empty body map. Both outcomes are turned into
        // handler messages instead of touching views in the callback.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(messageFormat, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // Failure becomes message 911, which handler only logs; rows are unchanged and
                // nextPosition keeps the requested page.
                Log.v("zpf", msg);
                Message message=new Message();
                message.what=911;
                message.obj=msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "GetMemberPhaseOrder:"+content);
                //去掉返回内容首尾引号及转义符
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "GetMemberPhaseOrderJson:"+json);
                Message message=new Message();
                message.what=1;
                message.obj=json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Uses the no-argument constructor, so it handles messages on the looper of the thread that
     * constructs this fragment.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 99://刷新
                    LoadingGoodsOrderListInfo("pay",1);
                    break;
                case 100://加载
                    // Advance the page before requesting, e.g. 2 becomes 3;
                    // LoadingGoodsOrderListInfo then stores it back into nextPosition.
                    nextPosition++;
                    LoadingGoodsOrderListInfo("pay",nextPosition);
                    break;
                case 1:
                    try {
                        JSONObject reportResult=new JSONObject((String)msg.obj);
                        // Only status 1 adds rows; any other status shows the server's msg as a
                        // toast. A missing key or malformed JSON throws JSONException, which is
                        // printed, and the rows stay as they were.
                        int status=reportResult.getInt("status");
                        if(status==1){
                            GoodsOrderInfo goodsOrderInfo=JsonUitl.stringToObject((String)msg.obj,GoodsOrderInfo.class);
                            ArrayList<GoodsOrderResultInfo> allGoodsOrderInfo=goodsOrderInfo.getResult();
                            for(int i=0;i<allGoodsOrderInfo.size();i++){
                                GoodsOrderResultInfo goodsOrderResultInfo=allGoodsOrderInfo.get(i);
                                // New orders are added after the earlier pages: after a 10-order
                                // page 1, page 2 begins at position 10.
                                allGoodsOrderArray.add(goodsOrderResultInfo);
                            }
                            // No redraw while the list is empty; a cleared page-1 list was already
                            // redrawn when the request began.
                            if(allGoodsOrderArray.size()>0){
                                RefreshGoodsOrderViewPageInfo();
                            }
                        }
                        else{
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 911:
                    Log.v("zpf","无全部订单列表");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts true so that the first lazyLoad fetches. lazyLoad and onDestroyView both set it to
     * false, so on this shared instance it never returns to true, and later views depend on
     * refresh or RefreshGoodsOrderListView.
     */
    private boolean mHasLoadedOnce = true;
    @Override
    protected void lazyLoad() {
        if (mHasLoadedOnce) {
            mHasLoadedOnce = false;
            LoadingGoodsOrderListInfo("pay",1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHasLoadedOnce = false;
    }
/*类点击监听*/
    class orderPayListener implements DefaultGoodsOrderAdapter.onItemPayListener{
        @Override
        public void onItemPayClick(int position) {
            // Starts the payment screen with the tapped order as the "OrderPayInfo" extra, so
            // GoodsOrderResultInfo must be Serializable or Parcelable to fit putExtra.
            GoodsOrderResultInfo gori=allGoodsOrderArray.get(position);
            Intent payIntent=new Intent(ctx, MyOrderManagerPayActivity.class);
            payIntent.putExtra("OrderPayInfo",gori);
            startActivity(payIntent);
        }
    }
    class orderDelayListener implements DefaultGoodsOrderAdapter.onItemDelayListener{
        @Override
        public void onItemDelayClick(int position) {
            final GoodsOrderResultInfo gori=allGoodsOrderArray.get(position);
            if(gori!=null){
                // This cast throws unless the host is MyGoodsOrderInfoActivity; once the dialog
                // showing getMaxOrderDate is confirmed, its GoodsOrderDelayAction performs the
                // delay.
                final MyGoodsOrderInfoActivity mainActivity=(MyGoodsOrderInfoActivity) getActivity();
                String delayStr="是否确认延期到:"+gori.getMaxOrderDate();
                MyDialogUtil.ShowPositiveAndNegativeDialog(ctx,"订单延期",delayStr, new MyDialogUtil.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        mainActivity.GoodsOrderDelayAction(gori);
                    }
                },null);
            }
        }
    }
    class orderQuXiaoListener implements DefaultGoodsOrderAdapter.onItemQuXiaoListener{
        @Override
        public void onItemQuXiaoClick(int position) {
            final GoodsOrderResultInfo gori=allGoodsOrderArray.get(position);
            if(gori!=null){
                final MyGoodsOrderInfoActivity mainActivity=(MyGoodsOrderInfoActivity) getActivity();
                // A text dialog collects the cancel reason. A non-empty reason goes with the order
                // to GoodsOrderQuXiaoAction, and an empty one only shows a toast.
                MyDialogUtil.ShowEditTextDialog(ctx,"取消订单","请填写订单取消原因！", new MyDialogUtil.OnClickQueDingListener() {
                    @Override
                    public void onClickQueDing(String Content) {
                        if(Content.length()>0){
                            mainActivity.GoodsOrderQuXiaoAction(Content,gori);
                        }
                        else{
                            Toast.makeText(ctx,"请填写订单取消原因!",Toast.LENGTH_SHORT).show();
                        }
                    }
                },null);
            }

        }
    }
    class orderDeleteListener implements DefaultGoodsOrderAdapter.onItemDeleteListener{
        @Override
        public void onItemDeleteClick(int position) {
            final GoodsOrderResultInfo gori=allGoodsOrderArray.get(position);
            if(gori!=null){
                final MyGoodsOrderInfoActivity mainActivity=(MyGoodsOrderInfoActivity) getActivity();
                // Runs only after confirmation, through the host's GoodsOrderDeleteAction;
                // allGoodsOrderArray is not changed here.
                MyDialogUtil.ShowPositiveAndNegativeDialog(ctx,null,"删除订单", new MyDialogUtil.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        mainActivity.GoodsOrderDeleteAction(gori);
                    }
                },null);
            }
        }
    }
}
