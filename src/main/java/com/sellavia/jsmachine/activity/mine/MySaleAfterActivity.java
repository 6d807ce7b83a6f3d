/*
 * Shows the user's after-sale requests in three tabs, each a SaleAfterFg_All built with a status
 * code and all kept alive in one ViewPager. There is no starting-tab extra, so the screen opens on
 * the first tab. onPageSelected reloads a tab's fragment only on its second and later selections.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sellavia.common.adapter.MyFragmentAdapter;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.frgment.order.SaleAfterFg_All;

import java.util.ArrayList;

public class MySaleAfterActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = MySaleAfterActivity.class.getSimpleName();

    // Fragment显示器
    private ViewPager mViewPager = null;
    // Fragment标题栏
    private TabLayout mTabStrip = null;

    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;
    private SaleAfterFg_All saleAfterFg1;
    private SaleAfterFg_All saleAfterFg2;
    private SaleAfterFg_All saleAfterFg3;

    /**
     * Per-page first-visit markers; page 0 is shown at start without a selection event, so its
     * flag is set only on the first return to it.
     */
    private boolean hasInit1 = false;
    private boolean hasInit2 = false;
    private boolean hasInit3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same tabbed layout as the order screen.
        setContentView(R.layout.activity_myorder);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("我的售后");
        mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) this.findViewById(R.id.tl);
        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();
        mTitle.add("处理中");
        mTitle.add("已处理");
        mTitle.add("所有申请");
        // Pages 0, 1 and 2 carry codes 2, 3 and 1; the last tab, titled for all requests, uses
        // code 1.
        mFragments.add(saleAfterFg1 = SaleAfterFg_All.newInstance("2"));
        mFragments.add(saleAfterFg2 = SaleAfterFg_All.newInstance("3"));
        mFragments.add(saleAfterFg3 = SaleAfterFg_All.newInstance("1"));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // All three pages stay alive, so saleAfterFg1 to saleAfterFg3 remain valid.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);
        // With no setCurrentItem call, page 0 starts selected without onPageSelected running.
        mViewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only indexes 0 to 2 exist here, one for each fragment; each branch reloads its fragment
        // only after the first visit.
        if (position == 0) {
            if (hasInit1) {
                saleAfterFg1.refresh(false);
            }
            hasInit1 = true;
        } else if (position == 1) {
            if (hasInit2) {
                saleAfterFg2.refresh(false);
            }
            hasInit2 = true;
        } else if (position == 2) {
            if (hasInit3) {
                saleAfterFg3.refresh(false);
            }
            hasInit3 = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
