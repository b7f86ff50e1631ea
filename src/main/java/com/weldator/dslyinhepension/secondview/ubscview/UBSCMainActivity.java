/*
 * Shows a paged grid of discount goods. When a cell is tapped, it fetches that item's shop and
 * passes a detail page path to MyDialogUtil.ShowGoToWebVersionDaialog. Network callbacks never
 * touch views: each one wraps its payload in a Message for handler, which parses the JSON, updates
 * allUBSCResultInfo and dismisses the matching dialog. SpringView refresh and load-more also reach
 * handler as codes 99 and 100, so every paging decision is made there. nextPosition carries the
 * page across calls, and selectUBSCResultInfo carries the tapped item from the click to the shop
 * response.
 */
package com.weldator.dslyinhepension.secondview.ubscview;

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
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UBSCMainActivity extends Activity implements View.OnClickListener {


    private Context ctx;
    private ConfigEntity configEntity;
    private LinearLayout linear_back;
    private TextView page_title;
    private SpringView springView;

    private GridView grid_ubsc;
    private UBSCGridItemAdapter ubscgia;
    private Dialog loadingDialog;
    private Dialog loadingShopDialog;
    /**
     * Set by the grid click before the shop request is sent and read when the shop response
     * arrives, so the detail path pairs the latest tapped item with its shop.
     */
    private UBSCResultInfo selectUBSCResultInfo;

    /**
     * Page last requested. It is set when a request starts, whether or not that request succeeds,
     * and load-more asks for the page after it.
     */
    private int nextPosition=0;

    /**
     * The grid is given this same list object; loads clear it or append to it and then notify the
     * adapter instead of handing over a new list.
     */
    private ArrayList<UBSCResultInfo> allUBSCResultInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        setContentView(R.layout.ubsc_main_layout);
        configEntity= SharedPreferencesUtil.LoadConfig(ctx);
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载信息...");
        loadingShopDialog = MyDialogUtil.NewAlertDialog(ctx, "加载商户信息...");
        linear_back = (LinearLayout) this.findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) this.findViewById(R.id.page_title);
        page_title.setText("优惠服务");
        springView = (SpringView) findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

                // After 1 second the spring is closed and code 99 is posted; the reload itself
                // starts only when handler processes that code.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                        Message message=new Message();
                        message.what=99;
                        handler.sendMessage(message);
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // Same pattern with code 100, which makes handler request the next page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                        Message message=new Message();
                        message.what=100;
                        handler.sendMessage(message);
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(ctx));
        springView.setFooter(new DefaultFooter(ctx));

        grid_ubsc=(GridView)findViewById(R.id.grid_ubsc);
        ubscgia=new UBSCGridItemAdapter(ctx);
        ubscgia.setItems(allUBSCResultInfo);
        grid_ubsc.setAdapter(ubscgia);

        grid_ubsc.setOnItemClickListener(new GridItemClickListener());

        // The first page is requested once the views and adapter are ready.
        LoadingUBSCItemInfo(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_back:
                finish();
                break;
        }
    }

    private void RefreshUBSCGridviewInfo(){
        ubscgia.notifyDataSetChanged();
    }

    private void LoadingUBSCItemInfo(int position){
        nextPosition=position;
        // Page 1 means a fresh start: old items are cleared and the grid is redrawn empty before
        // the request goes out, so page 1 never appends to earlier results.
        if(position==1){
            allUBSCResultInfo.clear();
            RefreshUBSCGridviewInfo();
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String userId = configEntity.userId;

        HashMap<String, String> headersParams =new HashMap<>();
        // Only the list request sends the stored token as a header; the shop request below sends
        // none.
        headersParams.put("token",configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();

        // pageIndex is filled from position, e.g. position 2 asks for the second page.
        String judgeShopTypeUrl = MessageFormat.format("http://www.silverpension.example:8089".concat("/api/Guide/GetDiscountGoods?pageIndex={0}"),position);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams,bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {

                Log.v("appLog",msg);

                // Failures travel as code 911 so that handler can dismiss loadingDialog.
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {

                // Unescape the quoted JSON string returned by the server
                String temp1=content.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                // The line above turns each backslash-backslash-quote sequence into &quot and
                // angle brackets into entities, so doubly escaped quotes inside values do not
                // become bare quotes. Then the outer quote characters are cut off and every
                // remaining backslash is removed, e.g. "{\"status\":1}" ends as {"status":1}. A
                // body shorter than two characters makes substring throw.
                String temp2=temp1.substring(1,temp1.length()-1).replaceAll("\\\\","");
                Log.v("appLog","GetDiscountGoodsJson:"+temp2);
                Message message = new Message();
                // Code 1 carries the cleaned list JSON to handler.
                message.what = 1;
                message.obj = temp2;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    private void LoadingFootprintShopInfo(String shopId){

        if (loadingShopDialog != null) {
            loadingShopDialog.show();
        }

        String userId = configEntity.userId;

        HashMap<String, String> headersParams =new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();

        String judgeShopTypeUrl = MessageFormat.format("http://www.silverpension.example:8089".concat("/api/Article/GetShopByPId?pid={0}"),shopId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams,bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {

                Log.v("appLog",msg);

                Message message = new Message();
                message.what = 912;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("appLog","GetShopInfo:"+content);
                // Escaped \r, \n and \t sequences (a backslash followed by the letter) are dropped
                // first; otherwise removing the backslashes below would leave stray r, n and t
                // letters in the text.
                String temp=content.replaceAll("\\\\r","").replaceAll("\\\\n","").replaceAll("\\\\t","");
                String temp1=temp.replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                String temp2=temp1.substring(1,temp1.length()-1).replaceAll("\\\\","");

                Log.v("appLog","GetShopInfoJson:"+temp2);
                Message message = new Message();
                message.what = 2;
                message.obj = temp2;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }


    /**
     * Created while the activity is constructed, so handleMessage runs on that thread. Every code
     * handled here comes from this class's own sendMessage calls.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what){
                case 1:
                    try {

                        // Status 1 means success; any other status shows the server's msg as a
                        // toast and leaves the grid unchanged.
                        JSONObject reportResult=new JSONObject((String) msg.obj);
                        int status=reportResult.getInt("status");

                        if(status==1){
                            UBSCInfo uBSCInfo=JsonUitl.stringToObject((String) msg.obj,UBSCInfo.class);
                            ArrayList<UBSCResultInfo> uBSCResultInfoArray=uBSCInfo.getResult();
                            // An empty page adds nothing, but the grid is still refreshed.
                            if(uBSCResultInfoArray.size()>0){
                                allUBSCResultInfo.addAll(uBSCResultInfoArray);
                            }

                            RefreshUBSCGridviewInfo();
                        }else{
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Placed after the try block, so the dialog closes on success, on a server
                    // error and on malformed JSON alike.
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }

                    break;
                case 2:
                    try {

                        JSONObject reportResult=new JSONObject((String) msg.obj);
                        int status=reportResult.getInt("status");

                        if(status==1){
                            ShopInfo shopInfo=JsonUitl.stringToObject((String) msg.obj,ShopInfo.class);
                            ShopResultInfo shopResultInfo=shopInfo.getResult();

                            // A null result skips navigation; only the dialog is dismissed.
                            if(shopResultInfo!=null){
                                // The shop fields are copied into a ScreenShopItemResultInfo, but
                                // only its id and ServiceOrg are used below to choose and fill the
                                // path.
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
                                // ServiceOrg "0" selects the goods detail path and any other value
                                // the service detail path. Both take the tapped item's id and the
                                // shop id, e.g. item 12 in shop 7 gives
                                // pages/goodsdetail/goodsdetail?id=12&shopid=7.
                                if(shopResultInfo.getServiceOrg().equals("0")){
                                    String goodNextArticleUrl = MessageFormat.format("pages/goodsdetail/goodsdetail?id={0}&shopid={1}",selectUBSCResultInfo.getId(),shopItemInfo.getId());
                                    MyDialogUtil.ShowGoToWebVersionDaialog(ctx, goodNextArticleUrl);
                                }else{
                                    String serviceNextArticleUrl = MessageFormat.format("pages/servicedetail/servicedetail?id={0}&shopid={1}",selectUBSCResultInfo.getId(),shopItemInfo.getId());
                                    MyDialogUtil.ShowGoToWebVersionDaialog(ctx, serviceNextArticleUrl);

                                }
                            }
                        }else{
                            Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(loadingShopDialog!=null){
                        loadingShopDialog.dismiss();
                    }

                    break;
                case 100:
                    // Load-more advances the page by one before requesting it, e.g. after page 1
                    // the next call asks for page 2.
                    nextPosition=nextPosition+1;
                    LoadingUBSCItemInfo(nextPosition);
                    break;
                case 99:
                    // Refresh always restarts from page 1, which clears the list first.
                    LoadingUBSCItemInfo(1);
                    break;
                case 911:
                    // A failure only closes the dialog and logs the message; the list is kept and
                    // no toast is shown.
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    Log.v("appLog",msg.obj.toString());
                    break;
                case 912:
                    if(loadingShopDialog!=null){
                        loadingShopDialog.dismiss();
                    }
                    Log.v("appLog",msg.obj.toString());
                    break;
            }
        }

    };


    /**
     * The tapped item's id is sent as pid, and the shop id used in the later path comes from the
     * response.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UBSCResultInfo uBSCResultInfo=allUBSCResultInfo.get(position);
            selectUBSCResultInfo=uBSCResultInfo;
            if(uBSCResultInfo!=null){
                LoadingFootprintShopInfo(uBSCResultInfo.getId());
            }
        }
    }


}
