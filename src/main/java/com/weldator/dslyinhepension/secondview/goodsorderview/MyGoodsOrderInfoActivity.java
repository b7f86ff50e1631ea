/*
 * Shows a title bar and seven order tabs ("所有订单", "待付款", "待确认", "退款", "待评论", "他人代订", "批量订单"), each
 * backed by its own fragment in a pager. It also sends cancel, delete and delay requests for a
 * single order. Network callbacks turn each reply into a Message for the Handler. On success the
 * Handler refreshes only the fragment of the currently selected tab, and on failure it shows the
 * server's message. The same refresh runs every time the activity resumes, except the first time.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.AllOrdersFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.BatchOrderFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.OtherPeopleFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.PendingCommentFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.PendingPaymentFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.RefundFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.ToBeConfirmedFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyViewPager;
import com.weldator.dslyinhepension.widgets.indicator.FragmentViewPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商品中的商品订单信息
 */
public class MyGoodsOrderInfoActivity extends FragmentActivity
        implements View.OnClickListener {
    /**
     * Holds the activity itself, so every call that needs a Context uses this screen.
     */
    private Context ctx;

    /**
     * Read once in onCreate, so every request uses the userId and token from that single snapshot.
     */
    private ConfigEntity configEntity;
    /**
     * Built with its loading text in onCreate.
     */
    private Dialog loadingDialog;
    private LinearLayout linear_back;
    private TextView page_title;
    //Tab
    private TabLayout tabLayout;
    //HallViewPager
    private MyViewPager hallPager;
    //ViewPager适配器
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;
    //ViewPager需要显示的fragment
    private ArrayList<Fragment> fragments;
    /**
     * Tab order here sets each tab's index. onCreate, changeTabSelect and ChildResume all assume
     * index 0..6 maps to the same fragment, so all four places must change together.
     */
    private final String[] mTitles = {
            "所有订单", "待付款", "待确认", "退款", "待评论", "他人代订", "批量订单"
    };
    ///viewpager存放的tab名字
    private ArrayList<String> titleList;
    /**
     * Kept as fields, not only in the fragments list, so ChildResume can call each fragment's own
     * refresh method directly.
     */
    private AllOrdersFragment allOrdersFragment;//所有订单
    private PendingPaymentFragment pendingPaymentFragment;//待付款
    private ToBeConfirmedFragment toBeConfirmedFragment;//待确认
    private RefundFragment refundFragment;//退款
    private PendingCommentFragment pendingCommentFragment;//待评论
    private OtherPeopleFragment otherPeopleFragment;//他人代订
    private BatchOrderFragment batchOrderFragment;//批量订单

    /**
     * Marks that the next onResume is the one that directly follows onCreate.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting window features after the content is set
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = MyGoodsOrderInfoActivity.this;
        setContentView(R.layout.my_goods_order_info_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "订单信息加载中...");
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("订单管理");
        //Tab
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Scrollable mode lets all seven titles keep their natural width and scroll sideways
        // instead of being squeezed.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(ctx.getResources().getColor(R.color.login_bt_color));

        hallPager = (MyViewPager) findViewById(R.id.fragment_viwepager);
        // Passed to the custom pager class.
        hallPager.setPagingEnabled(false);
        //初始化fragment显示
        titleList = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        allOrdersFragment = new AllOrdersFragment();
        // Each title is added with its fragment, so titleList and fragments stay the same length
        // and in the same order, which the adapter pairs by index.
        titleList.add(mTitles[0]);
        fragments.add(allOrdersFragment);

        pendingPaymentFragment = new PendingPaymentFragment();
        titleList.add(mTitles[1]);
        fragments.add(pendingPaymentFragment);

        toBeConfirmedFragment = new ToBeConfirmedFragment();
        titleList.add(mTitles[2]);
        fragments.add(toBeConfirmedFragment);

        refundFragment = new RefundFragment();
        titleList.add(mTitles[3]);
        fragments.add(refundFragment);


        pendingCommentFragment = new PendingCommentFragment();
        titleList.add(mTitles[4]);
        fragments.add(pendingCommentFragment);

        otherPeopleFragment = new OtherPeopleFragment();
        titleList.add(mTitles[5]);
        fragments.add(otherPeopleFragment);

        batchOrderFragment = new BatchOrderFragment();
        titleList.add(mTitles[6]);
        fragments.add(batchOrderFragment);

        // The adapter receives both lists and the pager, so page i shows fragments.get(i) under
        // titleList.get(i).
        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
                hallPager, fragments, titleList);
        hallPager.setAdapter(fragmentViewPagerAdapter);
        //设置缓存的页面数量
        hallPager.setOffscreenPageLimit(0);
        // Creates one tab per adapter page, so getTabAt(i) exists for i in 0..6 in the loop below.
        tabLayout.setupWithViewPager(hallPager);
        for (int i = 0; i < mTitles.length; i++) {
            // Replaces the default tab text with the inflated title view. changeTabSelect and
            // changeTabNormal later look up R.id.tab_title inside it.
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
        // Tab clicks are routed through changeTabSelect, which both recolours the title and moves
        // the pager to the matching page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void LogStr() {
        Toast.makeText(ctx, "123", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the back button is wired to this listener, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 选中Tab
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        // Depends on setCustomView having been called for this tab in onCreate; a tab without a
        // custom view would give null here.
        View view = tab.getCustomView();
        TextView txt_title = (TextView) view.findViewById(R.id.tab_title);
        txt_title.setTextColor(ctx.getResources().getColor(R.color.login_bt_color));
        // Maps the title text back to its page index. For example, a tab reading "退款" moves the
        // pager to page 3. Text that matches none of the seven titles leaves the page unchanged.
        if (txt_title.getText().toString().equals("所有订单")) {
            hallPager.setCurrentItem(0);
        } else if (txt_title.getText().toString().equals("待付款")) {
            hallPager.setCurrentItem(1);
        } else if (txt_title.getText().toString().equals("待确认")) {
            hallPager.setCurrentItem(2);
        } else if (txt_title.getText().toString().equals("退款")) {
            hallPager.setCurrentItem(3);
        } else if (txt_title.getText().toString().equals("待评论")) {
            hallPager.setCurrentItem(4);
        } else if (txt_title.getText().toString().equals("他人代订")) {
            hallPager.setCurrentItem(5);
        } else if (txt_title.getText().toString().equals("批量订单")) {
            hallPager.setCurrentItem(6);
        }
    }

    /**
     * 未选中Tab
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView txt_title = (TextView) view.findViewById(R.id.tab_title);
        // Only the colour changes here; the page switch happens in changeTabSelect for the newly
        // selected tab.
        txt_title.setTextColor(Color.BLACK);
    }

    /**
     * Tab显示内容 自定义
     */
    public View getTabView(int position) {
        // Inflated without a parent, so the root layout parameters from item_tab are not applied;
        // the tab decides the size.
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_title);
        TextView tvTabNum = (TextView) view.findViewById(R.id.tv_tab_num);
        txt_title.setText(mTitles[position]);

        // Position 0 starts in the selected colour because the first tab is the one selected when
        // the screen opens.
        if (position == 0) {
            txt_title.setTextColor(ctx.getResources().getColor(R.color.login_bt_color));

        } else {
            txt_title.setTextColor(Color.BLACK);
        }
        return view;
    }

    /**
     * Refreshes only the fragment under the selected tab, leaving the other six as they are. For
     * example, with "待确认" selected the position is 2, so toBeConfirmedFragment is reloaded.
     */
    public void ChildResume() {
        int resumePosition = tabLayout.getSelectedTabPosition();
        Log.v("zpf", "GoodOrderFragment:" + resumePosition);
        // getSelectedTabPosition returns -1 when no tab is selected, which falls through to
        // default and refreshes nothing.
        switch (resumePosition) {
            case 0:
                allOrdersFragment.RefreshGoodsOrderListView();
                break;
            case 1:
                pendingPaymentFragment.RefreshGoodsOrderListView();
                break;
            case 2:
                toBeConfirmedFragment.RefreshGoodsOrderListView();
                break;
            case 3:
                refundFragment.RefreshGoodsOrderListView();
                break;
            case 4:
                pendingCommentFragment.RefreshGoodsOrderListView();
                break;
            case 5:
                otherPeopleFragment.RefreshGoodsOrderListView();
                break;
            case 6:
                batchOrderFragment.RefreshGoodsOrderListView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes straight after onCreate, so no refresh is forced. Each later
        // resume, such as returning from another screen, reloads the current tab.
        if (isFirst) {
            isFirst = false;
        } else {
            ChildResume();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to that thread's Looper. Messages from the network callbacks are handled there, which
     * is where the Toast and the fragment refreshes run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cancel reply. A status of 1 refreshes the current tab; any other status shows
                // the server's "msg" text.
                case 2:
                    try {
                        // msg.obj is the string the callback already stripped of its outer quotes
                        // and backslashes. Text that is not a JSON object only prints a stack
                        // trace, and the user sees nothing.
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int status = reportResult.getInt("status");
                        if (status == 1) {
                            ChildResume();
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Delete reply, handled the same way as case 2.
                case 3:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int status = reportResult.getInt("status");
                        if (status == 1) {
                            ChildResume();
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Delay reply, handled the same way as case 2.
                case 4:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int status = reportResult.getInt("status");
                        if (status == 1) {
                            ChildResume();
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Transport failures only write a log entry; the list is not refreshed and no
                // message is shown.
                case 912:
                    Log.v("zpf", "订单取消失败!");
                    break;
                case 913:
                    Log.v("zpf", "订单删除失败!");
                    break;
                case 914:
                    Log.v("zpf", "订单延期失败!");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 商品订单—取消按钮方法
     */
    public void GoodsOrderQuXiaoAction(String quXiaoMsg, GoodsOrderResultInfo gori){
        // The token goes in a header. All values travel in the query string, so the body map is
        // sent empty.
        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<String, String>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        // 取消原因作为查询参数，需编码
        String cancelDesc = quXiaoMsg;
        try {
            // The reason is percent-encoded as UTF-8 because it sits in the query string; for
            // example, a space becomes "+". A null reason skips encoding, and MessageFormat then
            // inserts the text "null".
            if (quXiaoMsg != null) {
                cancelDesc = URLEncoder.encode(quXiaoMsg, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // {0} is replaced by userId and {1} by the order number, both inserted as-is. {2} is
        // replaced by the encoded reason, and CancelType is always 0.
        String judgeShopTypeUrl = MessageFormat.format(
                "http://www.orders.example:8089".concat("/api/Order/GetOrderCancel?uid={0}&orderNo={1}&CancelDesc={2}&CancelType=0"),
                userId, gori.getOrderNo(), cancelDesc);
        OkHttp3Utils.getInstance(ctx).doPost(judgeShopTypeUrl, headersParams, bodyParams,
                new NetCallback() {
                    @Override
                    public void onSuccess(int code, String content) {
                        Log.v("zpf", "GetOrderCancel:" + content);
                        // The reply is expected to be a JSON string wrapped in quotes. Dropping
                        // the first and last characters and every backslash turns "{\"status\":1}"
                        // into {"status":1}. A reply shorter than two characters makes substring
                        // throw.
                        String str = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                        Log.v("zpf", "GetOrderCancelJson:" + str);
                        Message message = new Message();
                        // what = 2 routes the reply to the cancel branch of the Handler.
                        message.what = 2;
                        message.obj = str;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.v("zpf", msg);
                        Message message = new Message();
                        // 912 marks a failed cancel for the Handler.
                        message.what = 912;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void loadImage(Bitmap bitmap) {

                    }
                });
    }

    /**
     * 商品订单—删除方法
     */
    public void GoodsOrderDeleteAction(GoodsOrderResultInfo gori) {
        HashMap<String, String> headersParams = new HashMap<String, String>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        // Only the order number is sent, under the lowercase parameter name orderno; neither the
        // user ID nor the reason is included.
        String judgeShopTypeUrl = MessageFormat.format(
                "http://www.orders.example:8089".concat("/api/Order/DeleteOrder?orderno={0}"),
                gori.getOrderNo());

        // Unlike cancel and delay, which use doPost, this goes through doSynchronousGet. The reply
        // still reaches the screen only through the Handler.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onSuccess(int code, String content) {
                // Uses the same quote and backslash stripping as the cancel reply, so it has the
                // same two-character minimum.
                String str = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "DeleteOrderJson:" + str);
                Message message = new Message();
                // what = 3 selects the delete branch; a failure below uses 913.
                message.what = 3;
                message.obj = str;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 913;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * 商品订单—延期方法
     */
    public void GoodsOrderDelayAction(GoodsOrderResultInfo gori){
        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<String, String>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        // Sends the order's getMaxOrderDate value as orderDate, inserted without URL encoding, so
        // its exact text form is what the server receives.
        String judgeShopTypeUrl = MessageFormat.format(
                "http://www.orders.example:8089".concat("/api/Order/OrderFetureDelay?orderNo={0}&orderDate={1}"),
                gori.getOrderNo(), gori.getMaxOrderDate());
        OkHttp3Utils.getInstance(ctx).doPost(judgeShopTypeUrl, headersParams, bodyParams,
                new NetCallback() {
                    @Override
                    public void onSuccess(int code, String content) {
                        Log.v("zpf", "OrderFetureDelay:" + content);
                        // Strips the reply the same way as cancel and delete before handing it to
                        // the Handler.
                        String str = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                        Log.v("zpf", "OrderFetureDelayJson:" + str);
                        Message message = new Message();
                        // what = 4 selects the delay branch; a failure below uses 914.
                        message.what = 4;
                        message.obj = str;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.v("zpf", msg);
                        Message message = new Message();
                        message.what = 914;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void loadImage(Bitmap bitmap) {

                    }
                });
    }
}
