/*
 * Shows one service organisation: a header with its door picture and contact details above a list
 * of its service items, with taps opening the item's detail screen. Loading is a chain run through
 * handler: LoadingShopGoodsType fetches the category list, message 1 picks the class list of the
 * category titled "全 部", LoadingShopServiceGoods fetches pages of ten, and message 2 appends each
 * page to allServiceArray and requests the next until a short or empty page ends it. The loading
 * dialog opens before the first request and is dismissed only when the chain stops, by success or
 * by failure codes 911 and 912.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.secondview.shoplistview.ShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.adapter.ServiceItemAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务机构界面：机构信息和它的服务项目，点击服务进入详情预订
 */
public class MyServiceShopInfoActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;
    private ImageView image_search_right;
    private ListView list_service;
    private ServiceItemAdapter sia;
    private Dialog loadingDialog;

    /**
     * Taken from the launching Intent; every later step reads it, so it must be present.
     */
    private ScreenShopItemResultInfo shopItemInfo;
    private String shopType;
    /**
     * Class list of the category titled "全 部"; stays null when no such category arrives, which
     * stops the chain before any goods request.
     */
    private String allClassList;
    /**
     * Page index of the request in flight; LoadingShopServiceGoods sets it and message 2 asks for
     * nextPage + 1.
     */
    private int nextPage = 1;
    /**
     * Shared by reference with the adapter, so appending here and then calling
     * notifyDataSetChanged updates the list.
     */
    private ArrayList<ShopGoodsItemResultInfo> allServiceArray = new ArrayList<ShopGoodsItemResultInfo>();

    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.my_service_shop_info_layout);
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "商品加载中...");

        // ShopType is only forwarded to the search screen; ShopItem must be a
        // ScreenShopItemResultInfo, since getOrgName is called on it a few lines below.
        shopType = getIntent().getStringExtra("ShopType");
        shopItemInfo = (ScreenShopItemResultInfo) getIntent().getSerializableExtra("ShopItem");

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton; init here uses the default configuration for this context.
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
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText(shopItemInfo.getOrgName());
        image_search_right = (ImageView) findViewById(R.id.image_search_right);
        image_search_right.setVisibility(View.VISIBLE);
        image_search_right.setOnClickListener(this);

        list_service = (ListView) findViewById(R.id.list_service);
        // The header must be added before setAdapter on older Android versions; it also shifts
        // every list position by one, which ServiceItemClickListener undoes.
        list_service.addHeaderView(CreateShopInfoView());
        sia = new ServiceItemAdapter(ctx);
        sia.setItems(allServiceArray);
        list_service.setAdapter(sia);
        list_service.setOnItemClickListener(new ServiceItemClickListener());

        // ManageType is sent as the articleId of the category request that starts the loading
        // chain.
        LoadingShopGoodsType(shopItemInfo.getManageType());
    }

    //门店信息
    private View CreateShopInfoView() {
        View view = LayoutInflater.from(ctx).inflate(R.layout.my_shop_result_info_view, null);
        LinearLayout linear_shop_more = (LinearLayout) view.findViewById(R.id.linear_shop_more);
        linear_shop_more.setOnClickListener(this);
        ImageView image_shop_door = (ImageView) view.findViewById(R.id.image_shop_door);
        // DoorPic is appended to a fixed host prefix to form the image URL.
        imageLoader.displayImage("http://www.pension-shop.example" + shopItemInfo.getDoorPic(), image_shop_door, loadingOptions);
        TextView tv_shop_address = (TextView) view.findViewById(R.id.tv_shop_address);
        // A missing address, notice or phone shows a placeholder; a missing service time shows a
        // different default text.
        tv_shop_address.setText("地址:" + (shopItemInfo.getDetailAddr() == null ? "未设置" : shopItemInfo.getDetailAddr()));
        TextView tv_shop_notice = (TextView) view.findViewById(R.id.tv_shop_notice);
        tv_shop_notice.setText("公告:" + (shopItemInfo.getShopNotice() == null ? "未设置" : shopItemInfo.getShopNotice()));
        TextView tv_shop_phone = (TextView) view.findViewById(R.id.tv_shop_phone);
        tv_shop_phone.setText("电话:" + (shopItemInfo.getServiceTel() == null ? "未设置" : shopItemInfo.getServiceTel()));
        TextView tv_shop_service_time = (TextView) view.findViewById(R.id.tv_shop_service_time);
        tv_shop_service_time.setText("营业时间:" + (shopItemInfo.getServiceTime() == null ? "全天候" : shopItemInfo.getServiceTime()));
        return view;
    }

    /**
     * Created in a field of the Activity, so it is bound to the main thread's looper; network
     * callbacks post here so views and allServiceArray are touched only on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取服务类型，取"全 部"的类型路径
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // status must be the integer 1; anything else shows the server's msg and
                        // leaves allClassList as it was.
                        if (reportResult.getInt("status") == 1) {
                            ShopGoodsTypeInfo shopGoodsTypeInfo = JsonUitl.stringToObject((String) msg.obj, ShopGoodsTypeInfo.class);
                            ArrayList<ShopGoodsTypeResultInfo> shopGoodsTypeArray = shopGoodsTypeInfo.getResult();
                            // Scans every category; if several carry the title, the last one's
                            // class list wins.
                            for (int i = 0; i < shopGoodsTypeArray.size(); i++) {
                                if (shopGoodsTypeArray.get(i).getTitle().equals("全 部")) {
                                    allClassList = shopGoodsTypeArray.get(i).getClassList();
                                }
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Either starts page 1 or, with no class list, ends the chain by closing the
                    // dialog.
                    if (allClassList != null) {
                        LoadingShopServiceGoods(1);
                    } else if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 2://获取服务项目
                    // Stays 0 on a failed status or a parse error, which falls through to the
                    // final refresh.
                    int pageSize = 0;
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopGoodsItemInfo shopGoodsItemInfo = JsonUitl.stringToObject((String) msg.obj, ShopGoodsItemInfo.class);
                            pageSize = shopGoodsItemInfo.getResult().size();
                            allServiceArray.addAll(shopGoodsItemInfo.getResult());
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Another page is requested only when this page had items and the running
                    // total is a multiple of ten. Example with pages of 10, 10 and 4: totals 10
                    // and 20 fetch pages 2 and 3, total 24 stops. With exactly 20 items page 3
                    // comes back empty and pageSize 0 stops it.
                    if (pageSize > 0 && allServiceArray.size() % 10 == 0) {
                        LoadingShopServiceGoods(nextPage + 1);
                    } else {
                        sia.notifyDataSetChanged();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                    break;
                // The category request failed: close the dialog and report no types; no goods are
                // requested.
                case 911:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(ctx, "无商品类型!", Toast.LENGTH_SHORT).show();
                    break;
                // A goods request failed: show whatever pages already arrived before reporting.
                case 912:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    sia.notifyDataSetChanged();
                    Toast.makeText(ctx, "商品类型无数据!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.image_search_right:
                Intent intent = new Intent(ctx, ScreenMainView.class);
                // Opens search limited to this shop, passing the type given to this screen and the
                // shop id.
                intent.putExtra("ScreenType", shopType);
                intent.putExtra("ShopId", shopItemInfo.getId());
                startActivity(intent);
                break;
            case R.id.linear_shop_more:
                // Passes on the shop record this screen received, as a Serializable extra.
                Intent shopInfoIntent = new Intent(ctx, ShopInfoActivity.class);
                shopInfoIntent.putExtra("ShopInfo", shopItemInfo);
                startActivity(shopInfoIntent);
                break;
            default:
                break;
        }
    }

    class ServiceItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count the header row, so with one header a tap on position 3 maps
            // to allServiceArray index 2, and a tap on the header gives -1 and is ignored.
            int servicePosition = position - list_service.getHeaderViewsCount();
            if (servicePosition >= 0) {
                Intent goodsIntent = new Intent(ctx, DefaultGoodInfoActivity.class);
                goodsIntent.putExtra("ShopInfo", shopItemInfo);
                goodsIntent.putExtra("Goods", allServiceArray.get(servicePosition));
                startActivity(goodsIntent);
            }
        }
    }

    private void LoadingShopGoodsType(String articleId) {
        if (loadingDialog != null) {
            // The dialog opened here stays up across the whole chain, including every page
            // request.
            loadingDialog.show();
        }
        HashMap<String, String> headersParams = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        // The category list is requested for this ManageType; no headers or body parameters are
        // sent.
        String typeUrl = MessageFormat.format("http://www.pension-shop.example:8089" + "/api/Shop/GetShopArticleCategory?articleId={0}", articleId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(typeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                // Code 911 tells handler the category request failed; msg is logged and attached
                // but not shown.
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                // Drops the first and last character and every backslash, turning a quoted,
                // escaped body such as "{\"status\":1}" into {"status":1}; the body must be at
                // least two characters long.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "ServiceTypeJson:" + json);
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

    //获取机构的一页服务项目（每页10条）
    private void LoadingShopServiceGoods(int pageIndex) {
        // Recorded before the request so message 2 can ask for the page after this one.
        nextPage = pageIndex;
        HashMap<String, String> headersParams = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        // pageIndex is passed as a String because MessageFormat would group a number, turning 1000
        // into 1,000 in the URL.
        String goodsUrl = MessageFormat.format("http://www.pension-shop.example:8089" + "/api/Shop/GetShopArticleGoodsByClassList?classList={0}&shopId={1}&pageIndex={2}", allClassList, shopItemInfo.getId(), String.valueOf(pageIndex));
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(goodsUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                // Code 912 ends the chain: handler refreshes the list with what was loaded and
                // closes the dialog.
                message.what = 912;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                // Same unwrapping as the category response, with the same two-character minimum.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "ServiceGoodsJson:" + json);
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
