/*
 * Shows a bottom sheet, 95% of the screen wide, with four share entries and a cancel button. Each
 * entry closes the sheet and then passes its code, 1 to 4 in layout order, to the optional
 * listener with null data; cancel only closes it. A touch outside does not close the sheet.
 */
package com.sellavia.jsmachine.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.sellavia.common.listener.OnItemClickListener;
import com.sellavia.jsmachine.R;

public class ShareDialog extends BottomBaseDialog<ShareDialog> implements View.OnClickListener {

    private OnItemClickListener<String> mOnItemClickListener;

    /**
     * The listener is raw-typed here but stored as a String listener. It may be null, in which
     * case taps only close the sheet.
     */
    public ShareDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);

        mOnItemClickListener = onItemClickListener;

    }

    @Override
    public View onCreateView() {
        widthScale(0.95f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);

        View view = View.inflate(mContext, R.layout.dialog_share, null);

        view.findViewById(R.id.ll_share1).setOnClickListener(this);
        view.findViewById(R.id.ll_share2).setOnClickListener(this);
        view.findViewById(R.id.ll_share3).setOnClickListener(this);
        view.findViewById(R.id.ll_share4).setOnClickListener(this);
        view.findViewById(R.id.cancelTV).setOnClickListener(this);

        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View view) {
        // Codes start at 1, not 0, and ll_share1 through ll_share4 map to them in order; the
        // listener receives null rather than an empty string.
        switch (view.getId()) {
            case R.id.ll_share1:
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0,1,null);
                }
                break;
            case R.id.ll_share2:
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0,2,null);
                }
                break;
            case R.id.ll_share3:
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0,3,null);
                }
                break;
            case R.id.ll_share4:
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0,4,null);
                }
                break;
            case R.id.cancelTV:
                dismiss();
                break;
        }
    }
}
