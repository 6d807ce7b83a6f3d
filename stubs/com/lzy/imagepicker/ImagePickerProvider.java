// A small stand-in written for this project: replaces the ImagePicker library's
// com.lzy.imagepicker.ImagePickerProvider, the FileProvider through which the camera writes its
// photo (authority <package>.provider, paths in res/xml/provider_paths.xml).
package com.lzy.imagepicker;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
