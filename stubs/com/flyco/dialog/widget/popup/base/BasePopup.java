// Small stand-in written for this project; replaces FlycoDialog's BasePopup: a BaseDialog shown next to
// an anchor view (below it for Gravity.BOTTOM, above it for Gravity.TOP), moved by an offset in dp.
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {
    private View mAnchorView;
    private float mOffsetX;
    private float mOffsetY;
    private int mGravity = Gravity.BOTTOM;
    private View mPopupView;

    public BasePopup(Context context) {
        super(context);
    }

    public abstract View onCreatePopupView();

    @Override
    public View onCreateView() {
        mPopupView = onCreatePopupView();
        return mPopupView;
    }

    @SuppressWarnings("unchecked")
    public T anchorView(View anchorView) {
        mAnchorView = anchorView;
        return (T) this;
    }

    /** Offset in dp from the anchor's left edge and from its bottom (or top) edge. */
    @SuppressWarnings("unchecked")
    public T offset(float xOffset, float yOffset) {
        mOffsetX = xOffset;
        mOffsetY = yOffset;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T gravity(int gravity) {
        mGravity = gravity;
        return (T) this;
    }

    @Override
    protected void onStart() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        mPopupView.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int width = mPopupView.getMeasuredWidth();
        int[] loc = new int[2];
        mAnchorView.getLocationOnScreen(loc);
        int x = Math.max(0, Math.min(loc[0] + (int) (mOffsetX * dm.density), dm.widthPixels - width));
        int y = (mGravity == Gravity.TOP ? loc[1] - mPopupView.getMeasuredHeight() : loc[1] + mAnchorView.getHeight())
                + (int) (mOffsetY * dm.density);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = x;
        lp.y = y;
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        getWindow().setAttributes(lp);
        super.onStart();
    }
}
