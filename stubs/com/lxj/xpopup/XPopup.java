// Stand-in for the popup library's entry (XPopup) and its builder.
package c.f.a;

import android.content.Context;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class e {
    public static class a {
        private final Context context;
        private boolean destroyOnDismiss;

        public a(Context context) {
            this.context = context;
        }

        /** Destroy the built popup when it is dismissed. */
        public a g(boolean destroyOnDismiss) {
            this.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        public LoadingPopupView d() {
            LoadingPopupView popup = new LoadingPopupView(context);
            popup.b_5.J = destroyOnDismiss;
            return popup;
        }

        public ConfirmPopupView a(String title, String content, OnConfirmListener confirm) {
            return b(title, content, null, null, confirm, null, false);
        }

        public ConfirmPopupView b(String title, String content, String cancelText, String confirmText,
                OnConfirmListener confirm, OnCancelListener cancel, boolean hideCancel) {
            ConfirmPopupView popup = new ConfirmPopupView(context, cancelText, confirmText, confirm, cancel);
            popup.L = hideCancel;
            popup.b_5.J = destroyOnDismiss;
            return popup.Q(title, content, null);
        }
    }
}
