/*
 * Shows the user's orders of ordercode "future" in a pull-to-refresh list and lets the user pay,
 * postpone, cancel or delete each one. A pull-down or pull-up on the SpringView waits one second,
 * then posts message 99 or 100 to the handler. The handler calls LoadingGoodsOrderListInfo, which
 * requests one page and posts the cleaned response back as message 1. Message 1 parses the page,
 * appends its orders to allGoodsOrderArray and redraws the adapter. Row positions reported by the
 * adapter's listeners index into allGoodsOrderArray, and the chosen order goes to a payment screen
 * or to the host MyGoodsOrderInfoActivity.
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

/**
 * 批次订单Fragment
 */
public class BatchOrderFragment extends MyBaseFragment{
	
    /**
     * Set in onCreateView to the host activity and used for the config, adapter, toasts and
     * dialogs.
     */
    private Context ctx;
    /**
     * Loaded in onCreateView and read for userId and token on every request, so no load may run
     * before onCreateView.
     */
    private ConfigEntity configEntity;//存放配置文件
    private View layout;
    
    private ListView order_list;
    private SpringView springView;
    /**
     * Built with "future" and given allGoodsOrderArray, so rows change only after that list
     * changes and notifyDataSetChanged is called.
     */
    private DefaultGoodsOrderAdapter dgoa;
    
    /**
     * Holds the object handed out by getInstance.
     */
    public static BatchOrderFragment batchOrderFragment = null;
	
    /**
     * Page last requested; every load writes it, so a refresh resets it to 1 and each load-more
     * asks for one page past it, e.g. after pages 1 and 2 the next pull-up requests page 3.
     */
    private int nextPosition = 1;
    
    /**
     * Backing rows for the list; cleared only when page 1 is requested, otherwise each page is
     * appended.
     */
    private ArrayList<GoodsOrderResultInfo> allGoodsOrderArray = new ArrayList<GoodsOrderResultInfo>();//所有订单
    
    /**
	 * 获取单例
	 */
	public static BatchOrderFragment getInstance() {
		// Created on the first call; every later call returns that same object, even after its
		// view is destroyed.
		if (batchOrderFragment==null){
			batchOrderFragment=new BatchOrderFragment();
		}
		return batchOrderFragment;
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
    	ctx = getActivity();
    	configEntity = SharedPreferencesUtil.LoadConfig(ctx);
    	layout = inflater.inflate(R.layout.all_orders_fragment_layout, null);
    	springView = (SpringView) layout.findViewById(R.id.springview);
    	springView.setType(SpringView.Type.FOLLOW);
    	springView.setListener(new SpringView.OnFreshListener() {
    		@Override
    		public void onRefresh() {
    			// Ends the spring animation after one second and asks the handler for page 1 via
    			// message 99.
    			new Handler().postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					springView.onFinishFreshAndLoad();
    					//刷新订单
    	            	Message msg = new Message();
    	                msg.what = 99;
    	                handler.sendMessage(msg);
    				}
    			}, 1000);
    		}

    		@Override
    		public void onLoadmore() {
    			// Same delay for a pull-up; message 100 makes the handler advance nextPosition
    			// before loading.
    			new Handler().postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					springView.onFinishFreshAndLoad();
    					//加载更多订单
    	            	Message msg = new Message();
    	                msg.what = 100;
    	                handler.sendMessage(msg);
    				}
    			}, 1000);
    		}
    	});
    	
    	springView.setHeader(new DefaultHeader(ctx));
    	springView.setFooter(new DefaultFooter(ctx));
    	
    	order_list = (ListView)layout.findViewById(R.id.order_list);
    	// "future" matches the ordercode sent in every request made by this fragment.
    	dgoa = new DefaultGoodsOrderAdapter(ctx, "future");
        dgoa.setItems(allGoodsOrderArray);
        order_list.setAdapter(dgoa);
        //立即支付
        dgoa.setOnItemPayClickListener(new orderPayListener());
        //延期确认
        dgoa.setOnItemDelayClickListener(new orderDelayListener());
        //取消订单
        dgoa.setOnItemQuXiaoClickListener(new orderQuXiaoListener());
        //删除订单
        dgoa.setOnItemDeleteClickListener(new orderDeleteListener());
        // First load of page 1; mHasLoadedOnce keeps this to one run per instance.
        lazyLoad();
        return layout;
    }

    //刷新订单列表
    public void RefreshGoodsOrderListView(){
    	// Reloads from page 1, clearing the current rows first; callable from outside after an
    	// order changes.
    	LoadingGoodsOrderListInfo("future", 1);
    }
    
    /**
     * 刷新订单ListView数据
     */
    private void RefreshGoodsOrderViewPageInfo(){
        // Only redraws; the rows were already changed in allGoodsOrderArray.
        dgoa.notifyDataSetChanged();
    }
    
    /**
     * Created with no Looper, so it is bound to the thread constructing the fragment. Codes: 1
     * carries response text, 99 reloads page 1, 100 loads the next page, 911 logs a failure.
     */
    Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					//获取订单商品信息成功
					JSONObject reportResult = new JSONObject((String)msg.obj);
					int resultStatus = reportResult.getInt("status");
					if (resultStatus==1){
						//获取订单列表
		            	GoodsOrderInfo goodsOrderInfo = JsonUitl.stringToObject((String) msg.obj, GoodsOrderInfo.class);
		            	ArrayList<GoodsOrderResultInfo> allGoodsOrderInfo = goodsOrderInfo.getResult();
		            	// Appends rather than replaces, so page 2 follows page 1 in the list.
		            	for (int i=0; i<allGoodsOrderInfo.size(); i++){
		            		GoodsOrderResultInfo goodsOrderResultInfo = allGoodsOrderInfo.get(i);
		            		allGoodsOrderArray.add(goodsOrderResultInfo);
		            	}
		            	// An empty page skips the redraw; a page-1 load already cleared and redrew
		            	// before its request.
		            	if (allGoodsOrderArray.size()>0){
		            		RefreshGoodsOrderViewPageInfo();
		            	}
					}else{
						// Any status other than 1 shows the server's msg and adds nothing.
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 99:
				LoadingGoodsOrderListInfo("future", 1);
				break;
			case 100:	
				// E.g. 1 becomes 2; LoadingGoodsOrderListInfo then stores 2 again as the current
				// page.
				nextPosition = nextPosition+1;
				LoadingGoodsOrderListInfo("future", nextPosition);
				break;
			case 911:
				// A failed request only logs; the list keeps its rows.
				Log.v("zpf", "无全部订单列表");
				break;
			}
		}
    };
    
    //加载订单列表信息
    private void LoadingGoodsOrderListInfo(String type, int indexPage){
    	nextPosition = indexPage;
    	// Page 1 means a fresh list, so old rows are cleared and redrawn before the response
    	// arrives; higher pages keep them for appending.
    	if (indexPage==1){
    		if (allGoodsOrderArray.size()>0){
    			allGoodsOrderArray.clear();
    			dgoa.notifyDataSetChanged();
    		}
    	}
    	OkHttp3Utils okhttp3Utils;
        String userId = configEntity.userId;
        HashMap<String,String> headersParams = new HashMap<String,String>();
        // The saved token goes in the header of every request.
        headersParams.put("token",configEntity.token);
        HashMap<String,String> bodyParams = new HashMap<String,String>();
        // MessageFormat fills {0} with type, {1} with userId and {2} with the page number.
        String judgeShopTypeUrl =  MessageFormat.format("http://api.pension.example:8089".concat("/api/Order/GetMemberPhaseOrder?ordercode={0}&userId={1}&pageIndex={2}"), type, userId, Integer.valueOf(indexPage));
        okhttp3Utils = OkHttp3Utils.getInstance(ctx);
        // Results reach the list only through handler messages, never by editing
        // allGoodsOrderArray here.
        okhttp3Utils.doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
            	Log.v("zpf", msg);
            	Message reportMsg = new Message();
            	reportMsg.what = 911;
            	reportMsg.obj = msg;
                handler.sendMessage(reportMsg);
            }
            @Override
            public void onSuccess(int code, String content) {
            	Log.v("zpf", "GetMemberPhaseOrder:"+content);
            	// Drops the first and last characters and every backslash, e.g. "{\"status\":1}"
            	// with its outer quotes becomes {"status":1}.
            	String replaceStr = content.substring(1,content.length()-1).replaceAll("\\\\", "");
            	Log.v("zpf", "GetMemberPhaseOrderJson:"+replaceStr);
            	Message msg = new Message();
                msg.what = 1;
                msg.obj  = replaceStr;
                handler.sendMessage(msg);
            }
            @Override
            public void loadImage(Bitmap bitmap) {
 
            }
        });
    }

    class orderPayListener implements DefaultGoodsOrderAdapter.onItemPayListener{ 
    	@Override
    	public void onItemPayClick(int position) {
    		// The adapter's position indexes allGoodsOrderArray; the order travels to the payment
    		// screen under "OrderPayInfo".
    		GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
    		//立即支付
    		Intent payIntent = new Intent(ctx, MyOrderManagerPayActivity.class);
    		payIntent.putExtra("OrderPayInfo", gori);
    		startActivity(payIntent);
    	}
    }
    //订单延期
    class orderDelayListener implements DefaultGoodsOrderAdapter.onItemDelayListener{ 
    	@Override
    	public void onItemDelayClick(int position) {
    		GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
    		if (gori!=null){
    			//订单延期
        		final MyGoodsOrderInfoActivity mainActivity = (MyGoodsOrderInfoActivity) getActivity();
        		// The prompt shows the order's getMaxOrderDate as the new date.
        		String delayStr = "是否确认延期到:" + gori.getMaxOrderDate();
        		MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, "订单延期", delayStr, new MyDialogUtil.OnClickYesListener() {
        			@Override
        			public void onClickYes() {
        				// Runs only on the positive button; the negative side has no listener.
        				mainActivity.GoodsOrderDelayAction(gori);
        			}
        		}, null);
    		}
    	}
    }
    //取消订单
    class orderQuXiaoListener implements DefaultGoodsOrderAdapter.onItemQuXiaoListener{ 
    	@Override
    	public void onItemQuXiaoClick(int position) {
    		GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
    		if (gori!=null){
    			//取消订单
        		final MyGoodsOrderInfoActivity mainActivity = (MyGoodsOrderInfoActivity) getActivity();
        		MyDialogUtil.ShowEditTextDialog(ctx, "取消订单", "请填写订单取消原因！", new MyDialogUtil.OnClickQueDingListener() {
            		@Override
            		public void onClickQueDing(String Content) {
            			// An empty reason is refused with a toast; otherwise the reason and order
            			// go to the host activity.
            			if (Content.length()>0){
            				mainActivity.GoodsOrderQuXiaoAction(Content, gori);
                    	}else{
                    		Toast.makeText(ctx, "请填写订单取消原因!", Toast.LENGTH_SHORT).show();
                    	}
                    }
                }, null);
    		}
    	}
    }
    //删除订单
    class orderDeleteListener implements DefaultGoodsOrderAdapter.onItemDeleteListener{ 
    	@Override
    	public void onItemDeleteClick(int position) {
    		GoodsOrderResultInfo gori = allGoodsOrderArray.get(position);
    		if (gori!=null){
    			//订单删除
        		final MyGoodsOrderInfoActivity mainActivity = (MyGoodsOrderInfoActivity) getActivity();
        		// No title; the message alone asks for confirmation before the host deletes the
        		// order.
        		MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "删除订单", new MyDialogUtil.OnClickYesListener() {
        			@Override
        			public void onClickYes() {
        				mainActivity.GoodsOrderDeleteAction(gori);
        			}
        		}, null);
    		}
    	}
    }
    
    /**
     * True until the first lazyLoad; onDestroyView also sets it false.
     */
    private boolean mHasLoadedOnce = true;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, lazyLoad no longer loads; refresh and load-more still do.
        mHasLoadedOnce = false;
    }

    @Override
    protected void lazyLoad() {
        // Flips the flag before loading so a second call does nothing.
        if (mHasLoadedOnce) {
            mHasLoadedOnce = false;
            LoadingGoodsOrderListInfo("future", 1);
        }
    }
}
