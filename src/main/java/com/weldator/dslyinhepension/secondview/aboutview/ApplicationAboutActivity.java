/*
 * Shows an about screen: a header with a back control, a version label filled from
 * ToolUtils.getVersionName, and two rows that each open an agreement screen. onCreate loads the
 * stored configuration and wires the views; onClick routes taps by view id either to finish or to
 * PermissionAgreementActivity or PrivacyAgreementActivity.
 */
package com.weldator.dslyinhepension.secondview.aboutview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

public class ApplicationAboutActivity extends Activity implements View.OnClickListener {

    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title, tv_servsion;
    private ConfigEntity configEntity;
    private LinearLayout linear_quanxian, linear_yinsi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.application_about_main_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("关于我们");
        tv_servsion = (TextView) findViewById(R.id.tv_servsion);
        // The label text is the fixed prefix concatenated with the helper's result, read once in
        // onCreate, so it does not refresh while the screen stays open.
        tv_servsion.setText("版本:" + ToolUtils.getVersionName(ctx));
        linear_yinsi = (LinearLayout) findViewById(R.id.linear_yinsi);
        linear_yinsi.setOnClickListener(this);
        linear_quanxian = (LinearLayout) findViewById(R.id.linear_quanxian);
        linear_quanxian.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.linear_quanxian:
                // Both agreement screens are pushed without finishing this one, so going back from
                // either returns to the about screen.
                Intent quanxianIntent=new Intent(ctx,PermissionAgreementActivity.class);
                startActivity(quanxianIntent);
                break;
            case R.id.linear_yinsi:
                Intent intent = new Intent(ctx, PrivacyAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }
}
