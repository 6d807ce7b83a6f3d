// A small stand-in written for this project: replaces the ImagePicker library's
// com.lzy.imagepicker.bean.ImageItem, a picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** Local file path. */
    public String path;
}
