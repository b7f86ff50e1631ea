/*
 * Shows a paged list of items for the channel and category passed in the starting Intent, under a
 * title and a category-specific banner. onCreate wires the views and requests page 1. Each request
 * goes through OkHttp3Utils, whose callback cleans the response text and posts it to the
 * activity's handler, which parses it, appends the items to infoArray and refreshes the adapter
 * that shares that list. Pull-to-refresh and load-more on the SpringView post their own messages
 * to the same handler, which restarts at page 1 or asks for the next page. Tapping a row opens
 * DSLReadContentActivity for that item.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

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
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.displayreleaseview.adapter.DefaultDisplayReleaseAdapter;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DefaultDisplayReleaseInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DefaultDisplayReleaseItemInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.MyListView;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DefaultDisplayReleaseActivity extends Activity implements View.OnClickListener {

    private Context ctx;
    private TextView page_title;
    private Dialog loadingDialog;
    private String titleStr, channelId, categoryId;
    private LinearLayout linear_back;

    private ImageView iv_display;

    private SpringView springView;
    private MyListView list_display;
    private DefaultDisplayReleaseAdapter ddra;
    /**
     * Backing list handed to the adapter in onCreate and then changed in place by the handler and
     * the loader, so each change must be followed by notifyDataSetChanged for the list view to
     * show it.
     */
    private ArrayList<DefaultDisplayReleaseItemInfo> infoArray = new ArrayList<>();
    /**
     * Page last requested; load-more advances it by one and a refresh resets it to 1.
     */
    private int nPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.default_display_release_layout);

        // Created once and reused: each request shows it, and both the success and failure
        // branches of the handler dismiss it.
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "加载列表信息...");

        titleStr = getIntent().getStringExtra("Title");
        channelId = getIntent().getStringExtra("ChannelId");
        categoryId = getIntent().getStringExtra("CategoryId");

        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);

        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText(titleStr);

		ToolUtils.getScreenSizeWidth(ctx);
		iv_display = (ImageView) findViewById(R.id.iv_display);
        // Only category ids 4 and 52 get a banner image; any other id leaves the view's default
        // background.
        if(categoryId.equals("4")){
            iv_display.setBackgroundResource(R.drawable.home_zcfg);
        }else if(categoryId.equals("52")){
            iv_display.setBackgroundResource(R.drawable.home_note);
        }

        springView = (SpringView) findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, closes the header animation, then asks the handler (message
                // 99) to reload from page 1.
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
                // Same one-second delay as refresh, but message 100 makes the handler request the
                // next page and append it.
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

        springView.setHeader(new DefaultHeader(ctx));
        springView.setFooter(new DefaultFooter(ctx));

        list_display = (MyListView) findViewById(R.id.list_display);
        ddra = new DefaultDisplayReleaseAdapter(ctx);
        ddra.setItems(infoArray);
        list_display.setAdapter(ddra);
        list_display.setOnItemClickListener(new DefaultDisplayReleaseItemClick());

        LoadingDisplayReleaseInfoList(channelId,categoryId,1);
    }

    /**
     * Built during the activity's setup, so network callbacks that post here have their list and
     * dialog work done on that thread. Message codes: 1 is a page of data, 99 a refresh, 100 the
     * next page, 911 a request failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        DefaultDisplayReleaseInfo dri = JsonUitl.stringToObject(jsonObject.toString(), DefaultDisplayReleaseInfo.class);
                        // A non-numeric status throws here; the catch below swallows it, and the
                        // dialog is still dismissed after it.
                        int status = Integer.parseInt(dri.getStatus());
                        if (status == 1) {
                            ArrayList<DefaultDisplayReleaseItemInfo> all = dri.getResult();
                            // An empty result appends nothing and leaves the footer as it was.
                            if (all.size() > 0) {
                                // A page with fewer than 10 items is treated as the last one, so
                                // load-more is switched off; for example, 7 results hide the
                                // footer while 10 keep it.
                                if (all.size() < 10) {
                                    springView.setEnableFooter(false);
                                } else {
                                    springView.setEnableFooter(true);
                                }
                                infoArray.addAll(all);
                                RefreshMainListView();
                            }
                        } else {
                            Toast.makeText(ctx, dri.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                }
                case 99: {
                    // Empties the shown rows at once so old items vanish before the new request
                    // returns; the loader clears again for page 1.
                    if (infoArray.size() > 0) {
                        infoArray.clear();
                        ddra.notifyDataSetChanged();
                    }
                    LoadingDisplayReleaseInfoList(channelId,categoryId,1);
                    break;
                }
                case 100: {
                    // Increments before requesting, so with nPageIndex at 1 the next call fetches
                    // page 2; the loader then stores that same value.
                    nPageIndex++;
                    LoadingDisplayReleaseInfoList(channelId,categoryId,nPageIndex);
                    break;
                }
                case 911: {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // msg.obj carries the failure text from onFailure.
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    private void RefreshMainListView() {
        if (infoArray.size() > 0) {
            ddra.notifyDataSetChanged();
        }
    }

    //  加载列表信息
    private void LoadingDisplayReleaseInfoList(String channelId, String categoryId, int indexPage) {
        // Page 1 means a fresh list, so earlier items are dropped before its response is appended.
        if (indexPage == 1) {
            if (infoArray.size() > 0) {
                infoArray.clear();
            }
        }
        nPageIndex = indexPage;
        loadingDialog.show();
        HashMap<String, String> headersParams = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();

        final String PHASE_LIST_URL = "http://api.pension.example:8089".concat("/api/Article/GetArticlePhaseList?channelId={0}&categoryId={1}&pageIndex={2}");
        // MessageFormat fills {0}, {1} and {2} with channel, category and page; page 3 gives
        // pageIndex=3.
        final String GetPhaseUrl = MessageFormat.format(PHASE_LIST_URL, channelId, categoryId, indexPage);

        OkHttp3Utils.getInstance(ctx).doSynchronousGet(GetPhaseUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String response) {
                Log.v("zpf", "AllNoticeInfo:" + response);
                // Each pattern matches a literal backslash followed by a letter, so escaped \r, \n
                // and \t sequences in the text are removed, not real control characters.
                response = response.replaceAll("\\\\r", "");
                response = response.replaceAll("\\\\n", "");
                response = response.replaceAll("\\\\t", "");
                // Matches two backslashes followed by a quote, a quote nested inside a string
                // value, and replaces it with &quot. This must run before all backslashes are
                // stripped below, or the nested quote would become a bare one and break the JSON.
                response = response.replaceAll("\\\\\\\\\\\"", "&quot");
                // Angle brackets in the content become &gt; and &lt; entities before parsing.
                response = response.replaceAll(">", "&gt;");
                response = response.replaceAll("<", "&lt;");
                // Drops the first and last character, the outer quotes of a string-encoded body;
                // with them gone and the remaining backslashes removed, a quoted
                // {\"Status\":\"1\"} becomes {"Status":"1"}.
                String m_DataJson = response.substring(1, response.length() - 1);
                m_DataJson = m_DataJson.replaceAll("\\\\", "");
                Log.v("zpf", "noticeJson:" + m_DataJson);
                Message message = new Message();
                message.what = 1;
                // Passes the cleaned string to the handler, which turns it into
                // DefaultDisplayReleaseInfo.
                message.obj = m_DataJson;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_back: {
                finish();
                break;
            }
        }
    }

    /**
     * Opens the detail screen for the tapped row.
     */
    class DefaultDisplayReleaseItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A tap is acted on only when ToolUtils.isFastClick returns false.
            boolean bFlag = ToolUtils.isFastClick();
            if (!bFlag) {
                // The row position indexes infoArray directly, the same list the adapter displays.
                DefaultDisplayReleaseItemInfo item = infoArray.get(position);
                Intent dali = new Intent(ctx, DSLReadContentActivity.class);
                dali.putExtra("Title", titleStr);
                // The detail screen receives the list's title and the tapped item's id.
                dali.putExtra("DisplayInfoId", item.getId());
                startActivity(dali);
            }
        }
    }

}
