/*
 * Displays permission_agreement_layout under a header whose back control finishes the activity;
 * onCreate wires the header and loads the stored configuration, and onClick reacts only to the
 * back control.
 */
package com.weldator.dslyinhepension.secondview.aboutview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

/**
 * @usage 权限协议
 */
public class PermissionAgreementActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;
    private ConfigEntity configEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called ahead of setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.permission_agreement_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        linear_back = (LinearLayout)findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("隐私权限");
    }
    @Override
    public void onClick(View v) {
        // Only linear_back has a case, so clicks from any other view passed here are ignored.
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
        }
    }
}
