// Stand-in for the popup library's confirm popup: title, content, cancel and confirm buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    /** Hide the cancel button. */
    public boolean isHideCancel;
    private CharSequence title, content;
    private final CharSequence cancelText, confirmText;
    private final OnConfirmListener confirm;
    private final OnCancelListener cancel;
    private TextView titleView, contentView;

    public ConfirmPopupView(Context context, CharSequence cancelText, CharSequence confirmText,
            OnConfirmListener confirm, OnCancelListener cancel) {
        super(context);
        // A missing label falls back to the platform's cancel and OK texts, not the popup
        // library's own.
        this.cancelText = cancelText != null ? cancelText : context.getText(android.R.string.cancel);
        this.confirmText = confirmText != null ? confirmText : context.getText(android.R.string.ok);
        this.confirm = confirm;
        this.cancel = cancel;
    }

    public ConfirmPopupView setTitleContent(String title, String content, String hint) {
        this.title = title;
        this.content = content;
        if (titleView != null) {
            titleView.setText(title);
            contentView.setText(content);
        }
        return this;
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        titleView = new TextView(getContext());
        // A null or empty title still shows an empty view here, whereas the library hides its
        // title view in that case.
        titleView.setText(title);
        titleView.setTextSize(18);
        contentView = new TextView(getContext());
        contentView.setText(content);
        LinearLayout buttons = new LinearLayout(getContext());
        TextView cancelView = button(cancelText, v -> {
            if (cancel != null) cancel.onCancel();
            dismiss();
        });
        cancelView.setVisibility(isHideCancel ? GONE : VISIBLE);
        buttons.addView(cancelView);
        buttons.addView(button(confirmText, v -> {
            if (confirm != null) confirm.onConfirm();
            dismiss();
        }));
        box.addView(titleView);
        box.addView(contentView);
        box.addView(buttons);
    }

    private TextView button(CharSequence text, View.OnClickListener click) {
        TextView view = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setOnClickListener(click);
        return view;
    }
}
