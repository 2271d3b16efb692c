package com.just.agentweb;

/**
 * Js执行回调接口
 */

public interface w0 {

    /**
     * Receives a method name and its arguments. BaseWebActivity passes a copy of its varargs
     * array.
     */
    void a(String method, String... args);
}
