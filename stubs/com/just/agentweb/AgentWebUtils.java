// Stand-in for AgentWeb's utilities (not served): releases a WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public final class AgentWebUtils {
    static void clearWebView(WebView webView) {
        if (webView == null) return;
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
