// Stand-in for the popup library's base popup: a dimmed layer over the activity's content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        setClickable(true);
    }

    /** Builds the content on first show. */
    protected void onCreateContent() {}

    protected void onCreate() {}

    public BasePopupView show() {
        if (!created) {
            created = true;
            onCreateContent();
            onCreate();
        }
        if (getParent() == null) {
            Context context = getContext();
            while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    public void smartDismiss() {
        dismiss();
    }

    /**
     * Runs the action at once after an immediate removal; the library runs it only after its
     * animated dismiss has ended.
     */
    public void dismissWith(Runnable after) {
        dismiss();
        after.run();
    }

    public void destroy() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        removeAllViews();
        created = false;
    }
}
