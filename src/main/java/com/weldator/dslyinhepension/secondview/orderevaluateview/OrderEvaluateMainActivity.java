/*
 * Shows the review list for one goods item as five tabs, each backed by its own fragment, with the
 * number of reviews of each kind shown on its tab. onCreate reads the goods item from the
 * launching intent, builds the five fragments with that item's id, binds them to the pager and tab
 * strip, then starts one GET request for the counts. The network callback turns the reply into a
 * Message, and the Handler parses it on the main thread into evNum and writes the numbers onto the
 * tabs. Tab clicks recolour the tab titles and move the pager to the matching page.
 */
package com.weldator.dslyinhepension.secondview.orderevaluateview;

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
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsResultInfo;
import com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview.AllEvaluateInfoFragment;
import com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview.BadEvaluateInfoFragment;
import com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview.GoodEvaluateInfoFragment;
import com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview.MapsEvaluateInfoFragment;
import com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview.MiddleEvaluateInfoFragment;
import com.weldator.dslyinhepension.secondview.orderevaluateview.model.EvaluateNumInfo;
import com.weldator.dslyinhepension.secondview.orderevaluateview.model.EvaluateNumResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyViewPager;
import com.weldator.dslyinhepension.widgets.indicator.FragmentViewPagerAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEvaluateMainActivity extends FragmentActivity implements View.OnClickListener {

    private Context ctx;
    private ConfigEntity configEntity;
    private Dialog loadingDialog;
    private LinearLayout linear_back;
    private TextView page_title;
    public DefaultGoodsResultInfo dgri;

    private TabLayout tabLayout;
    private MyViewPager hallPager;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;
    private ArrayList<String> titleList;
    private ArrayList<Fragment> fragments;
    private AllEvaluateInfoFragment allEvaluateInfoFragment;
    private GoodEvaluateInfoFragment goodEvaluateInfoFragment;
    private MiddleEvaluateInfoFragment middleEvaluateInfoFragment;
    private BadEvaluateInfoFragment badEvaluateInfoFragment;
    private MapsEvaluateInfoFragment mapsEvaluateInfoFragment;
    /**
     * Tab titles in display order; the same index is used for the fragment list, the pager page,
     * the custom tab view and the evNum slot.
     */
    private final String[] mTitles = {"全部评论", "好评",
            "中评", "差评", "有图"
    };

    /**
     * Review counts, one per tab in the mTitles order. They stay 0 until a successful count reply
     * fills them, and a key missing from the reply leaves its slot unchanged.
     */
    private int[] evNum = {0, 0, 0, 0, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.order_evaluate_main_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "评价信息加载中...");
        // The caller must put a DefaultGoodsResultInfo under "GoodInfo"; its id is dereferenced
        // below for every fragment and for the count request, so a missing extra fails here in
        // onCreate.
        dgri = (DefaultGoodsResultInfo) getIntent().getSerializableExtra("GoodInfo");
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("全部评论");

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(ctx.getResources().getColor(R.color.login_bt_color));
        hallPager = (MyViewPager) findViewById(R.id.fragment_viwepager);
        hallPager.setPagingEnabled(false);
        titleList = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        // Each fragment is added to fragments and its title to titleList in the same step, so
        // index i of both lists and of mTitles always refers to the same tab.
        allEvaluateInfoFragment = AllEvaluateInfoFragment.getInstance(dgri.getId());
        titleList.add(mTitles[0]);
        fragments.add(allEvaluateInfoFragment);
        goodEvaluateInfoFragment = GoodEvaluateInfoFragment.getInstance(dgri.getId());
        titleList.add(mTitles[1]);
        fragments.add(goodEvaluateInfoFragment);
        middleEvaluateInfoFragment = MiddleEvaluateInfoFragment.getInstance(dgri.getId());
        titleList.add(mTitles[2]);
        fragments.add(middleEvaluateInfoFragment);
        badEvaluateInfoFragment = BadEvaluateInfoFragment.getInstance(dgri.getId());
        titleList.add(mTitles[3]);
        fragments.add(badEvaluateInfoFragment);
        mapsEvaluateInfoFragment = MapsEvaluateInfoFragment.getInstance(dgri.getId());
        titleList.add(mTitles[4]);
        fragments.add(mapsEvaluateInfoFragment);

        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), hallPager, fragments, titleList);
        hallPager.setAdapter(fragmentViewPagerAdapter);
        hallPager.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(hallPager);

        // The custom views must exist before RefreshTabView runs, because it looks up tab_num
        // inside each tab's custom view.
        for (int i = 0; i < mTitles.length; i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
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
        LoadingEvaluateNum();
    }

    /**
     * Colours the chosen title and picks the pager page by matching the title text against
     * mTitles, so the page follows the title shown rather than the tab's position; a title not in
     * mTitles leaves the page unchanged.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        TextView txt_title = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
        txt_title.setTextColor(ctx.getResources().getColor(R.color.login_bt_color));
        if (txt_title.getText().toString().equals(mTitles[0]))
            hallPager.setCurrentItem(0);
        else if (txt_title.getText().toString().equals(mTitles[1]))
            hallPager.setCurrentItem(1);
        else if (txt_title.getText().toString().equals(mTitles[2]))
            hallPager.setCurrentItem(2);
        else if (txt_title.getText().toString().equals(mTitles[3]))
            hallPager.setCurrentItem(3);
        else if (txt_title.getText().toString().equals(mTitles[4]))
            hallPager.setCurrentItem(4);
    }

    /**
     * Resets an unselected tab's title to black, undoing the colour set by changeTabSelect.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        TextView txt_title = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
        txt_title.setTextColor(Color.BLACK);
    }

    /**
     * Builds the custom view for one tab; only the title is set here, and the count TextView keeps
     * its layout default until RefreshTabView fills it.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.evaluate_item_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_title);
        TextView tabNum = (TextView) view.findViewById(R.id.tab_num);
        txt_title.setText(mTitles[position]);
        // Tab 0 starts in the selected colour because it is the selected tab when the strip is
        // first set up, before any selection callback has fired.
        if (position == 0)
            txt_title.setTextColor(ctx.getResources().getColor(R.color.login_bt_color));
        else
            txt_title.setTextColor(Color.BLACK);
        return view;
    }

    /**
     * Copies evNum into each tab's count view, index for index; for example, evNum {12, 9, 2, 1,
     * 4} puts 12 on the first tab and 4 on the last.
     */
    public void RefreshTabView() {
        for (int i = 0; i < mTitles.length; i++) {
            TextView tab_num = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_num);
            tab_num.setText(String.valueOf(evNum[i]));
        }
    }

    public void ChildResume() {
        int resumePosition = tabLayout.getSelectedTabPosition();
        Log.v("zpf", "OrderEvaluateFragment:" + resumePosition);
        switch (resumePosition) {
            default:
                return;
        }
    }

    /**
     * Requests the per-kind review counts for the current user and goods item, sending the saved
     * token as a header; the result reaches the UI only through handler, never from this method.
     */
    private void LoadingEvaluateNum() {
        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<String, String>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        // The user id and the goods item id are put into the query string by MessageFormat
        // placeholders {0} and {1}.
        String judgeShopTypeUrl = MessageFormat.format("http://www.pension-app.example:8089" + "/api/OtherFnc/GetCommentCount?" + "userId={0}&" + "articleId={1}", userId, dgri.getId());
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "GetCommentCount:" + content);
                // The body must be at least two characters long. Its first and last characters are
                // cut off and every backslash is removed, so a reply like "{\"status\":1}" in
                // quotes becomes {"status":1}, which JSONObject can parse.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "GetCommentCountJson:" + json);
                // what = 1 marks a count reply for handleMessage; the cleaned JSON string travels
                // in obj.
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                // what = 911 marks a failed request; handleMessage only logs it, so the tab counts
                // stay at their current values.
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume comes straight after onCreate and is skipped, so ChildResume runs
        // only when the activity returns to the foreground later.
        if (isFirst) {
            isFirst = false;
        } else {
            ChildResume();
        }
    }

    /**
     * 首次不刷新
     */
    boolean isFirst = true;

    /**
     * Created when the activity is constructed, so its messages are handled on the main thread,
     * where touching the tab views is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject reportResult;
                    try {
                        reportResult = new JSONObject((String) msg.obj);
                        // Only status 1 is treated as success; any other status shows the server's
                        // msg text as a toast and leaves the counts as they were.
                        if (reportResult.getInt("status") == 1) {
                            EvaluateNumInfo evaluateNumInfo = JsonUitl.stringToObject((String) msg.obj, EvaluateNumInfo.class);
                            ArrayList<EvaluateNumResultInfo> allEvaluateNumResultInfo = evaluateNumInfo.getResult();
                            for (int i = 0; i < allEvaluateNumResultInfo.size(); i++) {
                                EvaluateNumResultInfo evaluateNumResultInfo = allEvaluateNumResultInfo.get(i);
                                // Maps the server's keyField names onto the tab order: all,
                                // praise, incomments, bad and amap go to slots 0 to 4. Entries
                                // with any other key are ignored, and a later entry with the same
                                // key overwrites an earlier one.
                                if (evaluateNumResultInfo.getKeyField().equals("all")) {
                                    evNum[0] = Integer.parseInt(evaluateNumResultInfo.getKeyValue());
                                } else if (evaluateNumResultInfo.getKeyField().equals("praise")) {
                                    evNum[1] = Integer.parseInt(evaluateNumResultInfo.getKeyValue());
                                } else if (evaluateNumResultInfo.getKeyField().equals("incomments")) {
                                    evNum[2] = Integer.parseInt(evaluateNumResultInfo.getKeyValue());
                                } else if (evaluateNumResultInfo.getKeyField().equals("bad")) {
                                    evNum[3] = Integer.parseInt(evaluateNumResultInfo.getKeyValue());
                                } else if (evaluateNumResultInfo.getKeyField().equals("amap")) {
                                    evNum[4] = Integer.parseInt(evaluateNumResultInfo.getKeyValue());
                                }
                            }
                            // Tabs are redrawn only when the reply held at least one entry; an
                            // empty result list leaves the tab numbers untouched.
                            if (allEvaluateNumResultInfo.size() > 0) {
                                RefreshTabView();
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The failure branch does not tell the user anything; it only writes a log line.
                case 911:
                    Log.v("zpf", "无全部订单列表");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, and it closes the activity.
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
        }
    }
}
