/*
 * Shows won bids in four tabs (待确定, 未发货, 已发货, 所有订单), each a ZongBiaoFg_All created with the
 * argument "1" to "4" in tab order. A ViewPager holds the fragments and a TabLayout mirrors it.
 * Page selection drives reloads: the first time a position is selected it is only marked, and each
 * later selection of that position calls refresh(false) on its fragment.
 */
package com.sellavia.jsmachine.activity.mine.jinbiao;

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
import com.sellavia.jsmachine.frgment.ZongBiaoFg_All;

import java.util.ArrayList;

public class YiZongBiaoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = YiZongBiaoActivity.class.getSimpleName();

    /**
     * These fragments are kept so that onPageSelected can refresh the one for a position; their
     * order matches mFragments and mTitle.
     */
    private ZongBiaoFg_All orderFg1;
    private ZongBiaoFg_All orderFg2;
    private ZongBiaoFg_All orderFg3;
    private ZongBiaoFg_All orderFg4;

    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;

    /**
     * One flag per tab, set the first time that tab's page is selected, so later selections
     * trigger a refresh.
     */
    private boolean hasInit1 = false;
    private boolean hasInit2 = false;
    private boolean hasInit3 = false;
    private boolean hasInit4 = false;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        setStatusBarLightMode();

        initView();
    }

    private void initView(){
        setBack();
        setTopTitle("已中标");

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) findViewById(R.id.tl);

        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();
        mTitle.add("待确定");
        mTitle.add("未发货");
        mTitle.add("已发货");
        mTitle.add("所有订单");

        // The argument order must line up with the titles above: "1" is 待确定, "2" 未发货, "3" 已发货 and
        // "4" 所有订单.
        mFragments.add(orderFg1 = ZongBiaoFg_All.newInstance("1"));
        mFragments.add(orderFg2 = ZongBiaoFg_All.newInstance("2"));
        mFragments.add(orderFg3 = ZongBiaoFg_All.newInstance("3"));
        mFragments.add(orderFg4 = ZongBiaoFg_All.newInstance("4"));

        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so every page stays attached once created and the
        // stored fragments can still be refreshed after the user scrolls away from them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // The tabs are built from the adapter's page titles, which come from mTitle.
        mTabStrip.setupWithViewPager(mViewPager);

        if(!TextUtils.isEmpty(type)){
            mViewPager.setCurrentItem((StringUtils.string2Int(type)+2)%4);
        }

        // The listener is added last, so the initial page setup does not pass through
        // onPageSelected; page 0 is first marked only when the user comes back to it.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 3 map to orderFg1 to orderFg4; for example, the second selection of
        // position 2 calls orderFg3.refresh(false).
        if (position == 0) {
            if (hasInit1) {
                orderFg1.refresh(false);
            }
            hasInit1 = true;
        } else if (position == 1) {
            if (hasInit2) {
                orderFg2.refresh(false);
            }
            hasInit2 = true;
        } else if (position == 2) {
            if (hasInit3) {
                orderFg3.refresh(false);
            }
            hasInit3 = true;
        }else if (position == 3) {
            if (hasInit4) {
                orderFg4.refresh(false);
            }
            hasInit4 = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
