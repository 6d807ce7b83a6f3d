/*
 * Presents the user's published items as four tabs of PublishFg_All, each created with a status
 * code, reusing the order screen's layout and tab titles. The optional "type" extra picks the
 * opening tab through the same code-to-page mapping. onPageSelected refreshes a page's fragment
 * only when it is selected again after its first visit.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.sellavia.common.adapter.MyFragmentAdapter;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.frgment.order.PublishFg_All;

import java.util.ArrayList;

public class MyPublishActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = MyPublishActivity.class.getSimpleName();

    // Fragment显示器
    private ViewPager mViewPager = null;
    // Fragment标题栏
    private TabLayout mTabStrip = null;

    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;

    private ArrayList<String> mTitle = null;
    private PublishFg_All publishFg1;
    private PublishFg_All publishFg2;
    private PublishFg_All publishFg3;
    private PublishFg_All publishFg4;

    /**
     * One flag per page index; false until that page is first selected, after which selecting it
     * triggers refresh(false).
     */
    private boolean hasInit1 = false;
    private boolean hasInit2 = false;
    private boolean hasInit3 = false;
    private boolean hasInit4 = false;


    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the order screen's layout, so the viewPager and tl ids below come from
        // activity_myorder.
        setContentView(R.layout.activity_myorder);
        setStatusBarLightMode();
        type = getIntentFromBundle("type");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("我的发布");
        mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) this.findViewById(R.id.tl);
        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();
        mTitle.add("已提交");
        mTitle.add("未发货");
        mTitle.add("已发货");
        mTitle.add("所有订单");
        // Pages 0 to 3 get status codes 2, 3, 4 and 1, so code 1 sits on the last tab.
        mFragments.add(publishFg1 = PublishFg_All.newInstance("2"));
        mFragments.add(publishFg2 = PublishFg_All.newInstance("3"));
        mFragments.add(publishFg3 = PublishFg_All.newInstance("4"));
        mFragments.add(publishFg4 = PublishFg_All.newInstance("1"));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive so the publishFg references stay valid.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);
        if (!TextUtils.isEmpty(type)) {
            // (code + 2) % 4 turns the extra into a page index: type 4 gives 6 % 4 = 2 and type 1
            // gives 3, matching the order in which the fragments were added.
            mViewPager.setCurrentItem((StringUtils.string2Int(type) + 2) % 4);
        }
        // Registered only after setCurrentItem, so the starting page's flag is not set and its
        // first later selection only marks it.
        mViewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The first selection of each page only records the visit; every later selection reloads
        // that page with refresh(false).
        if (position == 0) {
            if (hasInit1) {
                publishFg1.refresh(false);
            }

            hasInit1 = true;
        } else if (position == 1) {
            if (hasInit2) {
                publishFg2.refresh(false);
            }
            hasInit2 = true;
        } else if (position == 2) {
            if (hasInit3) {
                publishFg3.refresh(false);
            }
            hasInit3 = true;
        } else if (position == 3) {
            if (hasInit4) {
                publishFg4.refresh(false);
            }
            hasInit4 = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
