// Stand-in for the popup library's entry (XPopup) and its builder.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean destroyOnDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        /** Destroy the built popup when it is dismissed. */
        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            this.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        public LoadingPopupView asLoading() {
            LoadingPopupView popup = new LoadingPopupView(context);
            popup.popupInfo.isDestroyOnDismiss = destroyOnDismiss;
            return popup;
        }

        public ConfirmPopupView asConfirm(String title, String content, OnConfirmListener confirm) {
            return asConfirm(title, content, null, null, confirm, null, false);
        }

        public ConfirmPopupView asConfirm(String title, String content, String cancelText, String confirmText,
                OnConfirmListener confirm, OnCancelListener cancel, boolean hideCancel) {
            ConfirmPopupView popup = new ConfirmPopupView(context, cancelText, confirmText, confirm, cancel);
            popup.isHideCancel = hideCancel;
            popup.popupInfo.isDestroyOnDismiss = destroyOnDismiss;
            return popup.setTitleContent(title, content, null);
        }
    }
}
