/*
 * Shows a pop-up screen with the silver-bean count passed in through the "SliverNum" extra, and
 * slides its top and bottom panels in when it is created. Every way out (the back key, the close
 * icon and both buttons) goes through exitActivity, so the same exit animation always plays. The
 * look button also opens SilverBeanMainActivity after finishing this screen.
 */
package com.weldator.dslyinhepension.secondview.mrqdview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.silverbeanview.SilverBeanMainActivity;

public class MRQDMainActivity extends Activity implements View.OnClickListener {

    private Context ctx;

    private RelativeLayout relative_top, relative_botton, relative_ikonw, relative_look;

    private TextView tv_get_num;

    private ImageView img_colse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.mrqd_main_layout);

        // The count is read once here and the label is never refreshed afterwards.
        String sliverNum = getIntent().getStringExtra("SliverNum");

        relative_top = (RelativeLayout) findViewById(R.id.relative_top);
        tv_get_num = (TextView) findViewById(R.id.tv_get_num);
        tv_get_num.setText(sliverNum + "银豆");
        relative_ikonw = (RelativeLayout) findViewById(R.id.relative_ikonw);
        relative_ikonw.setOnClickListener(this);
        relative_look = (RelativeLayout) findViewById(R.id.relative_look);
        relative_look.setOnClickListener(this);
        relative_botton = (RelativeLayout) findViewById(R.id.relative_botton);

        img_colse = (ImageView) findViewById(R.id.img_colse);
        img_colse.setOnClickListener(this);

        // Both animations start in onCreate, so they play as the screen first appears; the motion
        // itself comes from the animation resources.
        Animation topIntAnimation = AnimationUtils.loadAnimation(ctx, R.anim.mrqd_top_int);
        relative_top.startAnimation(topIntAnimation);
        Animation bottonIntAnimation = AnimationUtils.loadAnimation(ctx, R.anim.mrqd_botton_int);
        relative_botton.startAnimation(bottonIntAnimation);
    }

    /**
     * 返回键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so back closes the screen through exitActivity and
        // its custom transition rather than through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按了退出键
            exitActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_ikonw:
                exitActivity();
                break;
            case R.id.img_colse:
                exitActivity();
                break;
            // finish() only marks this activity to close, so startActivity below still runs and
            // the silver-bean screen opens as this one leaves.
            case R.id.relative_look:
                exitActivity();
                Intent sliverIntent = new Intent(ctx, SilverBeanMainActivity.class);
                startActivity(sliverIntent);
                break;
        }
    }

    /**
     * overridePendingTransition is called right after finish() so that the given enter and exit
     * animations replace the default closing animation.
     */
    private void exitActivity() {
        finish();
        overridePendingTransition(R.anim.intent_in, R.anim.intent_out);
    }
}
