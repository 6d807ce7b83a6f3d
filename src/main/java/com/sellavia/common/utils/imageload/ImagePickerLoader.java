/*
 * Adapts the image picker's loader interface to ImageLoaderFactory.
 */
package com.sellavia.common.utils.imageload;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * ImagePicker's loader: local picker images through ImageLoaderFactory.
 */
public class ImagePickerLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The factory picks its decode size from the view and the screen width.
        ImageLoaderFactory.displayImage(activity, path, imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Empties the factory's shared in-memory bitmap cache.
        ImageLoaderFactory.clearMemoryCache();
    }
}
