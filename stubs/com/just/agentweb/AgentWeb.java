// Stand-in for AgentWeb's core (not served): builds a WebView in the given parent, loads the URL,
// adds the page's JavaScript objects, calls page functions, steps back and clears the cache.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AgentWeb {
    private final WebView webView;
    private final DefaultWebLifeCycleImpl lifecycle;

    private AgentWeb(WebView webView) {
        this.webView = webView;
        this.lifecycle = new DefaultWebLifeCycleImpl(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> webView.addJavascriptInterface(object, name);
    }

    public QuickCallJs getJsAccessEntrace() {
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

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifecycle;
    }

    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    /** Adds a JavaScript object to the page under a name. */
    public interface JsInterfaceHolder {
        void addJavaObject(String name, Object object);
    }

    public static final class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * Adds no progress indicator, unlike AgentWeb, whose default indicator shows a progress
         * bar above the page.
         */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            parent.addView(webView, layoutParams);
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
