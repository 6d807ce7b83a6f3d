/*
 * Full-screen image viewer. It reads an ImageBean list from the "imgs" extra and a start position
 * from "index", and shows each image as a zoomable PhotoView page in a ViewPager. A position/total
 * label is kept in sync as pages change. Tapping an image closes the screen, and both opening and
 * finish() suppress the transition animation.
 */
package com.sellavia.jsmachine.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.common.BaseActivity;

import java.util.ArrayList;

/**
 * 图片预览
 */

public class ImagePreviewActivity extends BaseActivity {
    private ArrayList<ImageBean> mImageBeens = null;
    private ViewPager mPager;
    private int currentIndex = 0;

    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_imagepreview);
        setStatusBarLightMode(true, R.color.black, 0, true);
        initView();

    }

    private void initView() {
        setBack();
        mPager = (ViewPager) findViewById(R.id.pager);
        tv_index = (TextView) findViewById(R.id.tv_index);
        mImageBeens = new ArrayList<>();
        // With no imgs extra the list stays empty, so the pager has no pages and the label is
        // formatted with 1 and 0.
        if (getIntent().hasExtra("imgs")) {
            mImageBeens = (ArrayList<ImageBean>) getIntent().getSerializableExtra("imgs");
        }
        if (getIntent().hasExtra("index")) {
            currentIndex = getIntent().getIntExtra("index", 0);
        }
        // The first label always uses 1 rather than currentIndex; a nonzero start index is
        // corrected later through onPageSelected.
        tv_index.setText(String.format(getString(R.string.app_str3), 1, mImageBeens.size()));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageBeens == null ? 0 : mImageBeens.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Builds a new PhotoView for each page and returns that view as the page key, which is
            // why isViewFromObject compares the two directly.
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                PhotoView view = new PhotoView(ctx);
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoaderFactory.displayImage(ctx, mImageBeens.get(position).imgurl, view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based: page 2 of 5 images is formatted as 3 and 5.
                tv_index.setText(String.format(getString(R.string.app_str3), position + 1, mImageBeens.size()));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener is registered above, before this call, so starting at e.g. index 2
        // fires onPageSelected(2) and the label changes from 1 to 3.
        mPager.setCurrentItem(currentIndex);
        // An offscreen limit equal to the list size keeps every created page alive instead of
        // destroying it and reloading its image while swiping.
        mPager.setOffscreenPageLimit(mImageBeens.size());
    }

    @Override
    public void finish() {
        // The transition is disabled after super.finish() to match the
        // overridePendingTransition(0, 0) in onCreate.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
