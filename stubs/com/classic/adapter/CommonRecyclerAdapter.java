// A small stand-in written for this project: replaces the classic adapter library's
// com.classic.adapter.CommonRecyclerAdapter (RecyclerView adapter). Subclassed anonymously by the
// app, so everything beyond the library API is private.
package com.classic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position);
    }

    private final LayoutInflater rowInflater;
    private final int rowLayoutId;
    private final List<T> rowItems = new ArrayList<>();
    private OnItemClickListener rowClickListener;

    public CommonRecyclerAdapter(Context context, int layoutResId, List<T> data) {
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

    public T getItem(int position) {
        return rowItems.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        rowClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return rowItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = rowInflater.inflate(rowLayoutId, parent, false);
        view.setTag(new BaseAdapterHelper(view));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (rowClickListener != null && position != RecyclerView.NO_POSITION)
                    rowClickListener.onItemClick(holder, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onUpdate((BaseAdapterHelper) holder.itemView.getTag(), getItem(position), position);
    }
}
