/*
 * Supplies the image picker's views. No bottom bar and no folder-item view are given (both methods
 * return null), and grid items use this package's PickerItemView. The title bar built by the base
 * provider is restyled when it is a WXTitleBar. PickerConfigImpl creates a new instance in
 * getUiConfig. The constructor is package-private, so only code in app.imagepicker can create one.
 */
package app.imagepicker;

import android.content.Context;
import android.graphics.Color;

import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.wx.WXTitleBar;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;

public final class CustomTitleBarStyle extends PickerUiProvider {
    CustomTitleBarStyle() {}

    @Override
    public PickerControllerView getBottomBar(Context context) {
        return null;
    }

    @Override
    public com.ypx.imagepicker.views.base.PickerItemView getItemView(Context context) {
        return new PickerItemView(context);
    }

    @Override
    public PickerFolderItemView getFolderItemView(Context context) {
        return null;
    }

    @Override
    public PickerControllerView getTitleBar(Context context) {
        // Starts from the base provider's bar. Only a WXTitleBar is restyled; a bar of any other
        // type is returned untouched.
        PickerControllerView titleBar = super.getTitleBar(context);
        if (titleBar instanceof WXTitleBar) {
            WXTitleBar wxTitleBar = (WXTitleBar) titleBar;
            wxTitleBar.setCompleteText(StringUtils.getString(R.string.string_common_determine));
            wxTitleBar.setCompleteBackground(null, null);
            // Both colours are parsed from hex strings by ColorUtils.string2Int, giving dark grey
            // #333333 and light grey #999999.
            wxTitleBar.setCompleteTextColor(ColorUtils.string2Int("#333333"), ColorUtils.string2Int("#999999"));
            titleBar.setBackgroundColor(Color.WHITE);
            wxTitleBar.centerTitle();
            wxTitleBar.setShowArrow(true);
            wxTitleBar.setCanToggleFolderList(true);
        }
        return titleBar;
    }
}
