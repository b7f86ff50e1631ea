/*
 * Builds a registration screen with two tabbed pages, a phone form and an ID form, held in a
 * MyViewPager that a TabPageIndicator drives, with a back bar that closes the activity.
 */
package com.weldator.dslyinhepension.secondview.registerfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.widgets.MyViewPager;
import com.weldator.dslyinhepension.widgets.indicator.FragmentViewPagerAdapter;
import com.weldator.dslyinhepension.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

public class RegisterUserActivity extends FragmentActivity implements View.OnClickListener{
    private Context ctx;
    private LinearLayout linear_back;
    private TextView page_title;

    private TabPageIndicator indicator;
    private MyViewPager hallPager;

    private FragmentViewPagerAdapter   fragmentViewPagerAdapter;
    /**
     * fragments and titleList are parallel lists handed to the adapter together: index 0 of each
     * is the phone form and index 1 the ID form, so a new page must go into both lists at the same
     * index.
     */
    private ArrayList<Fragment>  fragments;
    private ArrayList<String> titleList;

    private PhoneRegisterFragment prf;
    private PeopleIdRegisterFragment pirf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws; it drops
        // the default title bar because the layout supplies its own page_title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = this;
        setContentView(R.layout.register_user_layout);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("帐号注册");

       // 此处是fragment选择
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        hallPager = (MyViewPager) findViewById(R.id.fragment_viwepager);
        hallPager.setPagingEnabled(false);//设置viewpager 禁止滑动
        titleList = new ArrayList<String>();
        titleList.add("手机注册");
        titleList.add("身份注册");

        fragments = new ArrayList<Fragment>();
        prf =new PhoneRegisterFragment();
        pirf = new PeopleIdRegisterFragment();
        fragments.add(prf);
        fragments.add(pirf);

        // The adapter takes the pager as well as both lists, so it can only be built after
        // hallPager is found and both lists are filled.
        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), hallPager, fragments, titleList);
        hallPager.setAdapter(fragmentViewPagerAdapter);
        // The indicator is attached only after the adapter is set, and it opens on tab 0, the
        // phone form.
        indicator.setViewPager(hallPager, 0);
        indicator.tabViewEnable(true);
        hallPager.setOffscreenPageLimit(0);
    }

    @Override
    public void onClick(View v) {
            // Only the back bar is registered with this listener, so any other id falls through
            // and nothing happens.
            switch (v.getId()) {
                case R.id.linear_back:
                    finish();
                    break;
            }
    }


}
