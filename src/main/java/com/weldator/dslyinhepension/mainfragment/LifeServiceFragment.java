/*
 * Builds a life-service screen from server JSON: an auto-advancing banner of featured shops, a
 * grid of feature shortcuts and a grid of service categories. Loading runs as a chain:
 * onCreateView requests the banner shops, and each reply handled in handler starts the next
 * request (banner, then feature grid, then category grid). A failed request stops the requests
 * after it. Every network callback only posts a Message whose what code picks a branch in handler,
 * and all parsing, view updates and activity launches happen there. The adapters hold the same
 * list objects that handler clears and refills, so those lists must be changed in place and then
 * followed by notifyDataSetChanged.
 */
package com.weldator.dslyinhepension.mainfragment;

import android.app.Dialog;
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
import android.widget.AdapterView;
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
import com.weldator.dslyinhepension.secondview.ShowUrlWebActivity;
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.adapter.LifeBottonFunctionAdapter;
import com.weldator.dslyinhepension.secondview.lifeserviceview.adapter.LifeFourFunctionAdapter;
import com.weldator.dslyinhepension.secondview.lifeserviceview.adapter.LifeServiceTopShopAdapter;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeFourFunctionInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeFourFunctionNewInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeFourFunctionResultInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeFourFunctionResultNewInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeServiceTopInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeServiceTopResultInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeServiceTopShopInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeServiceTopShopResultInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeServiceTypeInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.ShopItemInfo;
import com.weldator.dslyinhepension.secondview.lycjview.LYCJMainActivity;
import com.weldator.dslyinhepension.secondview.mrqdview.MRQDMainActivity;
import com.weldator.dslyinhepension.secondview.rmhdview.RMHDMainActivity;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.secondview.shoplistview.MyShopListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.MyShopInfoThreeViewActivity;
import com.weldator.dslyinhepension.secondview.ubscview.UBSCMainActivity;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyGridView;
import com.weldator.dslyinhepension.widgets.guidepage.CirclePageIndicator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeServiceFragment extends Fragment implements View.OnClickListener {
    private Context ctx;
    /**
     * Preferences snapshot taken in onCreateView. It is reloaded before token-dependent work (the
     * MRQD tap, LoadingMRQDInfo, RefreshMeGoInfo) so that a login made elsewhere is seen;
     * LoadingShopInfo uses whichever snapshot was loaded last.
     */
    private ConfigEntity configEntity;
    private TextView page_title;
    private RelativeLayout relative_top_page;
    private ViewPager top_page;
    private CirclePageIndicator top_page_indicator;
    private TextView tv_top_title;
    private MyGridView grid_four_function;
    private MyGridView grid_botton_function;
    private ImageView image_search;

    private LifeServiceTopShopAdapter lsta;
    private LifeFourFunctionAdapter lffa;
    private LifeBottonFunctionAdapter lbfa;

    /**
     * Created once per view. LoadingShopInfo shows it, and handler cases 6 and 916 dismiss it, so
     * both outcomes of a shop request close it.
     */
    private Dialog loadingShopDialog;

    /**
     * Filled only by handler case 1, which appends without clearing. No adapter is bound to this
     * list.
     */
    private ArrayList<LifeServiceTopResultInfo> allTopDisplay = new ArrayList<>();
    /**
     * Backing list of lsta and so of the pager. Pager positions, the page-click listener,
     * onPageSelected and the timer handler all index into it, so it must keep the same order as
     * the pages.
     */
    private ArrayList<LifeServiceTopShopResultInfo> allTopShopDisplay = new ArrayList<>();
    private LifeServiceTopShopResultInfo selectTopDisplay;

    /**
     * Position the auto-advance shows next. The timer thread increments it, onPageSelected
     * overwrites it after a swipe, and mHandler resets it to 0 once it passes the last page.
     */
    private int topIndex = 0;
    private ArrayList<LifeFourFunctionResultNewInfo> allFourFunctionItems = new ArrayList<>();
    private ArrayList<LifeFourFunctionResultInfo> allFunctionItems = new ArrayList<>();
    /**
     * Result of the one-shop check in handler case 4, read immediately afterwards by
     * IntentLifeServiceShopOrShopList.
     */
    private ShopItemInfo onlyShopItemInfo=null;

    /**
     * True sends the category tap to the shop list; false opens onlyShopItemInfo if there is one.
     */
    private boolean haveMoreShop=false;

    //大图
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    /**
     * Dispatches on what: 1 and 11 are banner replies, 2 the feature grid, 3 the category grid, 4
     * the one-shop check, 5 sign-in, 6 shop detail, and 911 to 916 failures. Each success branch
     * first reads "status" from the reply. A JSONException skips the rest of its try block, but
     * the statements after the try (the next load, the dialog dismiss) still run.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int resultStatus = reportResult.getInt("status");
                        if (resultStatus == 1) {
                            // JsonUitl maps the same reply string onto the typed model; the
                            // JSONObject above is used only to read status and msg.
                            LifeServiceTopInfo oneTopInfo = JsonUitl.stringToObject((String) msg.obj, LifeServiceTopInfo.class);
                            ArrayList<LifeServiceTopResultInfo> allGuideImages = oneTopInfo.getResult();
                            for (int i = 0; i < allGuideImages.size(); i++) {
                                LifeServiceTopResultInfo imageItemInfo = allGuideImages.get(i);
                                allTopDisplay.add(imageItemInfo);
                            }
                            if (allTopDisplay.size() > 0) {
                                RefreshViewPageInfo();
                            }
                        } else {
                            String errorMsg = reportResult.getString("msg");
                            Log.v("zpf", errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try, so the feature-grid request goes out whether the
                    // banner reply succeeded, had another status, or failed to parse.
                    LoadingNoticeDownInfo();
                    break;
                case 2:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int resultStatus = reportResult.getInt("status");
                        if (resultStatus == 1) {
                            LifeFourFunctionNewInfo oneFunctionNewInfo = JsonUitl.stringToObject((String) msg.obj, LifeFourFunctionNewInfo.class);
                            // Cleared before refilling so a repeated reply replaces the items
                            // rather than adding to them. The list object itself must stay the one
                            // lffa holds.
                            allFourFunctionItems.clear();
                            ArrayList<LifeFourFunctionResultNewInfo> allFunctionNewItem = oneFunctionNewInfo.getResult();
                            for (int i = 0; i < allFunctionNewItem.size(); i++) {
                                LifeFourFunctionResultNewInfo lifeFourFunctionResultNewInfo = allFunctionNewItem.get(i);
                                allFourFunctionItems.add(lifeFourFunctionResultNewInfo);
                            }
                            if (allFourFunctionItems.size() > 0) {
                                RefreshFunctionItemInfo();
                            }
                        } else {
                            String errorMsg = reportResult.getString("msg");
                            Log.v("zpf", errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Requests the category grid whatever this reply held. Case 3 ends the chain
                    // because it starts no further request.
                    LoadingBottonFunctionInfo();
                    break;
                case 3:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int resultStatus = reportResult.getInt("status");
                        if (resultStatus == 1) {
                            LifeFourFunctionInfo bFunctionInfo = JsonUitl.stringToObject((String) msg.obj, LifeFourFunctionInfo.class);
                            // Same clear-then-refill rule as the feature grid, for the list held
                            // by lbfa.
                            allFunctionItems.clear();
                            ArrayList<LifeFourFunctionResultInfo> allBFunctionItem = bFunctionInfo.getResult();
                            for (int i = 0; i < allBFunctionItem.size(); i++) {
                                LifeFourFunctionResultInfo lifeBottonFunctionResultInfo = allBFunctionItem.get(i);
                                allFunctionItems.add(lifeBottonFunctionResultInfo);
                            }
                            if (allFunctionItems.size() > 0) {
                                RefreshBottonFunctionItemInfo();
                            }
                        } else {
                            String errorMsg = reportResult.getString("msg");
                            Log.v("zpf", errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int resultStatus = reportResult.getInt("status");
                        if (resultStatus == 1) {
                            // A status of 1 inside the model means one shop: it is remembered and
                            // opened. A status of 2 means no single shop, and nothing is opened.
                            // Any other value, like an outer status other than 1, leads to the
                            // shop list.
                            LifeServiceTypeInfo lifeServiceTypeInfo = JsonUitl.stringToObject((String) msg.obj, LifeServiceTypeInfo.class);
                            if(Integer.parseInt(lifeServiceTypeInfo.getStatus())==1){
                                haveMoreShop=false;
                                onlyShopItemInfo=lifeServiceTypeInfo.getResult();
                            }else if(Integer.parseInt(lifeServiceTypeInfo.getStatus())==2){
                                haveMoreShop=false;
                                onlyShopItemInfo=null;
                            }else{
                                haveMoreShop=true;
                            }
                        } else {
                            haveMoreShop=true;
                        }
                        // Runs only if parsing succeeded. It also reads articleId and typeTitle,
                        // which judgeShopTypeOnlyOneInfo saved when the tap was made.
                        IntentLifeServiceShopOrShopList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // "msg" is read before status, so a reply without it throws JSONException
                        // and nothing is shown.
                        String msgStr=reportResult.getString("msg");
                        int resultStaus=reportResult.getInt("status");
                        if(resultStaus==1){
                            // Read only on status 1 and passed on as the SliverNum extra. A
                            // missing key throws and the catch below ends the branch silently.
                            String sliverBeanNum=reportResult.getString("YDValue");
                          // Exact text comparison. When the reply carries this message, a dialog
                          // appears instead of the sign-in screen, both here and in the non-1
                          // branch below.
                          if(msgStr.equals("您今天已签到")){
                              MyDialogUtil.ShowMsgOkDialog(ctx,msgStr);
                          }else{
                              Intent mrqdIntent=new Intent(ctx, MRQDMainActivity.class);
                              mrqdIntent.putExtra("SliverNum",sliverBeanNum);
                              startActivity(mrqdIntent);
                              getActivity().overridePendingTransition(R.anim.intent_in, R.anim.intent_out);
                          }
                        }else if(resultStaus==2){
                            // Status 2 offers a trip to the login screen with a fixed message.
                            GoToUserLoginActivity("账号异常、请重新登录!");
                        }else{
                            if(msgStr.equals("您今天已签到")){
                                MyDialogUtil.ShowMsgOkDialog(ctx,msgStr);
                            }else{
                                Toast.makeText(ctx, msgStr, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int resultStaus=reportResult.getInt("status");
                        if(resultStaus==1){
                            // Copies the shop fields into ScreenShopItemResultInfo, the type both
                            // detail activities receive under the "ShopItem" extra.
                            ShopInfo shopInfo=JsonUitl.stringToObject((String) msg.obj, ShopInfo.class);
                            ShopResultInfo shopResultInfo=shopInfo.getResult();
                            if(shopResultInfo!=null){
                                ScreenShopItemResultInfo shopItemInfo=new ScreenShopItemResultInfo();
                                shopItemInfo.setId(shopResultInfo.getID());
                                shopItemInfo.setOrgName(shopResultInfo.getOrgName());
                                shopItemInfo.setTel(shopResultInfo.getTel());
                                shopItemInfo.setManageType(shopResultInfo.getManageType());
                                shopItemInfo.setShopDesc(shopResultInfo.getShopDesc());
                                shopItemInfo.setShopArea(shopResultInfo.getShopArea());
                                shopItemInfo.setDetailAddr(shopResultInfo.getDetailAddr());
                                shopItemInfo.setDoorPic(shopResultInfo.getDoorPic());
                                shopItemInfo.setBusinessName(shopResultInfo.getBusinessName());
                                shopItemInfo.setShopNotice(shopResultInfo.getShopNotice());
                                shopItemInfo.setServiceTel(shopResultInfo.getServiceTel());
                                shopItemInfo.setServiceTime(shopResultInfo.getServiceTime());
                                shopItemInfo.setServiceOrg(shopResultInfo.getServiceOrg());
                                // serviceOrg "0" opens MyShopInfoThreeViewActivity and any other
                                // value opens MyServiceShopInfoActivity.
                                // IntentLifeServiceShopOrShopList uses the same field, but there
                                // "0" leads to the shop list.
                                if(shopResultInfo.getServiceOrg().equals("0")){
                                    Intent intentLeft=new Intent(ctx, MyShopInfoThreeViewActivity.class);
                                    intentLeft.putExtra("ShopItem",shopItemInfo);
                                    startActivity(intentLeft);
                                }else{
                                    Intent intentService=new Intent(ctx, MyServiceShopInfoActivity.class);
                                    intentService.putExtra("ShopItem",shopItemInfo);
                                    startActivity(intentService);
                                }
                            }
                        }else{
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the dialog shown by LoadingShopInfo closes even when
                    // parsing threw or the status was not 1.
                    if(loadingShopDialog != null){
                        loadingShopDialog.dismiss();
                    }
                    break;
                case 11:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        int resultStatus = reportResult.getInt("status");
                        if (resultStatus == 1) {
                            LifeServiceTopShopInfo oneTopInfo = JsonUitl.stringToObject((String) msg.obj, LifeServiceTopShopInfo.class);
                            // Main banner path. It refills the list bound to lsta, and
                            // RefreshViewPageInfo then redraws the pager and restarts the
                            // auto-advance timer. After that the chain continues exactly as in
                            // case 1.
                            allTopShopDisplay.clear();
                            ArrayList<LifeServiceTopShopResultInfo> allGuideImages = oneTopInfo.getResult();
                            for (int i = 0; i < allGuideImages.size(); i++) {
                                LifeServiceTopShopResultInfo imageItemInfo = allGuideImages.get(i);
                                allTopShopDisplay.add(imageItemInfo);
                            }
                            if (allTopShopDisplay.size() > 0) {
                                RefreshViewPageInfo();
                            }
                        } else {
                            String errorMsg = reportResult.getString("msg");
                            Log.v("zpf", errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingNoticeDownInfo();
                    break;
                // Shared by both banner requests. It does not call LoadingNoticeDownInfo, so after
                // a banner failure neither grid is requested.
                case 911:
                    Toast.makeText(ctx, "无幻灯片!", Toast.LENGTH_SHORT).show();
                    break;
                case 912:
                    Toast.makeText(ctx, "获取功能键失败!", Toast.LENGTH_SHORT).show();
                    break;
                // 912 is the feature-grid failure and 913 the category-grid failure; both show the
                // same text.
                case 913:
                    Toast.makeText(ctx, "获取功能键失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 914:
                    Toast.makeText(ctx, "获取生活服务商家列表失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 915:
                    Toast.makeText(ctx, "签到失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 916:
                    // Shop-detail failure: it only closes the loading dialog and logs the message,
                    // with no toast.
                    if(loadingShopDialog != null){
                        loadingShopDialog.dismiss();
                    }
                    Log.v("zpf",msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static LifeServiceFragment instance() {
        LifeServiceFragment view = new LifeServiceFragment();
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's own root layout parameters are not resolved against a
        // parent, and the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.life_service_fragment, null);
        // The host activity. Every later intent, toast and dialog uses this context.
        ctx = getActivity();
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        loadingShopDialog = MyDialogUtil.NewAlertDialog(ctx, "加载商户信息...");

        // Initialises the shared loader with default settings. The options use default_icon while
        // loading, for an empty URI and on failure; they cache in memory and on disk; RGB_565
        // stores 2 bytes per pixel instead of ARGB_8888's 4.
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

        LinearLayout linear_goto_web=(LinearLayout) view.findViewById(R.id.linear_goto_web);
        linear_goto_web.setVisibility(View.VISIBLE);

        RelativeLayout relative_goto=(RelativeLayout) view.findViewById(R.id.relative_goto);
        // Opens the fixed H5 page with ACTION_VIEW, so whichever installed app handles web links
        // shows it rather than this app.
        relative_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentUrl = new Intent("android.intent.action.VIEW");
                intentUrl.setData(Uri.parse("http://www.pension-service.example/h5/index.html#/?app=1"));
                startActivity(intentUrl);
            }
        });

        image_search = (ImageView) view.findViewById(R.id.image_search);
        image_search.setVisibility(View.VISIBLE);
        // The search icon uses the fragment's own onClick.
        image_search.setOnClickListener(this);

        page_title = (TextView) view.findViewById(R.id.page_title);
        page_title.setText("生活服务");

        ToolUtils.getScreenSizeHeight(ctx);

        relative_top_page = (RelativeLayout) view.findViewById(R.id.relative_top_page);

        top_page = (ViewPager) view.findViewById(R.id.top_page);
        // The adapter is bound before any data arrives. It holds allTopShopDisplay by reference,
        // so the pager starts empty and fills when case 11 refills that list.
        lsta = new LifeServiceTopShopAdapter(ctx);
        lsta.setItems(allTopShopDisplay);
        top_page.setAdapter(lsta);

        top_page_indicator = (CirclePageIndicator) view.findViewById(R.id.top_page_indicator);
        // Only onPageSelected has work to do. It aligns topIndex with a manual swipe so the
        // auto-advance carries on from the page the user chose, and it updates the caption.
        top_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                topIndex = position;
                LifeServiceTopShopResultInfo selectPageInfo = allTopShopDisplay.get(position);
                tv_top_title.setText(selectPageInfo.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Banner taps arrive as page indexes into allTopShopDisplay.
        lsta.setOnPageItemClickListener(new OnMyPageItemClickListener());

        // The page listener above reads tv_top_title only when a page is selected, which happens
        // after this assignment has run.
        tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);

        grid_four_function
                = (MyGridView) view.findViewById(R.id.grid_four_function);
        // The feature grid shows allFourFunctionItems by reference and dispatches taps by item
        // code.
        lffa = new LifeFourFunctionAdapter(ctx);
        lffa.setItems(allFourFunctionItems);
        grid_four_function.setAdapter(lffa);
        grid_four_function.setOnItemClickListener(new FourFunctionClickListener());

        grid_botton_function
                = (MyGridView) view.findViewById(R.id.grid_botton_function);
        // The category grid shows allFunctionItems by reference and dispatches taps through
        // getFunctionItemToCode.
        lbfa = new LifeBottonFunctionAdapter(ctx);
        lbfa.setItems(allFunctionItems);
        grid_botton_function.setAdapter(lbfa);
        grid_botton_function.setOnItemClickListener(new LifeServiceFunctionItemClick());


        // Starts the load chain; every later request is made from handler.
        LoadingLifeServiceTopShopInfo();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Debounce: a tap that ToolUtils judges too soon after the previous one is dropped.
        if (ToolUtils.isFastClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.image_search:
                intent= new Intent(ctx, ScreenMainView.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * An item whose isOuterShop is "1" opens in the in-app web activity, with a null title or URL
     * replaced by an empty string. Any other item fetches shop details by shopID, and the reply
     * decides which detail screen opens.
     */
    class OnMyPageItemClickListener implements LifeServiceTopShopAdapter.onPageItemListener {
        @Override
        public void onPageItemClick(int i) {
            if (ToolUtils.isFastClick()) {
                return;
            }
            LifeServiceTopShopResultInfo topDisplay = allTopShopDisplay.get(i);
            if (topDisplay.getIsOuterShop().equals("1")) {
                Intent intent = new Intent(ctx, ShowUrlWebActivity.class);
                intent.putExtra("UrlTitle", topDisplay.getTitle() != null ? topDisplay.getTitle() : "");
                intent.putExtra("Url", topDisplay.getUrl() != null ? topDisplay.getUrl() : "");
                startActivity(intent);
            } else {
                selectTopDisplay = topDisplay;
                LoadingShopInfo(topDisplay.getShopID());
            }
        }
    }

    /**
     * Four codes open their activities directly. MRQD needs a non-empty token, and the four shop
     * codes go through PanDuanShopIsShow. Any other code shows an under-construction dialog.
     */
    class FourFunctionClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (ToolUtils.isFastClick()) {
                return;
            }
            LifeFourFunctionResultNewInfo selectFunctionItems=allFourFunctionItems.get(position);

            // A missing ShopIsShow counts as "0", the value PanDuanShopIsShow treats as a visible
            // shop.
            String shopIsShow;
            if(selectFunctionItems.getShopIsShow()!=null){
                shopIsShow=selectFunctionItems.getShopIsShow();
            }else{
                shopIsShow="0";
            }

            if(selectFunctionItems.getCode().equals("UBSC")){
                Intent ubscIntent=new Intent(ctx, UBSCMainActivity.class);
                startActivity(ubscIntent);
            }else if(selectFunctionItems.getCode().equals("RMHD")){
                Intent rmhdIntent=new Intent(ctx, RMHDMainActivity.class);
                startActivity(rmhdIntent);
            }else if(selectFunctionItems.getCode().equals("MRQD")){
                // Reloads the preferences so that a login made since the view was created is
                // counted.
                configEntity = SharedPreferencesUtil.LoadConfig(ctx);
                if(configEntity.token.length()>0){
                    LoadingMRQDInfo();
                }else{
                    GoToUserLoginActivity("该功能需要用户登录，是否登录帐号!");
                }
            }else if(selectFunctionItems.getCode().equals("LYCJ")){
                Intent lycjIntent=new Intent(ctx, LYCJMainActivity.class);
                startActivity(lycjIntent);
            }else if(selectFunctionItems.getCode().equals("SYSM")){
                PanDuanShopIsShow(selectFunctionItems.getShopid(),shopIsShow);
            }else if(selectFunctionItems.getCode().equals("GSDJ")){
                PanDuanShopIsShow(selectFunctionItems.getShopid(),shopIsShow);
            }else if(selectFunctionItems.getCode().equals("STWM")){
                PanDuanShopIsShow(selectFunctionItems.getShopid(),shopIsShow);
            }else if(selectFunctionItems.getCode().equals("CSPS")){
                PanDuanShopIsShow(selectFunctionItems.getShopid(),shopIsShow);
            }else{
                MyDialogUtil.ShowMsgOkDialog(ctx,"建设中请稍候...");
            }
        }
    }

    /**
     * Only isShow "0" with a non-empty id leads to a request. For example, shopId "" with isShow
     * "0" shows the not-found dialog, and shopId "12" with isShow "1" shows the delisted dialog;
     * neither contacts the server.
     */
    private void PanDuanShopIsShow(String shopId,String isShow){
        if(isShow.equals("0")){
            if(shopId.length()>0){
                LoadingShopInfo(shopId);
            }else{
                MyDialogUtil.ShowErrorMsgPostDialog(ctx,"未找到该店铺。");
            }
        }else{
            MyDialogUtil.ShowErrorMsgPostDialog(ctx,"店铺已经下架。");
        }
    }

    /**
     * Maps the six known codes to 0 to 5 in the order tested. An unrecognised code also returns 0,
     * so it takes the same path as SH_PSFW.
     */
    private int getFunctionItemToCode(LifeFourFunctionResultInfo functionResultInfo){
        int code=0;
        if(functionResultInfo.getCode().equals("SH_PSFW")){
            code=0;
        }else if(functionResultInfo.getCode().equals("SH_JKFW")){
            code=1;
        }else if(functionResultInfo.getCode().equals("SH_YHFW")){
            code=2;
        }else if(functionResultInfo.getCode().equals("SH_RJZL")){
            code=3;
        }else if(functionResultInfo.getCode().equals("SH_JZFW")){
            code=4;
        }else if(functionResultInfo.getCode().equals("SH_WXFW")){
            code=5;
        }
        return code;
    }

    class LifeServiceFunctionItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (ToolUtils.isFastClick()) {
                return;
            }
            LifeFourFunctionResultInfo functionResultInfo=allFunctionItems.get(position);
            // Each index supplies the articleId and title for judgeShopTypeOnlyOneInfo, which
            // saves both for the screen opened after the reply.
            switch(getFunctionItemToCode(functionResultInfo)){
                case 0:
                    judgeShopTypeOnlyOneInfo("111","配送服务");
                    break;
                case 1:
                    judgeShopTypeOnlyOneInfo("108","健康养护");
                    break;
                case 2:
                    judgeShopTypeOnlyOneInfo("109","特色服务");
                    break;
                case 3:
                    judgeShopTypeOnlyOneInfo("94","日间照料");
                    break;
                case 4:
                    judgeShopTypeOnlyOneInfo("95","家政服务");
                    break;
                case 5:
                    judgeShopTypeOnlyOneInfo("110","维修服务");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The sign-in request sends the token as a header. userid, username and the fixed datasource,
     * type and realationId values go in the query string. The reply is posted as what 5, a failure
     * as 915.
     */
    private void LoadingMRQDInfo(){
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        String userId=configEntity.userId;
        String userName=configEntity.userName;
        String dataSource="1";
        String typeS="0";
        String realationId="0";

        HashMap<String, String> headersParams = new HashMap<String, String>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<String, String>();

        // MessageFormat fills {0} to {4} in argument order and inserts the strings as given,
        // without URL encoding. The pattern contains no single quotes, which MessageFormat would
        // treat as quoting.
        String judgeMRQDUrl= MessageFormat.format("http://www.pension-service.example:8089"
                        .concat("/api/OtherFnc/SignUser?userid={0}&username={1}&datasource={2}&type={3}&realationId={4}"),
                userId,userName,dataSource,typeS,realationId);
        // The body map is empty; every parameter travels in the URL.
        OkHttp3Utils.getInstance(ctx).doPost(judgeMRQDUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 915;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                // The reply is a JSON document wrapped as a string. Dropping the first and last
                // characters and then every backslash unwraps it: "{\"status\":1}" becomes
                // {"status":1}. The content must be at least two characters long.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "SignUserJson:" + json);
                Message message = new Message();
                message.what = 5;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Depends on state saved earlier: haveMoreShop and onlyShopItemInfo from case 4, and articleId
     * and typeTitle from judgeShopTypeOnlyOneInfo. A single shop with serviceOrg "0" still opens
     * the list filtered by articleId, and any other serviceOrg opens that shop's service page.
     * When haveMoreShop is false and no shop was kept, nothing opens.
     */
    private void IntentLifeServiceShopOrShopList(){
        if(!haveMoreShop){
            if(onlyShopItemInfo!=null){
                ScreenShopItemResultInfo shopItemInfo=new ScreenShopItemResultInfo();
                shopItemInfo.setId(onlyShopItemInfo.getId());
                shopItemInfo.setServiceOrg(onlyShopItemInfo.getServiceOrg());
                shopItemInfo.setManageType(onlyShopItemInfo.getManageType());
                shopItemInfo.setOrgName(onlyShopItemInfo.getOrgName());
                shopItemInfo.setDoorPic(onlyShopItemInfo.getDoorPic());
                shopItemInfo.setDetailAddr(onlyShopItemInfo.getDetailAddr());
                shopItemInfo.setShopNotice(onlyShopItemInfo.getShopNotice());
                shopItemInfo.setServiceTel(onlyShopItemInfo.getServiceTel());
                shopItemInfo.setServiceTime(onlyShopItemInfo.getServiceTime());
                if(shopItemInfo.getServiceOrg().equals("0")){
                    Intent shopListActivity=new Intent(ctx, MyShopListMainActivity.class);
                    shopListActivity.putExtra("TypeId",articleId);
                    shopListActivity.putExtra("TypeTitle",typeTitle);
                    startActivity(shopListActivity);
                }else{
                    Intent intentService=new Intent(ctx, MyServiceShopInfoActivity.class);
                    intentService.putExtra("ShopItem",shopItemInfo);
                    startActivity(intentService);
                }
            }
        }else{
            // More than one shop, or a failed check, opens the list for the tapped category.
            Intent shopListActivity=new Intent(ctx, MyShopListMainActivity.class);
            shopListActivity.putExtra("TypeId",articleId);
            shopListActivity.putExtra("TypeTitle",typeTitle);
            startActivity(shopListActivity);
        }
    }

    /**
     * Saved for each category tap. A second tap before the first reply overwrites them, and both
     * replies then use the second tap's values.
     */
    private String articleId="";
    private String typeTitle="";

    /**
     * Stores the arguments before the request, because the reply handled in case 4 reads them from
     * these fields. The reply is posted as 4, a failure as 914.
     */
    private void judgeShopTypeOnlyOneInfo(String articleId,String typeTitle){
        this.articleId=articleId;
        this.typeTitle=typeTitle;

        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();

        String judgeShopTypeUrl= MessageFormat.format("http://www.pension-service.example:8089"
                .concat("/api/Shop/GetExistsOnlyOne?articleId={0}"),articleId);
        // Unwrapped the same way as the sign-in reply: outer characters dropped, then every
        // backslash removed.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 914;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "OnlyOneInfo:" + content);
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "OnlyOneInfoJson:" + json);
                Message message = new Message();
                message.what = 4;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Last request of the load chain. Its reply becomes what 3 and fills the category grid; a
     * failure becomes 913.
     */
    private void LoadingBottonFunctionInfo() {
        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String loadingDeliveryOrderUrl = "http://www.pension-service.example:8089".concat("/api/Guide/GetSHRes");
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDeliveryOrderUrl, headersParams, bodyParams, new NetCallback() {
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
                Log.v("zpf", "bottonFunctionInfo:" + content);
                // A quote escaped twice (backslash, backslash, quote) inside a value is turned
                // into &quot first, so it stays text instead of ending the string once backslashes
                // are removed; \\"x\\" becomes &quotx&quot. Angle brackets become &gt; and &lt;,
                // and then the outer characters and all backslashes are removed.
                String s = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">","&gt;").replaceAll("<","&lt;");
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "bottonFunctionJson:" + json);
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
     * Sizes the banner, then requests the feature grid, whose reply becomes what 2 and a failure
     * 912.
     */
    private void LoadingNoticeDownInfo() {
        //设置图片自适应屏幕宽度
        if (allTopShopDisplay.size() > 0) {
            // Height is two thirds of screen width with integer division first: 1080 gives 360 * 2
            // = 720, and 1000 gives 333 * 2 = 666. The cast requires relative_top_page's parent to
            // be a LinearLayout. With no banner shops the layout keeps its own height.
            int phoneWidht = ToolUtils.getScreenSizeWidth(ctx);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_top_page.getLayoutParams();
            params.height = (phoneWidht/3)*2;
            relative_top_page.setLayoutParams(params);
        }

        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String loadingDeliveryOrderUrl = "http://www.pension-service.example:8089".concat("/api/Guide/GetSHSecondResNew");
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDeliveryOrderUrl, headersParams, bodyParams, new NetCallback() {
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
                Log.v("zpf", "FourGongnengInfo:" + content);
                String s = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">","&gt;").replaceAll("<","&lt;");
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "FourGongnengJson:" + json);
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
     * Requests the slide list; its reply becomes what 1 and a failure 911, which is the same
     * failure code the banner-shop request uses.
     */
    private void LoadingLifeServiceTopInfo() {
        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String loadingDeliveryOrderUrl = "http://www.pension-service.example:8089".concat("/api/Guide/GetLifeServicePhaseSlide");
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDeliveryOrderUrl, headersParams, bodyParams, new NetCallback() {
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
                Log.v("zpf", "AllDisplayInfo:" + content);
                // Same escaping steps as LoadingBottonFunctionInfo.
                String s = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">","&gt;").replaceAll("<","&lt;");
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "oneTopJson:" + json);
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
     * First link of the load chain, called from onCreateView. Its reply becomes what 11 and a
     * failure 911.
     */
    private void LoadingLifeServiceTopShopInfo(){
        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String loadingDeliveryOrderUrl = "http://www.pension-service.example:8089".concat("/api/Guide/GetShowShop");
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDeliveryOrderUrl, headersParams, bodyParams, new NetCallback() {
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
                Log.v("zpf", "AllDisplayInfo:" + content);
                String s = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">","&gt;").replaceAll("<","&lt;");
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "oneTopJson:" + json);
                Message message = new Message();
                message.what = 11;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Shows the loading dialog before the request, and handler cases 6 and 916 close it. The reply
     * is posted as 6, a failure as 916.
     */
    private void LoadingShopInfo(String pId) {
        if(loadingShopDialog != null){
            loadingShopDialog.show();
        }

        String userId=configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String judgeShopTypeUrl= MessageFormat.format("http://www.pension-service.example:8089"
                .concat("/api/Article/GetShopById?shopId={0}"),pId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 916;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "GetShopInfo:" + content);
                // Escaped line breaks and tabs (a backslash followed by r, n or t) are removed
                // before the other steps. Otherwise stripping backslashes would leave the letters
                // behind: line1\nline2 becomes line1line2, not line1nline2. The quote and
                // angle-bracket handling then matches the other loaders.
                String s = content.replaceAll("\\\\r","").replaceAll("\\\\n","").replaceAll("\\\\t","").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">","&gt;").replaceAll("<","&lt;");
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "GetShopInfoJson:" + json);
                Message message = new Message();
                message.what = 6;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Does nothing when the banner list is empty. Otherwise it redraws the pages, rebinds the
     * indicator so it counts the new pages, shows the first caption and restarts auto-advance from
     * the beginning of the timer delay.
     */
    private void RefreshViewPageInfo() {
        if (allTopShopDisplay.size() > 0) {
            lsta.notifyDataSetChanged();
            top_page_indicator.setViewPager(top_page);
            LifeServiceTopShopResultInfo selectPageInfo = allTopShopDisplay.get(0);
            tv_top_title.setText(selectPageInfo.getTitle());
            startTimer();
        }
    }

    /**
     * Public so the host can refresh the preferences snapshot, for example after a login, before
     * the next token read.
     */
    public void RefreshMeGoInfo() {
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
    }

    private void RefreshFunctionItemInfo() {
        lffa.notifyDataSetChanged();
    }

    private void RefreshBottonFunctionItemInfo() {
        lbfa.notifyDataSetChanged();
    }

    /**
     * A null message falls back to the default text. Confirming opens the login screen, and the
     * negative button does nothing.
     */
    private void GoToUserLoginActivity(String errorStr){
        String defaultStr="帐号异常、请重新登录!";
        if(errorStr!=null){
            defaultStr=errorStr;
        }
        MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, defaultStr, new MyDialogUtil.OnClickYesListener() {
            @Override
            public void onClickYes() {
                Intent loginIntent = new Intent(ctx, UserLoginActivity.class);
                startActivity(loginIntent);
            }
        }, null);
    }

    /**
     * The first move comes 5 s after startTimer and then every 5 s. The intervals are static, so
     * every instance shares them.
     */
    private static final int UPDATE_DISPLAY = 101;
    private static int delay = 5000;  //延迟（毫秒）
    private static int period = 5000;  //更新间隔（毫秒）
    /**
     * Processes messages on the thread that created the fragment, so top_page is only touched
     * there even though the timer thread sends the messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == UPDATE_DISPLAY) {
                // Wraps past the end: with 3 pages, topIndex 3 resets to 0. With an empty list,
                // size - 1 is -1, so any index resets to 0.
                if(topIndex>(allTopShopDisplay.size()-1)){
                    topIndex=0;
                }
                //更新 操作
                top_page.setCurrentItem(topIndex);
            }
        };
    };

    //定时器 扫描间隔（毫秒）,启动时间
    private Timer mTimer=null;
    private TimerTask mTimerTask= null;
    /**
     * Stops any running timer first, so at most one is active. A fresh Timer and TimerTask are
     * created because a cancelled Timer, or a task that has already been scheduled, makes schedule
     * throw IllegalStateException.
     */
    private void startTimer() {
        stopTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread. It posts the move for the current topIndex, waits
                    // one second and only then increments, so the page for the old index is
                    // normally shown before the index changes. The wait holds the timer thread for
                    // one second of each five-second period.
                    Message message = new Message();
                    //发送一个msg，执行 轮询任务
                    message.what = UPDATE_DISPLAY;
                    mHandler.sendMessage(message);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    topIndex++;
                }
            };
        }

        if(mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * Cancelling the Timer stops future runs, and removing queued UPDATE_DISPLAY messages drops
     * moves already posted. A run already in progress can still increment topIndex once.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimerTask = null;
        mHandler.removeMessages(UPDATE_DISPLAY);
    }

    /**
     * Stops the timer before the views go away, so no later tick touches top_page.
     */
    @Override
    public void onDestroyView() {
        stopTimer();
        super.onDestroyView();
    }
}
