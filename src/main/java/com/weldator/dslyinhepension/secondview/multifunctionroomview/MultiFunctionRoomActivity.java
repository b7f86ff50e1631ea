/*
 * Shows one article as a detail page. onCreate configures the web view and then calls
 * LoadingMultiFunctionRoomInfo, which fetches the article by a fixed call index, cleans the raw
 * response text and hands it to handler as message 1, or as message 911 on failure. handler parses
 * the text into MultiFunctionRoomInfo, stores its result and calls RefreshMainContent, which fills
 * the title and the time/views line and loads the article page by id into web_content. The loading
 * dialog is shown before the request and is dismissed on every handler outcome.
 */
package com.weldator.dslyinhepension.secondview.multifunctionroomview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.multifunctionroomview.model.MultiFunctionRoomInfo;
import com.weldator.dslyinhepension.secondview.multifunctionroomview.model.MultiFunctionRoomResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.NoScrollWebView;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class MultiFunctionRoomActivity extends Activity implements View.OnClickListener {
    private Context ctx;

    private LinearLayout linear_back;

    private ConfigEntity configEntity;
    private Dialog loadingDialog;
    private TextView page_title, tv_title, tv_time_clicknum, tv_content;

    private String aContent, selectDisplayInfoId;

    /**
     * This is set only by handler after a status-1 response with a non-null result, and
     * RefreshMainContent relies on it having been set.
     */
    private MultiFunctionRoomResultInfo selectMultiFunctionRoomResultInfo;

    private NoScrollWebView web_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.dsl_read_content_layout);
        String roomName = getIntent().getStringExtra("RoomName");

        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载信息...");
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);

        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);

        page_title = (TextView) findViewById(R.id.page_title);
        // The page falls back to a fixed title when the launching intent carries no "RoomName"
        // extra.
        page_title.setText(roomName == null ? "经络理疗室" : roomName);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time_clicknum = (TextView) findViewById(R.id.tv_time_clicknum);
        tv_content = (TextView) findViewById(R.id.tv_content);

        web_content = (NoScrollWebView) findViewById(R.id.web_content);
        WebSettings webSettings = web_content.getSettings();

        // setMixedContentMode only exists from API 21 onwards, which is why the call is guarded by
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSettings.setBuiltInZoomControls(false); // 缩放
        webSettings.setSupportZoom(false); // 缩放.
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // The request starts only after the web view settings above are applied, so the later
        // loadUrl runs with them.
        LoadingMultiFunctionRoomInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                this.finish();
                break;
        }
    }

    /**
     * This is called only from handler, on the main thread, once selectMultiFunctionRoomResultInfo
     * holds the fetched article.
     */
    private void RefreshMainContent() {
        int i = ToolUtils.getScreenSizeWidth(ctx) - 20;
        tv_title.setText(selectMultiFunctionRoomResultInfo.getTitle());
        // The line shows the formatted add time, two spaces, then the click count with a views
        // suffix, for example "<time>  12次浏览".
        String itemAndClickNum = (ToolUtils.getStringBufferTstr(selectMultiFunctionRoomResultInfo.getAdd_time()) + "  " + selectMultiFunctionRoomResultInfo.getClick() + "次浏览");
        tv_time_clicknum.setText(itemAndClickNum);
        String goodInfoUrl = MessageFormat.format("http://www.pension-service.example/news/mshow-{0}.html", selectMultiFunctionRoomResultInfo.getId());
        web_content.loadUrl(goodInfoUrl);
    }

    private void LoadingMultiFunctionRoomInfo() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        HashMap<String, String> headersParams = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        // The call index is the single {0} argument, and MessageFormat inserts a string argument
        // unchanged.
        String loadingDiaplayNoticeUrl = MessageFormat.format("http://www.pension-service.example:8089".concat("/api/Article/GetArticleByCallIndex?callindex={0}"), "dgnfws");
        // The callbacks do not touch any views; they post Messages so that all UI work happens in
        // handler.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDiaplayNoticeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);

                // The failure text travels in obj, so handler can show it as a toast.
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("zpf", "AllNoticeInfo:" + content);

                // This cleanup chain removes literal backslash-r, backslash-n and backslash-t
                // escape pairs, turns two backslashes followed by a quote into "&quot", and
                // escapes angle brackets.
                String s = content.replaceAll("\\\\r", "");
                String s1 = s.replaceAll("\\\\n", "");
                String s2 = s1.replaceAll("\\\\t", "");
                String s3 = s2.replaceAll("\\\\\\\\\\\"", "&quot");
                String s4 = s3.replaceAll(">", "&gt;");
                String s5 = s4.replaceAll("<", "&lt;");
                // substring drops the first and last characters (the quotes around a response sent
                // as a JSON string), and the remaining backslashes are then removed. For example,
                // the body "{\"status\":\"1\"}" with its outer quotes becomes {"status":"1"}. The
                // body must be at least two characters long.
                String noticeJson = s5.substring(1, s5.length() - 1).replaceAll("\\\\", "");

                Log.v("zpf", "noticeJson:" + noticeJson);

                Message message = new Message();
                message.what = 1;
                message.obj = noticeJson;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }
        });
    }

    /**
     * handler is created while the activity is constructed on the main thread, so it runs messages
     * there. Message 1 carries the cleaned JSON and message 911 carries the failure text.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        MultiFunctionRoomInfo multiFunctionRoomInfo = JsonUitl.stringToObject(jsonObject.toString(), MultiFunctionRoomInfo.class);
                        // status arrives as a string and is parsed as an int; a non-numeric value
                        // throws, is caught below, and the dialog is still dismissed.
                        if (Integer.parseInt(multiFunctionRoomInfo.getStatus()) == 1) {
                            MultiFunctionRoomResultInfo multiFunctionRoomResultInfo = multiFunctionRoomInfo.getResult();
                            // If the status is 1 but there is no result, nothing on screen changes
                            // and no toast is shown.
                            if (multiFunctionRoomResultInfo != null) {
                                selectMultiFunctionRoomResultInfo = multiFunctionRoomResultInfo;
                                RefreshMainContent();
                            }
                        } else {
                            Toast.makeText(ctx, multiFunctionRoomInfo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dismiss sits outside the try block, so it runs whether parsing succeeded
                    // or threw.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 911:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
