/*
 * Implements the picker presenter. Each intercept method returns false and showProgressDialog
 * returns null. getUiConfig builds a PickerUiConfig that carries a new CustomTitleBarStyle.
 * displayImage loads thumbnails through Glide, and tip and overMaxCountTip show short toasts
 * through ToastUtils.
 */
package app.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public final class PickerConfigImpl implements IPickerPresenter {
    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> items, BaseSelectConfig selectConfig) {
        return false;
    }

    @Override
    public boolean interceptCameraClick(Activity activity, ICameraExecutor callback) {
        return false;
    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        PickerUiConfig uiConfig = new PickerUiConfig();
        uiConfig.t(true);
        uiConfig.u(-1);
        uiConfig.r(-1);
        uiConfig.p(1);
        uiConfig.q(0);
        // A new provider is created on each getUiConfig call, so no provider state is shared
        // between configs.
        uiConfig.setPickerUiProvider(new CustomTitleBarStyle());
        return uiConfig;
    }

    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum scene) {
        return null;
    }

    @Override
    public void displayImage(View imageView, ImageItem imageItem, int width, boolean preferRGB565) {
        // Glide.with(View) ties the request to the lifecycle of the view's host.
        RequestManager requestManager = Glide.with(imageView);
        Object uri = imageItem.getUri();
        // The item's uri wins, and the path string is used only when getUri returns null.
        RequestBuilder<Drawable> requestBuilder = requestManager.load(uri == null ? imageItem.path : uri);
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // With preferRGB565 true the format stays PREFER_RGB_565. Otherwise it is cleared to null
        // and the ternary below substitutes PREFER_ARGB_8888, so a format is always applied.
        DecodeFormat format = DecodeFormat.PREFER_RGB_565;
        if (!preferRGB565) {
            format = null;
        }
        // The cast requires an ImageView; any other View throws ClassCastException.
        requestBuilder.apply(options.format(format == null ? DecodeFormat.PREFER_ARGB_8888 : format))
                .into((ImageView) imageView);
    }

    @Override
    public void tip(Context activity, String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void overMaxCountTip(Context activity, int maxNum) {
        // The toast text is a fixed phrase with maxNum concatenated in, so maxNum 9 puts "9"
        // between its two parts.
        ToastUtils.showShort("最多可选" + maxNum + "个");
    }

    @Override
    public boolean interceptItemClick(Activity activity, ImageItem item, ArrayList<ImageItem> previousSelectedItems, ArrayList<ImageItem> selectedItems,
            BaseSelectConfig selectConfig, PickerItemAdapter pickerList, boolean titleBarIsShown, IReloadExecutor extras) {
        return false;
    }

    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> items) {
        return false;
    }
}
