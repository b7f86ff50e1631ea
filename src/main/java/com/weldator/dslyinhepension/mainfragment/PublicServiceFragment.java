/*
 * Loads a list of public-welfare service functions from the server and sends a tap on one of them
 * to a shop screen, a shop list, a dialog or another activity. onCreateView binds the adapter to
 * allFunctionItems and starts the function request. Its success callback unwraps the body and
 * posts it to the handler as message 1, which refills that shared list and refreshes the adapter.
 * A tap on a shop-type function calls judgeShopTypeOnlyOneInfo, which stores articleId and
 * typeTitle before its request. Message 4 then sets haveMoreShop and onlyShopItemInfo, and
 * IntentLifeServiceShopOrShopList reads those fields with the stored id and title; failures arrive
 * as 911 or 914 and show a toast.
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

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.adapter.PublicServiceActionAdapter;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeFourFunctionInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeFourFunctionResultInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.LifeServiceTypeInfo;
import com.weldator.dslyinhepension.secondview.lifeserviceview.model.ShopItemInfo;
import com.weldator.dslyinhepension.secondview.multifunctionroomview.MultiFunctionRoomActivity;
import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.HelpPublicWelfareGoldMainActivity;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.secondview.shoplistview.MyShopListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.MyShopInfoThreeViewActivity;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公益服务
 */
public class PublicServiceFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned from getActivity() in onCreateView and used for toasts, intents, the adapter and
     * the HTTP utility, so it is null until the view has been created.
     */
    private Context ctx;

    private ImageView image_search;
    private TextView page_title;

    // 公益服务Listview
    private MyListView list_service;
    // 公益服务功能适配器
    private PublicServiceActionAdapter psaa;
    // 功能的集合
    private ArrayList<LifeFourFunctionResultInfo> allFunctionItems = new ArrayList<>();
    /**
     * The single shop found by the last one-record check. Every message 4 clears it first, so a
     * shop from an earlier response is never opened by a later one.
     */
    private ShopItemInfo onlyShopItemInfo = null;
    /**
     * True when the last check reported several shops, which opens the shop list instead of a
     * single shop's detail screen.
     */
    private boolean haveMoreShop = false;

    // ―――――――――――――――――――――――――――――――――――――――――――――――――――――――― Handler

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Codes 1 and 4 carry the unwrapped JSON text from the success callbacks, and 911
                // and 914 come from the failure callbacks; any other code is ignored. A
                // JSONException is printed and ends the current case early.
                switch (msg.what) {
                    case 1:
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // Only status 1 replaces the list; any other status just logs the server
                        // message, and the rows already shown stay.
                        if (reportResult.getInt("status") == 1) {
                            LifeFourFunctionInfo lifeFourFunctionInfo =
                                                        JsonUitl.stringToObject((String) msg.obj,
                                            LifeFourFunctionInfo.class);
                            // Results replace the contents of the field list, which is kept as
                            // the same instance the adapter holds.
                            ArrayList<LifeFourFunctionResultInfo> allFunctionItem = lifeFourFunctionInfo
                                        .getResult();
                            allFunctionItems.clear();
                            for (int i = 0; i < allFunctionItem.size(); i++) {
                                LifeFourFunctionResultInfo lifeFourFunctionResultInfo =
                                            allFunctionItem.get(i);
                                allFunctionItems.add(lifeFourFunctionResultInfo);
                            }

                            if (allFunctionItems.size() > 0) {
                                RefreshFunctionItemInfo();
                            }
                        } else {
                            Log.v("zpf", reportResult.getString("msg"));
                        }
                        break;
                    case 4:
                        JSONObject reportResult4 = new JSONObject((String) msg.obj);
                        if (onlyShopItemInfo != null)
                            onlyShopItemInfo = null;
                        // Two status levels decide the outcome. Outer 1 with inner "1" gives
                        // haveMoreShop false plus a shop to open; inner "2" gives false with no
                        // shop, so nothing opens; any other inner value opens the list. A
                        // non-numeric inner status throws NumberFormatException, which this catch
                        // does not handle.
                        if (reportResult4.getInt("status") == 1) {
                            LifeServiceTypeInfo lifeServiceTypeInfo =
                                        JsonUitl.stringToObject((String) msg.obj, LifeServiceTypeInfo.class);
                            if (Integer.parseInt(lifeServiceTypeInfo.getStatus()) == 1) {
                                haveMoreShop = false;
                                onlyShopItemInfo = lifeServiceTypeInfo.getResult();
                            } else if (Integer.parseInt(lifeServiceTypeInfo.getStatus()) == 2) {
                                haveMoreShop = false;
                            } else {
                                haveMoreShop = true;
                            }
                        } else if (reportResult4.getString("msg").equals("多条记录")) {
                            haveMoreShop = true;
                        } else {
                            haveMoreShop = false;
                            Log.v("zpf", reportResult4.getString("msg"));
                        }
                        // Runs after every parsed response, including those that leave no shop, so
                        // navigation always follows the flags set just above.
                        IntentLifeServiceShopOrShopList();
                        break;
                    case 911:
                        Toast.makeText(ctx, "获取公益服务功能失败!", Toast.LENGTH_SHORT).show();
                        break;
                    case 914:
                        Toast.makeText(ctx, "获取公益服务商家失败!", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates the fragment with no arguments; all its data comes from the requests it makes.
     */
    public static PublicServiceFragment instance() {
        PublicServiceFragment view = new PublicServiceFragment();
        return view;
    }

    /**
     * Written by judgeShopTypeOnlyOneInfo before its request and read when the response navigates.
     * A second tap before the first response arrives replaces both values.
     */
    private String articleId = "";
    private String typeTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.public_service_fragment, null);
        ctx = getActivity();

        image_search = (ImageView) view.findViewById(R.id.image_search);
        image_search.setVisibility(View.VISIBLE);                   // 搜索按钮
        image_search.setOnClickListener(this);
        page_title = (TextView) view.findViewById(R.id.page_title);
        page_title.setText("公益服务");
        LinearLayout linear_goto_web = (LinearLayout)view.findViewById(R.id.linear_goto_web);
        linear_goto_web.setVisibility(View.VISIBLE);                // 跳转网站界面
        RelativeLayout relative_goto = (RelativeLayout)view.findViewById(R.id.relative_goto);
        relative_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the page to whichever app handles ACTION_VIEW; if no app can,
                // startActivity throws ActivityNotFoundException.
                Intent intentUrl = new Intent("android.intent.action.VIEW");
                intentUrl.setData(Uri.parse("http://www.public-service.example/h5/index.html#/?app=1"));
                startActivity(intentUrl);
            }
        });

        list_service = (MyListView)view.findViewById(R.id.list_service);
        psaa = new PublicServiceActionAdapter(ctx);
        // The adapter gets the same list object that message 1 clears and refills, so
        // notifyDataSetChanged alone is enough to show new data.
        psaa.setItems(allFunctionItems);
        list_service.setAdapter(psaa);
        list_service.setOnItemClickListener(new PublicServiceActionListener());

        // Runs on every view creation, each time replacing the contents of allFunctionItems
        // with the returned functions.
        LoadingPublicServiceInfo();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is registered with this listener; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.image_search:     // 搜索
                Intent intent = new Intent(ctx, ScreenMainView.class);
                startActivity(intent);
                break;
        }
    }

    class PublicServiceActionListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes allFunctionItems directly, which relies on the adapter
            // showing rows in list order. A code that matches no branch does nothing.
            LifeFourFunctionResultInfo selectInfo = allFunctionItems.get(position);

            if (selectInfo.getCode().equals("GY_ZYFW")) {           // 志愿服务
                // The type id is sent as articleId in the check request and later passed to the
                // shop or list screen.
                judgeShopTypeOnlyOneInfo("97", "志愿服务");
            } else if (selectInfo.getCode().equals("GY_XWFW")) {
                // 创建对话框
                MyDialogUtil.ShowGoToWebVersionDaialog(ctx, "pages/bath/bath?");
            } else if (selectInfo.getCode().equals("GY_QTFW")) {    // 亲情服务
                judgeShopTypeOnlyOneInfo("112", "亲情服务");
            } else if (selectInfo.getCode().equals("GY_ZLGYJ")) {   // 助力公益金
                // The function's title is passed on so the opened screen can show it as its name.
                Intent helpPWGMAIntent = new Intent(ctx, HelpPublicWelfareGoldMainActivity.class);
                helpPWGMAIntent.putExtra("ActivityName", selectInfo.getTitle());
                startActivity(helpPWGMAIntent);
            } else if (selectInfo.getCode().equals("GY_DGNFWT")) {  // 多功能服务厅
                Intent mfRoomIntent = new Intent(ctx, MultiFunctionRoomActivity.class);
                mfRoomIntent.putExtra("RoomName", selectInfo.getTitle());
                startActivity(mfRoomIntent);
            }
        }
    }

    // ――――――――――――――――――――――――――――――――――――――― Methods

    // 刷新功能的Item
    private void RefreshFunctionItemInfo() {
        // The adapter already holds allFunctionItems, so a redraw is all that is needed.
        psaa.notifyDataSetChanged();
    }

    private void IntentLifeServiceShopOrShopList() {
        // For example, an inner status "1" leaves haveMoreShop false with a shop set, so one of
        // the two detail screens opens; inner "2" leaves both unset, so nothing happens.
        if (!haveMoreShop) {        // 没有更多商家(直接进入商家详情)
            if (onlyShopItemInfo != null) {
                // Copies the fields of the received shop into the type that both detail screens
                // take as the "ShopItem" extra.
                ScreenShopItemResultInfo shopItemInfo = new ScreenShopItemResultInfo();
                shopItemInfo.setId(onlyShopItemInfo.getId());
                shopItemInfo.setServiceOrg(onlyShopItemInfo.getServiceOrg());
                shopItemInfo.setManageType(onlyShopItemInfo.getManageType());
                shopItemInfo.setOrgName(onlyShopItemInfo.getOrgName());
                shopItemInfo.setDoorPic(onlyShopItemInfo.getDoorPic());
                shopItemInfo.setDetailAddr(onlyShopItemInfo.getDetailAddr());
                shopItemInfo.setShopNotice(onlyShopItemInfo.getShopNotice());
                shopItemInfo.setServiceTel(onlyShopItemInfo.getServiceTel());
                shopItemInfo.setServiceTime(onlyShopItemInfo.getServiceTime());
                // A serviceOrg of "0" opens the non-service-organisation screen, and any other
                // value opens the service screen. A null serviceOrg throws before any screen
                // opens.
                if (shopItemInfo.getServiceOrg().equals("0")) {         // 非服务机构
                    Intent intentLeft = new Intent(ctx, MyShopInfoThreeViewActivity.class);
                    intentLeft.putExtra("ShopType", articleId);
                    intentLeft.putExtra("ShopItem", shopItemInfo);
                    startActivity(intentLeft);
                } else {                                                // 服务机构
                    Intent intentService = new Intent(ctx, MyServiceShopInfoActivity.class);
                    intentService.putExtra("ShopType", articleId);
                    intentService.putExtra("ShopItem", shopItemInfo);
                    startActivity(intentService);
                }
            }
        } else {                    // 有更多商家(进入商家列表)
            // The list screen gets the category id and title stored when the function was tapped.
            Intent shopListActivity = new Intent(ctx, MyShopListMainActivity.class);
            shopListActivity.putExtra("TypeId", articleId);
            shopListActivity.putExtra("TypeTitle", typeTitle);
            startActivity(shopListActivity);
        }
    }

    // ――――――――――――――――――――――――――――――――――――――― JSON

    // 加载公益服务信息
    private void LoadingPublicServiceInfo() {
        HashMap<String,String> headersParams = new HashMap<>();
        HashMap<String,String> bodyParams = new HashMap<>();
        String loadingDeliveryOrderUrl = "http://www.public-service.example:8089"
                .concat("/api/Guide/GetGYRes");
        // The GET is sent with empty header and body maps; its result comes back only through
        // these callbacks.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDeliveryOrderUrl,
                headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf",msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }
            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "AllDisplayInfo:" + content);
                // The body arrives as a quoted JSON string. Doubly escaped quotes inside values
                // become "&quot" and angle brackets are escaped before any backslash is stripped,
                // so nested quotes cannot end a string early once the escapes are gone.
                String s = content.replaceAll("\\\\\\\\\\\"", "&quot")
                        .replaceAll(">","&gt;").replaceAll("<","&lt;");
                // substring drops the first and last character, which are the quotes around the
                // body, and then every remaining backslash is removed. For example, the raw body
                // "{\"status\":1}" becomes {"status":1}. A body shorter than two characters makes
                // substring throw StringIndexOutOfBoundsException.
                String json = s.substring(1, s.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "oneTopJson:" + json);
                // Passing the text through the handler means parsing and the list change run on
                // the thread that created the handler, not inside the callback.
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

    // 商家分类是否只有一条信息
    private void judgeShopTypeOnlyOneInfo(String articleId, String typeTitle) {
        // Stored before the request because the response handler reads them to choose and fill the
        // next screen.
        this.articleId = articleId;
        this.typeTitle = typeTitle;
        HashMap<String,String> headersParams = new HashMap<>();
        HashMap<String,String> bodyParams = new HashMap<>();
        // MessageFormat puts the type id into the {0} position of the query string.
        String judgeShopTypeUrl = MessageFormat.format("http://www.public-service.example:8089"
                        .concat("/api/Shop/GetExistsOnlyOne?articleId={0}"), articleId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,
                headersParams, bodyParams, new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.v("zpf",msg);
                        Message message = new Message();
                        message.what = 914;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                    @Override
                    public void onSuccess(int code, String content) {
                        Log.v("zpf", "OnlyOneInfo:" + content);
                        // The same unwrap as the function response, but without escaping quotes or
                        // angle brackets first, so every backslash in the body is removed
                        // directly.
                        String json = content.substring(1, content.length() - 1)
                                .replaceAll("\\\\", "");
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
}
