// Stand-in for the image picker's title bar: back arrow, title and complete button.
package com.ypx.imagepicker.views.wx;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.ypx.imagepicker.views.base.PickerControllerView;

public class WXTitleBar extends PickerControllerView {
    private static final int[] ENABLED = {android.R.attr.state_enabled};
    private final TextView arrow, title, complete;

    public WXTitleBar(Context context) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        arrow = new TextView(context);
        arrow.setText("<");
        arrow.setVisibility(GONE);
        arrow.setOnClickListener(v -> ((Activity) getContext()).finish());
        title = new TextView(context);
        complete = new TextView(context);
        complete.setEnabled(false);
        addView(arrow);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(complete);
    }

    public void setCompleteText(String text) {
        complete.setText(text);
    }

    /** Complete button backgrounds, enabled and disabled. */
    public void setCompleteBackground(Drawable enabled, Drawable disabled) {
        StateListDrawable background = new StateListDrawable();
        if (enabled != null) background.addState(ENABLED, enabled);
        if (disabled != null) background.addState(new int[0], disabled);
        complete.setBackground(background);
    }

    /** Complete text colours, enabled and disabled. */
    public void setCompleteTextColor(int enabled, int disabled) {
        complete.setTextColor(new ColorStateList(new int[][] {ENABLED, {}}, new int[] {enabled, disabled}));
    }

    /** Centres the title. */
    public void centerTitle() {
        title.setGravity(Gravity.CENTER);
    }

    public void setShowArrow(boolean show) {
        arrow.setVisibility(show ? VISIBLE : GONE);
    }

    // This stand-in lists all images in one list, so there is no folder list to toggle.
    public void setCanToggleFolderList(boolean can) {}
}
