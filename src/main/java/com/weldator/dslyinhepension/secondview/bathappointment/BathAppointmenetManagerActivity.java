/*
 * Shows the signed-in user's bath appointments in a swipeable list. Swiping a row reveals a red
 * delete button, and a status text from the server is shown above or beside the list. All three
 * requests (list, status text, delete) send the stored token as a header and pass their results as
 * Message objects to one Handler, which parses the JSON and updates the views. Loading is chained:
 * the list reply in handleMessage starts the status-text request, and only that reply or a failure
 * closes the loading dialog. A successful delete restarts the same chain to reload the list.
 */
package com.weldator.dslyinhepension.secondview.bathappointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.bathappointment.adapter.BathManagerItemAdapter;
import com.weldator.dslyinhepension.secondview.bathappointment.model.BathManagerInfo;
import com.weldator.dslyinhepension.secondview.bathappointment.model.BathManagerResultInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.utils.swipemenulistview.SwipeMenu;
import com.weldator.dslyinhepension.utils.swipemenulistview.SwipeMenuCreator;
import com.weldator.dslyinhepension.utils.swipemenulistview.SwipeMenuItem;
import com.weldator.dslyinhepension.utils.swipemenulistview.SwipeMenuListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BathAppointmenetManagerActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    /**
     * Opened by LoadingBathManagerListInfo and closed only in handler case 2 or 911, so it stays
     * up across both chained load requests.
     */
    private Dialog loadingDialog;//数据加载中
    /**
     * Opened by DeleteBathAppointmentInfo and closed in handler case 3 or 913, whatever the delete
     * outcome.
     */
    private Dialog deleteDialog;//删除中
    /**
     * Supplies userId and token to every request, so it must be loaded before the first request is
     * sent at the end of onCreate.
     */
    private ConfigEntity configEntity;//用户信息

    private LinearLayout linear_back;
    private TextView page_title;
    private TextView tv_bath_str;

    private SwipeMenuListView listView;
    private BathManagerItemAdapter bmia;
    /**
     * Rows are looked up here by list position in the swipe-menu listener, so the list must stay
     * in step with what the adapter shows; the handler appends to it and
     * LoadingBathManagerListInfo clears it.
     */
    private ArrayList<BathManagerResultInfo> allBathS = new ArrayList<BathManagerResultInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.bath_appointment_manager_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);//用户信息
        loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "浴室预约列表加载中...");
        deleteDialog = MyDialogUtil.NewAlertDialog(ctx, "删除洗浴预约...");

        linear_back = (LinearLayout) this.findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) this.findViewById(R.id.page_title);
        page_title.setText("洗浴预约管理");

        tv_bath_str=(TextView) this.findViewById(R.id.tv_bath_str);

        listView = (SwipeMenuListView) this.findViewById(R.id.listView);
        bmia = new BathManagerItemAdapter(ctx);
        bmia.setItems(allBathS);
        listView.setAdapter(bmia);
        // The creator adds exactly one menu item, so the delete button is always menu index 0 in
        // the click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Position is used directly as an index into allBathS, which holds because the
                // adapter was given this same list.
                BathManagerResultInfo resultInfo = allBathS.get(position);
                // Index 0 is the delete button; any other index is ignored because no other item
                // is created.
                switch (index) {
                    case 0:
                        DeleteBathAppointmentInfo(resultInfo.getId());
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });
        // Runs after the adapter and listeners are set, so the first reply has a list and adapter
        // to fill.
        LoadingBathManagerListInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            default:
                break;
        }
    }


    private void LoadingBathManagerListInfo() {
        // Clearing first keeps a reload, such as the one after a delete, from appending the same
        // rows twice; the adapter is told at once so it does not show rows no longer in the list.
        if (allBathS.size() > 0) {
            allBathS.clear();
            bmia.notifyDataSetChanged();
        }
        if (loadingDialog != null)
            loadingDialog.show();

        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        // pageIndex is fixed at 1, so only the first page the server returns is ever shown.
        String loadingUrl = MessageFormat.format("http://www.pension.example:8089"
                .concat("/api/Bath/GetBathList?uid={0}&pageIndex={1}"), userId, "1");
        // The callbacks only log and post Messages; all parsing and view changes happen in the
        // handler.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("dbg", msg);
                Message message = new Message();
                // Both load requests fail with code 911, so one handler case closes the loading
                // dialog whichever request failed.
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("dbg", "GetBathList:" + content);
                // Drops the first and last characters and removes every backslash, turning a
                // quoted, escaped body like "{\"status\":1}" into {"status":1}; the body must be
                // at least two characters long.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("dbg", "GetBathListJson:" + json);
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
     * Second step of the load chain, called only from handler case 1; its reply or failure is what
     * closes the loading dialog.
     */
    private void LoadingBathAppointmentStr() {
        String userId = configEntity.userId;
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        String loadingUrl = MessageFormat.format("http://www.pension.example:8089"
                .concat("/api/Bath/GetSelfBathInfo?uid={0}"), userId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("dbg", msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("dbg", "GetSelfBathInfo:" + content);
                // Same unwrapping as the list reply, so the server returns this body in the same
                // quoted, escaped form.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("dbg", "GetSelfBathInfoJson:" + json);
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

    //删除浴室预约
    private void DeleteBathAppointmentInfo(String bathId) {
        if (deleteDialog != null)
            deleteDialog.show();
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        String loadingUrl = MessageFormat.format("http://www.pension.example:8089"
                .concat("/api/Bath/DelBathById?ids={0}"), bathId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("dbg", msg);
                Message message = new Message();
                // A separate failure code keeps a failed delete from closing the loading dialog
                // and closes only the delete dialog.
                message.what = 913;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                Log.v("dbg", "DelBathById:" + content);
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("dbg", "DelBathByIdJson:" + json);
                Message message = new Message();
                message.what = 3;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {

            }
        });
    }


    /**
     * Created without an explicit Looper, it binds to the thread that constructs the activity, so
     * handleMessage runs on the UI thread where touching views and showing toasts is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    try {
                        // The reply is parsed twice: once as a JSONObject to read status, then
                        // mapped to BathManagerInfo for the row list.
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            BathManagerInfo bathManagerInfo = JsonUitl.stringToObject((String) msg.obj, BathManagerInfo.class);
                            if (bathManagerInfo.getResult() != null) {
                                ArrayList<BathManagerResultInfo> allBmri = bathManagerInfo.getResult();
                                if (allBmri.size() > 0) {
                                    // Rows are appended, which relies on
                                    // LoadingBathManagerListInfo having cleared the list before
                                    // the request.
                                    allBathS.addAll(allBmri);
                                }
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called whatever the status or parse outcome, because the status-text reply
                    // or its failure is the only path that dismisses the loading dialog.
                    LoadingBathAppointmentStr();
                    // Refreshes the list even when nothing was added, so an earlier clear becomes
                    // visible.
                    bmia.notifyDataSetChanged();
                }
                break;
                case 2: {
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                          String bathMsg=reportResult.getString("msg");
                          // An empty msg leaves the previous text of tv_bath_str unchanged.
                          if(bathMsg.length()>0){
                              tv_bath_str.setText(bathMsg);
                          }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // End of the load chain: the loading dialog closes here after success, a
                    // server error status or a JSON parse error.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
                break;
                case 911: {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
                break;
                case 3: {
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            // The reload clears the list and reopens the loading dialog, so the
                            // deleted row disappears once the new list arrives.
                            LoadingBathManagerListInfo();//重新加载
                        } else {

                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, error status or parse error alike, so the delete
                    // dialog never stays open after a reply.
                    if (deleteDialog != null)
                        deleteDialog.dismiss();
                }
                break;
                case 913: {
                    if (deleteDialog != null)
                        deleteDialog.dismiss();
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * Converts density-independent pixels to pixels using the screen density; with a density of
     * 2.0, 90 dp gives 180, and the cast truncates any fractional result.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
