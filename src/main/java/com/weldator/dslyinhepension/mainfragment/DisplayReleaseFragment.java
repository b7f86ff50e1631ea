/*
 * Runs the display-and-release screen. The top is a swipeable slide carousel that advances on its
 * own, and below it sit up to six function tiles; both are filled from two server requests.
 * onCreateView binds the views, sets up the image loader, then starts both requests. Each callback
 * turns the escaped response body into JSON and posts it to `handler` with a message code, so
 * lists and views change only inside handleMessage. A Timer pings mHandler to move the carousel
 * through topIndex until onDestroyView stops it, and tile clicks pick a destination activity from
 * each item's code.
 */
package com.weldator.dslyinhepension.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.displayreleaseview.DSLPensionServiceActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.DSLPensionVideoListActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.DSLPensionVideoShowActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.DSLReadContentActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.DefaultDisplayReleaseActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.DefaultInvestigationVoteActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.JiGouIntroduceActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.adapter.DisplayReleaseTopAdapter;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayFunctionInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayFunctionItemInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayReleaseTopInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayReleaseTopItemInfo;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.guidepage.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayReleaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreateView and used for intents, toasts, image loading and the
     * HTTP helper; it is null until the view has been created.
     */
    private Context ctx;
    private ImageView image_search;
    private TextView page_title;

    private ViewPager top_page;
    private CirclePageIndicator top_page_indicator;
    private RelativeLayout relative_top_page;

    /**
     * Slide items backing the carousel. It is handed to the adapter's setItems, and case 1 of
     * `handler` clears and refills it in place before notifyDataSetChanged. Its size bounds
     * topIndex and every get(position) on it.
     */
    private ArrayList<DisplayReleaseTopItemInfo> allTopDisplay = new ArrayList<>();
    /**
     * Function items in server order. Index i feeds tile slot i, and onClick reads the same
     * indices back, so slot order and list order must stay aligned.
     */
    private ArrayList<DisplayFunctionItemInfo> allFunctionBts = new ArrayList<>();

    private DisplayReleaseTopAdapter drta;

    private RelativeLayout relative_jigou;
    private RelativeLayout relative_dongtai;
    private RelativeLayout relative_toupiao;
    private RelativeLayout relative_zhengche;
    private RelativeLayout relative_fuwushang;
    private RelativeLayout relative_shiping;

    private TextView tv_top_title;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;
    private TextView tv_five;
    private TextView tv_six;

    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private ImageView iv_five;
    private ImageView iv_six;

    /**
     * Shared ImageLoader singleton, used by setFunctionItemToView to fill the tile icons with
     * loadingOptions: a default icon while loading, on an empty URI or on failure, with memory and
     * disc caching.
     */
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    /**
     * Carousel position, shared by three places: onPageSelected writes it, the timer thread
     * increments it, and mHandler wraps it and applies it to the pager.
     */
    private int topIndex = 0;

    public static DisplayReleaseFragment instance() {
        DisplayReleaseFragment view = new DisplayReleaseFragment();
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the fragment attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.display_release_fragment, null);
        ctx = getActivity();
        // The loader is configured with defaults from this context each time the view is created,
        // before any tile icon is requested.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ToolUtils.getScreenSizeHeight(ctx);

        image_search = (ImageView) view.findViewById(R.id.image_search);
        image_search.setVisibility(View.VISIBLE);
        image_search.setOnClickListener(this);
        page_title = (TextView) view.findViewById(R.id.page_title);
        page_title.setText("展示发布");

        LinearLayout linear_goto_web = (LinearLayout) view.findViewById(R.id.linear_goto_web);
        linear_goto_web.setVisibility(View.VISIBLE);
        RelativeLayout relative_goto = (RelativeLayout) view.findViewById(R.id.relative_goto);
        // The external-link tile opens a fixed web page through ACTION_VIEW, so whichever
        // installed app handles the link shows it.
        relative_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                intentUrl.setData(Uri.parse("http://www.pension-portal.example/h5/index.html#/?app=1"));
                startActivity(intentUrl);
            }
        });

        // The adapter is attached while the slide list is still empty; real pages appear only
        // after case 1 of `handler` refills the list and notifies the adapter.
        relative_top_page = (RelativeLayout) view.findViewById(R.id.relative_top_page);
        top_page = (ViewPager) view.findViewById(R.id.top_page);
        drta = new DisplayReleaseTopAdapter(ctx);
        drta.setItems(allTopDisplay);
        top_page.setAdapter(drta);
        top_page_indicator = (CirclePageIndicator) view.findViewById(R.id.top_page_indicator);
        // A manual swipe updates topIndex, so the next timer tick continues from the page the user
        // chose instead of jumping back.
        top_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                topIndex = position;
                // position always comes from the adapter, which is backed by allTopDisplay, so the
                // lookup stays in range while the list is unchanged.
                DisplayReleaseTopItemInfo selectPageInfo = allTopDisplay.get(position);
                tv_top_title.setText(selectPageInfo.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Taps on a carousel page arrive in OnMyPageItemClickListener with the page index.
        drta.setOnPageItemClickListener(new OnMyPageItemClickListener());
        tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);

        // The six tile containers are found here, but click listeners are attached only in
        // RefreshFunctionItemInfo, so tiles do nothing until function data arrives.
        relative_jigou = (RelativeLayout) view.findViewById(R.id.relative_jigou);
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        iv_one = (ImageView) view.findViewById(R.id.iv_one);

        relative_dongtai = (RelativeLayout) view.findViewById(R.id.relative_dongtai);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        iv_two = (ImageView) view.findViewById(R.id.iv_two);

        relative_toupiao = (RelativeLayout) view.findViewById(R.id.relative_toupiao);
        tv_three = (TextView) view.findViewById(R.id.tv_three);
        iv_three = (ImageView) view.findViewById(R.id.iv_three);

        relative_zhengche = (RelativeLayout) view.findViewById(R.id.relative_zhengche);
        tv_four = (TextView) view.findViewById(R.id.tv_four);
        iv_four = (ImageView) view.findViewById(R.id.iv_four);

        relative_fuwushang = (RelativeLayout) view.findViewById(R.id.relative_fuwushang);
        tv_five = (TextView) view.findViewById(R.id.tv_five);
        iv_five = (ImageView) view.findViewById(R.id.iv_five);

        relative_shiping = (RelativeLayout) view.findViewById(R.id.relative_shiping);
        tv_six = (TextView) view.findViewById(R.id.tv_six);
        iv_six = (ImageView) view.findViewById(R.id.iv_six);


        // Both requests start only after every view is bound, because their results are applied
        // through `handler` to the fields found above.
        LoadingDisplayReleaseTopInfo();
        //分别请求每个接口
        LoadingDisplayFunctionInfo();
        return view;
    }

    /**
     * Applies a filled slide list: notifies the adapter, binds the indicator, shows the first
     * title and starts auto-advance. An empty list leaves the carousel untouched.
     */
    private void RefreshViewPageInfo() {
        if (allTopDisplay.size() > 0) {
            drta.notifyDataSetChanged();
            // The indicator is bound after the adapter has its pages, so it draws one dot per
            // slide.
            top_page_indicator.setViewPager(top_page);
            DisplayReleaseTopItemInfo selectPageInfo = allTopDisplay.get(0);
            tv_top_title.setText(selectPageInfo.getTitle());
            // Each successful slide load restarts the timer; startTimer cancels any earlier task
            // first, so only one task ticks at a time.
            startTimer();
        }
    }

    /**
     * Fills the tiles by position: item 0 goes to tv_one/iv_one, and so on up to item 5. Items
     * beyond the sixth are ignored. With fewer items, the later slots keep their layout text and
     * image but still get a click listener.
     */
    private void RefreshFunctionItemInfo() {
        for (int i = 0; i < allFunctionBts.size(); i++) {
            DisplayFunctionItemInfo functionItemInfo = allFunctionBts.get(i);
            switch (i) {
                case 0:
                    setFunctionItemToView(functionItemInfo, tv_one, iv_one);
                    break;
                case 1:
                    setFunctionItemToView(functionItemInfo, tv_two, iv_two);
                    break;
                case 2:
                    setFunctionItemToView(functionItemInfo, tv_three, iv_three);
                    break;
                case 3:
                    setFunctionItemToView(functionItemInfo, tv_four, iv_four);
                    break;
                case 4:
                    setFunctionItemToView(functionItemInfo, tv_five, iv_five);
                    break;
                case 5:
                    setFunctionItemToView(functionItemInfo, tv_six, iv_six);
                    break;
            }
        }
        // Listeners are set after the data loop. A click on a slot with no item is dropped by the
        // size check in startIntentFunctionOtherActivity.
        relative_jigou.setOnClickListener(this);
        relative_dongtai.setOnClickListener(this);
        relative_toupiao.setOnClickListener(this);
        relative_zhengche.setOnClickListener(this);
        relative_fuwushang.setOnClickListener(this);
        relative_shiping.setOnClickListener(this);
    }

    /**
     * Shows an item's title and loads its icon by prefixing the site root to the item's relative
     * URL, using loadingOptions for placeholders.
     */
    private void setFunctionItemToView(DisplayFunctionItemInfo functionItemInfo, TextView functionTv, ImageView functionIV) {
        functionTv.setText(functionItemInfo.getTitle());
        imageLoader.displayImage("http://www.pension-portal.example" + functionItemInfo.getUrl(), functionIV, loadingOptions);
    }

    /**
     * Requests the slide list with empty headers and body. Success is posted as what 1 carrying
     * the cleaned JSON; failure is posted as what 911 carrying the error text.
     */
    private void LoadingDisplayReleaseTopInfo() {
        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String loadingDeliveryOrderUrl = "http://www.pension-portal.example:8089".concat("/api/Guide/GetDisplayReleaseSlide");
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDeliveryOrderUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "AllDisplayInfo:" + content);
                // The body arrives as a quoted JSON string. Inner quotes that are escaped twice
                // become &quot here, and angle brackets become entities. This must happen before
                // the backslashes are stripped on the next line, or those inner quotes would turn
                // bare and break the JSON.
                String s = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                // Drops the wrapping quote at each end and then every remaining backslash; e.g.
                // "{\"status\":1}" with its outer quotes becomes {"status":1}. The body must be at
                // least two characters long.
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "oneTopJson:" + json);
                // UI work is left to `handler` rather than done in the callback; its thread
                // depends on OkHttp3Utils.
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                // The failure path carries the error text but no JSON; handleMessage only shows a
                // toast for code 911.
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

    /**
     * Same request pattern as the slide loader, for the function tiles: success is what 2, failure
     * is what 912.
     */
    private void LoadingDisplayFunctionInfo() {
        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String loadingDeliveryOrderUrl = "http://www.pension-portal.example:8089".concat("/api/Guide/GetZSRes");
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDeliveryOrderUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "AllFunctionInfo:" + content);
                String s = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                // Same unwrapping as the slide request. The &quot replacement must come before
                // backslashes are removed.
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "oneTopJson:" + json);
                Message message = new Message();
                message.what = 2;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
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
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs the fragment. It applies every network result: 1 and 2 are JSON payloads,
     * 911 and 912 are failures.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // The payload is parsed twice: once as a JSONObject to read status, and
                        // then into the model class only when status equals 1. Any other status
                        // logs the server's msg field and leaves the list as it was.
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            DisplayReleaseTopInfo displayReleaseTopInfo = JsonUitl.stringToObject((String) msg.obj, DisplayReleaseTopInfo.class);
                            ArrayList<DisplayReleaseTopItemInfo> allGuideImages = displayReleaseTopInfo.getResult();
                            // The list is replaced instead of appended, so repeat loads do not
                            // duplicate slides.
                            allTopDisplay.clear();
                            for (int i = 0; i < allGuideImages.size(); i++) {
                                DisplayReleaseTopItemInfo imageItemInfo = allGuideImages.get(i);
                                // Items are appended after allTopDisplay is cleared above.
                                allTopDisplay.add(imageItemInfo);
                            }
                            if (allTopDisplay.size() > 0) {
                                RefreshViewPageInfo();
                            }
                        } else {
                            Log.v("zpf", reportResult.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed payload is only printed, which leaves allTopDisplay as it
                        // was before this message.
                        e.printStackTrace();
                    }
                    // Sets the carousel height to two thirds of the screen width, using integer
                    // division first. For example, width 1080 gives 360 × 2 = 720, and width 1000
                    // gives 333 × 2 = 666. The cast requires the container's parent in the layout
                    // to be a LinearLayout.
                    if (allTopDisplay.size() > 0) {
                        //获取屏幕的宽度
                        int width = ToolUtils.getScreenSizeWidth(ctx);
                        //获取控件relative_top_page的LayoutParams对象
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_top_page.getLayoutParams();
                        //设置控件relative_top_page的高度
                        params.height = (width / 3) * 2;
                        //设置设置后的LayoutParams对象
                        relative_top_page.setLayoutParams(params);
                    }
                    break;
                case 2:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            DisplayFunctionInfo displayReleaseTopInfo = JsonUitl.stringToObject((String) msg.obj, DisplayFunctionInfo.class);
                            ArrayList<DisplayFunctionItemInfo> allFunctionItem = displayReleaseTopInfo.getResult();
                            // The function list is replaced the same way. RefreshFunctionItemInfo
                            // runs only for a non-empty result, so an empty result keeps the old
                            // tiles on screen.
                            allFunctionBts.clear();
                            for (int i = 0; i < allFunctionItem.size(); i++) {
                                DisplayFunctionItemInfo functionItemInfo = allFunctionItem.get(i);
                                allFunctionBts.add(functionItemInfo);
                            }
                            if (allFunctionBts.size() > 0) {
                                RefreshFunctionItemInfo();
                            }
                        } else {
                            Log.v("zpf", reportResult.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure codes show a short toast and leave the current lists and views
                // unchanged.
                case 911:
                    Toast.makeText(ctx, "无幻灯片!", Toast.LENGTH_SHORT).show();
                    break;
                case 912:
                    Toast.makeText(ctx, "获取功能键失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // When ToolUtils.isFastClick() returns true, the click is ignored, which debounces
        // repeated taps.
        if (!ToolUtils.isFastClick()) {
            // Each tile maps to its index in allFunctionBts. The target is then chosen by that
            // item's code, not by which tile was pressed.
            switch (v.getId()) {
                case R.id.image_search:
                    Intent intent = new Intent(ctx, ScreenMainView.class);
                    startActivity(intent);
                    break;
                case R.id.relative_jigou:
                    startIntentFunctionOtherActivity(0);
                    break;
                case R.id.relative_toupiao:
                    startIntentFunctionOtherActivity(2);
                    break;
                case R.id.relative_fuwushang:
                    startIntentFunctionOtherActivity(4);
                    break;
                case R.id.relative_dongtai:
                    startIntentFunctionOtherActivity(1);
                    break;
                case R.id.relative_zhengche:
                    startIntentFunctionOtherActivity(3);
                    break;
                case R.id.relative_shiping:
                    startIntentFunctionOtherActivity(5);
                    break;
            }
        }
    }

    /**
     * Opens the destination for the function item at clickPosition. An index past the loaded list,
     * or a code matching none of the branches, does nothing.
     */
    private void startIntentFunctionOtherActivity(int clickPosition) {
        if (clickPosition < allFunctionBts.size()) {
            DisplayFunctionItemInfo functionItemInfo = allFunctionBts.get(clickPosition);
            // Each code picks an activity and fixed ChannelId/CategoryId (and Title) extras; the
            // receiving activities use these to choose their content.
            if (functionItemInfo.getCode().equals("ZS_JGJS")) {    //机构介绍
                Intent jgIntent = new Intent(ctx, JiGouIntroduceActivity.class);
                jgIntent.putExtra("ChannelId", "6");
                jgIntent.putExtra("CategoryId", "5");
                startActivity(jgIntent);
            } else if (functionItemInfo.getCode().equals("ZS_HDTZ")) {    //动态
                Intent dtIntent = new Intent(ctx, DefaultDisplayReleaseActivity.class);
                dtIntent.putExtra("Title", "服务动态");
                dtIntent.putExtra("CategoryId", "52");
                dtIntent.putExtra("ChannelId", "6");
                startActivity(dtIntent);
            } else if (functionItemInfo.getCode().equals("ZS_DCTP")) {    //调查投票
                Intent dcIntent = new Intent(ctx, DefaultInvestigationVoteActivity.class);
                startActivity(dcIntent);
            } else if (functionItemInfo.getCode().equals("ZS_ZCFG")) {    //政策法规
                Intent fgIntent = new Intent(ctx, DefaultDisplayReleaseActivity.class);
                fgIntent.putExtra("Title", "政策法规");
                fgIntent.putExtra("CategoryId", "4");
                fgIntent.putExtra("ChannelId", "6");
                startActivity(fgIntent);
            } else if (functionItemInfo.getCode().equals("ZS_YLZCFWS")) { //养老助残服务
                Intent fwsIntent = new Intent(ctx, DSLPensionServiceActivity.class);
                fwsIntent.putExtra("Title", "养老助残服务商");
                fwsIntent.putExtra("CategoryId", "3");
                fwsIntent.putExtra("ChannelId", "6");
                startActivity(fwsIntent);
            } else if (functionItemInfo.getCode().equals("ZS_SPZS")) { //视频展示
                Intent spIntent = new Intent(ctx, DSLPensionVideoListActivity.class);
                spIntent.putExtra("Title", "视频展示");
                spIntent.putExtra("CategoryId", "145");
                spIntent.putExtra("ChannelId", "6");
                startActivity(spIntent);
            }
        }
    }

    /**
     * Handles taps on carousel pages and uses the adapter's index to look up the slide in
     * allTopDisplay.
     */
    class OnMyPageItemClickListener implements DisplayReleaseTopAdapter.onPageItemListener {

        @Override
        public void onPageItemClick(int i) {
            if (!ToolUtils.isFastClick()) {
                DisplayReleaseTopItemInfo topDisplay = allTopDisplay.get(i);
                // Category "145" marks a video slide: only the id is copied into a new
                // DisplayIntroduceItemInfo for the video screen. Every other category opens the
                // article reader with the id.
                if (topDisplay.getCategory_id().equals("145")) {
                    DisplayIntroduceItemInfo itemInfo = new DisplayIntroduceItemInfo();
                    itemInfo.setId(topDisplay.getId());
                    Intent intentVideo = new Intent(ctx, DSLPensionVideoShowActivity.class);
                    intentVideo.putExtra("VideoItem", itemInfo);
                    startActivity(intentVideo);
                } else {
                    Intent intent = new Intent(ctx, DSLReadContentActivity.class);
                    intent.putExtra("DisplayInfoId", topDisplay.getId());
                    intent.putExtra("Title", "详情");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Message code for auto-advance; onDestroyView also uses it to purge pending ticks.
     */
    private static final int UPDATE_DISPLAY = 101;//更新顶部幻灯片
    /**
     * Both first delay and repeat period are in milliseconds, so the first advance comes 5 s after
     * startTimer and then one every 5 s.
     */
    private static int delay = 5000;  //第一次延迟切换幻灯片时间
    private static int period = 5000;  //每隔多长时间运行一次TimerTask
    /**
     * Runs on the Looper of the thread that constructs the fragment and moves the pager to
     * topIndex. It wraps to 0 once the index passes the last slide.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_DISPLAY) {
                // Tracing three slides: ticks show pages 0, 1 and 2. After the third, topIndex is
                // 3, which is greater than 2, so the fourth tick resets it and shows page 0.
                if (topIndex > allTopDisplay.size() - 1) {
                    topIndex = 0;
                }
                top_page.setCurrentItem(topIndex);
            }
        }
    };
    /**
     * Owned by startTimer and onDestroyView, which reset both fields to null so the next view
     * creates a fresh Timer.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Reuses an existing Timer, replaces any earlier TimerTask, and schedules the first tick after delay ms and
     * later ones every period ms (5 s each).
     */
    private void startTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = UPDATE_DISPLAY;
                    mHandler.sendMessage(message);
                    try {
                        // The pause gives mHandler time to read topIndex before it is incremented,
                        // so each tick normally shows the current index and the next tick shows
                        // the following one.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    topIndex++;//记录index的位置
                }
            };
        }
        // The schedule call needs a fresh TimerTask here, because a cancelled TimerTask cannot be
        // scheduled again.
        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    /**
     * Stops auto-advance when the view goes away so no tick touches the pager after it is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled Timer cannot take new tasks, so it is dropped here and startTimer builds a
        // new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mTimerTask = null;
        // Clears ticks already queued, since cancelling the Timer does not remove messages already
        // sent to mHandler.
        mHandler.removeMessages(UPDATE_DISPLAY);
    }
}
