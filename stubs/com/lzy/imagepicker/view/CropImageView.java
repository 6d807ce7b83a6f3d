// A small stand-in written for this project: replaces the ImagePicker library's crop view; only
// its Style enum is used (by ImagePicker.setStyle).
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
