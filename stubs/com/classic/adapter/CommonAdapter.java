// A small stand-in written for this project: replaces the classic adapter library's
// com.classic.adapter.CommonAdapter (ListView/GridView adapter). Subclassed anonymously by the
// app, so everything beyond the library API is private.
package com.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    private final LayoutInflater rowInflater;
    private final int rowLayoutId;
    private final List<T> rowItems = new ArrayList<>();

    public CommonAdapter(Context context, int layoutResId, List<T> data) {
        rowInflater = LayoutInflater.from(context);
        rowLayoutId = layoutResId;
        if (data != null) rowItems.addAll(data);
    }

    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    /** Shows a copy of data (null = empty). */
    public void replaceAll(List<T> data) {
        rowItems.clear();
        if (data != null) rowItems.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public T getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = rowInflater.inflate(rowLayoutId, parent, false);
            convertView.setTag(new BaseAdapterHelper(convertView));
        }
        onUpdate((BaseAdapterHelper) convertView.getTag(), getItem(position), position);
        return convertView;
    }
}
