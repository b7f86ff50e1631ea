/*
 * Fills a pull-to-refresh SpringView with one article's comments page by page, always requesting
 * optype "2". onCreateView takes the article id from the arguments and the token from stored
 * config, attaches the adapter to allEvaluateArray and loads page 1. A gesture posts a delayed
 * message to handler, which calls LoadingEvaluateInfoListInfo. That method's network callback
 * returns the reply to handler to be parsed. Results accumulate across pages until a refresh
 * starts again from page 1.
 */
package com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.weldator.dslyinhepension.secondview.goodinfoview.adapter.DefaultGoodsPingJiaAdapter;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.GoodsPinJiaInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.GoodsPinJiaResultInfo;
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

public class MiddleEvaluateInfoFragment extends Fragment{
    private View layout;
    private Context ctx;
    private ConfigEntity configEntity;


    private SpringView springView;
    /**
     * Last requested page: LoadingEvaluateInfoListInfo sets it to indexPage, a refresh puts it
     * back to 1 and each load-more adds one.
     */
    private int nextPosition = 1;

    private ListView evaluate_list;
    private DefaultGoodsPingJiaAdapter dgpja;
    /**
     * Backing list for the adapter; pages are appended to it and it is emptied only when page 1 is
     * fetched again.
     */
    private ArrayList<GoodsPinJiaResultInfo> allEvaluateArray = new ArrayList<GoodsPinJiaResultInfo>();

    /**
     * Points to the most recent instance made by getInstance; this class never reads it.
     */
    public static MiddleEvaluateInfoFragment middleEvaluateInfoFragment=null;
    private String articleId;
    /**
     * Puts goodId into the arguments under "articleId", which onCreateView requires when it builds
     * the view.
     */
    public static MiddleEvaluateInfoFragment getInstance(String goodId) {
        middleEvaluateInfoFragment=new MiddleEvaluateInfoFragment();
        Bundle args = new Bundle();
        args.putString("articleId", goodId);
        middleEvaluateInfoFragment.setArguments(args);
        return middleEvaluateInfoFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx=getActivity();
        articleId=getArguments().getString("articleId");
        configEntity= SharedPreferencesUtil.LoadConfig(ctx);
        layout = inflater.inflate(R.layout.all_evaluate_info_fragment_layout, null);

        springView = (SpringView)layout.findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, ends the header and footer animation, then sends message 99 to
                // fetch page 1 again.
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
                // Waits one second, ends the animation, then sends message 100 to request the page
                // after nextPosition.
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

        evaluate_list=(ListView)layout.findViewById(R.id.evaluate_list);
        dgpja=new DefaultGoodsPingJiaAdapter(ctx);
        // The same list object is kept by the adapter; rows are added and cleared in place and
        // followed by notifyDataSetChanged.
        dgpja.setItems(allEvaluateArray);
        evaluate_list.setAdapter(dgpja);
        // Initial request: page 1 with optype "2", matching what refresh and load-more send.
        LoadingEvaluateInfoListInfo("2",1);
        return layout;
    }

    private void RefreshEvaluateViewPageInfo(){
        dgpja.notifyDataSetChanged();
    }

    private void LoadingEvaluateInfoListInfo(String evaluateType,int indexPage){
        nextPosition=indexPage;
        // Requesting page 1 empties the current rows and redraws, so a refresh does not stack a
        // second copy; other pages keep the rows and add to them.
        if (indexPage==1&& allEvaluateArray.size()>0){
            allEvaluateArray.clear();
            RefreshEvaluateViewPageInfo();
        }
        String userId=configEntity.userId;
        HashMap<String,String> headersParams = new HashMap<String, String>();
        headersParams.put("token", configEntity.token);
        HashMap<String,String> bodyParams = new HashMap<String, String>();
        // Example: indexPage 3, articleId "B2" and evaluateType "2" produce
        // GetGoodCommentInfo?pageIndex=3&articleId=B2&optype=2.
        String judgeShopTypeUrl = MessageFormat.format("http://www.pension-service.example:8089".concat("/api/OtherFnc/GetGoodCommentInfo?pageIndex={0}&articleId={1}&optype={2}"),indexPage,articleId,evaluateType);
        // The callbacks never touch the list; each sends a Message so the changes happen in
        // handleMessage.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams,new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf",msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }
            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf","GetGoodCommentInfo:"+content);
                // the response is a quoted, escaped JSON string: decode it
                String json = JsonUitl.replyToJson(content);
                Log.v("zpf","GetGoodCommentInfoJson:"+json);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }
            @Override
            public void loadImage(Bitmap bitmap) { }
        });
    }
    /**
     * Bound to the constructing thread's Looper. Code 1 holds decoded JSON to append, 99 reloads
     * page 1, 100 fetches the next page, and 911 holds a failure text that is only logged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject reportResult = new JSONObject((String)msg.obj);
                        // Rows are added only when status is 1; otherwise the reply's msg appears
                        // as a toast and the list stays. A missing status or msg key raises
                        // JSONException.
                        if(reportResult.getInt("status")==1){
                            GoodsPinJiaInfo evaluateInfo=JsonUitl.stringToObject((String)msg.obj, GoodsPinJiaInfo.class);
                            ArrayList<GoodsPinJiaResultInfo>allEvaluateResultInfo=evaluateInfo.getResult();
                            for (int i=0;i<allEvaluateResultInfo.size();i++){
                                GoodsPinJiaResultInfo evaluateResultInfo=allEvaluateResultInfo.get(i);
                                allEvaluateArray.add(evaluateResultInfo);
                            }
                            // An empty result skips the redraw, leaving whatever the list showed,
                            // or the empty view after a page-1 clear.
                            if(allEvaluateArray.size()>0){
                                RefreshEvaluateViewPageInfo();
                            }
                        }else{
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, so rows already shown remain.
                        e.printStackTrace();
                    }
                    break;
                case 99:
                    LoadingEvaluateInfoListInfo("2",1);
                    break;
                case 100:
                    // Example: after loading page 4 nextPosition is 4, so the next pull-up asks
                    // for page 5.
                    nextPosition=nextPosition+1;
                    LoadingEvaluateInfoListInfo("2",nextPosition);
                    break;
                case 911:
                    Log.v("zpf","无全部订单列表");
                    break;
            }
        }
    };
}
