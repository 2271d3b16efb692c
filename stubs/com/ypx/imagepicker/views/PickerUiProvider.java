// Stand-in for the image picker's item style: makes the pick screen's views.
package com.ypx.imagepicker.views;

import android.content.Context;

import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.wx.WXTitleBar;

public abstract class PickerUiProvider {
    public abstract PickerControllerView getBottomBar(Context context);

    /** The view of one image cell. */
    public abstract PickerItemView getItemView(Context context);

    public abstract PickerFolderItemView getFolderItemView(Context context);

    /** The title bar. */
    public PickerControllerView getTitleBar(Context context) {
        return new WXTitleBar(context);
    }
}
