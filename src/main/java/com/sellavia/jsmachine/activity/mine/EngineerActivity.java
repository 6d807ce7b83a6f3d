/*
 * Hosts the engineer's home screen. A ViewPager holds four fragment tabs: one MainFg page, plus
 * three EngineerFg_New pages for the same engineer id with the types "1", "2" and "3". The header
 * shows the avatar and name taken from the app-wide EngineerBean. onPageSelected refreshes an
 * order page only from its second selection on, using one flag per page. A back press goes through
 * ExitAppUtil instead of the default handling.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavia.common.adapter.MyFragmentAdapter;
import com.sellavia.common.utils.ExitAppUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.EngineerBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.frgment.order.EngineerFg_New;
import com.sellavia.jsmachine.frgment.order.MainFg;

import java.util.ArrayList;

public class EngineerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = EngineerActivity.class.getSimpleName();

    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;

    /**
     * type comes from the launching intent; id, head and real_name are copied from the stored
     * EngineerBean once, in onCreate.
     */
    private String type, id, head, real_name;
    private TextView nameTV;
    private ImageView headIV;

    private EngineerFg_New engineerFg1, engineerFg2, engineerFg3;
    /**
     * One flag per order page, false until that page has been selected once; it is used to skip
     * the refresh on the first selection.
     */
    private boolean hasInit1 = false, hasInit2 = false, hasInit3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer);
        setStatusBarLightMode();

        type = getIntentFromBundle("type");
        EngineerBean engineer = App.getInstance().getEngineerBean();
        id = engineer.id;
        head = engineer.head;
        real_name = engineer.real_name;

        initView();
    }

    //Mark 初始化界面
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) findViewById(R.id.tl);
        nameTV = (TextView) findViewById(R.id.nameTV);
        headIV = (ImageView) findViewById(R.id.headIV);

        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();
        mTitle.add("首页");
        mTitle.add("新分配");
        mTitle.add("处理中");
        mTitle.add("已完成");

        mFragments.add(MainFg.newInstance());
        // Direct references to the three order fragments are kept so that onPageSelected can call
        // refresh on them.
        mFragments.add(engineerFg1 = EngineerFg_New.newInstance(id,"1"));
        mFragments.add(engineerFg2 = EngineerFg_New.newInstance(id,"2"));
        mFragments.add(engineerFg3 = EngineerFg_New.newInstance(id,"3"));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so all four fragments stay attached while
        // tabs switch.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);

        // An intent type of "1" opens the first order tab (index 1); anything else, including
        // null, opens the main page at index 0.
        mViewPager.setCurrentItem("1".equals(type) ? 1 : 0);
        // The listener is added after setCurrentItem, so the initial jump to page 1 never reaches
        // onPageSelected, and hasInit1 stays false until the user selects that tab.
        mViewPager.addOnPageChangeListener(this);

        findViewById(R.id.headll).setOnClickListener(this);

        // The empty-string prefix makes the argument a String even when head is null; engieer_icon
        // is the fallback image.
        ImageLoaderFactory.displayCircleImage(ctx, "" + head, headIV, R.mipmap.engieer_icon);
        nameTV.setText(real_name);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: the first visit to page 2 only sets hasInit2, and every later visit calls
        // engineerFg2.refresh(false). Page 0 has no flag and is never refreshed here.
        if (position == 1) {
            if (hasInit1) engineerFg1.refresh(false);
            hasInit1 = true;
        } else if (position == 2) {
            if (hasInit2) engineerFg2.refresh(false);
            hasInit2 = true;
        } else if (position == 3){
            if (hasInit3) engineerFg3.refresh(false);
            hasInit3 = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headll:
                IntentUtil.startActivity(ctx, EngineerPersonalActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handed to ExitAppUtil rather than calling super, so the default finish
        // does not run.
        ExitAppUtil.ExitApp(ctx);
    }
}
