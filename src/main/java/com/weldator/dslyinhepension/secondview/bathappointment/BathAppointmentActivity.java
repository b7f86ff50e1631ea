/*
 * Shows a bath shop's details and the reception info for a chosen day and time slot, all fetched
 * from the pension server. onCreate builds the three fixed slots and the views, then
 * LoadingBathAppointmentInfo requests the shop record. Each network callback wraps its result in a
 * Message whose what code picks a branch in handler, which parses the JSON, updates views and
 * closes the matching progress dialog. Picking a date in the picker or a slot in the list calls
 * updateSelectTimeBathInfo once both a day and a slot are known. Both paths share
 * selectTimePosition, which stores the slot index plus one, with zero meaning no slot chosen.
 */
package com.weldator.dslyinhepension.secondview.bathappointment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.weldator.dslyinhepension.secondview.bathappointment.adapter.BathAppointmentTimeAdapter;
import com.weldator.dslyinhepension.secondview.bathappointment.model.BathAppointmentInfo;
import com.weldator.dslyinhepension.secondview.bathappointment.model.BathAppointmentResultInfo;
import com.weldator.dslyinhepension.secondview.bathappointment.model.BathAppointmentShopArticle;
import com.weldator.dslyinhepension.utils.DateTimeUtil;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;
import com.weldator.dslyinhepension.widgets.datepicker.cons.DPMode;
import com.weldator.dslyinhepension.widgets.datepicker.views.DatePicker;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick dispatches the back button, the date label and the
 * booking row by view id.
 */
public class BathAppointmentActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    /**
     * Holds the token and userId read in onCreate; every request puts this token in its header, so
     * it must be loaded before any request starts.
     */
    private ConfigEntity configEntity;
    /**
     * Each of the three progress dialogs belongs to one request: it is shown when that request
     * starts and dismissed by both the success and the failure branch of handler for that request.
     */
    private Dialog loadingDialog;
    private Dialog getBathDialog;
    private Dialog postDialog;
    private LinearLayout linear_back;
    private TextView page_title;
    private ImageView iv_shop_icon;
    private TextView tv_bath_name;
    private TextView tv_bath_info;
    private TextView tv_bath_address;
    private TextView tv_shoping_phone;
    private TextView tv_shoping_time;
    private TextView tv_select_day;
    private TextView tv_bath_jd_info;
    private MyListView list_select_time;
    private TextView tv_appointment_msg;
    private RelativeLayout relative_yuyue;
    private BathAppointmentTimeAdapter timeAdapter;
    /**
     * Fixed slot labels filled by initServerTimeDate; the adapter receives this list in onCreate,
     * and its rows follow these entries in order.
     */
    ArrayList<String> allServiceTime = new ArrayList<String>();
    /**
     * Slot index plus one: 0 means no slot picked yet and 1 maps to allServiceTime.get(0); both
     * the date listener and the item listener subtract one before reading the list.
     */
    private int selectTimePosition =0;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    /**
     * Notice HTML rewritten in RefreshBathAppointmentView and then read by Html.fromHtml on a
     * background thread.
     */
    String noticeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.bath_appointment_main_layout);
        // The shared loader is initialised with the default configuration before
        // RefreshBathAppointmentView can call displayImage with these options.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        // The default icon shows while loading, for an empty URI and on failure; RGB_565 stores
        // two bytes per pixel instead of the four used by ARGB_8888.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Must run here, because LoadingBathAppointmentInfo at the end of onCreate puts the token
        // from this config in its request header.
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        // Slots are filled before the adapter receives the list below, so the list shows three
        // rows from the start.
        initServerTimeDate();
        // Dialogs are created before LoadingBathAppointmentInfo, which shows loadingDialog as soon
        // as it is called.
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "浴室信息加载中...");
        getBathDialog = MyDialogUtil.NewAlertDialog(ctx, "浴室接待信息加载中...");
        postDialog = MyDialogUtil.NewAlertDialog(ctx, "浴室预约信息提交中...");
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("洗浴预约");
        iv_shop_icon = (ImageView) findViewById(R.id.iv_shop_icon);
        tv_bath_name = (TextView) findViewById(R.id.tv_bath_name);
        tv_bath_info = (TextView) findViewById(R.id.tv_bath_info);
        tv_bath_address = (TextView) findViewById(R.id.tv_bath_address);
        tv_shoping_phone = (TextView) findViewById(R.id.tv_shoping_phone);
        tv_shoping_time = (TextView) findViewById(R.id.tv_shoping_time);
        tv_select_day = (TextView) findViewById(R.id.tv_select_day);
        // The label starts with today's formatted date, so a slot tap can fetch reception info
        // without first opening the picker.
        tv_select_day.setText(DateTimeUtil.GetDataYYYYMMDDTime());
        tv_select_day.setOnClickListener(this);
        list_select_time = (MyListView) findViewById(R.id.list_select_time);
        timeAdapter = new BathAppointmentTimeAdapter(ctx);
        timeAdapter.setItems(allServiceTime);
        list_select_time.setAdapter(timeAdapter);
        list_select_time.setOnItemClickListener(new BAItemSelectListener());
        tv_bath_jd_info = (TextView) findViewById(R.id.tv_bath_jd_info);
        tv_appointment_msg = (TextView) findViewById(R.id.tv_appointment_msg);
        relative_yuyue = (RelativeLayout) findViewById(R.id.relative_yuyue);
        relative_yuyue.setOnClickListener(this);
        // Starts the shop request last, after every view that handler case 1 writes to has been
        // looked up.
        LoadingBathAppointmentInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_yuyue:
               // A tap on the booking row only shows MyDialogUtil's dialog; this branch sends no
               // request.
               MyDialogUtil.ShowMastGoToWebActionDialog(ctx);
                break;
            case R.id.linear_back:
                finish();
                break;
            case R.id.tv_select_day:
                // An empty alert dialog is shown first and its window content is then replaced by
                // the picker, so the picker appears centred, at full width and wrapped height.
                final android.app.AlertDialog dialog = new AlertDialog.Builder(ctx).create();
                dialog.show();
                DatePicker picker = new DatePicker(ctx);
                picker.setMonthViewScrollVertical(false);
                // Opens on the current year and month; SINGLE mode lets only one day be picked.
                picker.setDate(DateTimeUtil.GetDataYear(), DateTimeUtil.GetDataMonth());
                picker.setMode(DPMode.SINGLE);
                picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        String dateStr = DateTimeUtil.GetSublimeDate(date);
                        tv_select_day.setText(dateStr);
                        dialog.dismiss();
                        // Reception info is reloaded only when a slot is already chosen; for
                        // example selectTimePosition 3 reads allServiceTime.get(2), the
                        // 18:00-20:00 slot.
                        if(selectTimePosition != 0){
                        String timeStr = allServiceTime.get(selectTimePosition - 1);
                            updateSelectTimeBathInfo(dateStr, timeStr);
                        }
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setContentView(picker, params);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
    }

    /**
     * Clears first, so repeated calls leave exactly the three slots instead of appending
     * duplicates.
     */
    private void initServerTimeDate() {
        if (allServiceTime.size() > 0) {
            allServiceTime.clear();
        }
        allServiceTime.add("14:00-16:00");
        allServiceTime.add("16:00-18:00");
        allServiceTime.add("18:00-20:00");
    }

    /**
     * Fills the shop views from the case 1 result and renders the notice HTML; parsing and the
     * image getter run off the main thread, and only the final setText is posted back.
     */
    private void RefreshBathAppointmentView(BathAppointmentResultInfo resultInfo) {
        BathAppointmentShopArticle shopArticleInfo = resultInfo.getShopArticle();
        // doorPic is appended to the server host and used as a path on that host; the loader shows
        // the default icon if the load fails.
        String url = "http://www.pension-server.example" + shopArticleInfo.getDoorPic();
        imageLoader.displayImage(url, iv_shop_icon, loadingOptions);
        tv_bath_name.setText(shopArticleInfo.getOrgName());
        tv_bath_info.setText("(" + shopArticleInfo.getShopDesc() + ")");
        tv_bath_address.setText("地址:" + shopArticleInfo.getDetailAddr());
        tv_shoping_phone.setText(shopArticleInfo.getServiceTel());
        tv_shoping_time.setText(shopArticleInfo.getServiceTime());
        // A null notice becomes a fixed placeholder, so the replacements below never run on null.
        noticeContent = shopArticleInfo.getShopNotice()!=null?shopArticleInfo.getShopNotice():"无";
        // relative image sources get the server host prepended, then the escaped HTML is restored
        String srcReplacement = "src=&quot" + "http://www.pension-server.example";
        // Runs before the general &quot pass, so only src=&quot markers gain the host; for example
        // src=&quot/a.png&quot becomes src="<host>/a.png" after both passes.
        noticeContent = noticeContent.replaceAll("src=&quot",srcReplacement);
        // In a replacement string a backslash escapes the next character, so \\\" yields a plain
        // double quote; these passes undo the &quot, &gt; and &lt; markers inserted by onSuccess
        // in LoadingBathAppointmentInfo.
        noticeContent = noticeContent.replaceAll("&quot","\\\"");
        noticeContent = noticeContent.replaceAll("&gt;",">");
        noticeContent = noticeContent.replaceAll("&lt;","<");
        // Html.fromHtml calls the image getter synchronously for each img tag, and the getter
        // opens network connections, so parsing runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Spanned sp = Html.fromHtml(noticeContent, new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        // Returns null on any failure, including a stream that does not decode,
                        // where the null drawable makes setBounds throw into the catch.
                        Drawable drawable = null;
                        try {
                            InputStream is = (InputStream) new URL(source).getContent();
                            drawable = Drawable.createFromStream(is, "src");
                            // Bounds are set to the intrinsic size, because a Drawable with
                            // default empty bounds draws at zero size.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            is.close();
                        } catch (Exception e) {
                            return null;
                        }
                        return drawable;
                    }
                }, null);
                // post runs setText on the thread that owns the view, since views may only be
                // changed from there.
                tv_appointment_msg.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_appointment_msg.setText(sp);
                    }
                });

            }
        }).start();

    }

    /**
     * Shows loadingDialog, sends the shop-info GET with the token header, and hands the cleaned
     * body to handler as what 1 or the error text as what 911.
     */
    private void LoadingBathAppointmentInfo() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        String loadingUrl = "http://www.pension-server.example:8089".concat("/api/Shop/GetPublicWelfare?categoryId=96");
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingUrl, headersParams, bodyParams, new NetCallback() {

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
                // Removes literal \r, \n and \t escape sequences, turns each
                // two-backslash-and-quote sequence into &quot, and turns angle brackets into &gt;
                // and &lt;; RefreshBathAppointmentView reverses the last three.
                String s = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
                // The body is treated as a quoted string: the first and last characters are
                // dropped and every remaining backslash removed, so "{\"status\":1}" becomes
                // {"status":1}; a body shorter than two characters makes substring throw.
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
     * Asks the server for reception info on one day and slot for the current user; a success body
     * reaches handler as what 2 and a failure as what 912.
     */
    private void updateSelectTimeBathInfo(String selectDay, String selectTime) {
        if (getBathDialog != null) {
            getBathDialog.show();
        }
        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        // MessageFormat fills {0}, {1} and {2} with the day, the slot label and userId as given;
        // for example the slot 14:00-16:00 goes into orderTime unchanged.
        String loadingUrl = MessageFormat.format("http://www.pension-server.example:8089".concat("/api/Bath/BathOrderFrequency?orderDate={0}&orderTime={1}&uid={2}"),selectDay,selectTime,userId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingUrl, headersParams, bodyParams, new NetCallback() {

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
                Log.v("zpf", "GetPublicWelfare:" + content);
                // Unlike the shop request, only the outer characters and the backslashes are
                // removed here; no HTML markers are inserted.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "GetPublicWelfareJson:" + json);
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
     * Posts the chosen day and slot for the current user as a JSON body; a success reaches handler
     * as what 110, which closes the activity when status is 1.
     */
    private void PostUserYuYueBathAppointment(String day,String time) {
        if (postDialog != null) {
            postDialog.show();
        }
        String userId = configEntity.userId;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("OrderUser", userId);
            jsonBody.put("OrderDate", day);
            jsonBody.put("OrderTime", time);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String json = jsonBody.toString();
        Log.v("zpf", "updateJson:=====>" + json);
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        headersParams.put("Content-Type", "application/json; encoding=utf-8");
        headersParams.put("Accept", "application/json");

        String postUrl = "http://www.pension-server.example:8089".concat("/api/Bath/BathOrder");
        OkHttp3Utils.getInstance(ctx).doJsonPost(postUrl, headersParams, json, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", "error" + msg);
                Message message = new Message();
                message.what = 913;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "BathOrderSuccess:" + json);
                Message message = new Message();
                message.what = 110;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }

    /**
     * Built as a field during construction on the main thread with no Looper argument, so it binds
     * to that thread's Looper and handleMessage runs there, whatever thread the NetCallback
     * methods run on.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1, 2 and 110 carry a JSON string from onSuccess; 911, 912 and 913 carry the
            // failure text, which is not shown, only a fixed toast.
            switch (msg.what){
                case 1:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // Status 1 maps the payload onto BathAppointmentInfo; any other status
                        // shows the server's msg text as a toast.
                        if (reportResult.getInt("status") == 1) {
                            BathAppointmentInfo bathAppointmentInfo = JsonUitl.stringToObject
                                    ((String) msg.obj, BathAppointmentInfo.class);
                            // A null result leaves the views unchanged.
                            if(bathAppointmentInfo.getResult() != null){
                                BathAppointmentResultInfo resultInfo = bathAppointmentInfo.getResult();
                                RefreshBathAppointmentView(resultInfo);
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismissed after the try, so the dialog also closes when the JSON cannot be
                    // parsed.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 2:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                           String bathStr =  reportResult.getString("msg");
                            // On success msg holds the reception text itself; an empty string
                            // hides the label.
                            if(bathStr.length() > 0){
                                tv_bath_jd_info.setVisibility(View.VISIBLE);
                                tv_bath_jd_info.setText(bathStr);
                            }else {
                                tv_bath_jd_info.setVisibility(View.GONE);
                            }
                        } else {
                            tv_bath_jd_info.setVisibility(View.GONE);
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (getBathDialog != null) {
                        getBathDialog.dismiss();
                    }
                    break;
                case 110:
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        // On status 1 the activity finishes, and the dialog is still dismissed
                        // below before it closes.
                        if (reportResult.getInt("status") == 1) {
                            //关闭本页
                            finish();
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (postDialog != null) {
                        postDialog.dismiss();
                    }
                    break;
                case 911:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(ctx, "无浴室信息!", Toast.LENGTH_SHORT).show();
                    break;
                case 912:
                    if (getBathDialog != null) {
                        getBathDialog.dismiss();
                    }
                    Toast.makeText(ctx, "无浴室接待信息!", Toast.LENGTH_SHORT).show();
                    break;
                case 913:
                    if (postDialog != null) {
                        postDialog.dismiss();
                    }
                    Toast.makeText(ctx, "洗浴预约失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Records a tapped slot and, when the label shows a day, requests reception info for that day
     * and slot.
     */
    class BAItemSelectListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the position plus one; for example the first row, position 0, becomes 1,
            // which keeps 0 free to mean no selection.
            selectTimePosition = position +1;
            timeAdapter.setSelect(selectTimePosition);
            timeAdapter.notifyDataSetChanged();
            String dayS = tv_select_day.getText().toString();
            // Skips the request while the label holds the fixed prompt text instead of a date.
            if(!dayS.equals("请选择日期!")){
                String timeStr = allServiceTime.get(selectTimePosition - 1);
                updateSelectTimeBathInfo(dayS,timeStr);
            }
        }
    }
}
