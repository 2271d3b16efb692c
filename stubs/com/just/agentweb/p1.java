// Stand-in for AgentWeb's WebViewClient middleware base (not served): passes each page load on to the client it wraps.
package com.just.agentweb;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class p1 extends WebViewClient {
    private WebViewClient delegate;

    p1(WebViewClient delegate) {
        this.delegate = delegate;
    }

    void a(WebViewClient client) {
        this.delegate = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
    }
}
