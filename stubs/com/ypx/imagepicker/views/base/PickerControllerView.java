// Stand-in for the image picker's bar base (title bar).
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class PickerControllerView extends LinearLayout {
    public PickerControllerView(Context context) {
        super(context);
    }
}
