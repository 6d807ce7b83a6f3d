/*
 * Builds a refresh layout that holds a RecyclerView with an empty view stacked over it. The
 * RecyclerView gets a wrapper adapter that shows the caller's rows plus an optional footer.
 * Pulling down calls the listener's onRefresh, and reaching the end calls onLoadMore once; the
 * caller must then end that state with complete, onNoMore or loadMoreType. Every adapter and state
 * change goes through update, which toggles the empty view and redraws the wrapper.
 */
package com.sellavia.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh RecyclerView with an empty view and a load-more footer. The caller's adapter is
 * wrapped so the footer is one extra row after its items; item positions stay the same.
 * Load more is enabled by default.
 */
public class SwipeRecyclerView extends FrameLayout {

    /** Items per page the paged lists request ("count" 15). */
    private static final int PAGE_SIZE = 15;
    /**
     * View type of the footer row. The caller's adapter must not return this value, or its rows
     * would be built and bound as the footer TextView.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 15;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyLayout;
    private RecyclerView.Adapter mAdapter;
    private final FooterAdapter mFooterAdapter = new FooterAdapter();
    private OnLoadListener mListener;

    private boolean mLoadMoreEnable = true;
    /**
     * True from a load-more request until complete, onNoMore or disabling, and it blocks further
     * requests while set.
     */
    private boolean mLoadingMore;
    /**
     * Set once the last page is known. It blocks load more until loadMoreType sees a full page or
     * load more is disabled.
     */
    private boolean mNoMore;
    private CharSequence mFooterText = "";

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshLayout = new SwipeRefreshLayout(context);
        FrameLayout content = new FrameLayout(context);
        mRecyclerView = new RecyclerView(context);
        mEmptyLayout = new FrameLayout(context);
        mEmptyLayout.setVisibility(GONE);
        // The empty layout is added after the list, so it covers the list when visible.
        content.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mEmptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshLayout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The refresh layout's direct child is the plain frame, which never scrolls, so the list
        // is asked instead. Refresh then starts only when the list is at its top.
        mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, View child) {
                return mRecyclerView.canScrollVertically(-1);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                } else {
                    // With no listener nothing would end the refresh, so the spinner is stopped at
                    // once.
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) checkLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Every kind of change in the caller's adapter is forwarded to update, so the wrapper and
        // the empty view follow it. The adapter must not be null.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                update();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                update();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                update();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                update();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                update();
            }
        });
        // The wrapper leaves positions unchanged, so the caller's adapter binds exactly the
        // positions it reports.
        mRecyclerView.setAdapter(mFooterAdapter);
        update();
    }

    /** Shown instead of the list while the adapter is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (!enable) {
            // Clearing both flags hides the footer while load more is off.
            mLoadingMore = false;
            mNoMore = false;
        }
        update();
    }

    /** Ends the refresh and load-more states. */
    public void complete() {
        // mNoMore is kept, so a list on its last page stays finished until loadMoreType or
        // setLoadMoreEnable resets it.
        mRefreshLayout.setRefreshing(false);
        mLoadingMore = false;
        update();
    }

    public void onNoMore() {
        onNoMore(null);
    }

    /** No further pages: load more stops and the footer says so (empty text = "没有更多了"). */
    public void onNoMore(CharSequence msg) {
        mNoMore = true;
        mLoadingMore = false;
        mFooterText = TextUtils.isEmpty(msg) ? "没有更多了" : msg;
        update();
    }

    /**
     * Called after each page arrives with the page number and that page's item count: a page
     * shorter than PAGE_SIZE is the last one, a full page allows loading the next.
     */
    public void loadMoreType(SwipeRecyclerView view, int pageNum, int pageItemCount) {
        // Acts on the view argument: a page of 15 items keeps load more open, while a page of 12
        // shows the no-more footer.
        if (pageItemCount < PAGE_SIZE) {
            view.onNoMore();
        } else {
            // Reopens load more after an earlier onNoMore, e.g. when a refresh brings back a full
            // first page.
            view.mNoMore = false;
            view.update();
        }
    }

    private void checkLoadMore() {
        // Returns while load more is disabled, busy, refreshing or finished, or when the list is
        // empty or has no listener. It also returns while the list can still scroll down, i.e.
        // before its end is reached.
        if (!mLoadMoreEnable || mLoadingMore || mNoMore || mRefreshLayout.isRefreshing()
                || mAdapter == null || mAdapter.getItemCount() == 0 || mListener == null
                || mRecyclerView.canScrollVertically(1)) {
            return;
        }
        // Set before calling the listener, so scroll events during this load return early.
        mLoadingMore = true;
        mFooterText = "加载中...";
        // not from inside the scroll callback
        post(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
        // The listener runs synchronously here and must later call complete, onNoMore or
        // loadMoreType.
        mListener.onLoadMore();
    }

    private void update() {
        boolean empty = mAdapter == null || mAdapter.getItemCount() == 0;
        // The empty view shows only when the caller's list is empty and an empty view has been
        // set.
        mEmptyLayout.setVisibility(empty && mEmptyLayout.getChildCount() > 0 ? VISIBLE : GONE);
        // A full rebind also adds or drops the footer row as showFooter changes.
        mFooterAdapter.notifyDataSetChanged();
    }

    private boolean showFooter() {
        // The footer appears only under a non-empty list, and only while loading or after the last
        // page.
        return mAdapter != null && mAdapter.getItemCount() > 0 && (mLoadingMore || mNoMore);
    }

    /** The caller's adapter plus the footer row. */
    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            if (mAdapter == null) return 0;
            return mAdapter.getItemCount() + (showFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the caller's items maps to the footer.
            return position < mAdapter.getItemCount() ? mAdapter.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(0xff999999);
            footer.setTextSize(13);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty subclass.
            return new RecyclerView.ViewHolder(footer) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                ((TextView) holder.itemView).setText(mFooterText);
            } else {
                mAdapter.onBindViewHolder(holder, position);
            }
        }
    }

    /**
     * Callbacks for pull-to-refresh and for reaching the end of the list, both called from view
     * callbacks on the main thread.
     */
    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }
}
