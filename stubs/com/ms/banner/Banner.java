// Small stand-in written for this project; replaces the banner library's Banner: a FrameLayout holding a
// ViewPager with one page per data item (built by the HolderCreator's holders), page clicks reported by
// index, and autoplay every 3 s (wrapping to the first page) between startAutoPlay and stopAutoPlay.
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY = 3000;
    private final ViewPager mPager;
    private final Handler mHandler = new Handler();
    private List<Object> mData = new ArrayList<>();
    private HolderCreator<BannerViewHolder> mCreator;
    private OnBannerClickListener mListener;

    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (count > 1) {
                int next = (mPager.getCurrentItem() + 1) % count;
                mPager.setCurrentItem(next, next != 0);
            }
            mHandler.postDelayed(this, DELAY);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            BannerViewHolder holder = mCreator.createViewHolder();
            View view = holder.createView(getContext());
            holder.onBind(getContext(), position, mData.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onBannerClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Banner setPages(List<?> data, HolderCreator<BannerViewHolder> creator) {
        mData = new ArrayList<Object>(data);
        mCreator = creator;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Shows the pages and starts autoplay. */
    public void start() {
        mPager.setAdapter(mAdapter);
        startAutoPlay();
    }

    /** Replaces all pages (a copy of data is kept) and goes back to the first. */
    public void update(List<?> data) {
        mData = new ArrayList<Object>(data);
        mAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(0, false);
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mPlay);
        mHandler.postDelayed(mPlay, DELAY);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mPlay);
    }
}
