/*
 * Inflates activity_web without a parent and casts its root to FrameLayout, so the layout's root
 * must be a FrameLayout; that one view is both webContainer and the binding's root.
 */
package common.ui.base.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import common.ui.base.core.R;

/**
 * Binding for activity_web: the container that the page's WebView is built in.
 */
public final class ActivityWebBinding {
    public final FrameLayout webContainer;

    private ActivityWebBinding(FrameLayout webContainer) {
        this.webContainer = webContainer;
    }

    public static ActivityWebBinding inflate(LayoutInflater inflater) {
        return new ActivityWebBinding((FrameLayout) inflater.inflate(R.layout.activity_web, null, false));
    }

    public View getRoot() {
        return webContainer;
    }
}
