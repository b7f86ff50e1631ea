/*
 * Shows a category's shop page: a banner carousel, a row of category filters and a paged shop
 * list, each filled from a JSON HTTP endpoint. Loading is a chain driven through the handler. An
 * optional banner request comes first, then the category list is requested whether or not the
 * banner loads, then page 1 of shops for the first category. Later taps, pull-to-refresh and
 * load-more reuse the page and class list stored by the last shop request. The banner
 * auto-advances from a Timer thread that posts to a second handler, and tapping a shop opens a web
 * page or a detail activity depending on the shop's fields.
 */
package com.weldator.dslyinhepension.secondview.shoplistview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.ShowUrlWebActivity;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.secondview.shoplistview.adapter.ScreenShopItemAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.adapter.ShopReleaseTopAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.adapter.ShopScreenItemAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.adapter.ShopScreenPopupItemAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ShopListTopInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ShopListTopResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ShopScreenTypeInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ShopScreenTypeResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.MyShopInfoThreeViewActivity;
import com.weldator.dslyinhepension.utils.EquipmentUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.MyListView;
import com.weldator.dslyinhepension.widgets.guidepage.CirclePageIndicator;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for the back button and the search icon; list and grid
 * taps use the inner listener classes below.
 */
public class MyShopListMainActivity extends Activity implements View.OnClickListener {
    /**
     * The message code that mHandler treats as "advance the banner"; the timer task sends it.
     */
    private static final int UPDATE_DISPLAY = 101;
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;
    private ImageView image_search_right;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;
    private String shopTitle;
    private String articleId;
    private SpringView springView;
    private ScrollView scrollview;
    private RelativeLayout relative_top_page;
    private ViewPager top_page;
    private CirclePageIndicator top_page_indicator;
    private TextView tv_top_title;
    private GridView gridview_screen;
    private GridView gridview_screen_hot;
    private ShopReleaseTopAdapter srta;
    private ShopScreenItemAdapter ssia;
    private ScreenShopItemAdapter screenShopItemAdapter;
    private PopupWindow window;
    /**
     * Milliseconds before the first automatic banner switch; used together with period in
     * startTimer.
     */
    private static int delay = 5000;  //开始时间
    /**
     * Banner entries shared by reference with the ShopReleaseTopAdapter, so they are appended in
     * place and then the adapter is notified.
     */
    private ArrayList<ShopListTopResultInfo> allTopDisplay = new ArrayList<ShopListTopResultInfo>();
    private static int period = 5000;  //切换时长
    /**
     * Index of the banner page to show next; the user's swipes set it, the timer thread increments
     * it and mHandler wraps it back to 0.
     */
    private int topIndex = 0;
    /**
     * Every category returned by the server; the popup list shows all of them, while the grids
     * show only gridScreenType.
     */
    private ArrayList<ShopScreenTypeResultInfo> allScreenType = new ArrayList<ShopScreenTypeResultInfo>();
    /**
     * At most the first four categories, and the list both grids show through the shared ssia
     * adapter; slot 0 can be swapped for any entry picked in the popup.
     */
    private ArrayList<ShopScreenTypeResultInfo> gridScreenType = new ArrayList<ShopScreenTypeResultInfo>();
    /**
     * Holds the screen width in pixels, used both as the banner height and as the scroll offset at
     * which the pinned filter grid appears.
     */
    private int TopPageHeight = 0;
    /**
     * Shops for the current category, accumulated across pages; a page-1 request clears it and
     * each later page is appended.
     */
    private ArrayList<ScreenShopItemResultInfo> allScreenShopArray = new ArrayList<ScreenShopItemResultInfo>();
    /**
     * nextPosition and nextClassLayer record the last shop request so refresh (code 99) and
     * load-more (code 100) can repeat or continue it.
     */
    private int nextPosition = 0;
    private String nextClassLayer = "";
    /**
     * Index in allScreenType last picked in the popup, passed back in so the popup highlights it
     * when reopened.
     */
    private int selectPosition = 0;
    private MyListView list_shop;
    private LinearLayout linear_shop_view;

    /**
     * Created on the main thread, so every network callback result is handled here on the UI
     * thread. Because sendMessage only queues, these results run after onCreate returns, when all
     * adapters exist.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Banner result. New entries are appended before the banner is refreshed; the
                // category request after the try runs on success, on a non-1 status and on a parse
                // error alike.
                case 1:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopListTopInfo shopListTopInfo = JsonUitl.stringToObject((String) msg.obj, ShopListTopInfo.class);
                            ArrayList<ShopListTopResultInfo> allGuideImages = shopListTopInfo.getResult();
                            for (int i = 0; i < allGuideImages.size(); i++) {
                                ShopListTopResultInfo shopListTopResultInfo = allGuideImages.get(i);
                                allTopDisplay.add(shopListTopResultInfo);
                            }
                            // An empty result leaves the banner untouched and the timer unstarted.
                            if(allTopDisplay.size()>0)
                            {
                                RefreshTopViewPageInfo();
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Chains to the category request; without this line the page would never get
                    // past the banner.
                    LoadingShopScreenTypeInfo();
                    break;
                // Category result; RefreshScreenTypeView then fills the grids and starts the first
                // shop-list request.
                case 2:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopScreenTypeInfo shopScreenTypeInfo = JsonUitl.stringToObject((String) msg.obj, ShopScreenTypeInfo.class);
                            ArrayList<ShopScreenTypeResultInfo> allShopScreenTypeArray = shopScreenTypeInfo.getResult();
                            for (int i = 0; i < allShopScreenTypeArray.size(); i++) {
                                ShopScreenTypeResultInfo shopListTopResultInfo = allShopScreenTypeArray.get(i);
                                allScreenType.add(shopListTopResultInfo);
                            }
                            if(allScreenType.size()>0)
                            {
                                RefreshScreenTypeView();
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Shop page result; entries are appended, so page 1 depends on
                // LoadingScreenTypeShopListInfo having cleared the list first.
                case 3:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ScreenShopItemInfo shopScreenTypeInfo = JsonUitl.stringToObject((String) msg.obj, ScreenShopItemInfo.class);
                            ArrayList<ScreenShopItemResultInfo> ScreenShopItemArray = shopScreenTypeInfo.getResult();
                            for (int i = 0; i < ScreenShopItemArray.size(); i++) {
                                ScreenShopItemResultInfo screenShopItemResultInfo = ScreenShopItemArray.get(i);
                                allScreenShopArray.add(screenShopItemResultInfo);
                            }
                            if(allScreenShopArray.size()>0)
                            {
                                RefreshScreenShopListView();
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Pull-to-refresh: reloads page 1 of whichever class list was requested last.
                case 99: {
                    LoadingScreenTypeShopListInfo(1, nextClassLayer);
                }
                break;
                // Load-more: bumps the stored page index and fetches the next page, e.g. after
                // page 1 this requests page 2 with the same class list.
                case 100: {
                    nextPosition++;
                    LoadingScreenTypeShopListInfo(nextPosition, nextClassLayer);
                }
                break;
                // Banner request failed; the toast is shown and the category load continues as it
                // would after a successful banner load.
                case 911: {
                    Toast.makeText(ctx, "无推荐商家!", Toast.LENGTH_SHORT).show();
                    LoadingShopScreenTypeInfo();
                }
                break;
            }
        }
    };

    /**
     * Binds the indicator only once data exists and shows the first entry's name, since
     * onPageSelected does not fire for the initial page.
     */
    private void RefreshTopViewPageInfo()
    {
        if(allTopDisplay.size()>0) {
            srta.notifyDataSetChanged();
            // Binding the indicator here, after notifyDataSetChanged, lets it see the current page
            // count.
            top_page_indicator.setViewPager(top_page);
            ShopListTopResultInfo selectPageInfo = allTopDisplay.get(0);
            tv_top_title.setText(selectPageInfo.getOrgName());
            // Called once per banner load; it reuses the single mTimer and mTimerTask fields.
            startTimer();
        }
    }

    /**
     * Copies up to four categories into the grid list and sets the column count to match.
     * Examples: 7 categories give 4 columns with the first 4, and 3 categories give 3 columns. It
     * then loads page 1 for the first grid entry; callers only invoke it when allScreenType is
     * non-empty, so get(0) has an element.
     */
    private void RefreshScreenTypeView()
    {
        // Both grids get the same column count because they show the same adapter.
        if(allScreenType.size()>4)
        {
            for (int i = 0; i <4; i++) {
                gridScreenType.add(allScreenType.get(i));
            }
            gridview_screen.setNumColumns(4);
            gridview_screen_hot.setNumColumns(4);
        }
        else{
            // Fewer than five categories: all are shown, one column each.
            for (int j = 0; j < allScreenType.size(); j++) {
                gridScreenType.add(allScreenType.get(j));
            }
            gridview_screen.setNumColumns(allScreenType.size());
            gridview_screen_hot.setNumColumns(allScreenType.size());
        }
        ssia.notifyDataSetChanged();
        // Starting with slot 0 ties the initial shop list to the first visible filter.
        LoadingScreenTypeShopListInfo(1,gridScreenType.get(0).getClassList());
    }

    /**
     * Applies a popup pick: the chosen category replaces grid slot 0, so the first filter cell
     * always shows the popup's current choice, and the shop list restarts at page 1 for it.
     */
    private void RefreshScreenTypeInfoView(int position)
    {
        ShopScreenTypeResultInfo resultInfo = allScreenType.get(position);
        // set, not add, keeps the grid at its existing size and column count.
        gridScreenType.set(0,resultInfo);
        ssia.notifyDataSetChanged();
        LoadingScreenTypeShopListInfo(1,allScreenType.get(position).getClassList());
    }

    /**
     * Refreshes the shop list and, when the list is short, adds a bottom margin of 200 pixels per
     * missing row to lengthen the scroll view's content.
     */
    private void RefreshScreenShopListView()
    {
        screenShopItemAdapter.notifyDataSetChanged();
        // Devices reporting the brand "rockchip" use a 12-row threshold and all others use 6. For
        // example, 4 shops give (12-4)*200 = 1600 pixels on the first and (6-4)*200 = 400 on the
        // others.
        if(EquipmentUtil.getDeviceBrand().equals("rockchip")) {
            if (allScreenShopArray.size() < 12) {
                int marginBotton = (12 - allScreenShopArray.size()) * 200;
                LinearLayout.LayoutParams lsvParams = (LinearLayout.LayoutParams) list_shop.getLayoutParams();
                lsvParams.setMargins(0, 0, 0, marginBotton);
                list_shop.setLayoutParams(lsvParams);
            }
        }else{
            if (allScreenShopArray.size() < 6) {
                int marginBotton = (6 - allScreenShopArray.size()) * 200;
                LinearLayout.LayoutParams lsvParams = (LinearLayout.LayoutParams) list_shop.getLayoutParams();
                lsvParams.setMargins(0, 0, 0, marginBotton);
                list_shop.setLayoutParams(lsvParams);
            }
        }
    }

    /**
     * The annotation matches View.setOnScrollChangeListener, used below, which the platform added
     * in API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.my_shop_list_main_layout);
        // TypeId must be a decimal integer string, because it is parsed with Integer.parseInt
        // below; the same value is kept as articleId for the category request and for the detail
        // screens.
        String TypeCode = getIntent().getStringExtra("TypeId");
        articleId = TypeCode;
        shopTitle = getIntent().getStringExtra("TypeTitle");
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with the default configuration before any
        // adapter loads images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        loadingOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_icon) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_icon) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_icon)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)   //设置图片是否缓存在磁盘上
                .bitmapConfig(Bitmap.Config.RGB_565)   //设置图片的解码类型
                .build();//构建完成
        ToolUtils.getScreenSizeHeight(ctx);
        int phoneWidth = ToolUtils.getScreenSizeWidth(ctx);
        // Making the banner height equal to the screen width gives a square banner, and the same
        // value is the scroll threshold for the pinned grid.
        TopPageHeight = phoneWidth;
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText(shopTitle);
        image_search_right = (ImageView) findViewById(R.id.image_search_right);
        image_search_right.setVisibility(View.VISIBLE);
        image_search_right.setOnClickListener(this);
        springView = (SpringView) findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        // Both refresh and load-more wait one second, close the spring header or footer, and then
        // hand off to the handler; the handler's codes 99 and 100 do the actual request.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // new Handler() here is created on the main thread, so the delayed runnable also
                // runs on it.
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
        scrollview = (ScrollView)findViewById(R.id.scrollview);
        relative_top_page = (RelativeLayout)findViewById(R.id.relative_top_page);
        // The banner container's height is forced to TopPageHeight; the cast assumes its parent in
        // the layout is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_top_page.getLayoutParams();
        params.height = TopPageHeight;
        relative_top_page.setLayoutParams(params);
        top_page = (ViewPager)findViewById(R.id.top_page);
        // The adapter is given the live allTopDisplay list, which is why later code only appends
        // and notifies.
        srta = new ShopReleaseTopAdapter(ctx);
        srta.setItems(allTopDisplay);
        top_page.setAdapter(srta);
        top_page_indicator = (CirclePageIndicator)findViewById(R.id.top_page_indicator);
        // Keeping topIndex in step with user swipes makes the timer continue from the page the
        // user left.
        top_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                topIndex = position;
                ShopListTopResultInfo selectPageInfo = allTopDisplay.get(position);
                tv_top_title.setText(selectPageInfo.getOrgName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        srta.setOnPageItemClickListener(null);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        // One adapter serves both grids, so a selection set on it highlights the same cell in
        // both.
        ssia = new ShopScreenItemAdapter(ctx);
        ssia.setItems(gridScreenType);
        // gridview_screen_hot is the copy pinned above the scroll view and is shown only once the
        // banner has scrolled away; gridview_screen scrolls with the page.
        gridview_screen_hot = (GridView)findViewById(R.id.gridview_screen_hot);
        gridview_screen_hot.setAdapter(ssia);
        gridview_screen_hot.setOnItemClickListener(new ShopScreenHotItemClick());
        gridview_screen = (GridView)findViewById(R.id.gridview_screen);
        gridview_screen.setAdapter(ssia);
        gridview_screen.setOnItemClickListener(new ShopScreenItemClick());
        // Only these six type ids have a banner request, each sent with its letter code; any other
        // id skips straight to the category request.
        String type = null;
        // A null or non-numeric TypeId throws NumberFormatException here.
        switch (Integer.parseInt(TypeCode))
        {
            case 110:
                type = "A";
                break;
            case 108:
                type = "B";
                break;
            case 94:
                type = "C";
                break;
            case 95:
                type = "D";
                break;
            case 111:
                type = "E";
                break;
            case 109:
                type = "F";
                break;
        }
        if(type!=null)
        {
            loadingShopingListAdvert(type);
        }
        else
            LoadingShopScreenTypeInfo();
        // Toggles the pinned grid at the banner boundary. Scrolling to 1080 or more on a
        // 1080-pixel-wide screen shows it, and scrolling back below 1080 hides it; the visibility
        // checks avoid setting the same state again on every scroll event.
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollY >= TopPageHeight && gridview_screen_hot.getVisibility() == View.GONE) {
                    gridview_screen_hot.setVisibility(View.VISIBLE);
                }
                if(scrollY < TopPageHeight && gridview_screen_hot.getVisibility() == View.VISIBLE) {
                    gridview_screen_hot.setVisibility(View.GONE);
                }
            }
        });
        // The shop list and its adapter are set up after the requests above start; this works
        // because results arrive only through the handler queue.
        linear_shop_view = (LinearLayout)findViewById(R.id.linear_shop_view);
        list_shop = (MyListView)findViewById(R.id.list_shop);
        screenShopItemAdapter = new ScreenShopItemAdapter(ctx);
        screenShopItemAdapter.setItems(allScreenShopArray);
        list_shop.setAdapter(screenShopItemAdapter);
        list_shop.setOnItemClickListener(new ScreenShopListItemClick());
    }

    /**
     * Acts as a toggle: with no popup it builds and shows the full category list below the pinned
     * grid and dims the activity, and with a popup already showing it closes it. The position
     * argument only marks which row is highlighted.
     */
    private void ShowHotShopScreenPopWindow(Context ctx,int position) {
        // window stays non-null while the popup is showing, and closePopupWindow resets it to
        // null.
        if (window == null) {
            //导入布局
            View contentView = LayoutInflater.from(ctx)
                    .inflate(R.layout.screen_popup_dindow_layout, null, false);
            ListView shopTypeList = (ListView)contentView.findViewById(R.id.list_shop_type);
            ShopScreenPopupItemAdapter sspia = new ShopScreenPopupItemAdapter(ctx);
            sspia.setItems(allScreenType);
            shopTypeList.setAdapter(sspia);
            sspia.setSelectPosition(position);
            sspia.notifyDataSetChanged();
            shopTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectPosition = position;
                    closePopupWindow();
                    RefreshScreenTypeInfoView(position);
                }
            });
            //弹窗展示
            window = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            // A non-null background lets outside touches dismiss the popup.
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(125, 0, 0, 0)));
            //设置点击popuWindow外屏幕其它地方消失
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            // Outside taps and the back key dismiss without passing through closePopupWindow, so
            // this listener is what restores the activity's alpha in those cases.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closePopupWindow();
                }
            });
            //设置背景透明度
            WindowManager.LayoutParams bgParams = getWindow()
                    .getAttributes();
            // Lowering alpha dims the whole activity window while the popup is open;
            // closePopupWindow sets it back to 1.0.
            bgParams.y = 120;
            bgParams.alpha = 0.7f; //0.0全透明--1.0全不透明
            getWindow().setAttributes(bgParams);
            // Anchored to the pinned grid, which is why the in-page grid's click handler first
            // scrolls so that this grid is visible.
            window.showAsDropDown(gridview_screen_hot, 0, 0);
        } else {
            //隐藏就要关闭了
            closePopupWindow();
        }
    }

    /**
     * Clears window so the next category tap builds a new popup instead of closing one, and always
     * restores full opacity, even when no popup exists.
     */
    private void closePopupWindow() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
        //恢复默认背景不透明度
        WindowManager.LayoutParams bgParams = getWindow()
                .getAttributes();
        bgParams.alpha = 1.0f; //0.0全透明--1.0全不透明
        getWindow().setAttributes(bgParams);
    }

    /**
     * Back closes this screen; the search icon opens ScreenMainView with no extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.image_search_right:
                Intent intent = new Intent(ctx, ScreenMainView.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the banner entries for a letter code. Success posts code 1 with the cleaned JSON,
     * and failure posts 911, so either way the handler goes on to load categories.
     */
    private void loadingShopingListAdvert(String typeCode)
    {
        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        // MessageFormat puts the type letter in place of {0}, for example code=A for type id 110.
        String judgeShopTypeUrl = MessageFormat.format("http://www.shop-api.example:8089" + "/api/Guide/GetLifeServiceChildSlide?code={0}", typeCode);
        // The callback only builds messages; all parsing and view work happens on the main thread
        // in the handler.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "OnlyOneInfo:" + content);
                // The response body is a JSON document wrapped as a JSON string. Dropping the
                // first and last characters removes the outer quotes, and deleting every backslash
                // removes the escaping: "{\"status\":1}" becomes {"status":1}. A body shorter than
                // two characters makes substring throw.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\","");
                Log.v("zpf", "OnlyOneInfoJson:" + json);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Requests the category list for articleId; success posts code 2 and failure posts 912. With a
     * null articleId nothing is requested and the chain stops here.
     */
    private void LoadingShopScreenTypeInfo()
    {
        // articleId is null only when the TypeId extra was absent, but in that case parseInt in
        // onCreate throws before this runs.
        if(articleId!=null)
        {
            HashMap<String, String> headersParams = new HashMap<String, String>();
            HashMap<String, String> bodyParams = new HashMap<String, String>();
            String judgeShopTypeUrl = MessageFormat.format("http://www.shop-api.example:8089" + "/api/Shop/GetShopArticleCategory?articleId={0}", articleId);
            OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    Log.v("zpf", msg);
                    Message message = new Message();
                    message.what = 912;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(int code, String content) {
                    Log.v("zpf", "ShopScreenType:" + content);
                    String json = content.substring(1, content.length() - 1).replaceAll("\\\\","");
                    Log.v("zpf", "ShopScreenTypeJson:" + json);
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
    }

    /**
     * Fetches one page of shops for a class list and records both values for refresh and
     * load-more. Page 1 empties the current list first so its results replace the old ones, and
     * later pages append.
     */
    private void LoadingScreenTypeShopListInfo(int pageIndex,String classList)
    {
        // Stored before the request, so load-more continues from the last requested page whether
        // or not the request succeeded.
        nextPosition = pageIndex;
        nextClassLayer = classList;
        // The cleared list is shown empty at once rather than when the new page arrives.
        if(pageIndex==1) {
            if (allScreenShopArray.size() > 0) {
                allScreenShopArray.clear();
                screenShopItemAdapter.notifyDataSetChanged();
            }
        }
        // The URL itself does not use articleId; this check only gates the request.
        if(articleId!=null)
        {
            HashMap<String, String> headersParams = new HashMap<String, String>();
            HashMap<String, String> bodyParams = new HashMap<String, String>();
            // For example pageIndex 2 with class list X yields pageIndex=2&classlist=X.
            String judgeShopTypeUrl = MessageFormat.format("http://www.shop-api.example:8089" + "/api/Shop/GetShopByClassList?pageIndex={0}&classlist={1}", pageIndex,classList);
            OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    Log.v("zpf", msg);
                    Message message = new Message();
                    message.what = 913;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(int code, String content) {
                    Log.v("zpf", "ScreenTypeShopList:" + content);
                    String json = content.substring(1, content.length() - 1).replaceAll("\\\\","");
                    Log.v("zpf", "ScreenTypeShopListJson:" + json);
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
    }

    /**
     * Runs on the main thread and moves the ViewPager to topIndex. Once the timer thread has
     * pushed the index past the last entry, it wraps to 0: with 3 banners, index 3 goes back to
     * page 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // An empty banner list also passes this test and resets the index to 0, but the
                // timer only starts once the list is non-empty.
                if (topIndex > allTopDisplay.size() - 1) {
                    topIndex = 0;
                }
                top_page.setCurrentItem(topIndex);
            }
        }
    };

    /**
     * Handles taps on the in-page grid. Slot 0 toggles the category popup and any other slot loads
     * page 1 of that slot's class list.
     */
    class ShopScreenItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Scrolling to TopPageHeight fires the scroll listener, which makes the pinned grid
            // visible so the popup has a visible anchor.
            scrollview.setScrollY(TopPageHeight);
            ssia.setSelectPosition(position);
            ssia.notifyDataSetChanged();
            // Slot 0 is the popup slot, so its own class list loads only through a popup pick or
            // through RefreshScreenTypeView.
            if(position==0)
            {
                ShowHotShopScreenPopWindow(ctx,selectPosition);
            }
            else
            {
                LoadingScreenTypeShopListInfo(1,gridScreenType.get(position).getClassList());
            }
        }
    }

    /**
     * Same behaviour as ShopScreenItemClick, but without the scroll, because this grid is only
     * visible once the page is already scrolled past the banner.
     */
    class ShopScreenHotItemClick implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ssia.setSelectPosition(position);
            ssia.notifyDataSetChanged();
            if(position==0)
            {
                ShowHotShopScreenPopWindow(ctx,selectPosition);
            }
            else
            {
                LoadingScreenTypeShopListInfo(1,gridScreenType.get(position).getClassList());
            }
        }
    }

    /**
     * Created lazily by startTimer and cancelled in onDestroy. The task is kept in a field so
     * repeated calls reuse the same task rather than creating new ones.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    //定时器操作
    private void startTimer() {
        // A cancelled Timer is not recreated here, because cancel leaves mTimer non-null.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            // Runs on the Timer thread, so it only sends a message; mHandler changes the page on
            // the main thread. The sleep makes the index increment happen one second after the
            // page switch request.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = UPDATE_DISPLAY;
                    mHandler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    // The increment runs after the message is sent, so mHandler shows the current
                    // index and the next tick shows the following one.
                    topIndex++;
                }
            };
        }
        // The first switch happens after delay, then every period, both 5000 ms.
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * Cancelling the timer stops further banner ticks after the activity is destroyed; messages
     * already queued on mHandler can still arrive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer exists only if a banner was loaded, which is why it is checked for null.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Decides where a shop tap leads using three fields: shopSource, serviceOrg and manageType.
     */
    class ScreenShopListItemClick implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes allScreenShopArray directly, so the list is assumed to have no
            // header rows ahead of the shops.
            ScreenShopItemResultInfo shopItemInfo = allScreenShopArray.get(position);
            String shopSourceStr = "";
            // A missing shopSource counts as "0", the non-web branch.
            if(shopItemInfo.getShopSource()!=null) {
                shopSourceStr = shopItemInfo.getShopSource();
            }
            else {
                shopSourceStr = "0";
            }
            // Source "1" opens the shop's url in the web view, titled with its name or an empty
            // string.
            if(shopSourceStr.equals("1"))
            {
                Intent intent = new Intent(ctx, ShowUrlWebActivity.class);
                intent.putExtra("UrlTitle", shopItemInfo.getOrgName() != null ? shopItemInfo.getOrgName() : "");
                intent.putExtra("Url", shopItemInfo.getUrl() != null ? shopItemInfo.getUrl() : "");
                startActivity(intent);
            }
            else {
                // Only serviceOrg "0" leads to the plain-shop branch; any other value opens the
                // service shop screen. A null serviceOrg throws here.
                if (shopItemInfo.getServiceOrg().equals("0")) {
                    String manageType = "";
                    if (shopItemInfo.getManageType() != null) {
                        manageType = shopItemInfo.getManageType();
                    } else {
                        manageType = "";
                    }
                    // NetShop entries also open the web view, but their address is taken from the
                    // classList field.
                    if (manageType.equals("NetShop")) {
                        Intent intent = new Intent(ctx, ShowUrlWebActivity.class);
                        intent.putExtra("UrlTitle", shopItemInfo.getOrgName() != null ? shopItemInfo.getOrgName() : "");
                        // An empty string stands in when classList is null, so the web view always
                        // receives the extra.
                        intent.putExtra("Url", shopItemInfo.getClassList() != null ? shopItemInfo.getClassList() : "");
                        startActivity(intent);
                    } else {
                        // Other plain shops open the three-view detail screen, which receives the
                        // whole item object and articleId as the shop type.
                        Intent intentLeft = new Intent(ctx, MyShopInfoThreeViewActivity.class);
                        intentLeft.putExtra("ShopType", articleId);
                        intentLeft.putExtra("ShopItem", shopItemInfo);
                        startActivity(intentLeft);
                    }
                } else {
                    // Service shops receive the same two extras as the plain-shop detail screen,
                    // under the same keys.
                    Intent intentService = new Intent(ctx, MyServiceShopInfoActivity.class);
                    intentService.putExtra("ShopType", articleId);
                    intentService.putExtra("ShopItem", shopItemInfo);
                    startActivity(intentService);
                }
            }
        }
    }
}
