// A small stand-in written for this project: replaces the ImagePicker library's
// com.lzy.imagepicker.loader.ImageLoader, which the app implements to show local images.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
