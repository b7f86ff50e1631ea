/*
 * Lets the user rate one ordered item, write up to 300 characters of review text, attach camera
 * photos and choose anonymity, then submit the review. Photos are shot by the system camera into a
 * path held in fields and collected in allFuJianArray, which the grid adapter displays from the
 * same list. Submitting uploads the photos one at a time: each upload callback posts to the
 * handler, which either starts the next upload or, after the last one, calls UpdateReportInfo.
 * That method joins the returned file names into the review JSON and posts it, and the handler
 * shows the server message and closes the screen on success. The shown network callbacks only log
 * and send messages, so all dialog, toast and view work runs in the handler.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.weldator.dslyinhepension.secondview.goodsorderview.adapter.GridViewImageLocalAdapter;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.BeanFuJianInfoMation;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.BeanUpdateImageResult;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.readfileutil.FileUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.utils.showimageutil.ImageActivity;
import com.weldator.dslyinhepension.widgets.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc ${订单评价编辑页}
 */
public class GoodsOrderCommentEditActivity extends Activity implements View.OnClickListener {

    /**
     * Always this activity; it is the Context for dialogs, toasts, the grid adapter, the image
     * loader and the HTTP helper.
     */
    private Context ctx;
    /**
     * Loaded once in onCreate from shared preferences; its userId, userName and token go into the
     * review request built in UpdateReportInfo.
     */
    private ConfigEntity configEntity;

    //加载中dialog
    private Dialog loadingDialog;
    //发送图片中dialog
    private Dialog uploadFuJianDialog;
    //发送数据中dialog
    private Dialog uploadInfoDialog;

    //订单商品详单信息
    private OrderGoodListInfo orderInfo;
    /**
     * Read from the "OrderId" intent extra and sent unchanged as the OrderId field of the review.
     */
    private String orderId;

    private TextView page_title;
    private LinearLayout linear_back;
    private ImageView iv_good;
    private TextView tv_good_name;
    private RatingBar rb_pj_num;
    private EditText edit_content;
    private TextView last_number;
    private ImageView iv_cammer;
    //附件选择部分
    private MyGridView grid_image;
    private RelativeLayout relative_is_nm;
    private ImageView iv_nm_check;
    /**
     * Flipped by each tap on relative_is_nm and sent as "1" or "0" in the IsAnnoy field.
     */
    private boolean isNiMing = false;
    private RelativeLayout linear_post;

    private GridViewImageLocalAdapter gvila;
    /**
     * Local photos in capture order; the grid adapter is given this same list, so adding or
     * removing entries followed by notifyDataSetChanged is enough to update the grid, and uploads
     * walk it by index.
     */
    private ArrayList<BeanFuJianInfoMation> allFuJianArray = new ArrayList<>();
    private ArrayList<BeanFuJianInfoMation> allPushFuJianArray = new ArrayList<>();
    /**
     * Server results of successful uploads, in the same order as allFuJianArray; it is cleared at
     * every submit so a retry does not repeat file names from an earlier attempt.
     */
    private ArrayList<BeanUpdateImageResult>updateImgInfo=new ArrayList<>();

    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    //保存图片路径
    private String filePaht;
    /**
     * filePaht and fileName are set just before the camera starts and read in onActivityResult, so
     * only the most recent capture is tracked.
     */
    private String fileName;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11, the one passed to startActivityForResult by the camera button, is
        // handled.
        switch (requestCode) {
            case 11://照片拍摄
                // A resultCode of -1 is Activity.RESULT_OK; on cancel or failure the file reserved
                // at filePaht is deleted so no empty photo file is left behind.
                if (requestCode == 11 && resultCode == -1) {
                    BeanFuJianInfoMation imageFUJIANINFO = new BeanFuJianInfoMation();
                    imageFUJIANINFO.setFjName(fileName);
                    imageFUJIANINFO.setFjPath(filePaht);
                    // Every captured photo is stored with type "0", the only type this screen
                    // creates.
                    imageFUJIANINFO.setFjType("0");
                    allFuJianArray.add(imageFUJIANINFO);
                    RefreshFuJianGridAdapter();
                } else {
                    FileUtil.DeleteFile(FileUtil.getFile(filePaht));
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.goods_order_comment_edit_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);

        orderInfo = (OrderGoodListInfo) getIntent().getSerializableExtra("OrderGood");
        orderId = getIntent().getStringExtra("OrderId");

        //进行图片加载引擎的初始化，包括配置
        imageLoader = ImageLoader.getInstance();
        // Initialises the library singleton with its default configuration before the product
        // image is displayed below.
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        //主要是加载图片时的配置信息
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)// 创建图片解码类型
                .build();

        /*加载中dialog初始化*/
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "评价加载中...");
        uploadFuJianDialog = MyDialogUtil.NewAlertDialog(ctx, "附件提交中...");
        uploadInfoDialog = MyDialogUtil.NewAlertDialog(ctx, "数据提交中...");


        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("评论");
        iv_good = (ImageView) findViewById(R.id.iv_good);
        // The host is prefixed to the image path returned by ToolUtils.getStrStartIsGang;
        // orderInfo is dereferenced here, so the "OrderGood" extra must be present when the screen
        // starts.
        imageLoader.displayImage("http://www.shop.example" + ToolUtils.getStrStartIsGang(orderInfo.getImgUrl()), iv_good, loadingOptions);
        tv_good_name = (TextView) findViewById(R.id.tv_good_name);
        tv_good_name.setText(orderInfo.getGoodsTitle());
        rb_pj_num = (RatingBar) findViewById(R.id.rb_pj_num);
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content=s.toString();
                // Enforces the 300-character limit by truncating in place. Example: pasting text
                // that reaches 305 characters deletes positions 300 to 304, and the counter shows
                // "300/300". The delete triggers this watcher again with length 300, which only
                // refreshes the counter.
                if(content.length()>300){
                    Toast.makeText(ctx, "已超出最大字数限制", Toast.LENGTH_SHORT).show();
                    Editable s_new= s.delete(300, content.length());
                    content= s_new.toString();
                }
                last_number.setText(content.length() + "/300");
            }
        });
        // Assigned after the watcher is registered; this works because the watcher runs only on
        // later edits, never during onCreate.
        last_number = (TextView) findViewById(R.id.last_number);
        last_number.setText("0/300");
        iv_cammer = (ImageView) findViewById(R.id.iv_cammer);
        iv_cammer.setOnClickListener(this);

        //附件选择部分
        grid_image = (MyGridView) findViewById(R.id.grid_image);
        gvila = new GridViewImageLocalAdapter(ctx);
        // The adapter keeps a reference to allFuJianArray rather than a snapshot, which
        // RefreshFuJianGridAdapter relies on.
        gvila.setItems(allFuJianArray);
        grid_image.setAdapter(gvila);
        grid_image.setOnItemClickListener(new OrderCommentImgClicklistener());


        relative_is_nm = (RelativeLayout) findViewById(R.id.relative_is_nm);
        relative_is_nm.setOnClickListener(this);
        iv_nm_check = (ImageView) findViewById(R.id.iv_nm_check);
        linear_post = (RelativeLayout) findViewById(R.id.linear_post);
        linear_post.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.iv_cammer://拍照
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // A new target path is taken for each tap, and fileName is the part after the last
                // "/".
                filePaht = FileUtil.getPhotopath();
                fileName = ToolUtils.getSpritStringLastStr(filePaht, "/");
                File photo_file = new File(filePaht);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ctx, "com.weldator.dslyinhepension.fileprovider", photo_file));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo_file));
                }
                startActivityForResult(intent, 11);
                break;
            case R.id.relative_is_nm://是否匿名评论
                if (isNiMing) {
                    isNiMing = false;
                    iv_nm_check.setBackgroundResource(R.drawable.check_false);
                } else {
                    isNiMing = true;
                    iv_nm_check.setBackgroundResource(R.drawable.check_true);
                }
                break;
            case R.id.linear_post://提交
                // Checks run in order: rating above zero, then non-empty trimmed text; only then
                // are photos uploaded or, with no photos, the review posted directly.
                float pjNum = rb_pj_num.getRating();
                if (pjNum > 0) {
                    String pjMsg = edit_content.getText().toString().trim();
                    if (pjMsg.length() > 0) {
                        //判断是否存在附件
                        if (allFuJianArray.size() > 0) {
                            //重新提交时清除上次已上传的结果
                            updateImgInfo.clear();
                            if (uploadFuJianDialog != null) {
                                uploadFuJianDialog.show();
                            }
                            // Starts the upload chain at index 0; the handler advances it one
                            // photo per successful reply.
                            UpDateImageToNet(0);
                        } else {
                            UpdateReportInfo();
                        }
                    } else {
                        MyDialogUtil.ShowMsgOkDialog(ctx, "请对商品进行评价!");
                    }
                } else {
                    MyDialogUtil.ShowMsgOkDialog(ctx, "请对商品进行滑动评分!");
                }
                break;
        }
    }

    /**
     * Forwards a grid tap's position to showChickGridViewImage.
     */
    class OrderCommentImgClicklistener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showChickGridViewImage(position);
        }
    }

    /**
     * @param position ${点击的条目的索引值}
     * @desc ${GridView中图片点击事件提示框}
     */
    public void showChickGridViewImage(final int position) {
        // The selected index decides the action in the switch below: 0 previews and 1 deletes.
        final String[] items = getResources().getStringArray(R.array.fujian_dialog_items);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("提示");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        BeanFuJianInfoMation addFuJianInfo = allFuJianArray.get(position);
                        // Preview opens ImageActivity only when the file name ends with one of the
                        // fileEndingImage endings; other files do nothing.
                        if (FileUtil.checkEndsWithInStringArray(addFuJianInfo.getFjName(), ctx.getResources().getStringArray(R.array.fileEndingImage))) {
                            Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                            intent.putExtra("uri", addFuJianInfo);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        DeleteFuJian(position);
                        break;
                }
            }
        });
        Dialog itemDialog = builder.create();
        itemDialog.show();
    }

    /***
     * @param position ${条目索引值}
     * @desc ${GridView中删除单个文件}
     */
    private void DeleteFuJian(int position) {
        // Removes the photo from storage as well as from the list, so a deleted attachment cannot
        // be restored; the position must still be valid in allFuJianArray.
        BeanFuJianInfoMation addFuJianInfo = allFuJianArray.get(position);
        FileUtil.DeleteFile(FileUtil.getFile(addFuJianInfo.getFjPath()));
        allFuJianArray.remove(position);
        RefreshFuJianGridAdapter();
    }

    /*给GridView重新设置适配器*/
    private void RefreshFuJianGridAdapter() {
        gvila.notifyDataSetChanged();
    }


    //当前上传的附件索引
    private int updateIndex = 0;

    /**
     * The index is saved in the field because the handler receives only the reply text and needs
     * it to know which attachment just finished. Each call uploads a single file as multipart,
     * keyed by its name and read from its path, with no other body parameters.
     */
    private void UpDateImageToNet(final int updateIndex) {
        this.updateIndex = updateIndex;
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("Content-Type", "multipart/form-data");
        headersParams.put("Accept", "application/json");
        //普通参数
        HashMap<String, String> bodyParams = new HashMap<>();
        //上传文件
        HashMap<String, String> fileParams = new HashMap<>();
        BeanFuJianInfoMation fjInfo = allFuJianArray.get(updateIndex);
        fileParams.put(fjInfo.getFjName(), fjInfo.getFjPath());
        /*提交参数*/
        String updateUrl = "http://www.shop.example:8089".concat("/api/UpLoad/ImgUpload");
        OkHttp3Utils.getInstance(ctx).doPostFile(updateUrl, headersParams, bodyParams, fileParams, new NetCallback() {
            @Override
            public void onSuccess(int code, String content) {
                // The reply arrives as a quoted JSON string: the first and last characters are
                // dropped and every backslash is removed. Example: "{\"msg\":\"x\"}" becomes
                // {"msg":"x"}.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("devlog", "updateImage:" + json);
                // Results go through the handler so dialog and view work runs on the thread that
                // created it.
                Message message = new Message();
                message.what = 111;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request posts 912, which closes the upload dialog and shows the
                // message; no further photos are uploaded for this submit.
                Log.v("devlog", "error" + msg);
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
     * Created while the activity is constructed, so it handles messages on the main thread. Codes:
     * 111 upload reply, 912 upload failure, 112 review reply, 913 review failure, 911 closes the
     * loading dialog and shows an error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111://图片上传信息
                    String updateImageJson = (String) msg.obj;
                    // Replies of three characters or fewer are treated as failures and shown as
                    // received.
                    if (updateImageJson.length()>3) {
                        BeanUpdateImageResult updateImageResult= JsonUitl.stringToObject(updateImageJson, BeanUpdateImageResult.class);
                        // Success depends on an exact match with the server's success text. Any
                        // other message stops the chain and is shown, and results already
                        // collected stay in updateImgInfo until the next submit clears them.
                        if(updateImageResult.getMsg().equals("上传成功")){
                            updateImgInfo.add(updateImageResult);
                            // Example with three photos: replies for indices 0 and 1 start uploads
                            // 1 and 2; for index 2 the test 3 < 3 fails, so the dialog closes and
                            // the review is posted.
                            if(updateIndex+1<allFuJianArray.size()){
                                UpDateImageToNet(updateIndex+1);
                            }else {
                                if (uploadFuJianDialog != null) {
                                    uploadFuJianDialog.dismiss();
                                }
                                UpdateReportInfo();
                            }
                        }else {
                            if (uploadFuJianDialog != null) {
                                uploadFuJianDialog.dismiss();
                            }
                            MyDialogUtil.ShowErrorMsgPostDialog(ctx, updateImageResult.getMsg());
                        }
                    }else {
                        if (uploadFuJianDialog != null) {
                            uploadFuJianDialog.dismiss();
                        }
                        MyDialogUtil.ShowErrorMsgPostDialog(ctx,msg.obj.toString());
                    }
                    break;
                case 112://商城上传信息
                    // Status 1 shows the server message and closes the screen; any other status
                    // shows the message and leaves the form for another attempt. Parse errors are
                    // only printed, and the dialog is dismissed on every path after the try.
                    String reportInfoJson = (String) msg.obj;
                    try {
                        JSONObject reportResult=new JSONObject(reportInfoJson);
                        int status=reportResult.getInt("status");
                        String reportMsg=reportResult.getString("msg");
                        if(status==1){
                            Toast.makeText(ctx, reportMsg, Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(ctx, reportMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (uploadInfoDialog != null) {
                        uploadInfoDialog.dismiss();
                    }
                    break;
                case 911:
                    //加载错误提示
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    MyDialogUtil.ShowErrorMsgPostDialog(ctx,msg.obj.toString());
                    break;
                case 912://上传文件错误
                    //关闭加载对话框
                    if (uploadFuJianDialog != null) {
                        uploadFuJianDialog.dismiss();
                    }
                    MyDialogUtil.ShowErrorMsgPostDialog(ctx,msg.obj.toString());
                    break;
                case 913://上传数据错误提示
                    //关闭加载对话框
                    if (uploadInfoDialog != null) {
                        uploadInfoDialog.dismiss();
                    }
                    MyDialogUtil.ShowErrorMsgPostDialog(ctx,msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Reached directly when there are no photos, or from the handler after the last upload
     * succeeds.
     */
    private void UpdateReportInfo() {
        if (uploadInfoDialog != null) {
            uploadInfoDialog.show();
        }
        String msgStr = edit_content.getText().toString().trim();
        if (msgStr.length() > 0) {
            if (orderInfo != null) {
                float pjNum = rb_pj_num.getRating();
                String filePaht="";
                // Joins uploaded file names with commas in upload order, for example
                // "a.jpg,b.jpg"; with no photos the value stays an empty string.
                if(updateImgInfo.size()>0){
                    for (int j = 0; j < updateImgInfo.size(); j++) {
                        BeanUpdateImageResult uir = updateImgInfo.get(j);
                        if (j == 0) {
                            filePaht = uir.getFilename();
                        } else {
                            filePaht = filePaht + "," + uir.getFilename();
                        }

                    }
                }
                JSONObject OneJson = new JSONObject();
                // A JSONException here is only printed, and whatever fields were already added are
                // still sent.
                try {
                    OneJson.put("ArticleId", orderInfo.getArticleId());
                    OneJson.put("OrderGoodsId", orderInfo.getId());
                    OneJson.put("OrderId", orderId);
                    OneJson.put("IsAnnoy", isNiMing?"1":"0");
                    OneJson.put("Conent", msgStr);
                    OneJson.put("UserId", configEntity.userId);
                    OneJson.put("UserName", configEntity.userName);
                    OneJson.put("StarNum", pjNum);
                    OneJson.put("ImgUrl", filePaht);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = OneJson.toString();
                Log.v("devlog", "updateJson:=====>" + json);
                HashMap<String, String> headersParams = new HashMap<>();
                // Unlike the photo upload, this request carries the saved token and sends the
                // review as a JSON body.
                headersParams.put("token", configEntity.token);
                headersParams.put("Content-Type", "application/json; encoding=utf-8");
                headersParams.put("Accept", "application/json");
                String postUrl = "http://www.shop.example:8089".concat("/api/OtherFnc/SaveGoodComment");
                OkHttp3Utils.getInstance(ctx).doJsonPost(postUrl, headersParams, json, new NetCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.v("devlog", "error" + msg);
                        Message message = new Message();
                        message.what = 913;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int code, String content) {
                        // Unwraps the reply the same way as the photo upload: quotes stripped,
                        // backslashes removed.
                        String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                        Log.v("devlog", "reportInfoSuccess:" + json);
                        Message message = new Message();
                        message.what = 112;
                        message.obj = json;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void loadImage(Bitmap bitmap) {

                    }
                });
            } else {
                // Runs when no order item was passed in; the review is not sent.
                MyDialogUtil.ShowErrorMsgPostDialog(ctx,"数据异常、请重试!");
            }
        }
    }
}
