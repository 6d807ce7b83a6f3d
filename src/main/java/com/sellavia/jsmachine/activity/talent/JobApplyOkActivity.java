/*
 * Confirmation screen shown after a job application; it only sets the layout, the light status
 * bar, the back button and the title.
 */
package com.sellavia.jsmachine.activity.talent;

import android.os.Bundle;

import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;

/**
 * 求职申请提交成功
 */
public class JobApplyOkActivity extends BaseActivity {
    public static final String TAG = JobApplyOkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobapplyok);
        setStatusBarLightMode();

        setBack();
        setTopTitle("申请成功");
    }
}
