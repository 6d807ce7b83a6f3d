package com.sellavia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the input forms (bound to InputManagerHelper).
 */
public class AbScrollView extends ScrollView {

    public AbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
