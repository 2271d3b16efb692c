// Stand-in for AgentWeb's WebView lifecycle type (not served); u.java implements it.
package com.just.agentweb;

public interface h1 {
    void a();

    void b();

    void onDestroy();
}
