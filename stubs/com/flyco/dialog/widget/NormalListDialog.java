// Small stand-in written for this project; replaces FlycoDialog's NormalListDialog: a centred, titled
// list of DialogMenuItem names. Item clicks only call the listener.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

public class NormalListDialog extends BaseDialog<NormalListDialog> {
    private final ArrayList<DialogMenuItem> mItems;
    private String mTitle = "提示";
    private LayoutAnimationController mLac;
    private OnOperItemClickL mOnOperItemClickL;

    public NormalListDialog(Context context, ArrayList<DialogMenuItem> items) {
        super(context);
        mItems = items;
        widthScale(0.8f);
    }

    public NormalListDialog title(String title) {
        mTitle = title;
        return this;
    }

    /** Row animation of the list; null for none. */
    public NormalListDialog layoutAnimation(LayoutAnimationController lac) {
        mLac = lac;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        float d = getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(NormalDialog.roundBg(Color.WHITE, 5 * d));
        TextView title = new TextView(getContext());
        title.setText(mTitle);
        title.setTextSize(16);
        title.setTextColor(0xff333333);
        title.setPadding((int) (18 * d), (int) (12 * d), 0, (int) (12 * d));
        root.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ArrayList<String> names = new ArrayList<>();
        for (DialogMenuItem item : mItems) {
            names.add(item.operName);
        }
        ListView lv = ActionSheetDialog.itemList(getContext(), names, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        lv.setLayoutAnimation(mLac);
        root.addView(lv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }
}
