// A small stand-in written for this project: replaces the classic adapter library's
// com.classic.adapter.BaseAdapterHelper, the row holder passed to onUpdate.
package com.classic.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseAdapterHelper {

    private final View root;
    private final SparseArray<View> views = new SparseArray<>();

    BaseAdapterHelper(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = root.findViewById(viewId);
            views.put(viewId, v);
        }
        return (V) v;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    public void setTextColorRes(int viewId, int colorResId) {
        ((TextView) getView(viewId)).setTextColor(root.getResources().getColor(colorResId));
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
