// Small stand-in written for this project; replaces SVProgressHUD. Not a Dialog: showWithStatus adds a
// full-size translucent mask (spinner + status text, blocking touches) to the activity's decor view and
// dismiss removes it, so Back still reaches the activity. BlackCancel lets a tap on the mask dismiss it.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        Black, BlackCancel
    }

    private final Context mContext;
    private final FrameLayout mMask;
    private final TextView mStatus;
    private SVProgressHUDMaskType mMaskType;

    public SVProgressHUD(Context context) {
        mContext = context;
        float d = context.getResources().getDisplayMetrics().density;
        mMask = new FrameLayout(context);
        mMask.setBackgroundColor(0x66000000);
        mMask.setClickable(true);
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaskType == SVProgressHUDMaskType.BlackCancel) {
                    dismiss();
                }
            }
        });
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (20 * d), (int) (20 * d), (int) (20 * d), (int) (20 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * d);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        mStatus = new TextView(context);
        mStatus.setTextColor(Color.WHITE);
        mStatus.setTextSize(14);
        mStatus.setPadding(0, (int) (10 * d), 0, 0);
        box.addView(mStatus);
        mMask.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isShowing() {
        return mMask.getParent() != null;
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        mStatus.setText(status);
        mMaskType = maskType;
        if (!isShowing()) {
            ((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).addView(mMask,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) mMask.getParent()).removeView(mMask);
        }
    }
}
