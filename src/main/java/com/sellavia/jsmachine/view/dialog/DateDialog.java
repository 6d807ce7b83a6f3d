/*
 * Bottom sheet that slides up over 300 ms with a 0.95 width scale, ignores taps outside, and shows
 * the dialog_share layout. The listener passed in is kept in mOnItemClickListener, and show defers
 * to the base class.
 */
package com.sellavia.jsmachine.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.sellavia.common.listener.OnItemClickListener;
import com.sellavia.jsmachine.R;

public class DateDialog extends BottomBaseDialog<DateDialog> implements View.OnClickListener {

    private OnItemClickListener<String> mOnItemClickListener;

    /**
     * The listener arrives as a raw type and is stored as OnItemClickListener<String> through an
     * unchecked assignment.
     */
    public DateDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.95f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);
        return View.inflate(mContext, R.layout.dialog_share, null);
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }


}
