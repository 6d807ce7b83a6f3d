/*
 * Text view set up in its constructor as a single-line marquee that repeats with no limit.
 */
package com.sellavia.jsmachine.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯，不需要获得焦点就自动横向滚动
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
    }

    // 跑马灯只在有焦点时滚动
    @Override
    public boolean isFocused() {
        // Always reporting focus keeps the marquee running even when the view has no real focus.
        return true;
    }
}
