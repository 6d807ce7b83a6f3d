/*
 * Reserves a fixed gap under every item, the last one included, and fills each gap with one colour
 * across the list's width inside its padding.
 */
package com.sellavia.jsmachine.view.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每个条目下方留出 space 像素的间隔，并用 color 填充
 */
public class MainSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private Paint mPaint = new Paint();

    public MainSpaceDecoration(int space, int color) {
        this.space = space;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every position gets the same bottom offset, so a list of n items gets n gaps.
        outRect.set(0, 0, 0, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the laid-out bottom plus the margin and ignores translation, so during item
            // animations the band stays at the layout position.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + space, mPaint);
        }
    }
}
