// Small stand-in written for this project; replaces FlycoDialog's ActionSheetDialog: a bottom sheet
// listing the items, with a "取消" button that dismisses. Item clicks only call the listener.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.Arrays;
import java.util.List;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {
    private final String[] mItems;
    private boolean mTitleShow = true;
    private OnOperItemClickL mOnOperItemClickL;

    /** animateView is not used. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        mItems = items;
        showAnim(new SlideBottomEnter());
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        mTitleShow = isTitleShow;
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
        root.setPadding((int) (10 * d), 0, (int) (10 * d), (int) (10 * d));
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(NormalDialog.roundBg(Color.WHITE, 5 * d));
        if (mTitleShow) {
            TextView title = new TextView(getContext());
            title.setText("提示");
            title.setTextColor(0xff8f8f8f);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, (int) (10 * d), 0, (int) (10 * d));
            box.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        box.addView(itemList(getContext(), Arrays.asList(mItems), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        }), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setTextSize(17);
        cancel.setTextColor(0xff44a2ff);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackground(NormalDialog.roundBg(Color.WHITE, 5 * d));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * d));
        lp.topMargin = (int) (8 * d);
        root.addView(cancel, lp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }

    /** A list of centred text rows; shared with NormalListDialog. */
    static ListView itemList(Context context, List<String> items, AdapterView.OnItemClickListener l) {
        final float d = context.getResources().getDisplayMetrics().density;
        ListView lv = new ListView(context);
        lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(0xff333333);
                tv.setMinHeight((int) (48 * d));
                return tv;
            }
        });
        lv.setOnItemClickListener(l);
        return lv;
    }
}
