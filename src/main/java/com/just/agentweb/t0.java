/*
 * Subclass of p1 that passes an optional WebViewClient to p1's constructor, keeps a(WebViewClient)
 * final while delegating it to p1, and returns field c from b().
 */
package com.just.agentweb;

import android.webkit.WebViewClient;

public class t0 extends p1 {
    private static String b = t0.class.getSimpleName();
    private t0 c;

    protected t0() {
        super(null);
    }

    protected t0(WebViewClient webViewClient) {
        super(webViewClient);
    }

    @Override
    final void a(WebViewClient client) {
        super.a(client);
    }

    final t0 b() {
        return this.c;
    }
}
