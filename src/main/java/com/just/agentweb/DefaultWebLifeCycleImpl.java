/*
 * Drives one WebView through resume, pause and destroy. Each call leaves the view alone when it is
 * null, and destroy restarts timers before clearing the view.
 */
package com.just.agentweb;

import android.os.Build;
import android.webkit.WebView;

public class DefaultWebLifeCycleImpl implements WebLifeCycle {

    private WebView a;

    DefaultWebLifeCycleImpl(WebView webView) {
        this.a = webView;
    }

    @Override
    public void onResume() {
        // 激活WebView为活跃状态，能正常执行网页的响应
        if (a != null) {
            // WebView.onResume exists only from API 11. On older devices only the timers are
            // resumed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                a.onResume();
            }
            a.resumeTimers();
        }
    }

    @Override
    public void onPause() {

        if (a != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                a.onPause();
            }
            // 当页面被失去焦点被切换到后台不可见状态，需要执行onPause
            // 通过onPause动作通知内核暂停所有的动作，比如DOM的解析、plugin的执行、JavaScript执行。
            a.pauseTimers();
            // 当应用程序(存在webview)被切换到后台时这个方法不仅仅针对当前的webview而是全局的全应用程序的webview
        }

    }

    @Override
    public void onDestroy() {
        if (a != null) {
            // pauseTimers acts on every WebView in the app. Restarting the timers here keeps them
            // from staying stopped after a paused view is destroyed.
            a.resumeTimers();
        }
        // This call sits outside the null check, so it runs even when a is null.
        AgentWebUtils.clearWebView(a);
    }

}
