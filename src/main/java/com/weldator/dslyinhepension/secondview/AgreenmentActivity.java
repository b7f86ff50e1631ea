/*
 * Shows a fixed screen built from register_agreenment_layout, whose header back control closes the
 * activity; onCreate wires the views once and onClick handles the only clickable view.
 */
package com.weldator.dslyinhepension.secondview;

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
 * @usage 注册协议
 */
public class AgreenmentActivity extends Activity implements View.OnClickListener {
    private ConfigEntity configEntity;
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // Must run before setContentView, since Android rejects window features requested after
        // the content view is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_agreenment_layout);
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        linear_back = (LinearLayout)findViewById(R.id.linear_back);
        // The back container is made visible and registered with this activity as its listener, so
        // its taps reach onClick.
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("注册协议");
    }
    @Override
    public void onClick(View v) {
        // Dispatches on view id; only linear_back is matched, and any other id falls through with
        // no effect.
        switch (v.getId()){
            case R.id.linear_back:
                finish();
                break;
        }
    }
}
