/*
 * Shows one shop's header details and a two-pane goods menu, and lets the user add goods to a
 * cart. The left pane lists the shop's goods types and the right pane is an expandable list of
 * every type's goods. Loading runs as a chain through one Handler: the types reply starts goods
 * requests that walk type by type and page by page. After the last page of the last type, the
 * handler builds the scroll offsets, expands all groups and fetches the cart totals. Network
 * callbacks only strip the reply and post it with a code, so all parsing and view updates happen
 * in handleMessage. Scrolling moves the left column and picks the highlighted type from cumulative
 * offsets, and tapping a type scrolls the page to that type's section.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.secondview.shopcarview.MyShopCarListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.ShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter.ShopGoodsItemAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter.ShopGoodsTypeAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeResultInfo;
import com.weldator.dslyinhepension.utils.BezierTypeEvaluator;
import com.weldator.dslyinhepension.utils.DateTimeUtil;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.WidgetController;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyExpandableListView;
import com.weldator.dslyinhepension.widgets.MyScrollviewAddScroll;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, search, shop header and buy views, and as the scroll
 * listener whose callbacks drive the left column's position and highlight.
 */
public class MyShopInfoScrollViewActivity extends Activity implements View.OnClickListener,MyScrollviewAddScroll.OnScrollListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{
    /**
     * Activity context used for dialogs, toasts, intents and the HTTP helper instance.
     */
    private Context ctx;

    private LinearLayout linear_back;
    private TextView page_title;
    private ImageView image_search_right;

    //页面布局和跳转返回信息
    private RelativeLayout relative_main_view;
    private MyScrollviewAddScroll main_scrollview;
    /**
     * Tapping this block opens the shop detail screen, and its height, read once in onCreate,
     * becomes TopPageHeight.
     */
    private LinearLayout linear_shop_more;   //门店详细信息视图
    private ImageView image_shop_door;  //门店头像
    private TextView tv_shop_address;   //门店地址
    private TextView tv_shop_notice;    //门店公告
    private TextView tv_shop_phone;     //门店电话
    private TextView tv_shop_service_time;  //营业时间
    private TextView tv_shop_last_money;    //起送价格

    private LinearLayout left_view; //左侧多个栏目视图
    /**
     * Hidden while the header is still on screen and shown once the page scrolls past it, with
     * right_top_ts_tv holding the current type's title.
     */
    private RelativeLayout right_top_ts;    //右侧顶部物品栏目标识
    private TextView right_top_ts_tv;

    private ListView child_list_left;
    /**
     * Left type adapter; its selected position is the only record of which type is highlighted,
     * and both taps and scrolling set it.
     */
    private ShopGoodsTypeAdapter sgta;




    private MyExpandableListView expandableListView;    //选择物品视图
    //物品购买
    private ImageView iv_goods_num;
    /**
     * Count badge, made visible when cart totals first arrive.
     */
    private RelativeLayout relative_solid_num;
    private TextView tv_num;
    private TextView tv_price_all;
    private TextView tv_buy;
    private ShopGoodsItemAdapter shopGoodsItemAdapter;



    /**
     * Scroll distance over which the left column slides up with the header; read once in onCreate
     * and not measured again.
     */
    private int TopPageHeight=0;
    /**
     * Shop handed in by the caller under "ShopItem"; onCreate reads its name at once, so it must
     * be present. Its id, manage type and service time feed the goods, cart and search requests.
     */
    private ScreenShopItemResultInfo shopItemInfo;
    /**
     * Passed unchanged to the search screen as "ScreenType".
     */
    private String shopType;

    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    //Dialog
    private Dialog userLoginDialog;
    /**
     * Two loading dialogs: userLoginDialog covers the initial types-and-goods load and
     * updateGoodsToCarDialog covers one add-to-cart. Both are created once in onCreate; requests
     * show them and the handler dismisses them.
     */
    private Dialog updateGoodsToCarDialog;



    /**
     * Reads the intent extras, binds views and builds both adapters over still-empty lists, then
     * starts the load chain; no goods appear until the handler finishes it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx=MyShopInfoScrollViewActivity.this;
        setContentView(R.layout.my_shop_info_scrollview_layout);

        userLoginDialog= MyDialogUtil.NewAlertDialog(ctx,"商品加载中...");
        updateGoodsToCarDialog=MyDialogUtil.NewAlertDialog(ctx,"商品添加中...");

        shopType=getIntent().getStringExtra("ShopType");
        shopItemInfo=(ScreenShopItemResultInfo) getIntent().getSerializableExtra("ShopItem");


        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        // Options show default_icon while loading, for an empty URI and on failure, cache in
        // memory and on disk, and decode to RGB_565, which takes two bytes per pixel instead of
        // four.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        linear_back=(LinearLayout)findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);

        page_title=(TextView)findViewById(R.id.page_title);
        page_title.setText(shopItemInfo.getOrgName());

        image_search_right=(ImageView)findViewById(R.id.image_search_right);
        image_search_right.setVisibility(View.VISIBLE);
        image_search_right.setOnClickListener(this);


        //门店详细信息
        relative_main_view=(RelativeLayout)findViewById(R.id.relative_main_view);
        main_scrollview =(MyScrollviewAddScroll)findViewById(R.id.main_scrollview);
        main_scrollview.setOnScrollListener(this);
        linear_shop_more =(LinearLayout)findViewById(R.id.linear_shop_more);
        // WidgetController supplies this height once; onScroll and RefreshScrollviewScrollY both
        // use it to place the left column.
        TopPageHeight= WidgetController.getHeight(linear_shop_more);
        linear_shop_more.setOnClickListener(this);
        image_shop_door=(ImageView)findViewById(R.id.image_shop_door);
        // The shop's picture path is appended to the site host; a failed load falls back to
        // default_icon.
        imageLoader.displayImage("http://www.shop.example"+shopItemInfo.getDoorPic(), image_shop_door, loadingOptions);
        String addressStr="";
        // Missing address, notice and phone show the 未设置 placeholder, while a missing service time
        // shows 全天候; only null is replaced, and an empty string is shown as it is.
        if(shopItemInfo.getDetailAddr()==null){
            addressStr="未设置";
        }else{
            addressStr=shopItemInfo.getDetailAddr();
        }
        tv_shop_address=(TextView)findViewById(R.id.tv_shop_address);
        tv_shop_address.setText("地址:"+addressStr);

        String noticeStr="";
        if(shopItemInfo.getShopNotice()==null){
            noticeStr="未设置";
        }else{
            noticeStr=shopItemInfo.getShopNotice();
        }
        tv_shop_notice=(TextView)findViewById(R.id.tv_shop_notice);
        tv_shop_notice.setText("公告:"+noticeStr);


        String phoneStr="";
        if(shopItemInfo.getServiceTel()==null){
            phoneStr="未设置";
        }else{
            phoneStr=shopItemInfo.getServiceTel();
        }
        tv_shop_phone=(TextView)findViewById(R.id.tv_shop_phone);
        tv_shop_phone.setText("电话:"+phoneStr);

        String serviceTimeStr="";
        if(shopItemInfo.getServiceTime()==null){
            serviceTimeStr="全天候";
        }else{
            serviceTimeStr=shopItemInfo.getServiceTime();
        }
        tv_shop_service_time=(TextView)findViewById(R.id.tv_shop_service_time);
        tv_shop_service_time.setText("营业时间:"+serviceTimeStr);

        tv_shop_last_money=(TextView)findViewById(R.id.tv_shop_last_money);
        // The minimum-order view is made visible only for a non-empty value; otherwise it keeps
        // the visibility set in the layout.
        if(shopItemInfo.getLeastOrderMoney()!=null&&shopItemInfo.getLeastOrderMoney().length()>0){
            tv_shop_last_money.setVisibility(View.VISIBLE);
            tv_shop_last_money.setText(shopItemInfo.getLeastOrderMoney());
        }

        left_view=(LinearLayout)findViewById(R.id.left_view);
        right_top_ts=(RelativeLayout)findViewById(R.id.right_top_ts);
        right_top_ts_tv=(TextView)findViewById(R.id.right_top_ts_tv);
        child_list_left=(ListView)findViewById(R.id.child_list_left);
        sgta=new ShopGoodsTypeAdapter(ctx);
        // Both lists are handed over while still empty. The handler later fills these same list
        // objects, and the adapters are only notified, never given new lists.
        sgta.setItems(allShopGoodsTypeArray);
        child_list_left.setAdapter(sgta);
        child_list_left.setOnItemClickListener(new ShopGoodsTypeItemClickListener());//点击事件


        expandableListView = (MyExpandableListView) findViewById(R.id.expandablelist);
        // onGroupClick consumes group taps, so the groups that RefreshRightGoodsList expands stay
        // expanded.
        expandableListView.setOnGroupClickListener(this);
        shopGoodsItemAdapter = new ShopGoodsItemAdapter(this);
        shopGoodsItemAdapter.setItem(allShopGoodsTypeArray,allTypeShopGoodsArray);
        // The plus button runs the fly-in animation and the cart request, and a tap on the item
        // opens its detail screen.
        shopGoodsItemAdapter.setOnAddNumClickListener(new OnGoodsAddNumListener());//设置商品增加购物车点击事件
        shopGoodsItemAdapter.setOnItemClickListener(new OnGoodsItemClickListener());//设置商品点击事件
        expandableListView.setAdapter(shopGoodsItemAdapter);


        iv_goods_num=(ImageView)findViewById(R.id.iv_goods_num);
        relative_solid_num=(RelativeLayout)findViewById(R.id.relative_solid_num);
        tv_num=(TextView)findViewById(R.id.tv_num);
        tv_price_all=(TextView)findViewById(R.id.tv_price_all);
        tv_buy=(TextView)findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);

        // Starts the load chain by sending the shop's manage type as articleId.
        LoadingShopGoodsType(shopItemInfo.getManageType());


    }
    /**
     * Reloaded from shared preferences on every onResume, so a token saved by the login screen is
     * picked up on return. The add and buy paths treat a non-empty token as logged in.
     */
    private ConfigEntity configEntity;
    @Override
    protected void onResume() {
        super.onResume();
        configEntity= SharedPreferencesUtil.LoadConfig(ctx);
    }

    /**
     * Types shown on the left, in reply order, minus the one titled "全 部". Each index is also the
     * group index of the right list.
     */
    private ArrayList<ShopGoodsTypeResultInfo>allShopGoodsTypeArray=new ArrayList<>();
    /**
     * Entry i is the offset where type i's section ends, so entry i-1 is where type i starts;
     * initGoodsTypeAllHeight fills it.
     */
    private ArrayList<Integer>allShopTypeHeight=new ArrayList<>();//各商品类型的累计高度
    /**
     * Goods collected across pages for the type now loading. It is set to null before the next
     * type so that a new list is made, rather than clearing one already stored.
     */
    private ArrayList<ShopGoodsItemResultInfo> typeShopGoodsArray=null;
    /**
     * One list per type, appended in type order, so get(i) always belongs to
     * allShopGoodsTypeArray.get(i).
     */
    private ArrayList<ArrayList<ShopGoodsItemResultInfo>>allTypeShopGoodsArray=new ArrayList<>();

    /**
     * Built on the main thread during construction, so messages posted from network callbacks are
     * handled on the UI thread. Codes: 1 is the types reply, 2 one goods page, 3 the add-to-cart
     * result and 121 the cart totals; 911 to 914 are the matching failures.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.v("zpf","HanderTime:"+DateTimeUtil.GetDataTimeYMDHMS());
            switch (msg.what){
                case 121://获取购物车信息
                    try {
                        // Result holds a nested JSON string that is parsed again to read tcount
                        // and tmoney. Both dialogs close whatever the status, because this reply
                        // ends both the initial load and the add flow.
                        JSONObject infoResult = new JSONObject((String) msg.obj);
                        if (infoResult.getInt("status") == 1) {
                            JSONObject infoObject=new JSONObject(infoResult.getString("Result"));
                            String goodsNumAll = infoObject.getString("tcount");
                            String goodsPriceAll = infoObject.getString("tmoney");
                            RefreshBottonBuyGoodsMoneyInfo(goodsNumAll,goodsPriceAll);
                        }else {
                            Toast.makeText(ctx,infoResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(userLoginDialog!=null){
                        userLoginDialog.dismiss();
                    }
                    if(updateGoodsToCarDialog!=null){
                        updateGoodsToCarDialog.dismiss();
                    }
                    break;
                case 3://添加购物车
                    try {
                        JSONObject addCarResult = new JSONObject((String) msg.obj);
                        if (addCarResult.getInt("status") == 1) {
                                // On success the cart totals are reloaded and their reply closes
                                // the add dialog; on a failed status or a parse error the dialog
                                // is closed here.
                                LoadingUserShopCarInfo();
                        }else {
                            if(updateGoodsToCarDialog!=null){
                                updateGoodsToCarDialog.dismiss();
                            }
                            Toast.makeText(ctx,addCarResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        if(updateGoodsToCarDialog!=null){
                            updateGoodsToCarDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    break;
                case 2://获取商品
                    // Each reply appends one page to typeShopGoodsArray. hasType stays false when
                    // the page is empty, the status is not 1 or parsing fails, and then the
                    // collected list is stored as that type's goods.
                    boolean hasType=false;
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopGoodsItemInfo shopGoodsTypeInfo= JsonUitl.stringToObject((String) msg.obj,ShopGoodsItemInfo.class);

                            ArrayList<ShopGoodsItemResultInfo>shopGoodsItemArray=shopGoodsTypeInfo.getResult();
                            for (int i = 0; i < shopGoodsItemArray.size(); i++) {
                                ShopGoodsItemResultInfo shopGoodsItemResultInfo=shopGoodsItemArray.get(i);
                                typeShopGoodsArray.add(shopGoodsItemResultInfo);
                            }

                            if(shopGoodsItemArray.size()>0){
                                hasType=true;
                            }
                        }else {
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        if(userLoginDialog!=null){
                            userLoginDialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                    if(hasType){
                        // Paging rule: a running total that is a multiple of 10 means the last
                        // page may have been full, so the next page of the same type is requested.
                        // Example: 23 goods arrive as totals 10, 20, 23, and at 23 the list is
                        // stored. With exactly 20 goods, page 3 comes back empty and the branch
                        // below stores the 20.
                        if(typeShopGoodsArray.size()%10==0){
                            nextPage=nextPage+1;
                           LoadingAllShopTypeGoods(allShopGoodsTypeArray,selectType,nextPage);
                        }else{
                            // Store, then advance to the next type at page 1. After the last type,
                            // RefreshRightGoodsList runs once to end the chain.
                            allTypeShopGoodsArray.add(typeShopGoodsArray);
                            if(selectType<allShopGoodsTypeArray.size()-1){
                                selectType=selectType+1;
                                // Set to null rather than cleared, because allTypeShopGoodsArray
                                // now holds this list object; LoadingAllShopTypeGoods creates a
                                // new one for page 1.
                                typeShopGoodsArray=null;
                                LoadingAllShopTypeGoods(allShopGoodsTypeArray,selectType,1);
                            }else{
                                RefreshRightGoodsList();
                            }
                        }

                    }else{
                        // An empty first page stores an empty list, which keeps one entry per type
                        // so that the indexes still line up.
                        allTypeShopGoodsArray.add(typeShopGoodsArray);
                        if(selectType<allShopGoodsTypeArray.size()-1){
                            if(selectType<allShopGoodsTypeArray.size()) {
                                selectType=selectType+1;
                                typeShopGoodsArray=null;
                                LoadingAllShopTypeGoods(allShopGoodsTypeArray,selectType,1);
                            }
                        }else{
                            RefreshRightGoodsList();
                        }
                    }

                    break;
                case 1://获取商品类型
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopGoodsTypeInfo shopGoodsTypeInfo= JsonUitl.stringToObject((String) msg.obj,ShopGoodsTypeInfo.class);

                            ArrayList<ShopGoodsTypeResultInfo>shopGoodsTypeArray=shopGoodsTypeInfo.getResult();
                            for (int i = 0; i < shopGoodsTypeArray.size(); i++) {
                                ShopGoodsTypeResultInfo shopGoodsTypeResultInfo=shopGoodsTypeArray.get(i);
                                // The type titled "全 部" is skipped, so only separate categories
                                // appear; getTitle must not be null here.
                                if(!shopGoodsTypeResultInfo.getTitle().equals("全 部"))
                                    allShopGoodsTypeArray.add(shopGoodsTypeResultInfo);
                            }

                        }else {
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        if(userLoginDialog!=null){
                            userLoginDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    // Runs after any outcome, including a failed status. Goods loading starts only
                    // if at least one type was kept; otherwise the loading dialog closes and the
                    // chain stops.
                    if(allShopGoodsTypeArray.size()>0){
                        LoadingAllShopTypeGoods(allShopGoodsTypeArray,0,1);
                    }else if(userLoginDialog!=null){
                        userLoginDialog.dismiss();
                    }

                    break;

                // Codes 911 to 914 carry the failure text in obj but show fixed messages. 911 and
                // 912 end the initial load, 913 ends the add and 914 ends the cart totals request.
                case 911:
                    if(userLoginDialog!=null){
                        userLoginDialog.dismiss();
                    }
                    Toast.makeText(ctx,"无商品类型!",Toast.LENGTH_SHORT).show();
                    break;
                case 912:
                    if(userLoginDialog!=null){
                        userLoginDialog.dismiss();
                    }
                    Toast.makeText(ctx,"商品类型无数据!",Toast.LENGTH_SHORT).show();
                    break;
                case 913:
                    if(updateGoodsToCarDialog!=null){
                        updateGoodsToCarDialog.dismiss();
                    }
                    Toast.makeText(ctx,"商品添加失败!",Toast.LENGTH_SHORT).show();
                    break;
                case 914:
                    if(userLoginDialog!=null){
                        userLoginDialog.dismiss();
                    }
                    if(updateGoodsToCarDialog!=null){
                        updateGoodsToCarDialog.dismiss();
                    }
                    Toast.makeText(ctx,"获取购物车信息失败!",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * 初始计算各商品类型的累计高度，以判断页面滑动时左侧应选中的分类
     */
    private void initGoodsTypeAllHeight(){
        // Offsets come from fixed constants, not measured views. The start value is 280+80, and
        // each type then adds 80 for its title plus 160 per item. Example: types with 3 and 5
        // goods give 360+560=920, then 920+880=1800, so the list is [920, 1800].
        // allTypeShopGoodsArray must hold at least one entry per type. Entries are appended, never
        // reset.
        int ShopInfoHeight=280;
        int typeHeight=80;
        int goodsHeight=160;

        int typeSize=allShopGoodsTypeArray.size();
        int allGoodsHeight=ShopInfoHeight+typeHeight;

        for (int i = 0; i < typeSize; i++) {
            int typeGoodsSize=allTypeShopGoodsArray.get(i).size();
            int typeGoodsHeight=typeGoodsSize*goodsHeight+typeHeight;//typeHeight为商品列表标题高度
            allGoodsHeight=allGoodsHeight+typeGoodsHeight;
            allShopTypeHeight.add(allGoodsHeight);
        }
    }


    /**
     * For a position p above 0 the page jumps to entry p-1, where that type's section starts, with
     * the left column pinned at the top. Position 0 returns to the very top, with the column
     * placed below the header. With [920, 1800], tapping type 1 scrolls to 920.
     */
    private void RefreshScrollviewScrollY(int leftPosition){
        if(leftPosition>0){
            WidgetController.setLayoutY(left_view,0);
            main_scrollview.setScrollY(allShopTypeHeight.get(leftPosition-1));
        }else{
            WidgetController.setLayoutY(left_view,TopPageHeight);
            main_scrollview.setScrollY(0);
        }
    }


    /**
     * Returning true consumes the tap, so the user can never collapse or expand a group.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }


    /**
     * Shows the tapped child's title; returning false leaves the click to the list's default
     * handling.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
         Toast.makeText(ctx,allTypeShopGoodsArray.get(groupPosition).get(childPosition).getTitle(),Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Highlights the tapped type and scrolls to its section; the scroll callback then works out
     * the highlight again from the new position.
     */
    class ShopGoodsTypeItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sgta.setSelectPosition(position);
            sgta.notifyDataSetChanged();

            RefreshScrollviewScrollY(position);
        }
    }

    /**
     * 响应商品item的点击事件
     */
    class OnGoodsItemClickListener implements ShopGoodsItemAdapter.onItemListener{
        /**
         * Opens the detail screen for the tapped goods with both the shop and the item; the
         * adapter's indexes map straight into allTypeShopGoodsArray.
         */
        @Override
        public void onItemClick(int groupPosition, int childPosition) {
            ShopGoodsItemResultInfo goodsItem=allTypeShopGoodsArray.get(groupPosition).get(childPosition);

            Intent goodsIntent=new Intent(ctx,DefaultGoodInfoActivity.class);
            goodsIntent.putExtra("ShopInfo",shopItemInfo);
            goodsIntent.putExtra("Goods",goodsItem);
            startActivity(goodsIntent);
        }
    }

    /**
     * 响应商品item加号的点击事件，实现添加购物车的动画效果
     */
    class OnGoodsAddNumListener implements ShopGoodsItemAdapter.onAddNumListener{
        /**
         * Without a non-empty token, only the login prompt appears. Otherwise the animation and
         * the cart request start together, and the request does not wait for the animation to end.
         */
        @Override
        public void onAddNumClick(View view, int groupPosition, int childPosition) {

            if(configEntity.token.length()>0){
                final int[] startPosition = new int[2];
                final int[] endPosition = new int[2];
                int[] recyclerPosition = new int[2];

                view.getLocationInWindow(startPosition);//获取点击商品加号图片的坐标
                iv_goods_num.getLocationInWindow(endPosition);//获取购物车图片的坐标
                // All three positions are window coordinates. Subtracting the container's window y
                // turns the y values into positions inside relative_main_view, where the flying
                // view is added; x is used as it is.
                relative_main_view.getLocationInWindow(recyclerPosition);

                PointF startF = new PointF();//商品起始点
                PointF endF = new PointF();
                PointF controllF = new PointF();//两个点的坐标确定一个矩形，通过这个矩形的另外两个点确定控制点坐标


                final int size=getResources().getDimensionPixelSize(R.dimen.icon_buy_size);
                startF.x=startPosition[0];
                startF.y=startPosition[1]-recyclerPosition[1];
                endF.x = endPosition[0];
                endF.y = endPosition[1]-recyclerPosition[1];
                // The control point is the corner of the rectangle spanned by start and end that
                // lies level with the start and in line with the end. BezierTypeEvaluator uses it
                // to bend the path.
                controllF.x = endF.x;
                controllF.y= startF.y;

                //关键 动态创建要执行动画的imageview
                final ImageView imageView = new ImageView(ctx);
                // The view must be added first, because addView gives it the layout params that
                // the next lines change.
                relative_main_view.addView(imageView);
                imageView.setImageResource(R.drawable.adddetail);
                imageView.getLayoutParams().width=size;
                imageView.getLayoutParams().height=size;
                imageView.setVisibility(View.VISIBLE);
                imageView.setX(startF.x);
                imageView.setY(startF.y);


                //计算曲线
                ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierTypeEvaluator(controllF),startF, endF);
                // On each frame, the temporary view moves to the point the evaluator produced.
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        PointF pointF = (PointF) animation.getAnimatedValue();
                        imageView.setX(pointF.x);
                        imageView.setY(pointF.y);
                    }
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the temporary view when the path ends keeps repeated taps from
                        // piling up views in the container.
                        relative_main_view.removeView(imageView);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                ObjectAnimator objectAnimatorX = new ObjectAnimator();
                objectAnimatorX = ObjectAnimator.ofFloat(iv_goods_num, "scaleX", 0.6f, 1f);
                ObjectAnimator objectAnimatorY = new ObjectAnimator();
                objectAnimatorY = ObjectAnimator.ofFloat(iv_goods_num, "scaleY", 0.6f, 1f);
                objectAnimatorX.setInterpolator(new AccelerateInterpolator());
                objectAnimatorY.setInterpolator(new AccelerateInterpolator());

                final AnimatorSet set = new AnimatorSet();
                // The path plays first, then both scale animations together. setDuration on the
                // set gives each child 500 ms, so the whole effect lasts about one second.
                set.play(objectAnimatorX).with(objectAnimatorY).after(valueAnimator);
                set.setDuration(500);
                set.start();

                ShopGoodsItemResultInfo goodsItem=allTypeShopGoodsArray.get(groupPosition).get(childPosition);
                AddGoodsToShopingCar(goodsItem);
            }else{
                GoToUserLoginActivity();
            }
        }
    }


    /**
     * Back finishes the screen. Search opens ScreenMainView with the shop type and id. The header
     * opens ShopInfoActivity. Buy opens the cart if the token is non-empty and shows the login
     * prompt otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_back:
                finish();
                break;
            case R.id.image_search_right:
                Intent intent=new Intent(ctx,ScreenMainView.class);
                intent.putExtra("ScreenType",shopType);
                intent.putExtra("ShopId",shopItemInfo.getId());
                startActivity(intent);
                break;
            case R.id.linear_shop_more:
                if(shopItemInfo!=null){
                    Intent shopInfoIntent=new Intent(ctx,ShopInfoActivity.class);
                    shopInfoIntent.putExtra("ShopInfo",shopItemInfo);
                    startActivity(shopInfoIntent);
                }

                break;
            case R.id.tv_buy:
                if(configEntity.token.length()>0) {
                    Intent goodsCarIntent = new Intent(ctx, MyShopCarListMainActivity.class);
                    startActivity(goodsCarIntent);
                }else{
                    GoToUserLoginActivity();
                }
                break;
            default:
                break;
        }
    }

    private void RefreshLeftGoodsTypeListView(){
        sgta.notifyDataSetChanged();
    }

    /**
     * Ends the load chain: notify both adapters, build the offsets, expand every group, highlight
     * type 0, then fetch cart totals. All groups are collapsed before the loop, so the list's row
     * count equals the group count at that point.
     */
    private void RefreshRightGoodsList(){
        if(allShopGoodsTypeArray.size()>0) {
            RefreshLeftGoodsTypeListView();
        }
        initGoodsTypeAllHeight();
        shopGoodsItemAdapter.notifyDataSetChanged();
        // 每次刷新都将二级列表都板块全部展开
        int count = expandableListView.getCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }

        RefreshLeftShopType(0);
        LoadingUserShopCarInfo();
    }


    @Override
    public void onScroll(int scrollY) {
        // Example with TopPageHeight 300: scrollY 120 puts the left column at 180 and hides the
        // title bar; scrollY 450 pins it at 0 and shows the title; a negative overscroll puts it
        // back at 300.
        if(scrollY>=0&&scrollY<=TopPageHeight){
            WidgetController.setLayoutY(left_view,TopPageHeight-scrollY);
            right_top_ts.setVisibility(View.GONE);
        }else{
            WidgetController.setLayoutY(left_view,0);
        }

        if(scrollY>TopPageHeight){
            WidgetController.setLayoutY(left_view,0);
            right_top_ts.setVisibility(View.VISIBLE);
        }

        if(scrollY<0){
            WidgetController.setLayoutY(left_view,TopPageHeight);
        }
        RefreshLeftScrollView(scrollY);

    }

    //动态更新左侧栏目选择位置
    private void RefreshLeftScrollView(int scrollY){
        // Returns early until the offsets exist, so scrolling during loading changes nothing.
        // Otherwise it picks the first section whose range [previous entry, entry) holds scrollY,
        // and anything past the last entry keeps the default, the last type. With [920, 1800]: 500
        // gives 0, 1000 gives 1 and 2500 gives 1.
        if(allShopTypeHeight.isEmpty()){
            return;
        }
        if(allShopTypeHeight.size()==1){
            RefreshLeftShopType(0);
        }else{
            int position=allShopTypeHeight.size()-1;
            for(int i=0;i<allShopTypeHeight.size();i++){
                if(i==0) {
                    if (scrollY < allShopTypeHeight.get(i)){
                        position = 0;
                        break;
                    }
                }else{
                    if(i>0&&i<allShopTypeHeight.size()){
                        if(allShopTypeHeight.get(i-1) <= scrollY&& scrollY < allShopTypeHeight.get(i)){
                            position=i;
                            break;
                        }
                    }
                }
            }
            RefreshLeftShopType(position);
        }
    }

    //更新左侧栏目选中项和右侧顶部栏目标题
    private void RefreshLeftShopType(int position){

        // position must be a valid index into allShopGoodsTypeArray; every caller passes 0 or an
        // index taken from the offsets, which have one entry per type.
        ShopGoodsTypeResultInfo resultInfo=allShopGoodsTypeArray.get(position);
        right_top_ts_tv.setText(resultInfo.getTitle());
        sgta.setSelectPosition(position);
        sgta.notifyDataSetChanged();
    }

    /**
     * Shows the count badge and formats the total through ToolUtils.getFloatMoney before adding
     * the 共:¥ prefix.
     */
    private void RefreshBottonBuyGoodsMoneyInfo(String goodsNum,String allMoney){
        relative_solid_num.setVisibility(View.VISIBLE);
        tv_num.setText(goodsNum);
        String money= ToolUtils.getFloatMoney(allMoney);
        tv_price_all.setText("共:¥ " + money);
    }

    /**
     * selectType and nextPage are the type index and page index of the goods request in flight.
     * LoadingAllShopTypeGoods writes them, and handler case 2 reads them to decide what to request
     * next.
     */
    private int selectType=0;
    private int nextPage=1;
    //获取当前门店详细商品类型
    private void LoadingShopGoodsType(String articleId){
        // Shows the loading dialog and requests the categories for the given id. Every onSuccess
        // in this class strips the first and last character and all backslashes before posting,
        // turning the quoted, escaped body into plain JSON. A body shorter than two characters
        // makes substring throw.
        if(userLoginDialog!=null){
            userLoginDialog.show();
        }


        HashMap<String, String> headersParams = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        final String judgeShopTypeUrl = MessageFormat.format("http://www.shop.example:8089" + "/api/Shop/GetShopArticleCategory?articleId={0}", articleId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf",msg);
                Message message=new Message();
                message.what=911;
                message.obj=msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf","OnlyOneInfo:"+content);
                String substring = content.substring(1, content.length() - 1);
                String replaceAll = substring.replaceAll("\\\\", "");
                Log.v("zpf","OnlyOneInfoJson:"+replaceAll);

                Message message=new Message();
                message.what=1;
                message.obj=replaceAll;
                handler.sendMessage(message);

            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * 获取门店商品信息
     */
    private void LoadingAllShopTypeGoods(ArrayList<ShopGoodsTypeResultInfo>shopGoodsTypeArray,int typePosition,int nextPage){
        // Page 1 starts a new or emptied list, and later pages append to the existing one.
        // typePosition must be a valid index into shopGoodsTypeArray.
        if(nextPage==1) {
            if (typeShopGoodsArray == null) {
                typeShopGoodsArray = new ArrayList<>();
            }
            if (typeShopGoodsArray.size() > 0) {
                typeShopGoodsArray.clear();
            }
        }

        this.selectType=typePosition;
        this.nextPage=nextPage;
        ShopGoodsTypeResultInfo goodsTypeInfo=shopGoodsTypeArray.get(typePosition);

        HashMap<String, String> headersParams = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        // The request names the type's classList, the shop id and the page index; the reply comes
        // back as code 2, or 912 on failure.
        final String judgeShopTypeUrl = MessageFormat.format("http://www.shop.example:8089" + "/api/Shop/GetShopArticleGoodsByClassList?classList={0}&shopId={1}&pageIndex={2}", goodsTypeInfo.getClassList(),shopItemInfo.getId(),nextPage);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf",msg);
                Message message=new Message();
                message.what=912;
                message.obj=msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf","OnlyOneInfo:"+content);
                String substring = content.substring(1, content.length() - 1);
                String replaceAll = substring.replaceAll("\\\\", "");
                Log.v("zpf","OnlyOneInfoJson:"+replaceAll);

                Message message=new Message();
                message.what=2;
                message.obj=replaceAll;
                handler.sendMessage(message);

            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * 添加商品到购物车
     */
    private void AddGoodsToShopingCar(ShopGoodsItemResultInfo goodsInfo){
        // Adds exactly one unit: Quantity "1" and IsIncrease "1" with GoodsId "0", plus the stored
        // user id and the shop's service time as EndOrderTime. The token goes in a header, and the
        // reply comes back as code 3, or 913 on failure.
        if(updateGoodsToCarDialog!=null){
            updateGoodsToCarDialog.show();
        }
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        headersParams.put("Content-Type","application/json; encoding=utf-8");
        headersParams.put("Accept","application/json");

        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("AddUserID",configEntity.userId);
        bodyParams.put("ChannelId",goodsInfo.getChannelId());
        bodyParams.put("ArticleId",goodsInfo.getId());
        bodyParams.put("GoodsId","0");
        bodyParams.put("Quantity","1");
        bodyParams.put("IsIncrease","1");
        bodyParams.put("EndOrderTime",shopItemInfo.getServiceTime());
        final String postUrl="http://www.shop.example:8089"+ "/api/Order/AddShopCart";
        OkHttp3Utils.getInstance(ctx).doPost(postUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf","error"+msg);
                Message message=new Message();
                message.what=913;
                message.obj=msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                String substring = content.substring(1, content.length() - 1);
                String replaceAll= substring.replaceAll("\\\\","");
                Log.v("zpf","updateUserSettingResult:"+replaceAll);

                Message message=new Message();
                message.what=3;
                message.obj=replaceAll;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * 加载用户购物车信息
     */

    private void LoadingUserShopCarInfo(){
        // Requests the totals for the stored user with the token header; the reply comes back as
        // code 121, or 914 on failure. It is called after the initial load and after each
        // successful add.
        String userId=configEntity.userId;

        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);

        HashMap<String, String> bodyParams = new HashMap<>();
        final String judgeShopTypeUrl = MessageFormat.format("http://www.shop.example:8089" + "/api/Order/GetTotalShopCart" +"?userId={0}", userId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf",msg);
                Message message=new Message();
                message.what=914;
                message.obj=msg;
                handler.sendMessage(message);

            }

            @Override
            public void onSuccess(int code, String content) {
                String substring = content.substring(1, content.length() - 1);
                String replaceAll= substring.replaceAll("\\\\","");
                Log.v("zpf","UserCarInfo:"+replaceAll);

                Message message=new Message();
                message.what=121;
                message.obj=replaceAll;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }


    //判断跳转到用户登录
    private void GoToUserLoginActivity(){
        // Only the positive button does anything, opening the login screen; the negative listener
        // is null. After login, onResume reloads configEntity so the new token takes effect.
        MyDialogUtil myDialogUtil=new MyDialogUtil();
        myDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "添加商品需要用户登录!", new MyDialogUtil.OnClickYesListener() {
            @Override
            public void onClickYes() {
                Intent loginIntent=new Intent(ctx,UserLoginActivity.class);
                startActivity(loginIntent);
            }
        },null);
    }

}
