/*
 * Custom view that draws a percentage ring. setProgress stores the value and invalidates. onDraw
 * sizes everything from the smaller side of the view, then draws the full background ring, the
 * progress arc over it and the rounded percentage centred inside. One Paint is reused, with its
 * style and colour switched between steps.
 */
package com.sellavia.jsmachine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.sellavia.jsmachine.R;

/**
 * 环形百分比：灰色圆环上画彩色进度弧，中间显示百分数
 */
public class CircleProgress extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private float mProgress = 0;
    private int ringColor, progressColor, textColor;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringColor = ContextCompat.getColor(context, R.color.tv_grayeee);
        progressColor = ContextCompat.getColor(context, R.color.blue);
        textColor = ContextCompat.getColor(context, R.color.tv_gray33);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    // percent 为 0-100
    public void setProgress(float percent) {
        mProgress = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        // The radius is measured to the middle of the stroke, so the stroke's outer edge just
        // touches the smaller side. A 200x300 view gives stroke 20, radius 90 and centre (100,
        // 150).
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2;
        mRect.set(cx - r, cy - r, cx + r, cy + r);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(ringColor);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(progressColor);
        // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise, so 25 gives 90 degrees.
        // Values are not clamped, so at 100 or above the arc fills the ring.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(textColor);
        mPaint.setTextSize(size / 4);
        // Ascent is negative, so this moves the baseline down to centre the glyphs vertically. An
        // ascent of -40 and a descent of 10 put it 15 px below cy.
        float baseline = cy - (mPaint.ascent() + mPaint.descent()) / 2;
        // The value is rounded to a whole number, so 33.5 shows 34%.
        canvas.drawText(Math.round(mProgress) + "%", cx, baseline, mPaint);
    }
}
