/*
 * Shows yinsizhengche_layout under a header carrying the same title text as
 * PrivacyAgreementActivity, with a back control that finishes the activity; unlike the other
 * agreement screens it loads no stored configuration.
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

public class YinSiZhengCheActivity extends Activity implements View.OnClickListener {

    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView, which Android requires when requesting window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.yinsizhengche_layout);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("隐私政策");
    }

    @Override
    public void onClick(View v) {
        // Any view id other than linear_back is ignored.
        switch (v.getId()){
            case R.id.linear_back:
                finish();
                break;
        }
    }
}
