// Small stand-in written for this project; replaces FlycoAnimation's BaseAnimatorSet.
// Plays a plain view animation instead of an animator set.
package com.flyco.animation;

import android.view.View;
import android.view.animation.Animation;

public abstract class BaseAnimatorSet {
    private long mDuration = 300;

    public BaseAnimatorSet duration(long duration) {
        mDuration = duration;
        return this;
    }

    protected abstract Animation createAnimation();

    /** Starts the animation on view; end (may be null) runs on the view's handler once the duration has passed. */
    public void playOn(View view, Runnable end) {
        Animation a = createAnimation();
        a.setDuration(mDuration);
        a.setFillAfter(true);
        view.startAnimation(a);
        if (end != null) {
            view.postDelayed(end, mDuration);
        }
    }
}
