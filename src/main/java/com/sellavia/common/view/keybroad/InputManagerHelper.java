/*
 * Keeps the focused text field inside a chosen scroll container visible above the soft keyboard.
 * attachToActivity switches the window to resize mode, and bind registers a layout listener on the
 * container. After each layout, scrollToFocus measures the keyboard from the visible window frame
 * and scrolls the container by how far the field plus offset reaches below it.
 */
package com.sellavia.common.view.keybroad;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Resizes the window for the soft keyboard and scrolls the bound scroll view so the focused
 * input stays offset px above the keyboard.
 */
public class InputManagerHelper {

    private final Activity activity;
    /**
     * Set by bind. scrollToFocus runs only from the listener that bind installs, so it never runs
     * before this is set.
     */
    private ViewGroup bindView;
    /**
     * Extra gap in pixels kept between the field's bottom and the keyboard; it stays 0 until
     * offset is called.
     */
    private int offset;

    private InputManagerHelper(Activity activity) {
        this.activity = activity;
    }

    public static InputManagerHelper attachToActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return new InputManagerHelper(activity);
    }

    public InputManagerHelper bind(ViewGroup view) {
        bindView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollToFocus();
            }
        });
        return this;
    }

    public InputManagerHelper offset(int offset) {
        this.offset = offset;
        return this;
    }

    private void scrollToFocus() {
        View focus = activity.getCurrentFocus();
        if (focus == null || !isInside(focus)) return;
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        // The frame's bottom is where the covered part of the window begins. With a 2000 px root,
        // a bottom of 1600 leaves 400 covered, which is under the 500 threshold and is treated as
        // no keyboard.
        root.getWindowVisibleDisplayFrame(visible);
        // keyboard not shown
        if (root.getHeight() - visible.bottom < root.getHeight() / 4) return;
        int[] location = new int[2];
        focus.getLocationInWindow(location);
        // Example: visible bottom 1200, field top 1100, height 100 and offset 40 give 1240 - 1200
        // = 40, so the container scrolls 40 px. A result of zero or less means the field already
        // clears the keyboard.
        int overlap = location[1] + focus.getHeight() + offset - visible.bottom;
        if (overlap > 0) {
            bindView.scrollBy(0, overlap);
        }
    }

    private boolean isInside(View view) {
        // The walk starts from the parent, so focus on the container itself does not count; only
        // descendants are scrolled into view.
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == bindView) return true;
            parent = parent.getParent();
        }
        return false;
    }
}
