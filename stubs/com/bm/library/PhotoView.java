// Small stand-in written for this project; replaces PhotoView. After enable(): pinch and double-tap zoom
// through the image matrix, drag to pan while zoomed; a single tap goes to the OnClickListener.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix mBase = new Matrix();
    private final Matrix mZoom = new Matrix();
    private ScaleType mFitType;
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale > 1f) {
                    mZoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // While zoomed (or pinching) the parent, e.g. a ViewPager, must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float s = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        mZoom.postScale(s / mScale, s / mScale, focusX, focusY);
        mScale = s;
        apply();
    }

    /** Shows base x zoom, keeping the image over the view; at scale 1 the original scale type returns. */
    private void apply() {
        if (mScale <= 1f) {
            mZoom.reset();
            if (getScaleType() == ScaleType.MATRIX) {
                setScaleType(mFitType);
            }
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            mFitType = getScaleType();
            mBase.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        Matrix m = new Matrix(mBase);
        m.postConcat(mZoom);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            float dx = fit(r.left, r.right, getWidth());
            float dy = fit(r.top, r.bottom, getHeight());
            mZoom.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
    }

    /** Shift that centres a span smaller than size, or closes a gap at either edge of a larger one. */
    private static float fit(float start, float end, int size) {
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
