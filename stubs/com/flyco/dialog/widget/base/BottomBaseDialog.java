// Small stand-in written for this project; replaces FlycoDialog's BottomBaseDialog: a BaseDialog shown
// at the bottom of the screen, full width unless widthScale is set.
package com.flyco.dialog.widget.base;

import android.content.Context;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {
    public BottomBaseDialog(Context context) {
        super(context);
        mBottom = true;
    }
}
