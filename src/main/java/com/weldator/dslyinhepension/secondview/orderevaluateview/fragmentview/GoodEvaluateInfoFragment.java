/*
 * Shows a pageable list of comments for one item, requested from the GetGoodCommentInfo endpoint
 * with optype 1. onCreateView reads articleId from the arguments and the stored config, sets up
 * the SpringView and adapter, then loads page 1. Every outcome, network success or failure and
 * each pull gesture, is delivered to handler as a Message. handler grows allEvaluateArray and
 * refreshes the adapter, and nextPosition tracks which page the next load-more will ask for.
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

public class GoodEvaluateInfoFragment extends Fragment {
    private Context ctx;
    private View layout;
    private ListView evaluate_list;
    private DefaultGoodsPingJiaAdapter dgpja;
    /**
     * Last requested page; rewritten by LoadingEvaluateInfoListInfo and incremented by the
     * load-more branch before each request.
     */
    private int nextPosition = 1;
    private String articleId;
    private ArrayList<GoodsPinJiaResultInfo> allEvaluateArray = new ArrayList<GoodsPinJiaResultInfo>();
    private ConfigEntity configEntity;
    public static GoodEvaluateInfoFragment goodEvaluateInfoFragment;
    private SpringView springView;

    /**
     * Makes a new fragment and places goodId in its arguments as articleId, the key onCreateView
     * reads; the static field always points at the latest one built here.
     */
    public static GoodEvaluateInfoFragment getInstance(String goodId) {
        goodEvaluateInfoFragment = new GoodEvaluateInfoFragment();
        Bundle args = new Bundle();
        args.putString("articleId", goodId);
        goodEvaluateInfoFragment.setArguments(args);
        return goodEvaluateInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        articleId = getArguments().getString("articleId");
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        layout = inflater.inflate(R.layout.all_evaluate_info_fragment_layout, null);
        springView = (SpringView) layout.findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        // Both callbacks wait 1000 ms, end the SpringView animation, then post code 99 (refresh)
        // or 100 (load-more) to handler, which sends the actual request.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                //下拉刷新的具体代码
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
                //上拉加载
                //上拉加载具体代码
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
        evaluate_list = (ListView) layout.findViewById(R.id.evaluate_list);
        dgpja = new DefaultGoodsPingJiaAdapter(ctx);
        dgpja.setItems(allEvaluateArray);
        evaluate_list.setAdapter(dgpja);
        //初始化
        LoadingEvaluateInfoListInfo("1", 1);
        return layout;
    }

    /**
     * Created with no Looper, so it runs on the thread that builds the fragment; all list edits
     * and Toasts happen there. Codes: 1 reply, 911 failure, 99 refresh, 100 load-more.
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
                        int status = reportResult.getInt("status");
                        // Only status 1 yields rows; otherwise the msg field is shown as a Toast
                        // and the list stays as it was.
                        if (status == 1) {
                            GoodsPinJiaInfo evaluateInfo = JsonUitl.stringToObject((String) msg.obj, GoodsPinJiaInfo.class);
                            ArrayList<GoodsPinJiaResultInfo> allEvaluateResultInfo = evaluateInfo.getResult();
                            // Rows are added after any already held, so successive pages build one
                            // long list, for example 10 plus 10 giving 20.
                            for (int i = 0; i < allEvaluateResultInfo.size(); i++) {
                                GoodsPinJiaResultInfo evaluateResultInfo = allEvaluateResultInfo.get(i);
                                allEvaluateArray.add(evaluateResultInfo);
                            }
                            // An empty page adds nothing, and the adapter was already notified
                            // when a refresh cleared the list.
                            if (allEvaluateArray.size() > 0) {
                                RefreshEvaluateViewPageInfo();
                            }
                        } else {
                            String errorMSG = reportResult.getString("msg");
                            Toast.makeText(ctx, errorMSG, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 911:
                    Log.v("zpf", "无全部订单列表");
                    break;
                case 99:

                    // Page 1 means LoadingEvaluateInfoListInfo clears the old rows before
                    // requesting.
                    LoadingEvaluateInfoListInfo("1", 1);
                    break;
                case 100:

                    // Example: nextPosition 3 becomes 4, page 4 is fetched and its rows are
                    // appended.
                    nextPosition = nextPosition + 1;
                    LoadingEvaluateInfoListInfo("1", nextPosition);
                    break;
                default:
                    break;
            }
        }
    };

    private void RefreshEvaluateViewPageInfo() {
        dgpja.notifyDataSetChanged();
    }

    private void LoadingEvaluateInfoListInfo(String evaluateType, int indexPage) {
        nextPosition = indexPage;
        // Clearing happens only on page 1 with rows present; higher pages keep the rows so new
        // ones can follow them.
        if (indexPage == 1 && allEvaluateArray.size() > 0) {
            allEvaluateArray.clear();
            RefreshEvaluateViewPageInfo();
        }
        String userId = configEntity.userId;
        HashMap<String, String> headersMap = new HashMap<String, String>();
        // The stored session token travels in the token header; headParams is sent empty.
        headersMap.put("token", configEntity.token);
        HashMap<String, String> headParams = new HashMap<String, String>();
        // {0}, {1} and {2} receive indexPage, articleId and evaluateType in order.
        String judgeShopTypeUrl = MessageFormat.format("http://www.pension-app.example:8089"
                .concat("/api/OtherFnc/GetGoodCommentInfo?pageIndex={0}&articleId={1}&optype={2}"),
                indexPage, articleId, evaluateType);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersMap, headParams, new NetCallback() {

            @Override
            public void onSuccess(int code, String result) {
                Log.v("zpf", "GetGoodCommentInfo:" + result);
                // handler's case 1 reads this string for status and msg, then maps it to
                // GoodsPinJiaInfo.
                String jsonString = JsonUitl.replyToJson(result);
                Log.v("zpf", "GetGoodCommentInfoJson:" + jsonString);
                Message message = new Message();
                message.what = 1;
                message.obj = jsonString;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bm) {
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 911;
                // The failure text goes along as obj, though the 911 branch logs a fixed line
                // instead.
                message.obj = msg;
                handler.sendMessage(message);

            }
        });
    }
}
