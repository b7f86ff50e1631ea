/*
 * Shows one shop's storefront picture and contact details, taken from the record passed in the
 * launching intent, and hosts the goods pager. It also holds a chain of network calls that fetches
 * the goods categories and then every page of goods for each category. The category request
 * reaches the handler as message 1, or 911 on failure; case 1 filters the categories and starts
 * the goods request at category 0, page 1. Each goods response arrives as message 2, or 912, and
 * case 2 either asks for the next page, moves to the next category or ends the chain. selectType
 * and nextPage carry the current position between these callbacks.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter.ShopGoodsTypeAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.fragment.MyShopGoodsFragment;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeResultInfo;
import com.weldator.dslyinhepension.widgets.scrollviewaddheader.ScrollViewWithStickHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家Activity
 */
public class MyShopMainActivity extends FragmentActivity implements View.OnClickListener {
    private Context ctx;
    private FragmentManager fm;
    private ArrayList<Fragment> fragments;
    private LinearLayout linear_back;
    private TextView page_title;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;
    /**
     * Read from the "ShopItem" extra in onCreate. Both onCreate and the goods request dereference
     * it, so the launching intent must carry it.
     */
    private ScreenShopItemResultInfo shopItemInfo;
    private ScrollViewWithStickHeader mStickScrollView;
    private LinearLayout mLLStickList;
    private ListView child_list_left;
    private LinearLayout linear_shop_more;
    //店面信息
    private ImageView image_shop_door;
    private TextView tv_shop_address,tv_shop_notice,tv_shop_phone,tv_shop_service_time;
    // 商品类型列表
    private ShopGoodsTypeAdapter sgta;
    private ViewPager hallPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.my_shop_main_layout);
        shopItemInfo = (ScreenShopItemResultInfo)getIntent().getSerializableExtra("ShopItem");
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
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title =(TextView) findViewById(R.id.page_title);
        page_title.setText(shopItemInfo.getOrgName());

        mStickScrollView = (ScrollViewWithStickHeader)findViewById(R.id.stick_seroll_vieew);
        mLLStickList =(LinearLayout)findViewById(R.id.stick_list);
        mStickScrollView.setContentView(mLLStickList);
        linear_shop_more = (LinearLayout)findViewById(R.id.linear_shop_more);
        linear_shop_more.setOnClickListener(MyShopMainActivity.this);

        //开始填充基本信息

        //门面图
        image_shop_door = (ImageView) findViewById(R.id.image_shop_door);
        imageLoader.displayImage("http://www.pension-shop.example" + shopItemInfo.getDoorPic(), image_shop_door, loadingOptions);
        // Each optional text field falls back to a fixed placeholder when it is null, while an
        // empty string is shown as is after its label. Service time has a different fallback from
        // the other three fields.
        String addrStr="";
        if(shopItemInfo.getDetailAddr()==null){
            addrStr="未设置";
        }else{
            addrStr = shopItemInfo.getDetailAddr();
        }
        //地址
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        tv_shop_address.setText("地址:"+addrStr);
        String shopNoticeStr="";
        if(shopItemInfo.getShopNotice()==null){
            shopNoticeStr = "未设置";
        }else{
            shopNoticeStr = shopItemInfo.getShopNotice();
        }
        //公告
        tv_shop_notice = (TextView) findViewById(R.id.tv_shop_notice);
        tv_shop_notice.setText("公告:"+shopNoticeStr);
        String serviceTelStr="";
        if(shopItemInfo.getServiceTel()==null){
            serviceTelStr = "未设置";
        }else{
            serviceTelStr = shopItemInfo.getServiceTel();
        }
        //电话
        tv_shop_phone = (TextView) findViewById(R.id.tv_shop_phone);
        tv_shop_phone.setText("电话:"+serviceTelStr);
        String serviceTimeStr="";
        if(shopItemInfo.getServiceTime()==null){
            serviceTimeStr = "全天候";
        }else{
            serviceTimeStr = shopItemInfo.getServiceTime();
        }
        //营业时间
        tv_shop_service_time = (TextView) findViewById(R.id.tv_shop_service_time);
        tv_shop_service_time.setText("营业时间:"+serviceTimeStr);

        //右边的商品列表
        hallPager = (ViewPager) findViewById(R.id.vp_goodsview);
        fm = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();

        // The pager holds a single goods fragment, so its count is 1.
        MyShopGoodsFragment shoHallpFragment = MyShopGoodsFragment.getInstance();
        fragments.add(shoHallpFragment);
        hallPager.setAdapter(new MainPageAdpter(this.fm));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.linear_shop_more:
                Toast.makeText(ctx,"跳转到商家信息界面!",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the category list after case 1 has appended entries to allShopGoodsTypeArray.
     */
    private void RefreshLeftGoodsTypeListView(){
        sgta.notifyDataSetChanged();
    }
    /**
     * End point of the goods chain in case 2. It is reached when the last category completes on a
     * partial page, or when a category yields no goods at all.
     */
    private  void RefreshRightGoodsList(){

    }
    /**
     * Requests the category list, with the article id substituted into {0} of the query. The
     * callbacks only post messages, which leaves parsing and UI work to the handler.
     */
    private void LoadingShopGoodsType(String articleId){
        HashMap<String, String> headersParams = new HashMap<String,String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String judgeShopTypeUrl = "http://www.pension-shop.example:8089"+"/api/Shop/GetShopArticleCategory?articleId={0}";
        judgeShopTypeUrl = MessageFormat.format(judgeShopTypeUrl,articleId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("shoplog", msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("shoplog", "OnlyOneInfo:" + content);
                // The body is a JSON document wrapped as a quoted string. Dropping the first and
                // last characters and deleting every backslash turns "{\"status\":1}" into
                // {"status":1}. A body shorter than two characters makes substring throw.
                String json = content.substring(1, content.length()-1).replaceAll("\\\\","");
                Log.v("shoplog", "OnlyOneInfoJson:" + json);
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
     * Requests one page of goods for the category at typePosition. Requesting page 1 starts a
     * fresh accumulation by clearing typeShopGoodsArray, and later pages append to it. The
     * category's class list, the shop id and the page fill {0}, {1} and {2} of the query.
     */
    private void LoadingAllShopTypeGoods(ArrayList<ShopGoodsTypeResultInfo> shopGoodsTypeArray,int typePosition,int nextPage){
        if(nextPage==1&&typeShopGoodsArray.size()>0){
            typeShopGoodsArray.clear();
        }
        // These are stored before the request so that case 2 knows which category and page the
        // response belongs to.
        selectType = typePosition;
        this.nextPage = nextPage;
        // typePosition must be a valid index; get throws on an empty list or an index out of
        // range.
        ShopGoodsTypeResultInfo goodsTypeInfo = shopGoodsTypeArray.get(typePosition);
        HashMap<String, String> headersParams = new HashMap<String,String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        String judgeShopTypeUrl = "http://www.pension-shop.example:8089"+"/api/Shop/GetShopArticleGoodsByClassList?classList={0}&shopId={1}&pageIndex={2}";
        judgeShopTypeUrl = MessageFormat.format(judgeShopTypeUrl,goodsTypeInfo.getClassList(),shopItemInfo.getId(),nextPage);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("shoplog", msg);
                Message message = new Message();
                message.what = 912;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("shoplog", "OnlyOneInfo:" + content);
                // Same unwrapping as the category response before the body reaches case 2.
                String json = content.substring(1, content.length()-1).replaceAll("\\\\","");
                Log.v("shoplog", "OnlyOneInfoJson:" + json);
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
      * Serves pages straight from the fragments list built in onCreate.
      */
     class MainPageAdpter extends FragmentStatePagerAdapter {
        public MainPageAdpter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments == null ? 0:fragments.size();
        }
        /**
         * The empty body skips the base class's removal, so a page's fragment stays attached when
         * it leaves the pager's window.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
    class ShopGoodsTypeItemClickListener implements AdapterView.OnItemClickListener{

        /**
         * Marks the tapped category as selected and redraws the list; no goods request is made
         * here.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sgta.setSelectPosition(position);
            sgta.notifyDataSetChanged();
        }
    }
    private ArrayList<ShopGoodsTypeResultInfo> allShopGoodsTypeArray = new ArrayList<ShopGoodsTypeResultInfo>();
    /**
     * Goods of the category currently loading, appended page by page and cleared when page 1 of a
     * category is requested.
     */
    private  ArrayList<ShopGoodsItemResultInfo> typeShopGoodsArray = new ArrayList<ShopGoodsItemResultInfo>();
    /**
     * Receives the accumulated goods list each time a category completes in case 2.
     */
    private  ArrayList<ArrayList<ShopGoodsItemResultInfo>> allTypeShopGoodsArray = new ArrayList<ArrayList<ShopGoodsItemResultInfo>>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. So the toasts and adapter refreshes below run on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Only a status of 1 is mapped into model objects; any other status shows
                        // the server's msg field as a toast.
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopGoodsTypeInfo shopGoodsTypeInfo = JsonUitl.stringToObject((String) msg.obj, ShopGoodsTypeInfo.class);
                            ArrayList<ShopGoodsTypeResultInfo> shopGoodsTypeArray = shopGoodsTypeInfo.getResult();
                            for (int i = 0; i < shopGoodsTypeArray.size(); i++) {
                                ShopGoodsTypeResultInfo shopGoodsTypeResultInfo = shopGoodsTypeArray.get(i);
                                // Categories with this title are dropped, so the indexes that
                                // selectType walks refer only to the remaining categories.
                                if(!shopGoodsTypeResultInfo.getTitle().equals("全 部")){
                                    allShopGoodsTypeArray.add(shopGoodsTypeResultInfo);
                                }
                            }
                            if(allShopGoodsTypeArray.size()>0){
                                RefreshLeftGoodsTypeListView();
                            }
                        } else {
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block whatever its outcome, starting the goods chain at
                    // category 0, page 1.
                    LoadingAllShopTypeGoods(allShopGoodsTypeArray,0,1);
                    break;
                case 2:
                    // Set only when a status-1 response carried at least one item. A failed status
                    // or a parse error leaves it false.
                    boolean haveGoods = false;
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopGoodsItemInfo shopGoodsTypeInfo = JsonUitl.stringToObject((String) msg.obj, ShopGoodsItemInfo.class);
                            ArrayList<ShopGoodsItemResultInfo> shopGoodsItemArray = shopGoodsTypeInfo.getResult();
                            for (int i = 0; i < shopGoodsItemArray.size(); i++) {
                                ShopGoodsItemResultInfo shopGoodsItemResultInfo = shopGoodsItemArray.get(i);
                                typeShopGoodsArray.add(shopGoodsItemResultInfo);
                            }
                            if(shopGoodsItemArray.size()>0){
                                haveGoods = true;
                            }
                        } else {
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 每页10条：满页则继续请求当前类型的下一页，否则切换到下一个类型
                    if(haveGoods){
                        // The test uses the running total across pages: pages of 10 and 10 give
                        // 20, so page 3 is requested. If page 3 brings 4 items, the total of 24
                        // ends this category. A category of exactly 20 items needs one more
                        // request that returns nothing, and that case is handled in the else
                        // branch.
                        if(typeShopGoodsArray.size()%10==0) {
                            nextPage++;
                            LoadingAllShopTypeGoods(allShopGoodsTypeArray,selectType,nextPage);
                        }else{
                            allTypeShopGoodsArray.add(typeShopGoodsArray);
                            if (selectType < allShopGoodsTypeArray.size() - 1) {
                                selectType++;
                                LoadingAllShopTypeGoods(allShopGoodsTypeArray, selectType, 1);
                            } else {
                                RefreshRightGoodsList();
                            }
                        }
                    }else{
                        // An empty page after earlier items closes this category and moves on to
                        // the next one. If no items arrived at all for this category, the chain
                        // stops at RefreshRightGoodsList instead.
                        if(typeShopGoodsArray.size()>0){
                            allTypeShopGoodsArray.add(typeShopGoodsArray);
                            if (selectType < allShopGoodsTypeArray.size() - 1) {
                                selectType++;
                                LoadingAllShopTypeGoods(allShopGoodsTypeArray, selectType, 1);
                            }
                        }else{
                            RefreshRightGoodsList();
                        }
                    }
                    break;
                // Failures only show a toast, and no further request is made from either failure
                // case.
                case 911:
                    Toast.makeText(ctx,"无商品类型!",Toast.LENGTH_SHORT).show();
                    break;
                case 912:
                    Toast.makeText(ctx,"商品类型无数据!",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Index into allShopGoodsTypeArray of the category whose goods are loading.
     */
    private int selectType = 0;
    /**
     * Page number last requested for that category, starting at 1.
     */
    private  int nextPage = 1;
    /**
     * Switches to the page without a scroll animation.
     */
    public void setCurrentItem(int position) {
        hallPager.setCurrentItem(position, false);
    }
}
