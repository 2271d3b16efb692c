// Stand-in for the popup library's base popup: a dimmed layer over the activity's content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo b_5 = new PopupInfo();
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        setClickable(true);
    }

    /** Builds the content on first show. */
    protected void onCreateContent() {}

    protected void E() {}

    public BasePopupView I() {
        if (!created) {
            created = true;
            onCreateContent();
            E();
        }
        if (getParent() == null) {
            Context context = getContext();
            while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public void s() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (b_5.J) q();
    }

    public void K() {
        s();
    }

    public void u(Runnable after) {
        s();
        after.run();
    }

    public void q() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        removeAllViews();
        created = false;
    }
}
