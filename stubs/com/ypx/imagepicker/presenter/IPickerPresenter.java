// Stand-in for the image picker's presenter: the app's hooks and image display.
package com.ypx.imagepicker.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.views.PickerUiConfig;

public interface IPickerPresenter {
    boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> items, BaseSelectConfig config);

    boolean interceptCameraClick(Activity activity, ICameraExecutor callback);

    PickerUiConfig getUiConfig(Context context);

    DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum scene);

    /** Shows the item's image in the view. */
    void displayImage(View imageView, ImageItem item, int width, boolean preferRGB565);

    void tip(Context context, String msg);

    void overMaxCountTip(Context context, int maxCount);

    boolean interceptItemClick(Activity activity, ImageItem item, ArrayList<ImageItem> previous, ArrayList<ImageItem> selected,
            BaseSelectConfig config, PickerItemAdapter list, boolean titleBarShown, IReloadExecutor extras);

    boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> items);
}
