/*
 * Shows a popup with two choices, qiyeTV and wangdianTV, and reports which one was tapped. Either
 * tap closes the popup first, then calls the optional listener with code 0 or 1 and an empty
 * string.
 */
package com.sellavia.jsmachine.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.popup.base.BasePopup;
import com.sellavia.common.listener.OnItemClickListener;
import com.sellavia.jsmachine.R;

public class LoginDialog extends BasePopup<LoginDialog> implements View.OnClickListener {


    private OnItemClickListener<String> mOnItemClickListener;

    public LoginDialog(Context context, OnItemClickListener<String> onItemClickListener) {
        super(context);
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreatePopupView() {
        View view = View.inflate(mContext, R.layout.dialog_register, null);

        // Only these two views get listeners, so onClick handles only their ids.
        view.findViewById(R.id.qiyeTV).setOnClickListener(this);
        view.findViewById(R.id.wangdianTV).setOnClickListener(this);

        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * The popup closes before the listener runs, so the listener's work starts after the dismiss
     * call.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qiyeTV:
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0, 0, "");
                }
                break;
            case R.id.wangdianTV:
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0, 1, "");
                }
                break;
        }
    }
}
