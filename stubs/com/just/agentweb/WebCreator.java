// Stand-in for AgentWeb's WebView creator type (not served): hands out the WebView it built.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
