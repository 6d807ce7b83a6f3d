// Small stand-in written for this project; replaces FlycoAnimation's SlideBottomEnter (slides up into place).
package com.flyco.animation.SlideEnter;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomEnter extends BaseAnimatorSet {
    @Override
    protected Animation createAnimation() {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
    }
}
