/*
 * Home screen with two fragment tabs and a middle button that opens a web page. The tab buttons
 * maintab1 and maintab3 map to list positions 0 and 1. showOrHide swaps tabs by hiding the current
 * fragment and showing the target, adding it on first use, so each tab keeps its view state.
 * currentPosition records the visible tab between these calls, and Back goes to ExitAppUtil's
 * double-press exit.
 */
package com.sellavia.jsmachine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sellavia.common.utils.ExitAppUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.view.drawablewidget.DrawableTextView;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.frgment.Tab_MainNew;
import com.sellavia.jsmachine.frgment.Tab_Mine;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    private ArrayList<Fragment> mFragments;
    private int currentPosition;
    private DrawableTextView maintab1;
    private DrawableTextView maintab3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarLightMode();
        initView();
        // List order sets tab positions: 0 is Tab_MainNew and 1 is Tab_Mine. Only position 0 is
        // added now; the other is added on first show. When the activity is recreated, newInstance
        // returns the tabs that the fragment manager restored, and the visible one stays current.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(Tab_MainNew.newInstance(ctx));
        mFragments.add(Tab_Mine.newInstance(ctx));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, mFragments.get(0), mFragments.get(0).getClass().getSimpleName())
                    .show(mFragments.get(0))
                    .commit();
        } else if (mFragments.get(1).isAdded() && !mFragments.get(1).isHidden()) {
            currentPosition = 1;
            maintab3.setSelected(true);
        }
    }

    /**
     * maintab2 gets the click listener but is not kept as a field because it never shows a
     * selected state.
     */
    private void initView() {
        maintab1 = (DrawableTextView) findViewById(R.id.maintab1);
        maintab3 = (DrawableTextView) findViewById(R.id.maintab3);
        maintab1.setOnClickListener(this);
        findViewById(R.id.maintab2).setOnClickListener(this);
        maintab3.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.maintab1:
                maintab1.setSelected(true);
                maintab3.setSelected(false);
                showOrHide(0);
                break;
            // Opens WebActivity with url and title extras instead of switching tabs, so tab
            // selection and currentPosition stay as they were.
            case R.id.maintab2:
                Bundle bundle=new Bundle();
                bundle.putString("url","http://app.example/service.html");
                bundle.putString("title","客服中心");
                IntentUtil.startActivity(ctx,WebActivity.class,bundle);
                break;
            case R.id.maintab3:
                maintab1.setSelected(false);
                maintab3.setSelected(true);
                showOrHide(1);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when position is already current, e.g. tapping tab 0 twice commits nothing.
     * Otherwise a single transaction hides the old tab, adds the new one if it was never added,
     * then shows it; commitAllowingStateLoss lets the switch go through even after state has been
     * saved, though such a change may then not be restored.
     */
    private void showOrHide(int position) {

        if (currentPosition != position) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(mFragments.get(currentPosition));
            if (!mFragments.get(position).isAdded()) {
                trx.add(R.id.fragment_container, mFragments.get(position), mFragments.get(position).getClass().getSimpleName());
            }
            trx.show(mFragments.get(position)).commitAllowingStateLoss();
        }
        currentPosition = position;
    }

    @Override
    public void onBackPressed() {
        // Back never pops the activity: the first press shows a toast, and a second press within 2
        // s asks ActivityManager to finish all activities.
        ExitAppUtil.ExitApp(ctx);
    }
}
