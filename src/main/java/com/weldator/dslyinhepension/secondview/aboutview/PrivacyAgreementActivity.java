/*
 * Presents privacy_agreement_layout with a header title and a back control; onCreate sets up the
 * window, layout, stored configuration and header, after which onClick closes the screen when the
 * back control is tapped.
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
 * @usage 隐私协议
 */
public class PrivacyAgreementActivity extends Activity implements View.OnClickListener{
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;
    private ConfigEntity configEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because window features cannot be requested once the
        // content view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.privacy_agreement_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        linear_back = (LinearLayout)findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        // Registering this activity as listener routes back taps to onClick, whose single case
        // calls finish.
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("隐私政策");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_back:
                finish();
                break;
        }
    }
}
