/*
 * Hosts two news tabs in a ViewPager, each a NewsFg created with argument 1 or 2, with a TabLayout
 * bound to the pager for the tab headers.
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
import com.sellavia.jsmachine.frgment.order.NewsFg;

import java.util.ArrayList;

//新闻中心
public class NewsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = NewsActivity.class.getSimpleName();

    private ViewPager mViewPager=null;
    private TabLayout mTabStrip=null;
    private ArrayList<Fragment>mFragments=null;
    private MyFragmentAdapter mAdapter=null;
    private ArrayList<String>mTitle=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("新闻中心");

        mViewPager=(ViewPager)findViewById(R.id.viewPager);
        mTabStrip=(TabLayout)findViewById(R.id.tl);
        mFragments=new ArrayList<>();
        mTitle=new ArrayList<>();
        mTitle.add("行业资讯");
        mTitle.add("企业动态");
        // Argument 1 pairs with the first title and 2 with the second, because both lists are
        // filled in the same order.
        mFragments.add(NewsFg.newInstance("1"));
        mFragments.add(NewsFg.newInstance("2"));
        mAdapter=new MyFragmentAdapter(getSupportFragmentManager(),mFragments,mTitle);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, 2, so both fragments stay alive when switching tabs
        // rather than being rebuilt.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // Called after setAdapter so the tabs are built from the adapter's pages and titles.
        mTabStrip.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
