/*
 * Shows a paged list of goods that can be exchanged for silver beans, loaded from a server.
 * Pulling down reloads page 1, and pulling up loads the next page. Network callbacks never touch
 * views: they post Messages to `handler`, which parses the JSON, appends to the shared list
 * `allShopGoodsInfo` and refreshes the adapter. Tapping a row remembers the goods, then looks up
 * its shop by the goods id. When that lookup succeeds, it opens `LYCJGoodDHActivity` with both
 * objects and shows a dialog pointing to the web version.
 */
package com.weldator.dslyinhepension.secondview.lycjview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.lycjview.adapter.LYCJListItemAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银豆换礼 入口
 **/
public class LYCJMainActivity extends Activity implements View.OnClickListener {
    /**
     * The activity itself, used as the context for dialogs, toasts, the HTTP utility and the
     * Intent.
     */
    private Context ctx;
    /**
     * Loaded once in onCreate; its token is sent as a header on the goods-list request only.
     */
    private ConfigEntity configEntity;
    private Dialog loadingDialog;//正在加载数据对话框
    private Dialog loadingShopDialog;//正在加载商家信息对话框
    private LinearLayout linear_back;//返回按钮
    private TextView page_title;//标题文字
    private SpringView springView;//下拉刷新列表
    private ListView list_lycj;//商品列表
    private LYCJListItemAdapter lycjlia;//商品列表适配器

    /**
     * Page index of the most recent list request, counted from 1 because the first load and a
     * refresh both use 1; for example, after the first load it is 1, and one pull-up sets it to 2
     * and requests page 2.
     */
    private int nextPosition = 0;//下一页的数值
    /**
     * The same instance is handed to the adapter, so it must only be changed in place (clear,
     * addAll) and followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private ArrayList<ShopGoodsItemResultInfo> allShopGoodsInfo = new ArrayList<>();//所有的商品列表信息
    /**
     * Set on tap and read later when the shop response arrives; if a second row is tapped before
     * the first response, the screen that opens gets the later goods.
     */
    private ShopGoodsItemResultInfo selectGoodsInfo;//选中的商品信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = LYCJMainActivity.this;
        setContentView(R.layout.lycj_main_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载信息...");
        loadingShopDialog = MyDialogUtil.NewAlertDialog(ctx, "加载商户信息...");

        linear_back = findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = findViewById(R.id.page_title);
        page_title.setText("银豆换礼");
        //下拉加载
        springView = (SpringView) findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);//显示风格
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second on the main thread, closes the pull indicator, then posts 99 so
                // the reload runs through the same handler path as every other request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                        //刷新操作
                        Message message = new Message();
                        message.what = 99;
                        handler.sendMessage(message);
                    }
                }, 1000);

            }

            @Override
            public void onLoadmore() {
                // Same pattern as refresh, but posts 100, which advances to the next page instead
                // of resetting to page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                        //加载操作
                        Message message = new Message();
                        message.what = 100;
                        handler.sendMessage(message);
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(ctx));// 设置头部view
        springView.setFooter(new DefaultFooter(ctx));// 设置尾部view
        list_lycj = findViewById(R.id.list_lycj);
        lycjlia = new LYCJListItemAdapter(ctx);
        // Binds the shared list before the first load, so rows added later only need a notify to
        // appear.
        lycjlia.setItems(allShopGoodsInfo);
        list_lycj.setAdapter(lycjlia);
        list_lycj.setOnItemClickListener(new LYCJMainActivity.OnLYCJListItemClickListener());
        //加载产品信息
        LoadingLYCJItemInfo(1);
    }

    //商品列表点击事件
    class OnLYCJListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Indexes the activity's list directly, relying on the list rows being in the same
            // order as allShopGoodsInfo.
            ShopGoodsItemResultInfo resultInfo = allShopGoodsInfo.get(position);
            // Assigned before the null check, so a null entry also clears the previous selection.
            selectGoodsInfo = resultInfo;
            if (resultInfo != null) {
                //获取商户信息
                LoadingFootprintShopInfo(resultInfo.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
        }
    }

    private void RefreshLYCJListviewInfo() {
        lycjlia.notifyDataSetChanged();
    }

    /**
     * Page 1 empties the list and refreshes the view before requesting, so stale rows disappear;
     * any other page appends to what is already shown.
     */
    private void LoadingLYCJItemInfo(int position) {
        nextPosition = position;
        if (position == 1) {
            allShopGoodsInfo.clear();
            RefreshLYCJListviewInfo();
        }
        //开始获取列表
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<>();
        // The list request carries the stored token; the shop lookup below sends no headers.
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        // MessageFormat formats the int page with locale grouping, so page 1000 would be written
        // as "1,000" in an English locale.
        String judgeShopTypeUrl = MessageFormat.format("http://api.host.example:8089".concat("/api/OtherFnc/GetConvertPointGoodList?pageIndex={0}"), position);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams,
                new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Posts 911 with the error text; the handler only dismisses the dialog and
                        // logs it.
                        Log.v("applog", msg);
                        Message message = new Message();
                        message.what = 911;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int code, String content) {
                        // Replaces an escaped-quote sequence with "&quot" and angle brackets with
                        // entities first, so they are not broken by the backslash removal on the
                        // next line.
                        String tempString = content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                        // Drops the first and last character and every remaining backslash,
                        // turning the quoted, escaped body into the JSON text that case 1 parses.
                        String scriptStr = tempString.substring(1, tempString.length() - 1).replaceAll("\\\\", "");
                        Log.v("applog", "GetDiscountGoodsJson:" + scriptStr);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = scriptStr;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void loadImage(Bitmap bitmap) {
                    }
                });
    }

    private void LoadingFootprintShopInfo(String shopId) {
        //开始获取商户信息
        if (loadingShopDialog != null) {
            loadingShopDialog.show();
        }
        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        // shopId is a String, so MessageFormat inserts it unchanged, with no number grouping.
        String judgeShopTypeUrl = MessageFormat.format("http://api.host.example:8089".concat("/api/Article/GetShopByPId?pid={0}"), shopId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams,
                new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.v("applog", msg);
                        Message message = new Message();
                        message.what = 912;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int code, String content) {
                        Log.v("applog", "GetShopInfo:" + content);
                        // Also strips escaped carriage-return, newline and tab sequences before
                        // the same quote and bracket cleanup as the list response, so shop text
                        // fields with line breaks do not leave stray letters after the backslashes
                        // are removed.
                        String tempString = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "")
                                .replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                        String scriptStr = tempString.substring(1, tempString.length() - 1).replaceAll("\\\\", "");
                        Log.v("applog", "GetShopInfoJson:" + scriptStr);
                        Message message = new Message();
                        message.what = 2;
                        message.obj = scriptStr;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void loadImage(Bitmap bitmap) {
                    }
                });
    }

    /**
     * Created when the activity is built on the main thread, so every message, including those
     * sent from the network callbacks, is handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99:
                    // Refresh always restarts from page 1, which also clears the list.
                    LoadingLYCJItemInfo(1);
                    break;
                case 100:
                    // Increments before loading; if that page fails, nextPosition is not rolled
                    // back, so the next pull-up asks for the page after it.
                    nextPosition += 1;
                    LoadingLYCJItemInfo(nextPosition);
                    break;
                case 1:
                    try {
                        JSONObject mJsonObject = new JSONObject(((String) msg.obj));
                        // A status of 1 means success; any other value shows the server's msg
                        // field as a toast and leaves the list unchanged.
                        int years = mJsonObject.getInt("status");
                        if (years == 1) {
                            // The same text is parsed twice: once as JSONObject to read status,
                            // once into the model.
                            ShopGoodsItemInfo shopGoodsItemInfo = JsonUitl.stringToObject(((String) msg.obj), ShopGoodsItemInfo.class);
                            ArrayList<ShopGoodsItemResultInfo> lYCJResultInfoArray = shopGoodsItemInfo.getResult();
                            // Both branches refresh, so an empty page just redraws the current
                            // rows without adding any.
                            if (lYCJResultInfoArray.size() > 0) {
                                allShopGoodsInfo.addAll(lYCJResultInfoArray);
                                RefreshLYCJListviewInfo();
                            } else {
                                RefreshLYCJListviewInfo();
                            }
                        } else {
                            Toast.makeText(ctx, mJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                // List request failed: closes the loading dialog so the screen is usable again.
                case 911:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Log.v("applog", msg.obj.toString());
                    break;
                case 2:
                    try {
                        JSONObject mJsonObject = new JSONObject(((String) msg.obj));
                        int years = mJsonObject.getInt("status");
                        // Same status-1 rule as the goods list; a null result skips navigation but
                        // still closes the dialog.
                        if (years == 1) {
                            ShopInfo shopInfo = JsonUitl.stringToObject(((String) msg.obj), ShopInfo.class);
                            ShopResultInfo shopResultInfo = shopInfo.getResult();
                            if (shopResultInfo != null) {
                                // Copies the shop fields into ScreenShopItemResultInfo, the type
                                // passed under the "ShopInfo" extra.
                                ScreenShopItemResultInfo info = new ScreenShopItemResultInfo();
                                info.setId(shopResultInfo.getID());
                                info.setOrgName(shopResultInfo.getOrgName());
                                info.setTel(shopResultInfo.getTel());
                                info.setManageType(shopResultInfo.getManageType());
                                info.setShopDesc(shopResultInfo.getShopDesc());
                                info.setShopArea(shopResultInfo.getShopArea());
                                info.setDetailAddr(shopResultInfo.getDetailAddr());
                                info.setDoorPic(shopResultInfo.getDoorPic());
                                info.setBusinessName(shopResultInfo.getBusinessName());
                                info.setShopNotice(shopResultInfo.getShopNotice());
                                info.setServiceTel(shopResultInfo.getServiceTel());
                                info.setServiceTime(shopResultInfo.getServiceTime());
                                info.setServiceOrg(shopResultInfo.getServiceOrg());
                                // The target screen receives the shop under "ShopInfo" and the
                                // tapped goods under "Goods"; both are passed as Intent extras,
                                // which requires them to be Serializable or Parcelable.
                                Intent intent = new Intent(ctx, LYCJGoodDHActivity.class);
                                intent.putExtra("ShopInfo", info);
                                intent.putExtra("Goods", selectGoodsInfo);
                                startActivity(intent);

                                //提示前往网页版商品详情
                                String serviceNextArticleUrl = MessageFormat.format("pages/silverbeanschange/silverbeanschangedetail?id={0}",selectGoodsInfo.getId());
                                MyDialogUtil.ShowGoToWebVersionDaialog(ctx,serviceNextArticleUrl);
                            }
                        } else {
                            Toast.makeText(ctx, mJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismissed on success, on a non-1 status and on a JSON error alike.
                    if (loadingShopDialog != null) {
                        loadingShopDialog.dismiss();
                    }
                    break;
                // Shop lookup failed: closes the shop dialog and logs the error, with no
                // navigation.
                case 912:
                    if (loadingShopDialog != null) {
                        loadingShopDialog.dismiss();
                    }
                    Log.v("applog", msg.obj.toString());
                    break;
            }
        }
    };
}
