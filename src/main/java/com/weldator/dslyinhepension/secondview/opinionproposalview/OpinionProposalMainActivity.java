/*
 * Hosts the feedback screen: a two-tab pager (all suggestions and my suggestions) driven by a
 * TabPageIndicator, plus a post bar that swaps in an editor. Pressing post checks the login token
 * loaded in onCreate and the trimmed text, then postOpinionProposalInfo sends the text as JSON.
 * The network callbacks post message 110 (cleaned response) or 913 (failure) to handler. On a
 * status-1 reply, handler hides the editor and asks mopf to reload its list; the submitting dialog
 * is dismissed in every case.
 */
package com.weldator.dslyinhepension.secondview.opinionproposalview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.opinionproposalview.fragment.AllOpinionPreposalFragment;
import com.weldator.dslyinhepension.secondview.opinionproposalview.fragment.MyOpinionpreposalFragment;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyViewPager;
import com.weldator.dslyinhepension.widgets.indicator.FragmentViewPagerAdapter;
import com.weldator.dslyinhepension.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpinionProposalMainActivity extends FragmentActivity implements View.OnClickListener {
    private Context ctx;

    private LinearLayout linear_back, linear_edit_po;
    private TextView page_title, tv_quxiao, tv_post;
    private TabPageIndicator indicator;
    private MyViewPager hallPager;
    /**
     * aopf and mopf are also kept as fields, apart from fragments, so that mopf can be told
     * directly to reload after a successful post.
     */
    private AllOpinionPreposalFragment aopf;

    private MyOpinionpreposalFragment mopf;

    /**
     * relative_post (the post bar) and linear_edit_po (the editor) are always toggled as a pair,
     * so only one of them shows at a time.
     */
    private RelativeLayout relative_post, relative_post_op;
    private EditText edit_content;

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titleList;
    private ConfigEntity configEntity;

    private FragmentViewPagerAdapter fragmentViewPagerAdapter;

    private Dialog postDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        ctx = this;
        setContentView(R.layout.opinion_proposal_main_layout);
        postDialog = MyDialogUtil.NewAlertDialog(ctx, "意见建议提交中...");
        // The configuration is loaded once here, so a login made after this screen opened is not
        // seen until the activity is recreated.
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);

        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("意见建议");

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        hallPager = (MyViewPager) findViewById(R.id.fragment_viwepager);
        // Swiping is turned off, so tabs change only through the indicator.
        hallPager.setPagingEnabled(false);
        titleList = new ArrayList<String>();
        titleList.add("全部建议");
        titleList.add("我的建议");

        fragments = new ArrayList<Fragment>();
        aopf = new AllOpinionPreposalFragment();
        mopf = new MyOpinionpreposalFragment();
        fragments.add(aopf);
        fragments.add(mopf);
        // fragments and titleList must keep the same order and length: index 0 is all suggestions
        // and index 1 is the user's own.
        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), hallPager, fragments, titleList);
        hallPager.setAdapter(fragmentViewPagerAdapter);

        // The indicator opens on tab 0, the all-suggestions list.
        indicator.setViewPager(hallPager, 0);
        indicator.tabViewEnable(true);
        hallPager.setOffscreenPageLimit(0);

        relative_post = (RelativeLayout) findViewById(R.id.relative_post);
        relative_post_op = (RelativeLayout) findViewById(R.id.relative_post_op);
        relative_post_op.setOnClickListener(this);

        linear_edit_po = (LinearLayout) findViewById(R.id.linear_edit_po);

        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        tv_quxiao.setOnClickListener(this);
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_post.setOnClickListener(this);

        edit_content = (EditText) findViewById(R.id.edit_content);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.relative_post_op:
                relative_post.setVisibility(View.GONE);
                linear_edit_po.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_quxiao:
                relative_post.setVisibility(View.VISIBLE);
                linear_edit_po.setVisibility(View.GONE);
                break;
            case R.id.tv_post:
                // A non-empty token is treated as being logged in.
                if (configEntity.token.length() > 0) {
                    // The text is trimmed, so input made only of whitespace counts as empty and is
                    // rejected with a toast.
                    String opMsg = edit_content.getText().toString().trim();
                    if (opMsg.length() > 0) {
                        postOpinionProposalInfo(opMsg);
                    } else {
                        Toast.makeText(ctx, "反馈意见不能为空!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "反馈意见功能需用户登录!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Message 110 carries the cleaned server reply and message 913 carries a failed request.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 110:
                    try {
                        String result = (String) msg.obj;
                        JSONObject reportResult = new JSONObject(result);
                        // On status 1 the editor closes and the user's list reloads; the typed
                        // text stays in edit_content.
                        if (reportResult.getInt("status") == 1) {
                            relative_post.setVisibility(View.VISIBLE);
                            linear_edit_po.setVisibility(View.GONE);
                            RefreshMyOpinionProposalInfo();
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This runs after the try block, so the dialog also closes when the reply is
                    // not valid JSON.
                    if (postDialog != null) {
                        postDialog.dismiss();
                    }
                    break;
                case 913:
                    if (postDialog != null) {
                        postDialog.dismiss();
                    }
                    Toast.makeText(ctx, "意见建议提交失败!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The null check skips the reload if the fragment was never created.
     */
    private void RefreshMyOpinionProposalInfo() {
        if (mopf != null) {
            mopf.RefreshMyOpinionProposalList();
        }
    }


    /**
     * The dialog shows before the request, and only handler dismisses it.
     */
    private void postOpinionProposalInfo(String opMsg) {
        if (postDialog != null) {
            postDialog.show();
        }

        String userId = configEntity.userId;
        String userName = configEntity.userName;

        // org.json's put with a null value removes the key, so a missing userName or userId is
        // left out of the body rather than sent as null.
        JSONObject OneJson = new JSONObject();
        try {
            OneJson.put("UserName", userName);
            OneJson.put("Context", opMsg);
            OneJson.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = OneJson.toString();
        Log.v("zpf", "updateJson:=====>" + json);

        HashMap<String, String> headersParams = new HashMap<String, String>();
        // The login token goes in a header, and the body carries the user fields and the text.
        headersParams.put("token", configEntity.token);

        headersParams.put("Content-Type", "application/json; encoding=utf-8");
        headersParams.put("Accept", "application/json");
        String postUrl = "http://www.pension-service.example:8089".concat("/api/OtherFnc/AddFeedsuggest");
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
                // The first and last characters (the outer quotes of a string-wrapped reply) are
                // dropped and the backslashes removed. For example, "{\"status\":1}" with its
                // outer quotes becomes {"status":1}, which handler then parses.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "AddFeedsuggest:" + json);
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
}
