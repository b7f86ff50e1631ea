/*
 * Shows one ordered item's review as read-only. On creation it reads the order item from the
 * intent, shows a loading dialog and requests that item's comment from the server. The network
 * callback posts the result text to a Handler created with the activity on the UI thread, so views
 * are only touched there. The handler parses the JSON and fills the product image, title, time,
 * star rating, review text and a thumbnail grid. The thumbnail URL list allImgPaht feeds both the
 * grid adapter and the full-screen picture viewer opened on tap.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderCommentAlbumsls;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderCommentInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderCommentResultInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyGridView;
import com.weldator.dslyinhepension.widgets.picvieweractivity.DefaultImageAdapter;
import com.weldator.dslyinhepension.widgets.picvieweractivity.PicViewerActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderCommentShowActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;

    private ImageView iv_good;
    private TextView tv_good_name;
    private TextView tv_good_time;
    private RatingBar rb_pj_num;
    private TextView tv_return_message;
    private MyGridView grid_image;
    private DefaultImageAdapter dia;

    private ConfigEntity configEntity;

    DisplayImageOptions loadingOptions;

    protected ImageLoader imageLoader ;

    private Dialog loadingDialog;

    /**
     * The order item passed in under "OrderGood". Its article id and item id build the request,
     * and its title is shown instead of any title from the response.
     */
    private OrderGoodListInfo orderInfo;
    /**
     * Absolute thumbnail URLs in response order. Entries are only appended, in
     * RefreshOrderCommentView, and nothing clears the list.
     */
    ArrayList<String> allImgPaht=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx=this;
        setContentView(R.layout.goods_order_comment_show_layout);

        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        // There is no null check here: LoadingOrderCommentInfo and RefreshOrderCommentView both
        // dereference orderInfo, so callers must always put this extra in the intent.
        orderInfo = (OrderGoodListInfo) getIntent().getSerializableExtra("OrderGood");

        imageLoader=ImageLoader.getInstance();
        // The ImageLoader singleton must be initialised before displayImage runs in
        // RefreshOrderCommentView.
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

        // The default icon covers the loading, empty-URI and failed cases alike. RGB_565 stores 2
        // bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the cost of alpha.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();//设置图片的解码类型


        // The dialog is shown when the request starts and dismissed in both the success and
        // failure branches of the handler.
        loadingDialog=MyDialogUtil.NewAlertDialog(ctx,"订单评价加载中...");

        linear_back= (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title= (TextView) findViewById(R.id.page_title);
        page_title.setText("评论详情");

        iv_good=(ImageView)findViewById(R.id.iv_good);
        tv_good_name=(TextView) findViewById(R.id.tv_good_name);
        tv_good_time=(TextView) findViewById(R.id.tv_good_time);
        rb_pj_num=(RatingBar)findViewById(R.id.rb_pj_num);
        tv_return_message=(TextView) findViewById(R.id.tv_return_message);

        grid_image = (MyGridView) findViewById(R.id.grid_image);
        // The adapter starts from the still-empty URL list. The grid is redrawn by
        // notifyDataSetChanged after RefreshOrderCommentView adds thumbnails.
        dia=new DefaultImageAdapter(ctx);
        dia.setItems(allImgPaht);
        grid_image.setAdapter(dia);
        grid_image.setOnItemClickListener(new ImageShowAction());

        // The request is issued last, after every view is bound, because the handler's response
        // path writes straight into those fields.
        LoadingOrderCommentInfo(orderInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linear_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the views from a parsed comment result. Image URLs are built by prefixing the shop
     * host to the path returned by ToolUtils.getStrStartIsGang.
     */
    private void RefreshOrderCommentView(OrderCommentResultInfo orderCommentInfo){

        imageLoader.displayImage("http://www.pension-shop.example"+ToolUtils.getStrStartIsGang(orderCommentInfo.getImgUrl()), iv_good, loadingOptions);
        tv_good_name.setText(orderInfo.getGoodsTitle());
        tv_good_time.setText(orderCommentInfo.getAddTime());

        // The rating is only set when the server sent a star number; for example, "4" becomes
        // 4.0f. Marking the bar as an indicator keeps the user from changing it.
        if (orderCommentInfo.getStarNum()!=null){
            float startNum=Float.parseFloat(orderCommentInfo.getStarNum());
            rb_pj_num.setRating(startNum);
            rb_pj_num.setIsIndicator(true);

        }

        tv_return_message.setText(orderCommentInfo.getConent());

        ArrayList<OrderCommentAlbumsls> allCommentImg=orderCommentInfo.getGoodsComentAlbumsLs();
        // A null or empty album list leaves the grid untouched and skips the adapter refresh.
        // Otherwise each thumbPath becomes one grid cell.
        if (allCommentImg!=null&&allCommentImg.size()>0){
            for (int i = 0; i <allCommentImg.size() ; i++) {
                OrderCommentAlbumsls oca=allCommentImg.get(i);
                allImgPaht.add("http://www.pension-shop.example"+ToolUtils.getStrStartIsGang(oca.getThumbPath()));
            }
            dia.notifyDataSetChanged();
        }
    }


    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what is 1 for a successful response carrying JSON text in obj, and 911 for a network
            // failure.
            switch (msg.what){
                case 1:
                    try {
                        JSONObject  reportResult = new JSONObject((String) msg.obj);
                        // The raw text is first read as a JSONObject only to check status. For
                        // status 1 the same string is parsed again into OrderCommentInfo. A null
                        // result is silently ignored.
                        if (reportResult.getInt("status")==1){
                            OrderCommentInfo orderCommentInfo=JsonUitl.stringToObject((String) msg.obj, OrderCommentInfo.class);
                            OrderCommentResultInfo orderCommentResultInfo=orderCommentInfo.getResult();
                            if (orderCommentResultInfo!=null){

                                RefreshOrderCommentView(orderCommentResultInfo);

                            }
                        }else {
                            // The server message "查询失败" means the item has no review yet, so it is
                            // only logged; any other message is shown to the user as a toast.
                            if (reportResult.getString("msg").equals("查询失败")){
                                Log.v("devlog","无评价信息");
                            }else{
                                Toast.makeText(ctx,reportResult.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Dismissal sits after the try/catch, so the dialog also closes when the
                    // response is not valid JSON.
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }

                    break;
                // On failure obj holds the error text, but this branch only closes the dialog and
                // logs.
                case 911:
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    Log.v("devlog","无评价信息");
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Tapping a thumbnail opens PicViewerActivity with the whole URL list and the tapped index, so
     * the viewer starts on that image. The grid position matches the list index because the
     * adapter was given this same list.
     */
    class ImageShowAction implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            Intent goTo=new Intent(ctx, PicViewerActivity.class);
            goTo.putExtra("position",position);
            goTo.putStringArrayListExtra("photoAll",allImgPaht);
            ctx.startActivity(goTo);
        }
    }

    /**
     * Requests the current user's comment on one ordered item. The token goes in a header, and the
     * user id, article id and order item id fill query placeholders {0}, {1} and {2]; the body map
     * stays empty.
     */
    private void LoadingOrderCommentInfo(OrderGoodListInfo orderInfo){
        if (loadingDialog!=null){
            loadingDialog.show();
        }
        String userId= configEntity.userId;
        HashMap<String,String> headersParams=new HashMap<String,String>();
        headersParams.put("token", configEntity.token);
        HashMap<String,String> bodyParams=new HashMap<String,String>();
        String judgeShopTypeUrl = MessageFormat.format("http://www.pension-shop.example:8089"+"/api/OtherFnc/GetGoodCommentByUserId?userId={0}&" +
                "articleId={1}&orderGoodId={2}",userId,orderInfo.getArticleId(),orderInfo.getId());
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("devlog",msg);
                // Failures are relayed to the handler as code 911 instead of touching views from
                // the callback.
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);

            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("devlog","GetGoodCommentByUserId:"+content);
                // the response body is a quoted, backslash-escaped JSON string
                String json = JsonUitl.replyToJson(content);
                Log.v("devlog","GetGoodCommentByUserIdJson:"+json);


                // The unescaped JSON string travels in obj, and the handler casts it back to
                // String.
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

}
