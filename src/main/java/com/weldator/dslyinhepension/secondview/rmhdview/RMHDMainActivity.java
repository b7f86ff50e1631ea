/*
 * Shows a grid of hot items fetched from the server; tapping one fetches the shop behind it and
 * offers a web-page link for that item. Network callbacks never touch views: they tidy the
 * response text and post it as a Message to handler, whose what code picks the step: 1 for the
 * item list, 2 for the shop, 911 and 912 for the matching failures, and 99 and 100 for pull-down
 * and pull-up. Each load shows its own dialog before the request, and handler dismisses it on
 * success or failure. selectUBSCResultInfo carries the tapped item from the click to the shop
 * reply, which needs its id to build the link.
 */
package com.weldator.dslyinhepension.secondview.rmhdview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.ubscview.adapter.UBSCGridItemAdapter;
import com.weldator.dslyinhepension.secondview.ubscview.model.UBSCInfo;
import com.weldator.dslyinhepension.secondview.ubscview.model.UBSCResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.springview.SpringView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RMHDMainActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;
    private SpringView springView;

    /**
     * The two dialogs are kept apart so each one is closed by its own result codes: 1 or 911 for
     * the list, 2 or 912 for the shop.
     */
    private Dialog loadingDialog;

    private Dialog loadingShopDialog;


    private GridView grid_rmdh;
    private UBSCGridItemAdapter rmhdgia;
    /**
     * Records the position last requested; every call here passes 1.
     */
    private int nextPosition = 0;
    /**
     * Cleared at the start of each reload and refilled from the reply; a grid click position
     * indexes straight into this list.
     */
    private ArrayList<UBSCResultInfo> allRMHDResultInfo = new ArrayList<>();

    private ConfigEntity configEntity;
    /**
     * Written by the grid click and read when result code 2 arrives, so it must hold the item
     * whose shop is being loaded.
     */
    private UBSCResultInfo selectUBSCResultInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.ubsc_main_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载信息...");
        loadingShopDialog = MyDialogUtil.NewAlertDialog(ctx, "加载商户信息...");
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("热门服务");

        springView = (SpringView) findViewById(R.id.springview);
        // 设置是跟随模式 还是滚动模式
        springView.setType(SpringView.Type.FOLLOW);
        // Refresh and load-more both wait 1000 ms, close the SpringView header or footer, and then
        // post 99 or 100. The real reload runs later through handler, so the spring animation ends
        // before any data comes back.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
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


        grid_rmdh = (GridView) findViewById(R.id.grid_ubsc);
        rmhdgia = new UBSCGridItemAdapter(ctx);
        rmhdgia.setItems(allRMHDResultInfo);
        grid_rmdh.setAdapter(rmhdgia);
        grid_rmdh.setOnItemClickListener(new GridItemClickListener());
        // The first load uses position 1, which empties the list and shows loadingDialog before
        // the request.
        LoadingRMHDItemInfo(1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
        }
    }


    /**
     * Created as a field of the activity, so it is bound to the looper of the thread that builds
     * the activity, and handleMessage runs there; this is why the callbacks post here rather than
     * touching views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure only the dialog of the request that failed is closed and the message
                // is logged; after a position 1 reload the grid stays empty.
                case 911:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Log.v("rmhd", msg.obj.toString());
                    break;
                case 912:
                    if (loadingShopDialog != null) {
                        loadingShopDialog.dismiss();
                    }
                    Log.v("rmhd", msg.obj.toString());
                    break;
                case 1:
                    try {
                        // status is read from the raw JSON before it is mapped to UBSCInfo; any
                        // status other than 1 shows the server's msg as a toast. A JSONException
                        // is printed and then ignored, and the dialog is still dismissed because
                        // that step comes after the try.
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            UBSCInfo uBSCInfo = JsonUitl.stringToObject((String) msg.obj, UBSCInfo.class);
                            ArrayList<UBSCResultInfo> rMHDResultInfoArray = uBSCInfo.getResult();
                            // An empty result leaves the list as it is, but the grid is still
                            // refreshed.
                            if (rMHDResultInfoArray.size() > 0) {
                                allRMHDResultInfo.addAll(rMHDResultInfoArray);
                            }
                            RefreshRMHDGridviewInfo();
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    break;
                case 2:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopInfo shopInfo = JsonUitl.stringToObject((String) msg.obj, ShopInfo.class);
                            ShopResultInfo shopResultInfo = shopInfo.getResult();
                            // Copies the shop fields into a ScreenShopItemResultInfo; only its id
                            // is used in the link below.
                            if (shopResultInfo != null) {
                                ScreenShopItemResultInfo shopItemInfo = new ScreenShopItemResultInfo();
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
                                // A ServiceOrg of "0" picks the goods detail page and any other
                                // value picks the service detail page; for example, tapped item id
                                // 15 and shop id 7 with ServiceOrg "0" give
                                // pages/goodsdetail/goodsdetail?id=15&shopid=7.
                                if(shopResultInfo.getServiceOrg().equals("0")){//商品
                                    String goodNextArticleUrl = MessageFormat.format("pages/goodsdetail/goodsdetail?id={0}&shopid={1}", selectUBSCResultInfo.getId(), shopItemInfo.getId());
                                    MyDialogUtil.ShowGoToWebVersionDaialog(ctx,goodNextArticleUrl);
                                }else{//服务
                                    String serviceNextArticleUrl = MessageFormat.format("pages/servicedetail/servicedetail?id={0}&shopid={1}", selectUBSCResultInfo.getId(), shopItemInfo.getId());
                                    MyDialogUtil.ShowGoToWebVersionDaialog(ctx,serviceNextArticleUrl);
                                }

                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (loadingShopDialog != null) {
                        loadingShopDialog.dismiss();
                    }

                    break;
                // A pull-down refresh reloads from position 1, which clears the grid first.
                case 99:
                    LoadingRMHDItemInfo(1);
                    break;
                case 100:// 热门服务不分页,上拉重新加载全部
                    LoadingRMHDItemInfo(1);
                    break;
            }
        }
    };

    /**
     * Tells the adapter its data changed; it is called right after the list is cleared and again
     * after new items are added.
     */
    private void RefreshRMHDGridviewInfo() {
        rmhdgia.notifyDataSetChanged();
    }

    /**
     * Position 1 empties the list and the grid before the request, so the reply replaces the old
     * items instead of being added after them. The request goes out with empty header and body
     * maps.
     */
    private void LoadingRMHDItemInfo(int position) {
        nextPosition = position;
        if (position == 1) {
            allRMHDResultInfo.clear();
            RefreshRMHDGridviewInfo();
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String userId = configEntity.userId;
        final HashMap<String, String> headersParams = new HashMap<>();
        final	HashMap<String, String> bodyParams = new HashMap<>();
        String judgeUrl = "http://api.pension.example:8089".concat("/api/Guide/GetHotGoods");
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onSuccess(int code, String content) {
                // First every two-backslash-then-quote sequence becomes &quot and the angle
                // brackets become entities; then the first and last characters are cut off and
                // every remaining backslash is removed. For example, "{\"status\":1}" with its
                // outer quotes becomes {"status":1}. The &quot step must come before the
                // backslashes are removed, or those inner quotes would turn into bare quotes and
                // break parsing.
                String json = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                json = json.substring(1, json.length() - 1);
                json = json.replaceAll("\\\\", "");
                Log.v("rmhd", "GetHotGoodsJson:" + json);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);

            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure text goes to handler under 911, which logs msg.obj.toString() and
                // closes loadingDialog.
                Log.v("rmhd", msg);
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

    private void LoadingFootprintShopInfo(String shopId) {
        if (loadingShopDialog != null) {
            loadingShopDialog.show();
        }
        String userId = configEntity.userId;
        final HashMap<String, String> headersParams = new HashMap<>();
        final	HashMap<String, String> bodyParams = new HashMap<>();
        // MessageFormat puts shopId, the tapped item's id, into the pid query parameter.
        String judgeShopTypeUrl = MessageFormat.format(("http://api.pension.example:8089".concat("/api/Article/GetShopByPId?pid={0}")), shopId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onSuccess(int code, String content) {
                Log.v("rmhd", "GetShopInfo:" + content);
                // Removes literal backslash-r, backslash-n and backslash-t sequences before the
                // same cleanup the list reply gets; this has to happen before the final backslash
                // strip, which would otherwise leave stray r, n and t letters in the text.
                String json = content.replaceAll("\\\\r", "");
                json = json.replaceAll("\\\\n", "");
                json = json.replaceAll("\\\\t", "");
                json = json.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                json = json.substring(1, json.length() - 1);
                json = json.replaceAll("\\\\", "");
                Log.v("rmhd", "GetShopInfoJson:" + json);
                Message message = new Message();
                message.what = 2;
                message.obj = json;
                handler.sendMessage(message);

            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("rmhd", msg);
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
     * Stores the tapped item, then loads its shop; position is used as an index into
     * allRMHDResultInfo, which assumes the grid rows line up with that list.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UBSCResultInfo uBSCResultInfo = allRMHDResultInfo.get(position);
            selectUBSCResultInfo = uBSCResultInfo;
            if (uBSCResultInfo != null) {
                LoadingFootprintShopInfo(uBSCResultInfo.getId());
            }
        }
    }


}
