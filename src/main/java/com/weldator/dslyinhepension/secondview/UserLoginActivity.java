/*
 * Hosts two login fragments in a pager with a tab indicator above it, plus header controls for
 * going back and for opening registration. onCreate builds the title list and the fragment list in
 * the same order, hands both to FragmentViewPagerAdapter together with the support fragment
 * manager and the pager, then binds the indicator to that pager starting at page 0. onClick
 * handles the back and register controls.
 */
package com.weldator.dslyinhepension.secondview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.loginfragment.DefaultUserLoginFragment;
import com.weldator.dslyinhepension.secondview.loginfragment.QuickUserLoginFragment;
import com.weldator.dslyinhepension.secondview.registerfragment.RegisterUserActivity;
import com.weldator.dslyinhepension.widgets.MyViewPager;
import com.weldator.dslyinhepension.widgets.indicator.FragmentViewPagerAdapter;
import com.weldator.dslyinhepension.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * @usage 用户登录
 */
public class UserLoginActivity extends FragmentActivity implements View.OnClickListener {
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;
    private TextView tv_regist;
    private TabPageIndicator indicator;
    private MyViewPager hallPager;
    private DefaultUserLoginFragment dulf;
    private QuickUserLoginFragment qulf;
    /**
     * Built in step with titleList: entry 0 pairs with the first title and entry 1 with the
     * second, so adding a page means appending to both lists at the same index.
     */
    private ArrayList<Fragment> fragments;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;
    private ArrayList<String> titleList;//总的标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.user_login_layout);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("用户登录");
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_regist.setVisibility(View.VISIBLE);
        tv_regist.setOnClickListener(this);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        hallPager = (MyViewPager) findViewById(R.id.fragment_viwepager);
        hallPager.setPagingEnabled(false);
        titleList = new ArrayList<>();
        titleList.add("普通登陆");
        titleList.add("快捷登陆");

        fragments = new ArrayList<>();
        dulf = new DefaultUserLoginFragment();
        qulf = new QuickUserLoginFragment();
        fragments.add(dulf);
        fragments.add(qulf);
        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), hallPager, fragments, titleList);
        hallPager.setAdapter(fragmentViewPagerAdapter);
        // Bound after setAdapter, with index 0 selecting the default login fragment as the first
        // page shown.
        indicator.setViewPager(hallPager,0);
        indicator.tabViewEnable(true);
        hallPager.setOffscreenPageLimit(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.tv_regist:
                // Registration is started on top of this activity without finishing it, so
                // returning from RegisterUserActivity lands back on the login screen.
                Intent regestUserIntent = new Intent(ctx, RegisterUserActivity.class);
                startActivity(regestUserIntent);
                break;
        }
    }
}
