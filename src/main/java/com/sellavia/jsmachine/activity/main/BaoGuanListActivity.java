/*
 * Hosts two tabs of BaoGuanFg in a ViewPager, created with the arguments "1" and "2" and titled
 * from mTitle at the same index. MyFragmentAdapter pairs each fragment with its title, and the
 * TabLayout is bound to the pager so tab and page stay in step.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sellavia.common.adapter.MyFragmentAdapter;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.frgment.order.BaoGuanFg;

import java.util.ArrayList;

public class BaoGuanListActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = BaoGuanListActivity.class.getSimpleName();

    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("曝光台");
        mViewPager = findViewById(R.id.viewPager);
        mTabStrip = findViewById(R.id.tl);

        // Add titles and fragments in the same order and in the same number, because the adapter
        // matches them by position.
        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();
        mTitle.add("曝光动态");
        mTitle.add("推优动态");
        mFragments.add(BaoGuanFg.newInstance("1"));
        mFragments.add(BaoGuanFg.newInstance("2"));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);

        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so both pages stay alive off-screen and switching tabs
        // does not rebuild either fragment.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);
    }


    @Override
    public void onClick(View view) {

    }


}
