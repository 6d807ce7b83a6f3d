package com.sellavia.common.listener;

/**
 * 条目点击回调：clickType 操作类型，currentP 位置，data 携带的数据
 */
public interface OnItemClickListener<T> {
    void onItemClick(int clickType, int currentP, T data);
}
