/*
 * Calls a page JavaScript function by name with string arguments.
 */
package com.just.agentweb;

/**
 * Js执行回调接口
 */

public interface QuickCallJs {

    void quickCallJs(String method, String... args);
}
