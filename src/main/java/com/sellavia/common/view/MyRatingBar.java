package com.sellavia.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

/**
 * Star rating; display-only where the layout sets android:isIndicator.
 */
public class MyRatingBar extends AppCompatRatingBar {

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
