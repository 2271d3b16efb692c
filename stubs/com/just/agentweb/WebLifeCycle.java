// Stand-in for AgentWeb's WebView lifecycle type (not served); DefaultWebLifeCycleImpl implements it.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
