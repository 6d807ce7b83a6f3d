/*
 * Stops a pull-to-refresh container from taking sideways drags away from its children. Each
 * gesture is classified from its starting point. Once a gesture is judged horizontal, the
 * container stops intercepting until that gesture ends, and all other events go through the normal
 * refresh handling.
 */
package com.sellavia.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves horizontal drags (the banner) to its children.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX, mStartY;
    /**
     * Set when a gesture is judged horizontal and cleared only by the next ACTION_DOWN, so a
     * gesture never switches back to vertical.
     */
    private boolean mHorizontal;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontal) return false;
                float dx = Math.abs(ev.getX() - mStartX);
                // A drag counts as horizontal only when it is past the slop and more sideways than
                // vertical. With slop 16, dx 30 and dy 10 is horizontal, while dx 30 and dy 40
                // stays with the refresh logic.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mStartY)) {
                    mHorizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
