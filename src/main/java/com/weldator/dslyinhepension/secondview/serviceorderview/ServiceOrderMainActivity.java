/*
 * Hosts a tabbed screen of service orders. onCreate builds five order-list fragments, pairs each
 * with a title from mTitles, and hands them to a pager that the tab strip drives through custom
 * tab views. Selecting a tab recolours its custom title and moves the pager to the matching index.
 * That same index later decides which fragment ChildResume tells to reload. The cancel and delete
 * actions send a request and turn each callback into a Message for the shared handler, which
 * parses the reply, then reloads the selected list on success or shows the server's message
 * otherwise.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview;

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
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.serviceorderview.fragmentview.AllServiceOrdersFragment;
import com.weldator.dslyinhepension.secondview.serviceorderview.fragmentview.ServiceConfirmedOrderFragment;
import com.weldator.dslyinhepension.secondview.serviceorderview.fragmentview.ServiceHaveBeenCancelledFragment;
import com.weldator.dslyinhepension.secondview.serviceorderview.fragmentview.ServiceToBeConfirmedFragment;
import com.weldator.dslyinhepension.secondview.serviceorderview.fragmentview.ServiceUndeterminedFragment;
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

public class ServiceOrderMainActivity extends FragmentActivity implements View.OnClickListener {

    private Context ctx;
    private ConfigEntity configEntity;
    private Dialog loadingDialog;

    private TextView page_title;
    private LinearLayout linear_back;

    private TabLayout tabLayout;
    private MyViewPager hallPager;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;

    private ArrayList<String> titleList;
    private ArrayList<Fragment> fragments;

    private AllServiceOrdersFragment allServiceOrdersFragment;
    private ServiceToBeConfirmedFragment serviceToBeConfirmedFragment;
    private ServiceConfirmedOrderFragment serviceConfirmedOrderFragment;
    private ServiceHaveBeenCancelledFragment serviceHaveBeenCancelledFragment;
    private ServiceUndeterminedFragment serviceUndeterminedFragment;

    /**
     * Tab order is fixed here. Indexes 0 to 4 must stay in step with the fragments list built in
     * onCreate, the title checks in changeTabSelect and the cases in ChildResume, so reordering or
     * renaming a title means changing all four places.
     */
    private final String[] mTitles = {
            "所有订单", "待确认", "已确认",
            "已取消", "代订"
    };

    /**
     * Lets onResume skip the refresh on the resume that directly follows onCreate, so only later
     * returns to this screen reload the selected list.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.my_goods_order_info_layout);

        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "订单信息加载中...");

        linear_back = (LinearLayout)findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);

        page_title = (TextView)findViewById(R.id.page_title);

        page_title.setText("服务订单管理");

        tabLayout = (TabLayout)findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(ctx.getResources().getColor(R.color.login_bt_color));

        hallPager = (MyViewPager)findViewById(R.id.fragment_viwepager);
        hallPager.setPagingEnabled(false);

        // Parallel lists: the title at each index labels the fragment at the same index in the
        // adapter.
        titleList = new ArrayList<>();
        fragments = new ArrayList<>();

        allServiceOrdersFragment = new AllServiceOrdersFragment();
        titleList.add(mTitles[0]);
        fragments.add(allServiceOrdersFragment);

        serviceToBeConfirmedFragment = new ServiceToBeConfirmedFragment();
        titleList.add(mTitles[1]);
        fragments.add(serviceToBeConfirmedFragment);

        serviceConfirmedOrderFragment = new ServiceConfirmedOrderFragment();
        titleList.add(mTitles[2]);
        fragments.add(serviceConfirmedOrderFragment);

        serviceHaveBeenCancelledFragment = new ServiceHaveBeenCancelledFragment();
        titleList.add(mTitles[3]);
        fragments.add(serviceHaveBeenCancelledFragment);

        serviceUndeterminedFragment = new ServiceUndeterminedFragment();
        titleList.add(mTitles[4]);
        fragments.add(serviceUndeterminedFragment);

        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),hallPager,fragments,titleList);

        hallPager.setAdapter(fragmentViewPagerAdapter);

        hallPager.setOffscreenPageLimit(0);

        // Creates one tab per adapter page, so the loop below can rely on getTabAt(0) to
        // getTabAt(4) existing; the loop must run after this call, because before it the strip has
        // no tabs.
        tabLayout.setupWithViewPager(hallPager);

        //设置自定义tab
        for (int i = 0; i < mTitles.length; i ++) {
            // Replaces the default tab label with the item_tab layout built in getTabView.
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }

        // Selecting a tab both recolours its custom title and moves the pager; reselecting the
        // current tab does nothing.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                this.finish();
                break;
        }
    }

    /**
     * Finds the page from the tab's displayed text rather than its position, so the texts compared
     * here must match mTitles exactly; a title that matches none leaves the pager where it is. For
     * example, selecting the tab showing the third title sets the pager to index 2.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        TextView txt_title = (TextView)(tab.getCustomView().findViewById(R.id.tab_title));
        txt_title.setTextColor(ctx.getResources().getColor(R.color.login_bt_color));
        if(txt_title.getText().toString().equals("所有订单")) {
            hallPager.setCurrentItem(0);
        }else if(txt_title.getText().toString().equals("待确认")) {
            hallPager.setCurrentItem(1);
        }else if(txt_title.getText().toString().equals("已确认")) {
            hallPager.setCurrentItem(2);
        }else if(txt_title.getText().toString().equals("已取消")) {
            hallPager.setCurrentItem(3);
        }else if(txt_title.getText().toString().equals("代订")) {
            hallPager.setCurrentItem(4);
        }
    }

    /**
     * Restores the black title colour on the tab that lost selection.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        TextView txt_title = (TextView)(tab.getCustomView().findViewById(R.id.tab_title));
        txt_title.setTextColor(Color.BLACK);
    }

    /**
     * Builds a tab view showing mTitles[position], so position must be 0 to 4. Only position 0
     * starts highlighted, because tab 0 is already selected when the strip is set up and the
     * listener added afterwards does not fire for it, so its colour has to be set here.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_title);
        final TextView view1 = (TextView) view.findViewById(R.id.tv_tab_num);
        txt_title.setText(mTitles[position]);
        if(position == 0) {
            txt_title.setTextColor(ctx.getResources().getColor(R.color.login_bt_color));
        }else {
            txt_title.setTextColor(Color.BLACK);
        }
        return view;
    }

    /**
     * Reloads only the fragment whose tab is currently selected, using the same index mapping as
     * mTitles. If no tab is selected, getSelectedTabPosition returns -1, no case matches and
     * nothing is reloaded. Called from onResume after the first time, and from the handler after a
     * successful cancel or delete.
     */
    public void ChildResume() {
        int resumePosition = tabLayout.getSelectedTabPosition();
        Log.v("zpf","GoodOrderFragment:"+resumePosition);
        switch (resumePosition) {
            case 0:
                allServiceOrdersFragment.RefreshServiceOrderListView();
                break;
            case 1:
                serviceToBeConfirmedFragment.RefreshServiceOrderListView();
                break;
            case 2:
                serviceConfirmedOrderFragment.RefreshServiceOrderListView();
                break;
            case 3:
                serviceHaveBeenCancelledFragment.RefreshServiceOrderListView();
                break;
            case 4:
                serviceUndeterminedFragment.RefreshServiceOrderListView();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isFirst) {
            isFirst = false;
        }else {
            ChildResume();
        }
    }

    /**
     * Sends a cancel request for gori's order with the stored token as a header, an empty body,
     * and the user id, order number and reason in the query string. The callback hands the reply
     * to handler as message 2 on success or 912 on failure.
     */
    public void GoodsOrderQuXiaoAction(final String quXiaoMsg, final GoodsOrderResultInfo gori) {
        final String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<String, String>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        // the cancel reason is free text, so it is encoded before going into the query
        String cancelDesc = quXiaoMsg;
        try {
            // A null reason is left as is, and MessageFormat then writes the text null into the
            // query. A reason such as "a b" is sent as a+b.
            if (quXiaoMsg != null) {
                cancelDesc = URLEncoder.encode(quXiaoMsg, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlStr = "http://api.server.example:8089"+ "/api/Order/GetOrderCancel?uid={0}&orderNo={1}&CancelDesc={2}&CancelType=0";
        // The three arguments fill {0}, {1} and {2} in that order.
        String judgeShopTypeUrl = MessageFormat.format(urlStr, userId ,gori.getOrderNo(),cancelDesc);
        OkHttp3Utils.getInstance(ctx).doPost(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf",msg);
                // Failure text is only logged by the handler under code 912; the user sees
                // nothing.
                Message message = new Message();
                message.what = 912;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "GetOrderCancel:" + content);
                // Drops the first and last characters and every backslash, which turns a reply
                // that is a quoted, escaped JSON string into plain JSON. For example,
                // "{\"status\":1}" with its outer quotes becomes {"status":1}. The reply must be
                // at least two characters long.
                String json = content.substring(1,content.length()-1).replaceAll("\\\\","");
                Log.v("zpf", "GetOrderCancelJson:" + json);
                // Goes through handler so that parsing, the Toast and the list refresh run on the
                // thread that created handler.
                Message message = new Message();
                message.what = 2;
                message.obj = json;
                handler.sendMessage(message);
            }
            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Requests deletion of gori's order by its order number, with the token header. The reply is
     * unwrapped the same way as in the cancel action and reaches handler as message 3 on success
     * or 913 on failure.
     */
    public void GoodsOrderDeleteAction(final GoodsOrderResultInfo gori) {
        HashMap<String, String> headersParams = new HashMap<String, String>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        String urlStr = "http://api.server.example:8089"+ "/api/Order/DeleteOrder?orderno={0}";

        String judgeShopTypeUrl = MessageFormat.format(urlStr, gori.getOrderNo());
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf",msg);
                Message message = new Message();
                message.what = 913;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "DeleteOrder:" + content);
                String json = content.substring(1,content.length()-1).replaceAll("\\\\","");
                Log.v("zpf", "DeleteOrderJson:" + json);
                Message message = new Message();
                message.what = 3;
                message.obj = json;
                handler.sendMessage(message);
            }
            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Created while the activity is constructed, on the main thread, so its messages are handled
     * there. The codes pair with the callbacks above: 912 and 913 carry failure text, while 2 and
     * 3 carry the unwrapped JSON from cancel and delete.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 912:
                    Log.v("zpf","订单取消失败!");
                    break;
                case 913:
                    Log.v("zpf","订单删除失败!");
                    break;
                case 2:
                    try {
                        JSONObject reportResult = new JSONObject((String)msg.obj);
                        // A status of 1 counts as success and reloads the selected tab's list; any
                        // other status shows the reply's msg. A missing status or msg key, or text
                        // that is not JSON, throws JSONException, which is only printed, so
                        // neither the list nor the user sees any change.
                        if(reportResult.getInt("status") ==1) {
                            ChildResume();
                        }else {
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject reportResult = new JSONObject((String)msg.obj);
                        // Handles the delete reply exactly as case 2 handles the cancel reply.
                        if(reportResult.getInt("status") ==1) {
                            ChildResume();
                        }else {
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };
}
