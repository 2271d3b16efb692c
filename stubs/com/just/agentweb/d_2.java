// Stand-in for AgentWeb's core (not served): builds a WebView in the given parent, loads the URL,
// adds the page's JavaScript objects, calls page functions, steps back and clears the cache.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class d_2 {
    private final WebView webView;
    private final u lifecycle;

    private d_2(WebView webView) {
        this.webView = webView;
        this.lifecycle = new u(webView);
    }

    public static b w(Activity activity) {
        return new b(activity);
    }

    public g n() {
        return (name, object) -> webView.addJavascriptInterface(object, name);
    }

    public w0 m() {
        return (method, args) -> {
            StringBuilder call = new StringBuilder("javascript:").append(method).append('(');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) call.append(',');
                call.append('\'').append(args[i].replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n")).append('\'');
            }
            String script = call.append(')').toString();
            webView.post(() -> webView.evaluateJavascript(script, null));
        };
    }

    public f1 q() {
        return () -> webView;
    }

    public h1 r() {
        return lifecycle;
    }

    public boolean c() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public void d() {
        webView.clearCache(true);
    }

    /** Adds a JavaScript object to the page under a name. */
    public interface g {
        void a(String name, Object object);
    }

    public static final class b {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;

        b(Activity activity) {
            this.activity = activity;
        }

        public b H(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public b a() {
            return this;
        }

        public f_2 b() {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            parent.addView(webView, layoutParams);
            return new f_2(new d_2(webView));
        }
    }

    public static final class f_2 {
        private final d_2 agentWeb;

        f_2(d_2 agentWeb) {
            this.agentWeb = agentWeb;
        }

        public d_2 a(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
