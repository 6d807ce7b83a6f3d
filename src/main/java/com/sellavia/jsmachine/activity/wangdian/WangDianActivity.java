/*
 * Home screen for the logged-in account, made of a ViewPager with four tabs: a MainFg page and
 * three WangDianFg pages. Each WangDianFg page is created with the account id and one of the
 * values "1", "2" or "3". Selecting a WangDianFg page again after its first selection calls
 * refresh(false) on it, and the first selection only marks the page as seen. Two buttons open the
 * engineer list and, after confirmation, log out. Logging out clears the stored account, closes
 * other activities, deletes the push alias and starts MainActivity. Back press goes to ExitAppUtil
 * instead of closing the screen.
 */
package com.sellavia.jsmachine.activity.wangdian;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.sellavia.common.adapter.MyFragmentAdapter;
import com.sellavia.common.utils.ActivityManager;
import com.sellavia.common.utils.ExitAppUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.MainActivity;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.frgment.order.MainFg;
import com.sellavia.jsmachine.frgment.order.WangDianFg;

import java.util.ArrayList;

public class WangDianActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = WangDianActivity.class.getSimpleName();

    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;
    /**
     * These fields are kept so onPageSelected can reach the fragments. wangDianFg1 to wangDianFg3
     * sit at page positions 1 to 3, and MainFg sits at 0.
     */
    private WangDianFg wangDianFg1, wangDianFg2, wangDianFg3;
    /**
     * type comes from the intent bundle and only picks the start page. id is the account id from
     * App and is passed to all three WangDianFg pages.
     */
    private String type, id;
    /**
     * Each flag stays false until its page is first selected. It gates the refresh in
     * onPageSelected.
     */
    private boolean hasInit1 = false;
    private boolean hasInit2 = false;
    private boolean hasInit3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wangdian);
        setStatusBarLightMode();
        type = getIntentFromBundle("type");
        id = App.getInstance().getEngineerBean().id;
        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.viewPager);
        mTabStrip = findViewById(R.id.tl);
        findViewById(R.id.engineerTV).setOnClickListener(this);
        mFragments = new ArrayList<Fragment>();
        mTitle = new ArrayList<String>();
        mTitle.add("首页");
        mTitle.add("待分配");
        mTitle.add("处理中");
        mTitle.add("已完成");
        mFragments.add(MainFg.newInstance());
        mFragments.add(wangDianFg1 = WangDianFg.newInstance(id, "1"));
        mFragments.add(wangDianFg2 = WangDianFg.newInstance(id, "2"));
        mFragments.add(wangDianFg3 = WangDianFg.newInstance(id, "3"));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so all three fragments stay alive. The wangDianFg fields
        // then keep pointing at live pages that refresh() can reach.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);
        // The listener is added before setCurrentItem, so a start on page 1 goes through
        // onPageSelected and counts as that page's first selection.
        mViewPager.addOnPageChangeListener(this);
        // Only the exact string "1" opens page 1. Null or any other value opens page 0, since
        // "1".equals(null) is false.
        mViewPager.setCurrentItem("1".equals(type) ? 1 : 0);

        findViewById(R.id.logoutTV).setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Trace for page 2: on the first selection hasInit2 is false, so there is no refresh and
        // the flag becomes true. Every later selection calls wangDianFg2.refresh(false). Page 0 is
        // never refreshed here.
        if (position == 1) {
            if (hasInit1) {
                wangDianFg1.refresh(false);
            }
            hasInit1 = true;
        } else if (position == 2) {
            if (hasInit2) {
                wangDianFg2.refresh(false);
            }
            hasInit2 = true;
        } else if (position == 3) {
            if (hasInit3) {
                wangDianFg3.refresh(false);
            }
            hasInit3 = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.engineerTV:
                IntentUtil.startActivity(ctx, EngineerListActivity.class);
                break;
            case R.id.logoutTV:
                showDialogEnsure();
                break;
        }
    }

    private void showDialogEnsure() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否退出登录")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The dialog is closed before the account is cleared and the activity
                        // finishes.
                        dialog.superDismiss();
                        App.getInstance().clearEngineer();
                        // This class's TAG is passed in. This screen then ends with finish()
                        // below, after MainActivity has been started.
                        ActivityManager.getInstance().finsihOtherActivity(TAG);
                        // 注销别名,防止手机再收到推送信息
                        JPushInterface.deleteAlias(ctx, 1);
                        IntentUtil.startActivity(ctx, MainActivity.class);
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back never returns to an earlier screen. The decision to leave is handed to ExitAppUtil.
        ExitAppUtil.ExitApp(ctx);
    }
}
