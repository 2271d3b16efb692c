// Stand-in for the image picker's entry: the pick screen's builder, and the camera capture.
package com.ypx.imagepicker;

import android.app.Activity;

import java.util.Arrays;
import java.util.Set;

import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {
    private final IPickerPresenter presenter;
    private final BaseSelectConfig config = new BaseSelectConfig();

    private ImagePicker(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public static ImagePicker withMulti(IPickerPresenter presenter) {
        return new ImagePicker(presenter);
    }

    /** Most images to pick. */
    public ImagePicker setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    /** Columns of the grid. */
    public ImagePicker setColumnCount(int columns) {
        config.columnCount = columns;
        return this;
    }

    /** Types to list. */
    public ImagePicker mimeTypes(Set<MimeType> types) {
        config.mimeTypes.addAll(types);
        return this;
    }

    /** Types not to list. */
    public ImagePicker filterMimeTypes(MimeType... types) {
        config.mimeTypes.removeAll(Arrays.asList(types));
        return this;
    }

    // The remaining settings have no effect on this stand-in's screen.
    public ImagePicker m(boolean value) {
        return this;
    }

    public ImagePicker j(boolean value) {
        return this;
    }

    public ImagePicker l(int value) {
        return this;
    }

    public ImagePicker h(boolean value) {
        return this;
    }

    public ImagePicker n(boolean value) {
        return this;
    }

    public ImagePicker k(boolean value) {
        return this;
    }

    /** Opens the pick screen; the listener gets the chosen image. */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        PickerActivity.start(activity, presenter, config, listener, null);
    }

    /** Takes a photo into the cache file of the given name; the listener gets it. */
    public static void takePhoto(Activity activity, String name, boolean unused, OnImagePickCompleteListener listener) {
        PickerActivity.start(activity, null, null, listener, name);
    }
}
