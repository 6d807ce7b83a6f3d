/*
 * Splash screen that fades its image in over 3000 ms and then routes by the stored engineer
 * record. With no engineer id it opens MainActivity, userType "2" opens WangDianActivity, and any
 * other type opens EngineerActivity; the splash then finishes.
 */
package com.sellavia.jsmachine.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sellavia.common.utils.IntentUtil;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.MainActivity;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.mine.EngineerActivity;
import com.sellavia.jsmachine.activity.wangdian.WangDianActivity;
import com.sellavia.jsmachine.common.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setStatusBarLightMode(true,R.color.write,0,true);

        ImageView imgIV = (ImageView) findViewById(R.id.imgIV);
        AnimatorSet animatorSet = new AnimatorSet();
        // Six keyframes over 3000 ms give five 600 ms steps: alpha rises from 0.6 to 1 in the
        // first step and holds at 1 for the remaining 2400 ms.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(imgIV, "alpha", 0.6f, 1f, 1f, 1f, 1f, 1f)
        );
        animatorSet.setDuration(3000);
        animatorSet.start();
        // The listener is added after start() and still gets the end callback, because the set
        // runs for 3 s after this returns.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                    // The bean's fields are read directly, so this route needs getEngineerBean()
                    // to return a non-null bean; an empty id means no engineer is signed in.
                    if (TextUtils.isEmpty(App.getInstance().getEngineerBean().id)){
                        IntentUtil.startActivityNoAnim(ctx, MainActivity.class);
                    }else {
                        if ("2".equals(App.getInstance().getEngineerBean().userType)){
                            IntentUtil.startActivityNoAnim(ctx, WangDianActivity.class);
                        }else {
                            IntentUtil.startActivityNoAnim(ctx,EngineerActivity.class);
                        }
                    }
                finish();
            }
        });
    }

    /**
     * Left empty so Back cannot leave the splash before routing has run.
     */
    @Override
    public void onBackPressed() {

    }
}
